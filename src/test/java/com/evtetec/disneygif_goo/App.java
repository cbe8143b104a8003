/*
 * Shared helpers for the Robolectric tests: servers started lazily and kept in static fields, a
 * dashboard built with the action and package the app uses, a polling wait that drives the main
 * looper, and readers for the list on screen. Tests call content() or analytics() before building
 * a screen, so the server is listening when the app first loads. Nothing here stops the servers,
 * so each one stays up for the rest of the JVM.
 */
package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evtetec.disneygif_goo.activity.DashboardActivity;
import com.evtetec.disneygif_goo.assetlist.AssetViewListFragment;
import com.evtetec.disneygif_goo.assetlist.DashboardPagerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubs.AnalyticsServer;
import stubs.ContentServer;

/**
 * Test helpers: the stand-in servers (started once; each test class runs in a JVM of its own),
 * the dashboard opened the way the launch screen does, and waiting for background loads.
 */
final class App {
    private static ContentServer content;
    private static AnalyticsServer analytics;

    private App() {
    }

    /**
     * Synchronized so that two callers can never start two servers. Later calls return the server
     * already running.
     */
    static synchronized ContentServer content() throws IOException {
        if (content == null) {
            content = ContentServer.start();
        }
        return content;
    }

    static synchronized AnalyticsServer analytics() throws IOException {
        if (analytics == null) {
            analytics = AnalyticsServer.start();
        }
        return analytics;
    }

    static DashboardActivity dashboard() {
        // The activity receives the same action and package it gets when the launch screen opens
        // it.
        Intent open = new Intent("com.evtetec.disneygif_goo.DASHBOARD_ACTIVITY").setPackage("com.evtetec.disneygif_goo");
        return Robolectric.buildActivity(DashboardActivity.class, open).setup().visible().get();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds with a 50 ms sleep make the 20 s limit. Each round first idles the main
        // looper, so callbacks posted by background work run before the condition is checked.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last check after the loop lets a condition that became true during the final sleep
        // pass; otherwise the assertion fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The list on screen: the top of the current tab's navigation. */
    static AssetViewListFragment shownList(DashboardActivity dashboard) {
        DashboardPagerAdapter pages = (DashboardPagerAdapter) ((android.support.v4.view.ViewPager)
                dashboard.findViewById(R.id.dashboard_view_pager)).getAdapter();
        // The pager's current page holds a navigation stack, and its top fragment is cast to a
        // list, so anything else on top throws ClassCastException.
        return (AssetViewListFragment) pages.getCurrentFragment().getTopFragment();
    }

    static List<String> titles(AssetViewListFragment list) {
        List<String> titles = new ArrayList<>();
        // Titles are read through the fragment's getCount and getItem, not from row views.
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(list.getItem(i).getTitle());
        }
        return titles;
    }
}
