/*
 * Stand-in for the measurement tracker SDK, under the name the app calls (setAppContext,
 * setAppName, setCustomerC2, setPublisherSecret, onEnterForeground). It sends nothing.
 */
package com.a.a;

import android.content.Context;

public class j {
    public static void a(Context context) {
    }

    public static void b(String appName) {
    }

    public static void a(String customerC2) {
    }

    public static void c(String publisherSecret) {
    }

    public static void a() {
    }
}
