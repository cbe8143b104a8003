/*
 * Carries one fetched SkuDetails so that onItemFetched can post it through runOnUiThread. run()
 * shows exactly the item captured at creation, on whatever thread runs it.
 */
package com.evtetec.disneygif_goo.assetlist;

import com.evtetec.disneygif_goo.service.billing.SkuDetails;

final class ItemFetchedRunnable implements Runnable {

    private final PremiumDetailFragment fragment;
    private final SkuDetails item;

    private ItemFetchedRunnable(PremiumDetailFragment fragment, SkuDetails item) {
        this.fragment = fragment;
        this.item = item;
    }

    public static Runnable create(PremiumDetailFragment fragment, SkuDetails item) {
        return new ItemFetchedRunnable(fragment, item);
    }

    @Override
    public void run() {
        fragment.showItem(this.item);
    }
}
