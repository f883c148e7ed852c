/*
 * Two string transforms: a reversible character XOR and an MD5 digest written as lowercase hex.
 */
package com.dortalio.util;

import java.security.MessageDigest;

public class Encrypt {

	public static String Md5Encrypt(String value) {
		char[] img = value.toCharArray();
		for (int i = 0; i < img.length; i++) {
			// XOR with the same char undoes itself, so applying this twice restores the input.
			img[i] = (char) (img[i] ^ ('l'));
		}
		return new String(img);
	}

	/**
	 * MD5加密算法
	 * 
	 * @param value
	 * @return
	 */
	public static String MD5(String value) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		char[] chars = value.toCharArray();
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			// Keeps only the low 8 bits of each char, so characters above U+00FF lose their high
			// byte.
			bytes[i] = (byte) chars[i];
		}
		byte[] digest = messageDigest.digest(bytes);
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < digest.length; i++) { // 字符串转16进制字符串
			int shortstr = (int) (digest[i]) & 0x000000FF;
			// Padding gives two digits per byte, for example 10 becomes "0a" and -1 becomes "ff",
			// so the result is always 32 chars.
			if (shortstr < 16) {
				hexString.append('0');
			}
			hexString.append(Integer.toHexString(shortstr));
		}
		return hexString.toString();
	}

}
