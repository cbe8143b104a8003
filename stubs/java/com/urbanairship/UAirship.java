/*
 * Stand-in for the push service SDK's UAirship (the SDK can't be had here). It keeps the push
 * settings in memory and calls the ready callback on takeOff; nothing is sent anywhere.
 */
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class UAirship {
    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static UAirship shared;
    private final PushManager pushManager = new PushManager();

    public static boolean isFlying() {
        return shared != null;
    }

    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback callback) {
        if (shared == null) {
            shared = new UAirship();
        }
        // Options are ignored and the callback runs at once on the caller's thread, while the SDK
        // takes off asynchronously.
        if (callback != null) {
            callback.onAirshipReady(shared);
        }
    }

    public static UAirship shared() {
        if (shared == null) {
            throw new IllegalStateException("takeOff must be called first");
        }
        return shared;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
