/*
 * Base64-decodes the trimmed reply, XORs it with the UTF-8 key repeated (with a 3-byte key, byte 4
 * uses key byte 1) and reads it as UTF-8; a null or empty key skips the XOR.
 */
package com.zenratra.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 服务器的回答是用appkey逐字节异或后再Base64编码的文字，这里还原
 */
public class LocalUtils {
	public static String decode(String response, String appKey) {
		byte[] data = Base64.decode(response.trim(), Base64.DEFAULT);
		if (appKey != null && appKey.length() > 0) {
			byte[] key = appKey.getBytes(StandardCharsets.UTF_8);
			for (int i = 0; i < data.length; i++)
				data[i] ^= key[i % key.length];
		}
		return new String(data, StandardCharsets.UTF_8);
	}
}
