package com.evtetec.disneygif_goo.assetlist;

import android.app.Activity;

/**
 * Captures all four values at creation, so a deferred run() passes exactly these to
 * the fragment's startPurchase regardless of later changes.
 */
final class ActivityRunnable implements Runnable {

    private final BillingFragment fragment;
    private final Activity activity;
    private final String sku;
    private final rx.Subscriber subscriber;

    private ActivityRunnable(BillingFragment fragment, Activity activity, String sku, rx.Subscriber subscriber) {
        this.fragment = fragment;
        this.activity = activity;
        this.sku = sku;
        this.subscriber = subscriber;
    }

    public static Runnable create(BillingFragment fragment, Activity activity, String sku, rx.Subscriber subscriber) {
        return new ActivityRunnable(fragment, activity, sku, subscriber);
    }

    @Override
    public void run() {
        this.fragment.startPurchase(this.activity, this.sku, this.subscriber);
    }
}
