/*
 * Each of the 16 digest bytes is masked to 0..255 and printed as two hex digits, for example 0x0a
 * as "0a", giving 32 characters; any failure is rethrown as IllegalStateException.
 */
package com.quadania.websdk.payment.util;

import java.security.MessageDigest;

public class Md5Util {

	/** 字符串 UTF-8 字节的小写十六进制 MD5 **/
	public static String encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
