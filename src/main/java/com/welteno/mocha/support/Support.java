/*
 * Holds one static context. setContext prefers the application context, so no Activity is kept
 * alive, then initialises UIDevice.currentDevice.
 */
package com.welteno.mocha.support;

import android.content.Context;

/**
 * The application context for the library, set once by DMOAnalytics. Setting it also starts the
 * reachability monitoring that every event reads.
 */
public class Support {
	private static Context context;

	public static void setContext(Context context) {
		Support.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		UIDevice.currentDevice.init();
	}

	public static Context getContext() {
		// Null until setContext has run.
		return context;
	}
}
