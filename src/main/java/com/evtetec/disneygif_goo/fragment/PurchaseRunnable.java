/*
 * Packs a fragment, an activity, a SKU and a subscriber into a Runnable, so
 * BillingFragment.startPurchase can run later on whatever thread executes it. Running it calls
 * startPurchase with exactly the values captured at creation.
 */
package com.evtetec.disneygif_goo.fragment;

import android.app.Activity;

final class PurchaseRunnable implements Runnable {
    private final BillingFragment billingFragment;
    private final Activity activity;
    private final String sku;
    private final rx.Subscriber subscriber;

    private PurchaseRunnable(BillingFragment billingFragment, Activity activity, String sku, rx.Subscriber subscriber) {
        this.billingFragment = billingFragment;
        this.activity = activity;
        this.sku = sku;
        this.subscriber = subscriber;
    }

    public static Runnable create(BillingFragment billingFragment, Activity activity, String sku, rx.Subscriber subscriber) {
        return new PurchaseRunnable(billingFragment, activity, sku, subscriber);
    }

    @Override
    public void run() {
        BillingFragment.startPurchase(billingFragment, activity, sku, subscriber);
    }
}
