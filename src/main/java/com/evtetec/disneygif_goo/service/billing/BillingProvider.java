package com.evtetec.disneygif_goo.service.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evtetec.disneygif_goo.service.billing.google.GoogleBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Func0;
import rx.Subscriber;

/**
 * Provides API for making in app purchases.
 */
public abstract class BillingProvider {

    /**
     * Always resolves the Google provider; the observer is given the bound provider or a
     * BillingException.
     */
    public static void setup(Activity activity, Subscriber<BillingProvider> observer) {
        Provider.GOOGLE.resolve().bind(activity, observer);
    }


    public enum Outcome {
        SUCCESS,
        FAIL
    }

    /**
     * Starts purchase flow to buy item.
     *
     * @param sku item id to buy
     */
    public abstract void launchPurchaseFlow(Activity activity, String sku, Subscriber<PurchaseResponse.Result> observer);

    /**
     * Call this to handle activity result in SDK
     *
     * @param requestCode activity request code
     * @param resultCode  activity result code
     * @param data        activity result data
     * @return outcome of activity result handling
     */
    public abstract Outcome handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * release billing provider. Must call to prevent leak
     */
    public abstract void dispose();


    /**
     * Makes blocking remote calls; GoogleBillingService accepts any list size and splits it into
     * batches of 20.
     */
    public abstract List<SkuDetails> getSkuDetails(ArrayList<String> inskuList) throws BillingException;

    /**
     * Reports readiness through observer rather than by return value, because binding completes
     * asynchronously.
     */
    protected abstract void bind(Context activity, Subscriber<BillingProvider> observer);

    public abstract Map<String, OwnedItem> getPurchases2() throws BillingException;


    public enum Provider {
        /**
         * The supplier is the ProviderFactory singleton, so resolve() returns the shared
         * GoogleBillingService instance.
         */
        GOOGLE(
                ProviderFactory.getInstance());

        Provider(Func0<BillingProvider> supplier) {
            this.supplier = supplier;
        }

        Func0<BillingProvider> supplier;

        BillingProvider resolve() {
            return supplier.call();
        }

        static BillingProvider getGoogleInstance() {
            return GoogleBillingService.getInstance();
        }
    }


}
