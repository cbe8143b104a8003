/*
 * Posted through runOnUiThread by onPurchaseFailed. run() calls showRetry with the captured error,
 * so the price button's listener is replaced with a retry listener on the UI thread.
 */
package com.evtetec.disneygif_goo.assetlist;

final class PurchaseErrorRunnable implements Runnable {

    private final PremiumDetailFragment fragment;
    private final Throwable error;

    private PurchaseErrorRunnable(PremiumDetailFragment fragment, Throwable error) {
        this.fragment = fragment;
        this.error = error;
    }

    public static Runnable create(PremiumDetailFragment fragment, Throwable error) {
        return new PurchaseErrorRunnable(fragment, error);
    }

    @Override
    public void run() {
        fragment.showRetry(this.error);
    }
}
