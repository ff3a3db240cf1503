/*
 * Shared settings of the scan engine utilities: one fixed DES vector and three public fields that
 * any code may reassign.
 */
package com.misarel.av.util;

public class Constants {
	/**
	 * DES加解密的初始向量（8字节）
	 */
	public static final String IV = "misarel0";
	/**
	 * 请求中带上的渠道号
	 */
	public static String channelId = "0";
	/**
	 * 通过容器发请求时的插件名
	 */
	public static String pluginId = "misarel_av";
	/**
	 * 病毒库的下载地址，指向本机的服务
	 */
	public static String virusListUrl = "http://127.0.0.1:8080/virus_list";
}
