/*
 * Carries only the HTTP status code of a reply, set once when it is constructed.
 */
package com.welteno.mocha;

public class NSHTTPURLResponse extends NSURLResponse {
	private final int statusCode;

	public NSHTTPURLResponse(int statusCode) {
		this.statusCode = statusCode;
	}

	public int statusCode() {
		return statusCode;
	}
}
