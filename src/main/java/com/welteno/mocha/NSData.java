/*
 * Wraps a byte array and exposes it as a length, a copy, Base64 text, a stream or a UTF-8 string.
 * The factory keeps the caller's array without copying it.
 */
package com.welteno.mocha;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * An immutable byte buffer.
 */
public class NSData extends NSObject {
	private final byte[] bytes;

	protected NSData(byte[] bytes) {
		this.bytes = bytes;
	}

	public static NSData dataWithBytesNoCopy(byte[] bytes) {
		return new NSData(bytes);
	}

	public int length() {
		return bytes.length;
	}

	public void getBytesLength(byte[] dst, int len) {
		// Copies the first len bytes. A len larger than dst or than length() throws
		// IndexOutOfBoundsException.
		System.arraycopy(bytes, 0, dst, 0, len);
	}

	public String base64Encoding() {
		// NO_WRAP keeps the encoded text on a single line.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(bytes);
	}

	@Override
	public String toString() {
		return new String(bytes, Charset.forName("UTF-8"));
	}
}
