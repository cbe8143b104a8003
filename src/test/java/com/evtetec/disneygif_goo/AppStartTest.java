package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evtetec.disneygif_goo.analytics.AnalyticsProvider;
import com.evtetec.disneygif_goo.application.DisneyGifApplication;
import com.urbanairship.UAirship;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static AnalyticsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AnalyticsServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void appStartIsLoggedAndReachesTheAnalyticsServer() throws Exception {
        // push was set up with the default preference
        assertEquals(true, UAirship.shared().getPushManager().isPushEnabled());
        // a start is sent live once the advertising id is known, else with the next foreground
        AnalyticsProvider analytics = DisneyGifApplication.getServiceManager();
        analytics.logAppBackground();
        analytics.logAppForeground();
        Map<String, String> start = server.awaitEvent("app_start", 10000);
        assertNotNull(start);
        assertEquals("placeholder-dmo-key", start.get("api_key"));
        assertEquals("com.evtetec.disneygif_goo", start.get("bundle_id"));
        assertNotNull(start.get("api_sig"));
    }
}
