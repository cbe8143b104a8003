package com.evtetec.disneygif_goo.assetlist;

import android.app.Activity;

/**
 * Captures all four values at creation, so a deferred run() passes exactly these to
 * BillingFragment.access$2000 regardless of later changes.
 */
final class ActivityRunnable implements Runnable {

    private final BillingFragment fragment;
    private final Activity activity;
    private final String tag;
    private final rx.Subscriber subscriber;

    private ActivityRunnable(BillingFragment fragment, Activity activity, String tag, rx.Subscriber subscriber) {
        this.fragment = fragment;
        this.activity = activity;
        this.tag = tag;
        this.subscriber = subscriber;
    }

    public static Runnable create(BillingFragment fragment, Activity activity, String tag, rx.Subscriber subscriber) {
        return new ActivityRunnable(fragment, activity, tag, subscriber);
    }

    @Override
    public void run() {
        BillingFragment.access$2000(this.fragment, this.activity, this.tag, this.subscriber);
    }
}
