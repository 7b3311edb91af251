package com.privavex.smartwhiskyn.util;

import java.io.UnsupportedEncodingException;

/**
 * String helpers for tag codes and for the label server's tag/length/value text.
 */
public class BonaStringUtil {

	/**
	 * Hex text to bits, 4 bits a digit: 24 hex digits give the 96-bit string bitToEntity reads.
	 */
	public static String hexStringToBinaryString(String hex) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hex.length(); i++) {
			String bits = Integer.toBinaryString(Character.digit(hex.charAt(i), 16));
			sb.append(leftFill(bits, "0", 4));
		}
		return sb.toString();
	}

	/**
	 * Pads s on the left with fill up to len characters. A longer s is returned as it is.
	 */
	public static String leftFill(String s, String fill, int len) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < len) {
			sb.insert(0, fill);
		}
		return sb.toString();
	}

	/**
	 * Substring by byte offsets of s encoded in charset: start and len count bytes, not characters.
	 */
	public static String subString(String s, int start, int len, String charset) throws UnsupportedEncodingException {
		return new String(s.getBytes(charset), start, len, charset);
	}
}
