package com.privavex.smartwhiskyn.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The label server's cipher: AES-128 (ECB, PKCS5 padding) on the EUC-KR bytes, hex text out.
 * The 16-character key is the one BonaRfidNet makes.
 */
public class BonaCrypt {
	static final String CHARSET = "EUC-KR";

	public static String encode(String plain, String key) throws UnsupportedEncodingException {
		byte[] out = crypt(Cipher.ENCRYPT_MODE, plain.getBytes(CHARSET), key);
		StringBuilder sb = new StringBuilder();
		for (byte b : out) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Reads hex of either case. Text that does not decrypt under key throws
	 * UnsupportedEncodingException, which IF_CP_004 reports as a decryption failure.
	 */
	public static String decode(String hex, String key) throws UnsupportedEncodingException {
		if (hex.length() % 2 != 0) {
			throw new UnsupportedEncodingException("odd hex length");
		}
		byte[] in = new byte[hex.length() / 2];
		for (int i = 0; i < in.length; i++) {
			int hi = Character.digit(hex.charAt(i * 2), 16), lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new UnsupportedEncodingException("not hex");
			}
			in[i] = (byte) (hi << 4 | lo);
		}
		return new String(crypt(Cipher.DECRYPT_MODE, in, key), CHARSET);
	}

	private static byte[] crypt(int mode, byte[] data, String key) throws UnsupportedEncodingException {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key.getBytes(CHARSET), "AES"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new UnsupportedEncodingException(e.getMessage());
		}
	}
}
