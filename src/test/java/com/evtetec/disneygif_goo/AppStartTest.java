/*
 * Checks that the app_start analytics event reaches the server with the app's key, bundle id and a
 * signature after the dashboard has gone to the background and come back. The test waits for the
 * background event, then polls the analytics files directory until its total size is nonzero and
 * unchanged between two polls, so the backlog write is done before resume starts sending.
 */
package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.evtetec.disneygif_goo.activity.DashboardActivity;
import com.urbanairship.UAirship;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Sums file lengths recursively. listFiles gives null for a missing directory, which counts as
     * 0, so the size is 0 until the backlog exists.
     */
    private static long size(File dir) {
        long size = 0;
        File[] entries = dir.listFiles();
        for (File entry : entries == null ? new File[0] : entries) {
            size += entry.isFile() ? entry.length() : size(entry);
        }
        return size;
    }

    @Test
    public void appStartReachesTheAnalyticsServerAfterBackgroundAndForeground() throws Exception {
        AnalyticsServer server = App.analytics();
        // push was set up with the default preference
        assertEquals(true, UAirship.shared().getPushManager().isPushEnabled());
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent("com.evtetec.disneygif_goo.DASHBOARD_ACTIVITY")).setup();
        dashboard.pause();
        assertNotNull(server.awaitEvent("app_background", 10000));
        File backlog = new File(RuntimeEnvironment.getApplication().getFilesDir(), "analytics");
        // the backlog is written off the main thread: wait until it stops growing
        long[] last = {0};
        App.waitFor(() -> {
            long now = size(backlog);
            // Two polls in a row with the same nonzero size count as written. For example, sizes
            // 0, 120, 120 pass on the third poll.
            boolean written = now > 0 && now == last[0];
            last[0] = now;
            return written;
        });
        // the start goes out live once the advertising id is known, else from the backlog that
        // the background saved and the foreground sends
        dashboard.resume().postResume();
        Map<String, String> start = server.awaitEvent("app_start", 10000);
        assertNotNull(start);
        assertEquals("placeholder-dmo-key", start.get("api_key"));
        assertEquals("com.evtetec.disneygif_goo", start.get("bundle_id"));
        assertNotNull(start.get("api_sig"));
    }
}
