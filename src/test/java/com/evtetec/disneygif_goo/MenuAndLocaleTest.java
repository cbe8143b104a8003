/*
 * Covers two dashboard features. The first test registers one text/plain share handler and presses
 * the share-app menu item. It expects a chooser whose inner intent targets that handler's package
 * with the share text, plus a game_action event. The About item then starts AboutActivity and logs
 * a page view. The second test starts with a Belgian French configuration, expects the locale
 * forced to French (France), and expects it to stay so when a configuration change asks for
 * German.
 */
package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;

import com.evtetec.disneygif_goo.activity.AboutActivity;
import com.evtetec.disneygif_goo.activity.DashboardActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class MenuAndLocaleTest {
    @Test
    public void shareAppOffersTextTargetsAndAboutOpensAboutScreen() throws Exception {
        AnalyticsServer analytics = App.analytics();
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        // Registered for a text/plain ACTION_SEND intent, so a query for that intent returns this
        // one handler.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        DashboardActivity dashboard = App.dashboard();

        shadowOf(dashboard).clickMenuItem(R.id.dashboard_action_share_app);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT. Its package being set shows the
        // intent was sent to the handler found by the query.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.chat", target.getPackage());
        assertEquals(app.getString(R.string.share_app_text), target.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(analytics.awaitEvent("game_action", 10000));

        shadowOf(dashboard).clickMenuItem(R.id.dashboard_action_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(analytics.awaitEvent("page_view", 10000));
    }

    @Test
    @Config(qualifiers = "fr-rBE")
    public void localeIsForcedOnCreateAndOnConfigurationChange() {
        DashboardActivity dashboard = App.dashboard();
        // Locale.getDefault is read right after the dashboard is built, so the locale is forced
        // during creation.
        assertEquals(new Locale("fr", "FR"), Locale.getDefault());
        Configuration changed = new Configuration(dashboard.getResources().getConfiguration());
        changed.locale = new Locale("de", "AT");
        dashboard.onConfigurationChanged(changed);
        // The base context's configuration shows that the forced locale won over the de-AT that
        // was asked for.
        assertEquals(new Locale("fr", "FR"), dashboard.getBaseContext().getResources().getConfiguration().locale);
    }
}
