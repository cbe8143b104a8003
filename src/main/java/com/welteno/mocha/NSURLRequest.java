/*
 * Holds request state with defaults of GET, the protocol cache policy, no body and an ordered
 * header map. The fields are protected so NSMutableURLRequest can set them.
 */
package com.welteno.mocha;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request: URL, method, headers and body.
 */
public class NSURLRequest extends NSObject {
	public enum CachePolicy {
		UseProtocolCachePolicy,
		ReloadIgnoringLocalAndRemoteCacheData
	}

	protected CachePolicy cachePolicy = CachePolicy.UseProtocolCachePolicy;
	protected NSURL url;
	protected String httpMethod = "GET";
	protected final Map<String, String> headers = new LinkedHashMap<String, String>();
	protected byte[] body;

	public CachePolicy cachePolicy() {
		return cachePolicy;
	}

	public NSURL URL() {
		return url;
	}

	public String HTTPMethod() {
		return httpMethod;
	}

	public Map<String, String> allHTTPHeaderFields() {
		// Returns the live map, so changes made through it alter this request.
		return headers;
	}

	public byte[] HTTPBody() {
		return body;
	}
}
