/*
 * Declares an Android Service whose onBind returns null, so a bindService call never receives a
 * binder.
 */
package com.welteno.analytics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Target of the deprecated start/stopAutoEventService calls. Nothing in the app starts it.
 */
public class DMOAnalyticsService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
