/*
 * Uses the standard alphabet with padding and no line breaks; decode throws
 * IllegalArgumentException on malformed input.
 */
package com.misarel.av.util;

/**
 * Base64编码，交给java.util.Base64
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getDecoder().decode(data);
	}
}
