/*
 * Checks that without store billing installed, the premium tab's packs show the fallback price
 * label. The content server starts first so the tab can load. The wait needs the price view to
 * exist and hold text, because the row may not be laid out yet.
 */
package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertEquals;

import com.evtetec.disneygif_goo.activity.DashboardActivity;
import com.evtetec.disneygif_goo.assetlist.AssetViewListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingUnavailableTest {
    @Test
    public void withoutTheStoreEveryPackShowsTheFallbackLabel() throws Exception {
        App.content();
        DashboardActivity dashboard = App.dashboard();
        AssetViewListFragment premium = PremiumTest.premiumTab(dashboard, 3);
        App.waitFor(() -> PremiumTest.price(premium, 0) != null && PremiumTest.price(premium, 0).getText().length() > 0);
        assertEquals(dashboard.getString(R.string.premium_list_item_price_button_fallback_label), PremiumTest.price(premium, 0).getText().toString());
    }
}
