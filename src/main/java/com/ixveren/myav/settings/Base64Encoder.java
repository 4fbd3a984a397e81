/*
 * Turns text into URL-safe Base64 of its UTF-8 bytes, with the line break that Android's encoder
 * adds trimmed from the ends.
 */
package com.ixveren.myav.settings;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Encoder {

	public String encode(String str) {
		String result = null;
		try {
			byte[] bytes = str.getBytes("UTF-8");
			result = Base64.encodeToString(bytes,
					Base64.URL_SAFE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result.trim();
	}
}
