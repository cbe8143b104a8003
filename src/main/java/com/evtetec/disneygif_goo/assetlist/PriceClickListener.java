/*
 * Click listener that showItem sets on the price button. Each click calls onPriceClicked, which
 * starts a purchase of the fragment's sku.
 */
package com.evtetec.disneygif_goo.assetlist;

import android.view.View;

final class PriceClickListener implements View.OnClickListener {

    private final PremiumDetailFragment fragment;

    private PriceClickListener(PremiumDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(PremiumDetailFragment fragment) {
        return new PriceClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onPriceClicked(view);
    }
}
