/*
 * Checks LaunchActivity's two paths. On the first launch it shows a splash view, opens the
 * dashboard after exactly five seconds on the computation scheduler, and finishes. On a later
 * launch it opens the dashboard at once with an empty content view. A TestScheduler stands in for
 * the computation scheduler so the delay is stepped by hand, and the hooks are reset after each
 * test.
 */
package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.evtetec.disneygif_goo.activity.LaunchActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    @Test
    public void firstLaunchShowsSplashForFiveSecondsLaterLaunchesOpenDashboardAtOnce() {
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);

        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) first.findViewById(android.R.id.content)).getChildCount());
        // At 4 s nothing has started. The extra second reaches 5 s and fires the timer.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        assertNull(shadowOf(first).getNextStartedActivity());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertOpensDashboard(shadowOf(first).getNextStartedActivity());
        assertTrue(first.isFinishing());

        // The second launch relies on state left by the first one in this same test.
        LaunchActivity second = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertOpensDashboard(shadowOf(second).getNextStartedActivity());
        assertEquals(0, ((ViewGroup) second.findViewById(android.R.id.content)).getChildCount());
    }

    private static void assertOpensDashboard(Intent intent) {
        assertEquals("com.evtetec.disneygif_goo.DASHBOARD_ACTIVITY", intent.getAction());
        // Resolving through the package manager checks that the action is declared for
        // DashboardActivity, not only that the action string matches.
        assertEquals("com.evtetec.disneygif_goo.activity.DashboardActivity", RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
    }
}
