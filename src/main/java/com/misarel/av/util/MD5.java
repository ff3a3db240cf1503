/*
 * Computes MD5 digests as 32-character lowercase hex strings from a byte array, a stream or a
 * file. getFileMD5 opens the file and delegates to the stream version, which closes the stream
 * when done. Hashing failures give null.
 */
package com.misarel.av.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import com.galdarix.lufy.sdk.util.Check;

public class MD5 {
	public static String getFileMD5(File file) {
		String md5 = null;
		// Directories and missing paths are not files, so they give null.
		if (file.isFile()) {
			try {
				InputStream inputStream = new FileInputStream(file);
				md5 = getMD5(inputStream);
			} catch (FileNotFoundException e) {
				return null;
			}

		}
		return md5;
	}

	public static String getMD5(byte[] bytes) {
		String resultString = null;
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte[] result = md.digest();

			// The 16 digest bytes become 32 chars, high nibble first: byte 0xAB (-85)
			// sign-extends, >>> 4 then & 0xf gives 0xA for 'a', and & 0xf gives 0xB for 'b'.
			char str[] = new char[32];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = result[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			resultString = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}

	public static String getMD5(InputStream inputStream) {

		Check.checkNotNull(inputStream, "InputStream");
		final int BUFFER_SIZE = 1024;
		MessageDigest digest = null;
		byte[] buf = new byte[BUFFER_SIZE];
		int len;
		// The existing stream is closed on leaving this block, including when reading throws.
		try (inputStream) {
			digest = MessageDigest.getInstance("MD5");
			while ((len = inputStream.read(buf, 0, BUFFER_SIZE)) != -1) {
				digest.update(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Signum 1 makes the digest read as positive; toString(16) drops leading zeros, so a
		// digest starting with byte 0x0a gives 31 chars and the loop pads it back to 32.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		String result = bigInt.toString(16);
		while (result.length() < 32) {
			result = "0" + result;
		}
		return result;
	}
}
