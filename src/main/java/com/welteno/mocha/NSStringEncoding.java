/*
 * Lists the string encodings callers can name; UTF8 is the only one.
 */
package com.welteno.mocha;

public enum NSStringEncoding {
	UTF8
}
