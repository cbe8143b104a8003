/*
 * Walks the dashboard through its tabs, collections, paging, reload and recreation against the
 * content server. The test opens the first Featured tile's collection and pops it with back after
 * a lifecycle round trip. It then scrolls Emotions to load a second page, using the server's
 * request log to see which offsets were fetched. Last, it destroys the screen and opens a new one,
 * whose list must belong to the new activity.
 */
package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evtetec.disneygif_goo.activity.DashboardActivity;
import com.evtetec.disneygif_goo.assetlist.AssetViewListFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Test
    public void tabsListsPagingAndCollections() throws Exception {
        ContentServer content = App.content();
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class,
                new Intent("com.evtetec.disneygif_goo.DASHBOARD_ACTIVITY")).setup().visible();
        DashboardActivity dashboard = controller.get();
        TabLayout tabs = dashboard.findViewById(R.id.dashboard_view_tabs);
        assertEquals(5, tabs.getTabCount());
        TextView title = dashboard.findViewById(R.id.action_bar_title);
        assertEquals("Featured", title.getText().toString());

        // Featured: one tile per module of the backend's page
        App.waitFor(() -> App.shownList(dashboard).getCount() == 3);
        AssetViewListFragment featured = App.shownList(dashboard);
        assertEquals(Arrays.asList("Happy", "Heroes", "Classic stills"), App.titles(featured));

        // a tile pushes its collection; back pops it
        RecyclerView grid = featured.getView().findViewById(R.id.recycler_container);
        // A click before the first row is bound and has its listener would do nothing, so the wait
        // checks both.
        App.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null && grid.getChildAt(0).hasOnClickListeners());
        grid.getChildAt(0).performClick();
        // The new top has to be a different fragment that holds the collection's six items.
        App.waitFor(() -> App.shownList(dashboard) != featured && App.shownList(dashboard).getCount() == 6);
        AssetViewListFragment happy = App.shownList(dashboard);
        assertEquals("Happy 1", happy.getItem(0).getTitle());
        assertTrue(happy.isAdded());
        // Home and back reload the open collection; Back before that page is shown must not crash
        controller.pause().stop().restart().start().resume().postResume();
        dashboard.onBackPressed();
        App.waitFor(() -> !happy.isAdded());
        // Back emptied the fragment back stack, so the tab's root list is on top again.
        assertEquals(0, dashboard.getSupportFragmentManager().getBackStackEntryCount());

        // Emotions is one module: 40 items, the next page comes on scrolling
        tabs.getTabAt(2).select();
        App.waitFor(() -> App.shownList(dashboard).getCount() == 40);
        assertEquals("Emotions", title.getText().toString());
        AssetViewListFragment emotions = App.shownList(dashboard);
        assertNotSame(featured, emotions);
        RecyclerView emotionGrid = emotions.getView().findViewById(R.id.recycler_container);
        // The 200 px scroll makes the list fetch the page at offset 40, and the server's 5 more
        // items bring the count to 45.
        emotionGrid.scrollBy(0, 200);
        App.waitFor(() -> emotions.getCount() == 45);
        assertTrue(content.requests().stream().anyMatch(r -> r.contains("module.json") && r.contains("offset=40")));
        // No request at offset 80 means no third page was fetched after the short second page.
        assertFalse(content.requests().stream().anyMatch(r -> r.contains("offset=80")));

        // a reload of the fully scrolled list pages again
        emotions.requestReload();
        // Switching away and back shows the tab again, which runs the requested reload. The count
        // dropping back to 40 shows the list restarted from its first page.
        tabs.getTabAt(3).select();
        tabs.getTabAt(2).select();
        App.waitFor(() -> emotions.getCount() == 40);
        emotionGrid.scrollBy(0, 200);
        // Paging works a second time after the reload.
        App.waitFor(() -> emotions.getCount() == 45);

        // leaving the dashboard and opening it again shows new tab lists, not those of the old screen
        controller.pause().stop().destroy();
        DashboardActivity again = App.dashboard();
        App.waitFor(() -> App.shownList(again).getCount() == 3);
        // The list's activity must be the new dashboard, not the destroyed one.
        assertSame(again, App.shownList(again).getActivity());
    }
}
