/*
 * Singleton raw Func0 whose call() returns the Google billing service singleton.
 * BillingProvider.Provider.GOOGLE holds it as its supplier, so resolve() yields that instance.
 */
package com.evtetec.disneygif_goo.service.billing;

import rx.functions.Func0;

/**
 * Supplies the Google billing service instance.
 */
final class ProviderFactory implements Func0 {

    private static final ProviderFactory INSTANCE = new ProviderFactory();
    private ProviderFactory() {
    }

    public static Func0 getInstance() {
        return INSTANCE;
    }
    @Override
    public Object call() {
        return BillingProvider.Provider.getGoogleInstance();
    }
}
