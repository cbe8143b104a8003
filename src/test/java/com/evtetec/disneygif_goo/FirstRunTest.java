/*
 * Checks the first-run dialogs on the dashboard and the preferences they store. The in-app
 * purchase warning comes first. Once it is dismissed the push question follows, and declining it
 * stores false and turns push off. With the push flag cleared, the next dashboard asks only about
 * push, and accepting turns push on.
 */
package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    @Test
    public void purchaseWarningOnceThenPushOptInStoresTheChoice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        App.dashboard();
        // Right after opening, the purchase warning must be the latest dialog, so the push
        // question waits until it closes.
        AlertDialog iap = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.warn_iap), ((TextView) iap.findViewById(android.R.id.message)).getText().toString());
        iap.dismiss();
        // Dismissing alone brings up the next dialog, and the wait runs the looper until a
        // different dialog is the latest.
        App.waitFor(() -> ShadowDialog.getLatestDialog() != iap);
        AlertDialog push = (AlertDialog) ShadowDialog.getLatestDialog();
        push.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.waitFor(() -> prefs.contains("allow_push_notifications"));
        // The default of true means only a stored false passes.
        assertFalse(prefs.getBoolean("allow_push_notifications", true));
        assertFalse(UAirship.shared().getPushManager().isPushEnabled());
        // The purchase warning is recorded as shown, and the second start does not show it again.
        assertTrue(prefs.getBoolean("warn_iap_shown", false));

        // the next start asks about push only, until a button is pressed
        prefs.edit().putBoolean("warn_push_notifications_shown", false).commit();
        App.dashboard();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(push, again);
        assertEquals(app.getString(R.string.warn_push_notifications), ((TextView) again.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The default of false means only a stored true passes.
        App.waitFor(() -> prefs.getBoolean("allow_push_notifications", false));
        assertTrue(UAirship.shared().getPushManager().isPushEnabled());
    }
}
