/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex digits, or null if
 * anything throws, including for a null input.
 */
package com.zenmemex.util;

import java.security.MessageDigest;

public class MD5Util {

	/**
	 * 小写十六进制的 MD5
	 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a byte such as -1 into 255, printed as ff, and %02x pads
				// 10 to 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
