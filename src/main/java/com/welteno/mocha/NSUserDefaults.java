/*
 * Each factory call creates a new handle on one of two named preference files. Every read and
 * write finds the file through Support.getContext, so Support.setContext must have run first.
 */
package com.welteno.mocha;

import android.content.Context;
import android.content.SharedPreferences;

import com.welteno.mocha.support.Support;

/**
 * Persistent key/value settings backed by SharedPreferences. Setters take the value first and the
 * key second.
 */
public class NSUserDefaults {
	private final String name;

	private NSUserDefaults(String name) {
		this.name = name;
	}

	public static NSUserDefaults standardUserDefaults() {
		return new NSUserDefaults("dmo_user_defaults");
	}

	public static NSUserDefaults backlogSettings() {
		return new NSUserDefaults("dmo_backlog_settings");
	}

	private SharedPreferences prefs() {
		return Support.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 0 when unset. */
	public long longForKey(String key) {
		return prefs().getLong(key, 0L);
	}

	public void setLongForKey(long value, String key) {
		// commit writes synchronously and blocks until the value is on disk.
		prefs().edit().putLong(key, value).commit();
	}

	/** null when unset. */
	public Integer integerForKey(String key) {
		// contains is checked first so a missing key gives null rather than 0.
		return prefs().contains(key) ? prefs().getInt(key, 0) : null;
	}

	public void setIntegerForKey(int value, String key) {
		prefs().edit().putInt(key, value).commit();
	}
}
