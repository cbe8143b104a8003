/*
 * getSysInfo refills the shared map on every call. It writes the device and app fields and a fresh
 * session hash, sets defaultGida as the GIDA, lets identifiers saved in preferences override it,
 * and reads the host from manifest meta-data. The setters update the same map and persist the
 * value, so both the current map and the next run see it. The getters read only the map, so they
 * reflect values only after getSysInfo or a setter has run.
 */
package com.welteno.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welteno.mocha.support.UIDevice;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device and app fields sent with every analytics event, plus the advertising identifiers found by
 * the DMOAnalytics lookup thread. The identifiers are kept in the map returned by getSysInfo and
 * persisted, so a later run has them from the start.
 */
public class DMOAnalyticsSysInfo {
	public static final String GIDA = "gida";
	public static final String ISLAT = "is_lat";
	public static final String ANID = "anid";
	public static final int isLatDisabled = 0;
	public static final int isLatEnabled = 1;
	public static final int isLatException = -1;
	public static final String defaultGida = "00000000-0000-0000-0000-000000000000";

	/** Manifest meta-data naming the analytics endpoint; absent means the built-in default. */
	private static final String HOST_META_DATA = "com.welteno.analytics.host";
	private static final String PREFS = "dmo_analytics_sysinfo";

	/**
	 * A ConcurrentHashMap because the setters and event code may touch the map from different
	 * threads. It rejects null values, which is why putIfSet skips nulls.
	 */
	private static final Map<String, Object> sysInfo = new ConcurrentHashMap<String, Object>();
	/**
	 * Null until getSysInfo runs, and also null when the manifest has no host entry.
	 */
	private static String host;
	/**
	 * Volatile so that a set made on the lookup thread is seen by readers on other threads.
	 */
	private static volatile boolean gidaCollected;

	public static Map<String, Object> getSysInfo(Context context) {
		UIDevice device = UIDevice.currentDevice;
		sysInfo.put("model", device.getModel());
		sysInfo.put("machine", device.machineIdentifier());
		sysInfo.put("os_type", "android");
		sysInfo.put("os_version", device.getSystemVersion());
		sysInfo.put("DMOLibVersion", DMOAnalytics.VERSION);
		sysInfo.put("app_locale", Locale.getDefault().toString());
		sysInfo.put("bundle_id", context.getPackageName());
		sysInfo.put("app_version", appVersion(context));
		// A new 32-character id on each call: the 36-character UUID string minus its four dashes.
		sysInfo.put("session_hash", UUID.randomUUID().toString().replace("-", ""));
		// Reset first, so the GIDA stays defaultGida unless preferences hold a saved one.
		sysInfo.put(GIDA, defaultGida);

		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		putIfSet(GIDA, prefs.getString(GIDA, null));
		putIfSet(ANID, prefs.getString(ANID, null));
		// Checked with contains so ISLAT stays out of the map, and getIsLat returns null, until a
		// value has been saved.
		if (prefs.contains(ISLAT)) {
			sysInfo.put(ISLAT, prefs.getInt(ISLAT, isLatException));
		}
		host = readHost(context);
		return sysInfo;
	}

	private static String appVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be null, and the empty string keeps nulls out of the map.
			return version == null ? "" : version;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	private static String readHost(Context context) {
		try {
			// Without GET_META_DATA the metaData bundle is not filled in.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			return metaData == null ? null : metaData.getString(HOST_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Skipping null keeps any earlier value and avoids the map's NullPointerException.
	 */
	private static void putIfSet(String key, String value) {
		if (value != null) {
			sysInfo.put(key, value);
		}
	}

	/**
	 * A null value changes neither the map nor the preferences.
	 */
	private static void store(Context context, String key, String value) {
		putIfSet(key, value);
		if (value != null) {
			// apply writes in the background, but the map already holds the value, so readers in
			// this run see it immediately.
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
		}
	}

	public static String getHost() {
		return host;
	}

	public static void setGida(Context context, String gida) {
		store(context, GIDA, gida);
		// Marked as collected even when gida was null and nothing was stored.
		gidaCollected = true;
	}

	public static void setAnID(Context context, String anid) {
		store(context, ANID, anid);
		// An ANID also counts as a collected identifier.
		gidaCollected = true;
	}

	public static void setIsLat(Context context, int isLat) {
		sysInfo.put(ISLAT, isLat);
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(ISLAT, isLat).apply();
	}

	public static String getGIDA() {
		Object gida = sysInfo.get(GIDA);
		// defaultGida counts as no identifier. For example, before setGida, with nothing saved,
		// this returns null.
		return defaultGida.equals(gida) ? null : (String) gida;
	}

	public static String getAnID() {
		return (String) sysInfo.get(ANID);
	}

	public static Integer getIsLat() {
		// The cast holds because only int values are ever stored under ISLAT.
		return (Integer) sysInfo.get(ISLAT);
	}

	/** True once this run's lookup has stored an identifier. */
	public static boolean isGidaCollected() {
		return gidaCollected;
	}

	/** True when an identifier is known, from this run's lookup or an earlier run. */
	public static boolean isGidaAvailable() {
		return getGIDA() != null || getAnID() != null;
	}

	public static String getCellophaneUsername() {
		return "placeholder";
	}

	public static String getCellophanePassword() {
		return "placeholder";
	}
}
