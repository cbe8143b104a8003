/*
 * Checks that the about screen shows its version text and that tapping the terms-of-service text
 * opens a dialog, where only the positive button starts a view intent for the terms page. The
 * helper presses a button on the newest dialog and then drains the main looper, so the work that
 * press posts has run before the test looks for a started activity.
 */
package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evtetec.disneygif_goo.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void linkOpensOnlyAfterOk() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.aboutVersionTextView)).getText().toString());
        TextView terms = about.findViewById(R.id.termsOfServiceTextView);

        terms.performClick();
        clickButton(DialogInterface.BUTTON_NEGATIVE);
        // getNextStartedActivity removes the intent it returns, so the later check sees only what
        // the OK press started.
        assertNull(shadowOf(about).getNextStartedActivity());

        terms.performClick();
        clickButton(DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/terms", opened.getDataString());
    }

    private static void clickButton(int which) {
        // Each tap on the terms text opens a new dialog, so the latest dialog is the one for this
        // tap.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
