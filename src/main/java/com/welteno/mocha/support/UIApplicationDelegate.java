/*
 * Callbacks the application object makes: openURL asks applicationHandleOpenURL whether it handled
 * a URL, and the notification check calls exactly one of the register-success or register-failure
 * methods, once per application instance.
 */
package com.welteno.mocha.support;

import com.welteno.mocha.NSError;
import com.welteno.mocha.NSURL;

import java.util.HashMap;

public interface UIApplicationDelegate {
	boolean applicationDidFinishLaunchingWithOptions(UIApplication application, HashMap<String,Object> launchOptions);
	void applicationDidReceiveRemoteNotification(UIApplication application, HashMap<String,Object> userInfo);
	void applicationDidRegisterForRemoteNotificationsWithDeviceToken(UIApplication application, String deviceToken);
	void applicationDidFailToRegisterForRemoteNotificationsWithError(UIApplication application, NSError error);
	boolean applicationHandleOpenURL(UIApplication application, NSURL url);
}
