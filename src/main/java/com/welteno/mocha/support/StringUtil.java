package com.welteno.mocha.support;

import com.welteno.mocha.NSStringEncoding;

import java.io.IOException;
import java.io.StringReader;

/**
 * Static helpers for null-tolerant string handling; not meant to be instantiated.
 */
public abstract class StringUtil {
	/*
	 * Throws IllegalStateException if string is null
	 */
	public static String CheckNull(String s) {
		if (s == null) {
			throw new IllegalStateException("String was NULL");
		}
		return s;
	}
	/*
	 * Returns string or empty string if null
	 */
	public static String UnNull(String s) {
		return s == null ? "" : s;
	}
	/*
	 * Returns the object's toString() or empty string if null
	 */
	public static <X> String UnNullToString(X s) {
		return s == null ? "" : s.toString();
	}
	/*
	 * Capitalizes the first character of string
	 */
	public static String capitalizeFirst(String s) {
		// A null or zero-length string is returned unchanged.
		if (s != null && s.length() != 0) {
			char[] chars = s.toCharArray();
			chars[0] = Character.toUpperCase(chars[0]);
			s = new String(chars);
		}
		return s;
	}
	/*
	 * Returns true if string is NULL or empty string
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.equals("");
	}
	/*
	 * Pads a string to a minimum width (width) with the specified string (padding)
	 * Returns "{null}" if string is null
	 */
	public static String padLeft(String aS, int aWidth, String aPadding) {
		String s = null;
		if (aS == null) {
			s = "{null}";
		} else {
			s = aS;
			// The whole padding string is prepended on each pass, so the result can pass the
			// width. For example, padLeft("7", 3, "0") gives "007", but padLeft("x", 4, "ab")
			// gives "ababx".
			while (s.length() < aWidth) {
				s = aPadding + s;
			}
		}
		return s;
	}
	/*
	 * Returns a Proper Case converted string:
	 * - Lower-cases the string and upper-cases the first character after each separator
	 *   (space, quote, parenthesis, period, slash, backslash, comma, apostrophe)
	 */
	public static String properCase(String s) throws IOException{
		
        StringReader reader;
        StringBuffer buf = new StringBuffer();
        boolean capital = true;
        
        // Lower-casing everything first means only the first letter of each word ends up
        // upper-case, e.g. "JOHN o'BRIEN" becomes "John O'Brien". A null argument throws
        // NullPointerException here.
        reader = new StringReader(s.toLowerCase());
        
        int nextChar;
        
        while((nextChar = reader.read()) != -1) {
            char c = (char)nextChar;
           
            if( c == ' ' ||
                c == '\"' ||
                c == '(' ||
                c == '.' ||
                c == '/' ||
                c == '\\' ||
                c == ',' ||
                c == '\'') {
                // separator: keep it and capitalize the next character
                buf.append(c);
                capital = true;
            } else {
                // capital starts true, so the very first character is upper-cased even with no
                // separator before it.
                if (capital) {
                    buf.append(Character.toUpperCase(c));
                }
                else {
                    buf.append(c);
                }
                capital = false;
            }
        }
        
        return buf.toString();
	}
	/*
	 * Returns NSStringEncoding equivalent in Java
	 */
	public static String stringEncodingToString(NSStringEncoding encoding){
		String encodingStr = null;
		// Only UTF8 is mapped; every other encoding returns null.
		switch(encoding){
			case UTF8:
				encodingStr = "UTF-8";
				break;
		}
		return encodingStr;
	}
}
