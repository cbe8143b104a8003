/*
 * Lets a method return an extra result through an argument; NSURLConnection fills its response and
 * error this way.
 */
package com.welteno.mocha.support;

/**
 * An out-parameter: hasValue tells whether setValue was called, even with null.
 */
public class Out<T> {
	private T value;
	private boolean hasValue;

	public void setValue(T value) {
		this.value = value;
		this.hasValue = true;
	}

	public T getValue() {
		return value;
	}

	public boolean hasValue() {
		return hasValue;
	}
}
