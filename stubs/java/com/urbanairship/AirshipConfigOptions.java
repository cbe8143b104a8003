/*
 * Stand-in for the push service SDK's config options: only the fields the app sets.
 */
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {
    public String developmentAppKey;
    public String developmentAppSecret;
    public String productionAppKey;
    public String productionAppSecret;
    public boolean inProduction;
    public String gcmSender;

    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        // Reads nothing here, unlike the SDK, which loads these values from
        // airshipconfig.properties.
        return new AirshipConfigOptions();
    }
}
