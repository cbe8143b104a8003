/*
 * Checks that an analytics event logged while no analytics server is listening is kept and sent
 * later, marked as backlog. A page view is logged and the app goes to the background before the
 * server starts. The event must not arrive by itself, and only the foreground call makes it go out
 * with isbacklog "true" and its original data.
 */
package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evtetec.disneygif_goo.analytics.AnalyticsProvider;
import com.evtetec.disneygif_goo.application.DisneyGifApplication;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsBacklogTest {
    @Test
    public void eventMadeWhileServerIsDownIsKeptAndSentLater() throws Exception {
        AnalyticsProvider analytics = DisneyGifApplication.getServiceManager();
        analytics.logPageView("featured");
        analytics.logAppBackground();

        AnalyticsServer server = AnalyticsServer.start();
        try {
            // Half a second with no page view shows the event is not delivered before the app
            // comes back to the foreground.
            assertNull(server.awaitEvent("page_view", 500));
            analytics.logAppForeground();
            Map<String, String> pageView = server.awaitEvent("page_view", 10000);
            assertNotNull(pageView);
            assertEquals("true", pageView.get("isbacklog"));
            assertEquals("{\"location\":\"featured\",\"page_url\":\"\"}", pageView.get("data"));
        } finally {
            server.stop();
        }
    }
}
