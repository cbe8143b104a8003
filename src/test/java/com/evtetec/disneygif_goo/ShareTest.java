/*
 * Drives the app's UI under Robolectric from the dashboard to a finished share and back to the
 * recents tab. It registers one app for ACTION_SEND of image/gif, opens the first tile's list,
 * shares the GIFs at positions 0 and 1 through that app, and checks each sent intent and the
 * shared file. It then waits for AnalyticsServer to receive the matching event. Finally it expects
 * the second tab to list both GIFs, newest first.
 */
package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtetec.disneygif_goo.activity.DashboardActivity;
import com.evtetec.disneygif_goo.assetlist.AssetViewListFragment;
import com.evtetec.disneygif_goo.dialog.AssetShareDialog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Test
    public void tappedGifGoesToThePickedAppAndShowsInRecents() throws Exception {
        App.content();
        AnalyticsServer analytics = App.analytics();
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.example.messenger";
        messenger.activityInfo.name = "com.example.messenger.SendGif";
        // This is the only activity the package manager reports for a GIF send, so the share
        // dialog should show exactly one target.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/gif"), messenger);

        DashboardActivity dashboard = App.dashboard();
        App.waitFor(() -> App.shownList(dashboard).getCount() == 3);
        RecyclerView tiles = App.shownList(dashboard).getView().findViewById(R.id.recycler_container);
        // Waiting for a click listener keeps performClick from firing on a tile that is not bound
        // yet.
        App.waitFor(() -> tiles.getChildCount() > 0 && tiles.getChildAt(0).hasOnClickListeners());
        tiles.getChildAt(0).performClick();
        App.waitFor(() -> App.shownList(dashboard).getCount() == 6);
        AssetViewListFragment happy = App.shownList(dashboard);
        RecyclerView gifs = happy.getView().findViewById(R.id.recycler_container);

        for (int position : new int[] {0, 1}) {
            App.waitFor(() -> gifs.getChildCount() > position && gifs.getChildAt(position).hasOnClickListeners());
            gifs.getChildAt(position).performClick();
            AssetShareDialog dialog = (AssetShareDialog) ShadowDialog.getLatestDialog();
            LinearLayout targets = dialog.findViewById(R.id.share_target_list);
            App.waitFor(() -> targets.getChildCount() == 1);
            targets.getChildAt(0).performClick();
            // Each pass takes from the shadow's queue the intent that its own tap started.
            Intent sent = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("image/gif", sent.getType());
            assertEquals("com.example.messenger", sent.getComponent().getPackageName());
            Uri gif = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // Both shares expect the same URI, so every share goes through one file name.
            assertEquals("content://com.evtetec.disneygif_goo.fileprovider/share_gifs/shared_gif.gif", gif.toString());
            // read returns -1 only at the end of a stream, so this shows the provider serves at
            // least one byte.
            assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(gif).read() >= 0);
        }

        // the share event names the GIF and the list it came from
        App.waitFor(() -> analytics.events().stream().anyMatch(e -> "page_view".equals(e.get("method"))
                && e.get("data").contains("happy-02\\/Happy 2") && e.get("data").contains("featured\\/Happy")));

        dashboard.onBackPressed();
        ((TabLayout) dashboard.findViewById(R.id.dashboard_view_tabs)).getTabAt(1).select();
        // After going back and selecting tab 1, the list must hold just the two shared GIFs, with
        // the one shared last first.
        App.waitFor(() -> App.shownList(dashboard).getCount() == 2);
        assertEquals(Arrays.asList("Happy 2", "Happy 1"), App.titles(App.shownList(dashboard)));
    }
}
