/*
 * Decides at launch whether to show a splash screen. On the first run it clears
 * show_launch_activity, shows the splash layout, and subscribes LaunchResultAction to
 * LaunchStartAction with a five-second delay; otherwise it goes straight to the dashboard.
 */
package com.evtetec.disneygif_goo.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evtetec.disneygif_goo.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Activity (optionally) shown when the application is launched.  Controlling boolean is saved in shared
 * preferences and is only shown once in the application's lifecycle.
 */
public class LaunchActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(ActivityManager.isUserAMonkey())
        {
            finish();
        }
        super.onCreate(savedInstanceState);
        final SharedPreferences prefs = getSharedPreferences("app_preferences", MODE_PRIVATE);
        boolean shouldShowSplash = prefs.getBoolean("show_launch_activity", true);
        // The flag is written false before the splash is shown, so the splash appears only once
        // even if the app is closed during the wait.
        if(shouldShowSplash) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("show_launch_activity", false);
            editor.commit();
            setContentView(R.layout.activity_launch);
            Observable.create(LaunchStartAction.getInstance())
                    .subscribeOn(Schedulers.trampoline())
                    .observeOn(Schedulers.trampoline())
                    .delay(5L, TimeUnit.SECONDS)
                    .subscribe(LaunchResultAction.create(this));
        } else {
            startDashboard();
        }
    }

    /**
     * Starts the dashboard by its action within this package and then finishes, so pressing back
     * from the dashboard does not return here.
     */
    private void startDashboard() {
        startActivity(
                new Intent()
                        .setPackage("com.evtetec.disneygif_goo")
                        .setAction("com.evtetec.disneygif_goo.DASHBOARD_ACTIVITY")
                        .addCategory(Intent.CATEGORY_DEFAULT)
        );
        finish();
    }

    /**
     * Emits one null and does not complete.
     */
    static void emitSplashResult(Subscriber subscription) {
        subscription.onNext(null);
    }

    /**
     * The received value is ignored; only its arrival matters.
     */
    void onSplashDone(Object ignore) {
        startDashboard();
    }
}
