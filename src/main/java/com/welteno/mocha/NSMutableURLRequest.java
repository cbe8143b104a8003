/*
 * Adds setters to NSURLRequest that write its protected fields directly. Headers go into the
 * inherited LinkedHashMap, which keeps insertion order.
 */
package com.welteno.mocha;

import java.nio.charset.Charset;

public class NSMutableURLRequest extends NSURLRequest {
	public void setCachePolicy(CachePolicy policy) {
		cachePolicy = policy;
	}

	public void setURL(NSURL url) {
		this.url = url;
	}

	public void setHTTPMethod(String method) {
		httpMethod = method;
	}

	/** The value comes first and the header name second. */
	public void setValueForHTTPHeaderField(String value, String field) {
		// Setting the same field again replaces the earlier value.
		headers.put(field, value);
	}

	/** Sent as UTF-8. */
	public void setHTTPBody(CharSequence text) {
		body = text.toString().getBytes(Charset.forName("UTF-8"));
	}
}
