/*
 * Holds the device, game, channel and login fields that PhoneInfoMap fills and converts into a
 * request parameter map.
 */
package com.galdarix.lufy.sdk.util;

/**
 * sign and time belong together: PhoneInfoMap derives sign from time on every call, so neither
 * should be set on its own.
 */
public class PhoneInfo {

    /**
     * 平台id
     */
    public int platformId = 1;

    /**
     * 用户平台账号id
     */
    public String userId;

    /**
     * 游戏服id
     */
    public int serverId;

    /**
     * 渠道id
     */
    public int channelId;

    /**
     * PhoneInfoMap fills this from InnerSDK's current ad channel.
     */
    public int adId;

    /**
     * 登录sid
     */
    public String sid;

    /**
     * 记录埋点类型
     */
    public int eventId;

    /**
     * 游戏id
     */
    public int gameId;

    /**
     * 设备id
     */
    public String did;

    /**
     * 游戏客户端版本
     */
    public String appVersion;

    /**
     * SDK版本
     */
    public String sdkVersion;

    /**
     * 设备操作系统
     */
    public String os;

    /**
     * 设备操作系统版本
     */
    public String osVersion;

    /**
     * 设备类型
     */
    public String deviceType;

    /**
     * 设备型号
     */
    public String device;

    /**
     * 设备分辨率
     */
    public String screen;

    /**
     * 设备运营商
     */
    public String mno;

    /**
     * 设备网络类型
     */
    public String nm;

    /**
     * 签名
     */
    public String sign;

    /**
     * 时间戳（服务器时间）
     */
    public long time;

}
