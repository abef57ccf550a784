package cn.uc.gamesdk.util.crypto;

import java.util.Base64;

/**
 * Base64 编解码
 */
public class Base64Codec {

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text.trim());
	}
}
