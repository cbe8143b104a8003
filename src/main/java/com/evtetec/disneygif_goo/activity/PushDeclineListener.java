/*
 * Connects a dialog button to DashboardActivity.declinePushNotifications. The preferences are
 * captured at creation, and each click forwards them together with the dialog that was clicked and
 * the button code Android reports.
 */
package com.evtetec.disneygif_goo.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Dialog click listener that passes the held preferences, dialog and button to
 * DashboardActivity.declinePushNotifications.
 */
final class PushDeclineListener implements DialogInterface.OnClickListener {
    /**
     * Never reassigned, so repeated clicks on one listener all reach the same preferences object.
     */
    private final SharedPreferences preferences;

    private PushDeclineListener(final SharedPreferences preferences) {
        super();
        this.preferences = preferences;
    }

    /**
     * Each call returns a new listener bound to the given preferences.
     */
    public static DialogInterface.OnClickListener create(final SharedPreferences preferences) {
        return new PushDeclineListener(preferences);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        DashboardActivity.declinePushNotifications(preferences, dialog, which);
    }
}
