/*
 * Computes MD5 or SHA-1 digests of a file's bytes or a string and returns them as lowercase hex.
 * The four shortcut methods pass the algorithm name to messageFile or messageText, and both of
 * those feed the digest to toHexString.
 */
package com.tornerex.lib.util.encrypt;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5和SHA1计算文件和字符串摘要
 */
public class MD5Util {

	public static String sha1File(String filename) {
		return messageFile(filename, "SHA1");
	}

	public static String md5File(String filename) {
		return messageFile(filename, "MD5");
	}

	public static String sha1Text(String text) {
		return messageText(text, "SHA1");
	}

	public static String md5Text(String text) {
		return messageText(text, "MD5");
	}

	/**
	 * Reads the file into the digest in 1024-byte chunks, so a large file is never held in memory.
	 * Any failure, such as a missing file or an unknown algorithm name, is printed and yields
	 * null. The stream is closed in finally either way.
	 */
	public static String messageFile(String filename, String type) {
		InputStream fis = null;
		byte[] buffer = new byte[1024];
		String result = null;
		try {
			fis = new FileInputStream(filename);
			MessageDigest md5 = MessageDigest.getInstance(type);
			int cnt;
			while ((cnt = fis.read(buffer)) != -1) {
				md5.update(buffer, 0, cnt);
			}
			result = toHexString(md5.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static String messageText(String text, String type) {
		String result = null;
		if (text != null) {
			// getBytes() uses the platform default charset, so non-ASCII text can hash differently
			// under another default. Null text returns null without hashing.
			byte[] btInput = text.getBytes();
			try {
				MessageDigest mdInst = MessageDigest.getInstance(type);
				mdInst.update(btInput);
				result = toHexString(mdInst.digest());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f' };

	public static String toHexString(byte[] digest) {
		StringBuilder hexChars = new StringBuilder(digest.length * 2);
		for (int i = 0; i < digest.length; i++) {
			// Masking with 0xf0 and shifting by 4 gives the high nibble without the sign extension
			// of a negative byte. For example, byte 0xA3 (-93) yields 'a' then '3'. MD5 output
			// becomes 32 characters and SHA-1 output 40.
			hexChars.append(HEX_DIGITS[(digest[i] & 0xf0) >>> 4]);
			hexChars.append(HEX_DIGITS[digest[i] & 0x0f]);
		}
		return hexChars.toString();
	}
}
