/*
 * Turns byte arrays into lowercase hex text: a compact string with two digits per byte, and a dump
 * with rows of hex bytes followed by their printable ASCII characters. Both paths share the
 * private formatter, which writes the high nibble and then the low one.
 */
package com.welteno.mocha.support;

import java.io.UnsupportedEncodingException;

/**
 * HexUtility provides hexdump style dump and hex string utility methods.
 */
public class HexUtility {

	public static String hexDump(byte[] data, int bytesPerRow) {
		StringBuilder result = new StringBuilder();
		
		int index = 0;
		while (index < data.length) {
			int cnt = 0;
			int start = index;
			for (int i = 0; i < bytesPerRow && index < data.length; i++) {
				HexUtility.toHexString(result, data[index++]);
				result.append(" ");
				cnt++;
			}
			
			result.append("  ");
			// The width (bytesPerRow - cnt) * 3 stands for the missing bytes' two digits and space
			// each, so with 16 per row and 5 bytes left it is 33.
			result.append(StringUtil.padLeft("", (bytesPerRow - cnt) * 3, " "));
						
			for (int i = 0; i < bytesPerRow && start < data.length; i++) {
				byte ch = data[start++];
				if ((ch >= 0x20) && (ch <= 0x7e)) {
					try {
						result.append(new String(new byte[] { ch }, "ASCII"));
					} catch (UnsupportedEncodingException e) {
						result.append(".");
					}
				} else {
					result.append(".");
				}
			}
			
			result.append("\n");
		}
		
		return result.toString();
	}
	
	public static String toHexString(byte[] data) {
		return toHexString(data, 0, data.length);
	}
	
	public static String toHexString(byte[] data, int offset, int length) {
		StringBuilder result = new StringBuilder();
		
		for (int i = offset; i < offset + length; i++) {
			toHexString(result, data[i]);
		}
		
		return result.toString();
	}
	
	private static void toHexString(StringBuilder builder, byte data) {
		// Masking before the unsigned shift keeps each nibble in 0 to 15, so byte -1 gives "ff".
		builder.append(Integer.toHexString((data & 0xf0) >>> 4));
		builder.append(Integer.toHexString(data & 0x0f));
	}
}
