/*
 * Checks how the dashboard behaves offline. With no active network, Featured shows eight bundled
 * GIFs that can be shared. Picking a tab that needs the backend disables the tabs, goes back to
 * the first tab and shows the no-connection toast. A connectivity broadcast with Wi-Fi connected
 * enables the tabs again. Another broadcast with no network disables them again and adds exactly
 * one toast.
 */
package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import com.evtetec.disneygif_goo.activity.DashboardActivity;
import com.evtetec.disneygif_goo.assetlist.AssetViewListFragment;
import com.evtetec.disneygif_goo.service.GifItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    @Test
    public void offlineShowsBundledGifsAndLocksTabsUntilReconnect() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the dashboard is built, so the first load already runs without a network.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        DashboardActivity dashboard = App.dashboard();
        App.waitFor(() -> App.shownList(dashboard).getCount() == 8);
        AssetViewListFragment featured = App.shownList(dashboard);
        GifItemData first = (GifItemData) featured.getItem(0);
        assertEquals("local_avengersageofultron_anger_02_464c18ff", first.getId());
        assertTrue(first.canShare());

        // a tab that needs the backend locks the tabs and goes back home
        TabLayout tabs = dashboard.findViewById(R.id.dashboard_view_tabs);
        // The tab layout's first child is the strip with one view per tab, so getChildAt(3) is the
        // fourth tab's view, used to read its enabled state.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        tabs.getTabAt(2).select();
        // Both conditions are awaited together: tab 3 disabled and the selection back at 0.
        App.waitFor(() -> !strip.getChildAt(3).isEnabled() && tabs.getSelectedTabPosition() == 0);
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Changing the shadow notifies nothing; the app reacts to the broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        App.waitFor(() -> strip.getChildAt(3).isEnabled());

        // losing the network while the dashboard is shown locks the tabs again, with the notice
        int toasts = ShadowToast.shownToastCount();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        App.waitFor(() -> !strip.getChildAt(3).isEnabled());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
