package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evtetec.disneygif_goo.activity.DashboardActivity;
import com.evtetec.disneygif_goo.assetlist.AssetViewListFragment;
import com.evtetec.disneygif_goo.assetlist.DashboardPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test helpers: open the dashboard the way the launch screen does, and wait for background loads. */
final class App {
    private App() {
    }

    static DashboardActivity dashboard() {
        Intent open = new Intent("com.evtetec.disneygif_goo.DASHBOARD_ACTIVITY").setPackage("com.evtetec.disneygif_goo");
        return Robolectric.buildActivity(DashboardActivity.class, open).setup().visible().get();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The list on screen: the top of the current tab's navigation. */
    static AssetViewListFragment shownList(DashboardActivity dashboard) {
        DashboardPagerAdapter pages = (DashboardPagerAdapter) ((android.support.v4.view.ViewPager)
                dashboard.findViewById(R.id.dashboard_view_pager)).getAdapter();
        return (AssetViewListFragment) pages.getCurrentFragment().getTopFragment();
    }

    static List<String> titles(AssetViewListFragment list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(list.getItem(i).getTitle());
        }
        return titles;
    }
}
