/*
 * An RxJava subscriber for a BillingService stream that reports back to the DashboardActivity
 * given at construction. Each emitted service goes to onBillingServiceReady, an error goes to
 * onBillingError, and completion is ignored.
 */
package com.evtetec.disneygif_goo.activity;

import com.evtetec.disneygif_goo.service.billing.BillingService;

import rx.Subscriber;

class DashboardSubscriber extends Subscriber<BillingService> {

    final DashboardActivity activity;

    DashboardSubscriber(final DashboardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        // Nothing to do
    }

    @Override
    public void onError(final Throwable e) {
        activity.onBillingError(e);
    }

    @Override
    public void onNext(final BillingService billingService) {
        activity.onBillingServiceReady(billingService);
    }

}
