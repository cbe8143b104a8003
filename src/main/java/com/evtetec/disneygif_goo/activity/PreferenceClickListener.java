package com.evtetec.disneygif_goo.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Holds the preferences so that a dialog button click can pass them to
 * DashboardActivity.declinePushNotifications, together with the dialog and the clicked button.
 */
final class PreferenceClickListener implements DialogInterface.OnClickListener {
    private final SharedPreferences preferences;

    private PreferenceClickListener(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static DialogInterface.OnClickListener create(SharedPreferences preferences) {
        return new PreferenceClickListener(preferences);
    }

    /**
     * The int argument is the button or item the dialog reports. It is forwarded unchanged.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        DashboardActivity.declinePushNotifications(preferences, dialog, which);
    }
}
