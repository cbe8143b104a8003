/*
 * One shared center. Both post methods end in the three-argument form, which logs the name and
 * user info at debug level and ignores the object.
 */
package com.welteno.mocha;

import android.util.Log;

import java.util.HashMap;

/**
 * Notification posting. No observers are registered in this library, so posts are only logged.
 */
public class NSNotificationCenter extends NSObject {
	private static final NSNotificationCenter defaultCenter = new NSNotificationCenter();

	public static NSNotificationCenter defaultCenter() {
		return defaultCenter;
	}

	public void postNotificationNameAndObject(String name, Object object) {
		// The two-argument form passes null, which appears as "null" in the log line.
		postNotificationNameObjectAndUserInfo(name, object, null);
	}

	public void postNotificationNameObjectAndUserInfo(String name, Object object, HashMap<String, Object> userInfo) {
		Log.d("NSNotificationCenter", name + " " + userInfo);
	}
}
