/*
 * Static helpers shaped like Foundation calls: sorting keys, joining strings, %@ formatting, UTF-8
 * encoding and JSON text from maps and arrays.
 */
package com.welteno.mocha;

import com.welteno.mocha.support.CollectionUtil;
import com.welteno.mocha.support.Selector;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * Foundation-style string and collection helpers.
 */
public class Utilities {
	/** Sorts by the natural order of String; compareTo is the only selector used. */
	public static String[] sortedArrayUsingSelector(Set<String> keys, Selector selector) {
		String[] sorted = keys.toArray(new String[keys.size()]);
		Arrays.sort(sorted);
		return sorted;
	}

	public static String concatString(String[] parts, String separator) {
		return CollectionUtil.join(parts, separator);
	}

	/** Replaces each %@ in turn with the string form of the next argument. */
	public static String stringWithFormat(String format, Object... args) {
		StringBuilder result = new StringBuilder();
		int start = 0;
		for (Object arg : args) {
			// For "x=%@, y=%@" with one argument 1: at is 2, "x=1" is appended and start becomes
			// 4. The loop then ends, and the tail ", y=%@" is kept. Extra arguments are dropped,
			// and unfilled %@ stay as written.
			int at = format.indexOf("%@", start);
			if (at < 0) {
				break;
			}
			result.append(format, start, at).append(String.valueOf(arg));
			// Moves past the two characters of %@ so the next search starts after it.
			start = at + 2;
		}
		// Appends everything after the last replaced %@, or the whole format when no argument was
		// given.
		return result.append(format.substring(start)).toString();
	}

	/** The encoding is an NSStringEncoding ordinal; 0 is UTF-8, the only one used. */
	public static NSData dataUsingEncoding(String text, int encoding) {
		// The encoding argument is not read; the bytes are always UTF-8.
		return NSData.dataWithBytesNoCopy(text.getBytes(Charset.forName("UTF-8")));
	}

	public static String JSONStringFromDictionary(HashMap dictionary) {
		return new JSONObject(dictionary).toString();
	}

	public static String JSONStringFromArray(Object[] array) {
		return new JSONArray(Arrays.asList(array)).toString();
	}
}
