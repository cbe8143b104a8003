/*
 * Checks the premium packs tab with the billing service installed, and provides helpers that
 * BillingUnavailableTest also uses. The test sees the store prices and opens a pack's detail with
 * its description and buy label. It then feeds the purchase result back twice, once with data that
 * does not verify and once cancelled, and both end in the same failure toast. Afterwards the pack
 * still shows its price and the purchased list stays empty.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StoreBillingService;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    static AssetViewListFragment premiumTab(DashboardActivity dashboard, int packs) throws Exception {
        ((TabLayout) dashboard.findViewById(R.id.dashboard_view_tabs)).getTabAt(4).select();
        // Callers pass the pack count they expect, 2 here and 3 in BillingUnavailableTest, and the
        // wait ends once the list holds that many.
        App.waitFor(() -> App.shownList(dashboard).getCount() == packs);
        return App.shownList(dashboard);
    }

    static TextView price(AssetViewListFragment list, int row) {
        RecyclerView rows = list.getView().findViewById(R.id.recycler_container);
        // getChildAt indexes only laid-out rows. The result is null when the row has no price view
        // yet, which BillingUnavailableTest checks before reading the text.
        return rows.getChildAt(row).findViewById(R.id.premium_pack_price);
    }

    @Test
    public void storePricesThenAPurchaseThatDoesNotVerifyOrIsCancelledStaysUnpaid() throws Exception {
        App.content();
        StoreBillingService store = StoreBilling.install();
        DashboardActivity dashboard = App.dashboard();
        AssetViewListFragment premium = premiumTab(dashboard, 2);
        assertEquals(Arrays.asList("Princess Pack", "Villains Pack"), App.titles(premium));
        // The price text is awaited, not asserted at once, because it has to change to the store's
        // price first.
        App.waitFor(() -> price(premium, 0).getText().toString().equals("$1.99"));

        RecyclerView rows = premium.getView().findViewById(R.id.recycler_container);
        App.waitFor(() -> rows.getChildAt(0).hasOnClickListeners());
        rows.getChildAt(0).performClick();
        App.waitFor(() -> App.shownList(dashboard) instanceof PremiumDetailFragment);
        PremiumDetailFragment detail = (PremiumDetailFragment) App.shownList(dashboard);
        TextView description = detail.getView().findViewById(R.id.premium_asset_item_desc);
        TextView buy = detail.getView().findViewById(R.id.premium_asset_list_price_label);
        // The buy label holds the store price, as in "Buy for $1.99", so it is awaited too.
        App.waitFor(() -> buy.getText().toString().equals("Buy for $1.99"));
        assertEquals("Twelve royal GIFs & a tiara", description.getText().toString());

        // the store's purchase screen comes back with a purchase the app cannot verify
        detail.getView().findViewById(R.id.premium_asset_list_price_button).performClick();
        App.waitFor(() -> shadowOf(dashboard).peekNextStartedActivityForResult() != null);
        // The purchase screen is requested with code 200, and both results below are returned with
        // that code.
        assertEquals(200, shadowOf(dashboard).getNextStartedActivityForResult().requestCode);
        String purchase = "{\"productId\":\"pack_princess\",\"purchaseToken\":\"token-1\"}";
        // The purchase is added to the store with the same data and signature that the result
        // intent carries.
        store.addPurchase("pack_princess", purchase, "c2lnbmF0dXJl");
        shadowOf(dashboard).callOnActivityResult(200, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        assertEquals("The purchase of Princess Pack did not go through.", ShadowToast.getTextOfLatestToast());

        // or the user closes it
        ShadowToast.reset();
        shadowOf(dashboard).callOnActivityResult(200, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals("The purchase of Princess Pack did not go through.", ShadowToast.getTextOfLatestToast());

        // nothing is owned: the pack still shows its price, and the purchased list is empty
        dashboard.onBackPressed();
        App.waitFor(() -> price(premium, 0).getText().toString().equals("$1.99"));
        premium.navigateTo(PurchasedGifFragment.newWithAnalytics(premium));
        App.waitFor(() -> App.shownList(dashboard) instanceof PurchasedGifFragment);
        AssetViewListFragment purchased = App.shownList(dashboard);
        // The fixed pause gives the purchased list time to load, so a count of 0 is not just the
        // empty state before loading.
        Thread.sleep(1000);
        App.waitFor(() -> purchased.getCount() == 0);
    }
}
