/*
 * Encrypts strings with AES in CBC mode, using hand-made zero padding and Base64, and renders
 * message digests as hex. encrypt turns the string into bytes and encryptAes pads and encrypts
 * them with the given key and the static aesIv. decode reverses this with the static KEY. md5 and
 * digestString feed UTF-8 bytes through MessageDigest and format the hash with toHex. Every
 * failure is printed and returned as null.
 */
package com.lorvidor.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncodeUtil {

	// AES 加密使用的密钥和 IV
	public static String KEY, aesIv;
	
	public static String md5(String text) {
		return digestString(text, "MD5");
	}
	static {
		KEY = "YOUR_AES_KEY_16B";
		aesIv = "1234567812345678";
	}

	public static byte[] encryptAes(String k, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			int blocksize = cipher.getBlockSize();

			int length = data.length;
			// NoPadding rejects input that is not a whole number of blocks, so zeros are added by
			// hand: 20 bytes with a 16-byte block become 20 + (16 - 4) = 32. Aligned or empty
			// input keeps its length.
			if (length % blocksize != 0) {
				length = length + (blocksize - (length % blocksize));
			}
			byte[] padded = new byte[length];

			System.arraycopy(data, 0, padded, 0, data.length);

			SecretKeySpec keyspec = new SecretKeySpec(k.getBytes(), "AES");

			IvParameterSpec ivspec = new IvParameterSpec(EncodeUtil.aesIv.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

			return cipher.doFinal(padded);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String encrypt(String k,String s) {
		byte[] encrypted = encryptToBytes(k,s);
		if(encrypted == null)return null;
		return Base64.encodeToString(encrypted, Base64.DEFAULT);
	}
	// The inverse of encrypt with KEY: Base64, then AES, then the zero padding cut off.
	public static String decode(String s) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"), new IvParameterSpec(aesIv.getBytes()));
			byte[] bs = cipher.doFinal(Base64.decode(s, Base64.DEFAULT));
			// Trailing zero bytes are dropped to undo the zero padding, so a 32-byte result
			// holding 20 data bytes keeps only those 20.
			int n = bs.length;
			while (n > 0 && bs[n - 1] == 0) n--;
			return new String(bs, 0, n);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static byte[] encryptToBytes(String k,String s) {
		return encryptAes(k,s.getBytes());
	}

	private static void appendHexByte(StringBuilder ret, byte b) {
		String	hex = "0123456789ABCDEF";
		// Masking after the shift removes sign extension: byte 0xA7 is -89, which shifts to -6,
		// and & 0x0f gives 10, so 'A' and then 7 make "A7".
		ret.append(hex.charAt((b >> 4) & 0x0f));
		ret.append(hex.charAt(b & 0x0f));
	}

	public static String toHex(byte[] digest) {
		if (digest == null) {
			return "";
		}
		StringBuilder s = new StringBuilder(digest.length * 2);
		for (int i = 0; i < digest.length; ++i) {
			appendHexByte(s, digest[i]);
		}
		return s.toString();
	}
	public static String digestString(String text, String algorithm) {
		return digestBytes(text.getBytes(StandardCharsets.UTF_8), algorithm);
	}
	public static String digestBytes(byte[]bs, String algorithm) {
		try {
			MessageDigest instance = MessageDigest.getInstance(algorithm);
			return toHex(instance.digest(bs));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

}
