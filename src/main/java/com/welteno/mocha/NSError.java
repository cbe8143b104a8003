/*
 * Created through two static factories. One takes domain, code and user info as given; the other
 * wraps an exception under the Globals Java-exception domain and code. toString prints the domain,
 * the code and, when present, the user info.
 */
package com.welteno.mocha;

import com.welteno.mocha.support.Globals;

import java.util.HashMap;

/**
 * An error domain and code with optional details.
 */
public class NSError extends NSObject {
	private final String domain;
	private final int code;
	private final HashMap<String, Object> userInfo;

	private NSError(String domain, int code, HashMap<String, Object> userInfo) {
		this.domain = domain;
		this.code = code;
		this.userInfo = userInfo;
	}

	public static NSError errorWithDomainCodeAndUserInfo(String domain, int code, HashMap<String, Object> userInfo) {
		return new NSError(domain, code, userInfo);
	}

	public static NSError errorWithException(Exception ex) {
		HashMap<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put(Globals.kNSErrorExceptionKey, ex);
		return new NSError(Globals.kNSErrorJavaExceptionDomain, Globals.kNSErrorUnexpectedRuntimeException, userInfo);
	}

	@Override
	public String toString() {
		// A null userInfo adds nothing, so domain "d" with code 5 prints "NSError d 5".
		return "NSError " + domain + " " + code + (userInfo == null ? "" : " " + userInfo);
	}
}
