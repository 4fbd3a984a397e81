/*
 * Converts between hex digit strings, byte arrays and big-endian ints.
 */
package com.ixveren.myav.settings;

public class HexConverter {

	/**
	 * Reads two hex digits per byte, so "0aff" gives {10, -1}; an odd last digit is dropped.
	 */
	public byte[] toBytes(String s) {
		byte[] bytes = new byte[s.length() / 2];
		for (int i = 0, j = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (Integer.parseInt(s.substring(j, (j += 2)), 16));
		}
		return bytes;

	}

	public String toHex(String arg) {
		String str = "";
		for (int i = 0; i < arg.length(); i++) {
			String tmp = Integer.toHexString(arg.charAt(i));
			if (tmp.length() == 1) {
				tmp = "0" + tmp;
			}
			str += tmp;
		}
		return str;
	}

	/**
	 * Packs the first four bytes big-endian, so {0,0,1,2} gives 258; the array needs at least
	 * four.
	 */
	public int toInt(byte[] bytes) {
		int result = 0;
		for (int i = 0; i < 4; i++) {
			result = (result << 8) | (bytes[i] & 0xff);
		}
		return result;
	}

}
