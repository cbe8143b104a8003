/*
 * Stand-in for the push service SDK's activity tracking: does nothing.
 */
package com.urbanairship.analytics;

import android.app.Activity;

public class Analytics {
    public static void activityStarted(Activity activity) {
    }
}
