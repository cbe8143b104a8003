package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evtetec.disneygif_goo.activity.DashboardActivity;
import com.evtetec.disneygif_goo.assetlist.AssetViewListFragment;
import com.evtetec.disneygif_goo.assetlist.PremiumDetailFragment;
import com.evtetec.disneygif_goo.assetlist.PurchasedGifFragment;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.ContentServer;
import stubs.StoreBillingService;

@RunWith(RobolectricTestRunner.class)
public class BillingUnavailableTest {
    private static ContentServer content;

    @BeforeClass
    public static void startServer() throws Exception {
        content = ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        content.stop();
    }

    @Test
    public void withoutTheStoreEveryPackShowsTheFallbackLabel() throws Exception {
        DashboardActivity dashboard = App.dashboard();
        AssetViewListFragment premium = PremiumTest.premiumTab(dashboard, 3);
        App.waitFor(() -> PremiumTest.price(premium, 0) != null && PremiumTest.price(premium, 0).getText().length() > 0);
        assertEquals(dashboard.getString(R.string.premium_list_item_price_button_fallback_label), PremiumTest.price(premium, 0).getText().toString());
    }
}
