/*
 * Adapts the UAirship ready callback: once Airship is ready, the instance and the push flag fixed
 * at creation are passed to DisneyGifApplication.configureAirship.
 */
package com.evtetec.disneygif_goo.application;

import com.urbanairship.UAirship;

final class AirshipReadyCallback implements UAirship.OnReadyCallback {
    private final boolean enabled;

    private AirshipReadyCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public static UAirship.OnReadyCallback create(boolean pushEnabled) {
        return new AirshipReadyCallback(pushEnabled);
    }

    @Override
    public void onAirshipReady(UAirship airship) {
        DisneyGifApplication.configureAirship(enabled, airship);
    }
}
