/*
 * Stand-in for the measurement tracker SDK, with the calls the app makes. It sends nothing.
 */
package com.comscore.analytics;

import android.content.Context;

public class comScore {
    public static void setAppContext(Context context) {
    }

    public static void setAppName(String appName) {
    }

    public static void setCustomerC2(String customerC2) {
    }

    public static void setPublisherSecret(String publisherSecret) {
    }

    public static void onEnterForeground() {
    }
}
