package com.evtetec.disneygif_goo.fragment;

import rx.e_2;

/**
 * Each subscription calls connectService with the given fragment and the new subscriber.
 */
final class UnsubscribeAction implements e_2.a_2 {
    private final BillingFragment billingFragment;

    private UnsubscribeAction(BillingFragment billingFragment) {
        this.billingFragment = billingFragment;
    }

    public static e_2.a_2 create(BillingFragment billingFragment) {
        return new UnsubscribeAction(billingFragment);
    }

    @Override
    public void call(Object o) {
        BillingFragment.connectService(billingFragment, (rx.j) o);
    }
}
