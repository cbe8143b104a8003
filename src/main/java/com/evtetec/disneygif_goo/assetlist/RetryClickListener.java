/*
 * Click listener that holds a fragment and the Throwable captured when it was made, and on each
 * click calls showLoadError with that error and the clicked view.
 */
package com.evtetec.disneygif_goo.assetlist;

import android.view.View;


final class RetryClickListener implements View.OnClickListener {
    private final PremiumDetailFragment fragment;
    private final Throwable error;

    private RetryClickListener(PremiumDetailFragment fragment, Throwable error) {
        this.fragment = fragment;
        this.error = error;
    }

    public static View.OnClickListener create(PremiumDetailFragment fragment, Throwable error) {
        return new RetryClickListener(fragment, error);
    }

    @Override
    public void onClick(View view) {
        fragment.showLoadError(error, view);
    }
}
