/*
 * Drives the whole app from the launch screen onward as a manual tool. It starts both servers and
 * billing, registers a share target with the package manager, and puts a test clock in place of
 * the computation scheduler. The loop shows each activity, advances the clock 5 s, then resolves
 * and builds whatever that activity started. When the dashboard starts nothing, interact applies
 * the actions chosen by system properties. The finally block stops both servers even when a step
 * throws.
 */
package com.evtetec.disneygif_goo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import stubs.AnalyticsServer;
import stubs.ContentServer;

/**
 * Starts the app the way Robolectric hosts it: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * [-Dtab=N] [-Dtap=R] [-Dbuy] [-Dshare]: starts the stand-in servers, puts one app that takes shares on the
 * device, launches LaunchActivity, follows each activity it starts, then on the dashboard selects tab N and
 * taps row R of the list shown; with -Dbuy it presses the buy button of a premium pack and closes the
 * store's purchase screen; with -Dshare it presses the share dialog's first target. Each screen
 * (and a dialog on top) is printed as text and written to target/screenshots/. Not part of the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // With -Dlog set, Robolectric's log output goes to stdout; otherwise it is dropped.
        org.robolectric.shadows.ShadowLog.stream = System.getProperty("log") != null ? System.out : null;
        AnalyticsServer analytics = AnalyticsServer.start();
        ContentServer content = ContentServer.start();
        StoreBilling.install();
        installShareApp();
        try {
            // the splash waits 5 s on the computation scheduler: a test clock moves it on
            TestScheduler clock = new TestScheduler();
            // The hook has to be set before LaunchActivity is built, so that its delayed splash
            // timer is scheduled on the test clock and not in real time.
            RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
            Activity activity = Robolectric.buildActivity(Class.forName(
                    "com.evtetec.disneygif_goo.activity.LaunchActivity").asSubclass(Activity.class)).setup().visible().get();
            // screen numbers the printed screens and PNG files in the order they appear.
            int screen = 0;
            while (activity != null) {
                settle();
                show(activity, ++screen);
                // On the first pass this fires the 5 s splash timer. The hook is reset right
                // after, so later activities use the real scheduler and later advances do not
                // affect them.
                clock.advanceTimeBy(5, TimeUnit.SECONDS);
                RxJavaHooks.reset();
                Activity next = follow(shadowOf(activity).getNextStartedActivity());
                // Interaction runs only once the dashboard starts nothing by itself. next is null
                // then, so the loop ends after it.
                if (next == null && activity instanceof com.evtetec.disneygif_goo.activity.DashboardActivity) {
                    interact((com.evtetec.disneygif_goo.activity.DashboardActivity) activity, ++screen);
                }
                activity = next;
            }
        } finally {
            content.stop();
            analytics.stop();
        }
    }

    private static void interact(com.evtetec.disneygif_goo.activity.DashboardActivity dashboard, int screen) throws Exception {
        // Tab 0 is selected on start, so only a positive index selects another tab.
        int tab = Integer.getInteger("tab", 0);
        if (tab > 0) {
            ((TabLayout) dashboard.findViewById(R.id.dashboard_view_tabs)).getTabAt(tab).select();
            settle();
        }
        int tap = Integer.getInteger("tap", -1);
        if (tap >= 0) {
            android.support.v7.widget.RecyclerView rows = App.shownList(dashboard).getView().findViewById(R.id.recycler_container);
            // getChildAt counts only the rows laid out, so an index beyond the visible rows gives
            // null and throws a NullPointerException.
            rows.getChildAt(tap).performClick();
            settle();
        }
        if (System.getProperty("share") != null) {
            // The latest dialog is taken as the share dialog opened by the tap, and the first
            // entry of its target list is pressed.
            android.app.Dialog shareDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            showDialog(shareDialog);
            ((android.view.ViewGroup) shareDialog.findViewById(R.id.share_target_list)).getChildAt(0).performClick();
            settle();
            System.out.println("=== started: " + shadowOf(dashboard).getNextStartedActivity());
        }
        if (System.getProperty("buy") != null) {
            App.shownList(dashboard).getView().findViewById(R.id.premium_asset_list_price_button).performClick();
            settle();
            // The buy button starts the store's purchase screen for a result. Answering with
            // RESULT_CANCELED and no data closes it, and the toast the app then shows is printed.
            int request = shadowOf(dashboard).getNextStartedActivityForResult().requestCode;
            shadowOf(dashboard).callOnActivityResult(request, Activity.RESULT_CANCELED, null);
            settle();
            System.out.println("=== purchase screen closed; message: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        // interact gets a screen number one past the dashboard's first screenshot, so this state
        // is saved to a file of its own.
        show(dashboard, screen);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Only a dialog still showing is printed, so a dialog closed by the interaction is left
        // out.
        if (dialog != null && dialog.isShowing()) {
            showDialog(dialog);
        }
    }

    private static void showDialog(android.app.Dialog dialog) {
        System.out.println("=== dialog " + dialog.getClass().getName() + " ===");
        System.out.print(Screens.describe(dialog.getWindow().getDecorView()));
    }

    /** The host's part: one app on the device that takes GIF and plain-text shares. */
    private static void installShareApp() throws Exception {
        org.robolectric.shadows.ShadowPackageManager packages =
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        android.content.ComponentName share = new android.content.ComponentName("com.example.messages", "com.example.messages.Share");
        // addActivityIfNotPresent returns the activity's info, so its label can be set here.
        packages.addActivityIfNotPresent(share).nonLocalizedLabel = "Messages";
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/gif");
        filter.addDataType("text/plain");
        // The filter takes ACTION_SEND with either MIME type, so share queries for GIFs and for
        // plain text both resolve to this activity.
        packages.addIntentFilterForActivity(share, filter);
    }

    /** Lets background loads finish and the main looper run what they post. */
    static void settle() throws InterruptedException {
        // Always runs 30 rounds of idle plus a 100 ms sleep, about 3 s, whether or not work is
        // pending. App.waitFor, by contrast, stops as soon as its condition holds.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static Activity follow(Intent intent) throws Exception {
        if (intent == null) {
            return null;
        }
        // The started intent may be implicit, so the package manager resolves it to a class name.
        // The activity is then built with that same intent, so it sees the action and extras it
        // was started with.
        ResolveInfo target = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        System.out.println("=== started: " + intent + " -> " + (target == null ? "nothing" : target.activityInfo.name));
        if (target == null) {
            // An intent that nothing handles ends the loop after "nothing" is printed.
            return null;
        }
        return Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent)
                .setup().visible().get();
    }

    private static void show(Activity activity, int screen) throws Exception {
        // File names begin with the screen number, so sorting them keeps the order in which the
        // screens appeared.
        File png = Screens.savePng(activity, new File("target/screenshots/" + screen + "-"
                + activity.getClass().getSimpleName() + ".png"));
        System.out.println("=== " + activity.getClass().getName() + " ===");
        System.out.print(Screens.describe(activity.getWindow().getDecorView()));
        System.out.println("=== screenshot: " + png.getAbsolutePath());
    }
}
