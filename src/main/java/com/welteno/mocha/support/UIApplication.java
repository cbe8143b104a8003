/*
 * Holds one process-wide application object that links an Android Activity to a delegate and
 * mirrors iOS-style application calls. The constructor registers each new instance as the shared
 * one, and setActivity and setDelegate must be called before prompting, reporting or opening URLs,
 * since those paths use both fields directly. For notifications,
 * registerForRemoteNotificationTypes asks the user once and stores the answer in user defaults,
 * then onNotificationSettingChange reports to the delegate only once both the device token and
 * that answer are stored. openURL lets the delegate handle a URL first and otherwise starts a view
 * intent.
 */
package com.welteno.mocha.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welteno.mocha.NSObject;
import com.welteno.mocha.NSURL;
import com.welteno.mocha.NSUserDefaults;

public class UIApplication extends NSObject {
	
	public final static String LaunchOptionsRemoteNotificationKey = "UIApplicationLaunchOptionsRemoteNotificationKey";
	public final static String PREFS_DEVICETOKEN                  = "prefs_device_token";

	public final static String DidFinishLaunchingNotification = "UIApplicationDidFinishLaunchingNotification";
	public final static String WillTerminateNotification      = "UIApplicationWillTerminateNotification";
	public final static String DidEnterBackgroundNotification = "UIApplicationDidEnterBackgroundNotification";
	public final static String WillEnterForegroundNotification = "UIApplicationWillEnterForegroundNotification";
	private static final String PREFS_NOTIFICATIONS = "prefs_notifications_enabled";
	
	/**
	 * Last constructed instance; creating another UIApplication replaces it.
	 */
	private static UIApplication sharedApplication;
	private UIApplicationDelegate delegate;
	private boolean idleTimerDisabled;
	private Activity activity;
	/**
	 * Set after the first report, so each instance tells the delegate about success or failure at
	 * most once.
	 */
	private boolean haveToldDelegate = false;
	
	/**
	 * Returns null instead of throwing when no instance has been created yet.
	 */
	public static UIApplication unsafeSharedApplication() {
	    return sharedApplication;
	}
	
	public static UIApplication sharedApplication() {
		if (sharedApplication == null) {
			throw new IllegalStateException("Application has not yet been created");
		}
		return sharedApplication;
	}
	
	public UIApplication() {
		sharedApplication = this;
	}
	
	public UIApplication init() {
		return this;
	}

	public UIApplicationDelegate delegate() {
		return delegate;
	}

	public void setDelegate(UIApplicationDelegate delegate) {
		this.delegate = delegate;
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Prompt user to enable notifications if they haven't answered yet
	 */
	public void registerForRemoteNotificationTypes(int types) {
		NSUserDefaults userDefaults = NSUserDefaults.standardUserDefaults();
		// A null result means the user has not answered yet; any stored answer skips the dialog
		// and goes straight to the report check.
		if (userDefaults.booleanForKey(PREFS_NOTIFICATIONS) == null) {
			// Not cancelable, so the user must pick yes or no; each button stores the answer
			// before calling the check, because the check returns early until that key exists.
			Dialog d = new AlertDialog.Builder(activity)
				.setTitle("App name goes here")
				.setMessage("May we send you push notifications? These can be configured in Settings.")
				.setCancelable(false)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						NSUserDefaults.standardUserDefaults().setBooleanForKey(true, PREFS_NOTIFICATIONS);
						onNotificationSettingChange();
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						NSUserDefaults.standardUserDefaults().setBooleanForKey(false, PREFS_NOTIFICATIONS);
						onNotificationSettingChange();
					}
				})
				.create();
			d.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
				}
			});
			d.show();
		} else {
			onNotificationSettingChange();
		}
	}
	
	/**
	 * Once both the device token and the notification setting are stored, tells the delegate
	 * (only once) whether registration succeeded.
	 */
	public void onNotificationSettingChange() {
		if (haveToldDelegate) {
			return;
		}
		String registrationToken;
		NSUserDefaults userDefaults = NSUserDefaults.standardUserDefaults();
		// This class never writes the device token, so whichever of the token or the answer is
		// stored second triggers the report.
		if (!(userDefaults.contains(PREFS_DEVICETOKEN) && userDefaults.contains(PREFS_NOTIFICATIONS))) {
			return;
		}
		registrationToken = userDefaults.stringForKey(PREFS_DEVICETOKEN);
		
		// For example, a stored "no" gives None and reports failure with a null error even when a
		// token exists.
		if (enabledRemoteNotificationTypes() == UIRemoteNotificationType.None || registrationToken == null) {
			delegate.applicationDidFailToRegisterForRemoteNotificationsWithError(this, null);
		} else {
			delegate.applicationDidRegisterForRemoteNotificationsWithDeviceToken(this, registrationToken);
		}
		haveToldDelegate = true;
	}
	
	public int enabledRemoteNotificationTypes() {
		// Only a stored true maps to All; anything else gives None, so individual types are never
		// reported.
		if (NSUserDefaults.standardUserDefaults().boolForKey(PREFS_NOTIFICATIONS) == true) {
			return UIRemoteNotificationType.All;
		} else {
			return UIRemoteNotificationType.None;
		}
	}
	
	public void openURL(NSURL nsUrl) {
		// True from the delegate means it handled the URL and no intent is started.
		if (!delegate.applicationHandleOpenURL(this, nsUrl)) {
			try {
				String url = nsUrl.toString();
	    		Uri uri = Uri.parse(url);
			    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				new AlertDialog.Builder(activity)
					.setTitle("App name goes here")
					.setMessage("Could not open " + nsUrl.toString())
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, null)
					.create()
					.show();
			}
		}
	}

	public void setStatusBarHidden(boolean isHidden) {
	}

	/**
	 * Always 0; the matching setter ignores its argument.
	 */
	public int applicationIconBadgeNumber() {
		return 0;
	}
	
	public void setApplicationIconBadgeNumber(int number) {
	}
	
	public boolean idleTimerDisabled() {
		return idleTimerDisabled;
	}

	public void setIdleTimerDisabled(boolean disabled) {
		// The flag is only stored and read back by the getter.
		if (idleTimerDisabled != disabled) {
			this.idleTimerDisabled = disabled;
		}
	}

	public void setNetworkActivityIndicatorVisible(boolean b) {
	}
	
	public final Activity getActivity() {
		return activity;
	}

}
