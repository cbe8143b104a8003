/*
 * Starts analytics, attribution tracking and push messaging when the process starts, and keeps the
 * context, the instance and the analytics provider in static fields for other code. onCreate fills
 * those fields before any static helper runs, because initComScore, initPush, startAirship and
 * configureAirship all read them. Push start-up reads a saved preference, builds Airship options
 * from string resources, and takes off with a callback that applies the push state and a
 * notification factory. savePushPreference later switches push on or off at runtime and records
 * the choice.
 */
package com.evtetec.disneygif_goo.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.comscore.analytics.comScore;
import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.analytics.AnalyticsProvider;
import com.kochava.android.tracker.Feature;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

import java.util.HashMap;

public class DisneyGifApplication extends Application
{
    /**
     * Set in onCreate and null before then, so a static helper called earlier fails on the null
     * context.
     */
    private static Context appContext;
    private static Application instance;
    private static Feature tracker;
    private static AnalyticsProvider serviceManager;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Both statics must be set before the init calls below, which read them.
        instance = this;
        appContext = this.getApplicationContext();
        serviceManager = new AnalyticsProvider(appContext);
        initComScore();
        initKochava();
        initPush(appContext);

        // Logged only after every SDK above is set up.
        serviceManager.logAppStart();
    }

    public static void initComScore()
    {
        comScore.setAppContext(appContext);
        comScore.setAppName(appContext.getResources().getString(R.string.app_name));
        comScore.setCustomerC2(appContext.getResources().getString(R.string.COMSCOREC2));
        comScore.setPublisherSecret(appContext.getResources().getString(R.string.COMSCORESECRET));
    }

    private void initKochava()
    {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("kochava_app_id", this.getResources().getString(R.string.KOCHAVAID));
        params.put("debug", false);
        tracker = new Feature(this.getApplicationContext(), params);
    }

    public static void initPush(Context context) {

        // A missing preference counts as true, so push starts enabled on first run.
        SharedPreferences prefs = context.getSharedPreferences("app_preferences", MODE_PRIVATE);
        startAirship(prefs.getBoolean("allow_push_notifications", true));

    }

    private static void startAirship(boolean pushEnabled) {
        AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(appContext);
        options.developmentAppKey = appContext.getResources().getString(R.string.UADEVKEY);
        options.developmentAppSecret = appContext.getResources().getString(R.string.UADEVSECRET);
        options.productionAppKey = appContext.getResources().getString(R.string.UAPRODKEY);
        options.productionAppSecret = appContext.getResources().getString(R.string.UAPRODSECRET);
        options.inProduction = true;
        options.gcmSender = appContext.getResources().getString(R.string.GCMSENDER);

        // take off airship
        UAirship.takeOff(instance, options, uAirship -> configureAirship(pushEnabled, uAirship));

    }

    /**
     * Applies the choice at once if Airship is already running, and otherwise starts it with that
     * state. It then writes the flag into the given editor, but does not commit it, so the caller
     * must apply or commit the editor.
     */
    public static void savePushPreference(boolean pushEnabled, SharedPreferences.Editor editor) {

        // make sure we have an airship object
        if (UAirship.isFlying())
            enablePush(pushEnabled);
        else
            startAirship(pushEnabled);

        // update the preference
        Log.d("DisneyGifApplication", "Persist allow_push_notifications:" + pushEnabled);
        editor.putBoolean("allow_push_notifications", pushEnabled);

    }

    /**
     * Returns null until onCreate has run.
     */
    public static AnalyticsProvider getServiceManager(){ return serviceManager; };

    private static void enablePush(boolean pushEnabled) {

        Log.d("DisneyGifApplication", "UAirship enable push:" + pushEnabled);
        // The push channel and user-visible notifications both follow the same flag.
        UAirship.shared().getPushManager().setPushEnabled(pushEnabled);
        UAirship.shared().getPushManager().setUserNotificationsEnabled(pushEnabled);

    }

    /**
     * Runs as the takeoff callback; pushEnabled is the preference value captured when
     * startAirship was called.
     */
    static void configureAirship(boolean pushEnabled, UAirship airship) {

        // set enable state
        DefaultNotificationFactory factory = new DefaultNotificationFactory(appContext);
        factory.setSmallIconId(R.mipmap.notification_icon);

        enablePush(pushEnabled);
        airship.getPushManager().setNotificationFactory(factory);
    }

}
