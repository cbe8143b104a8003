/*
 * Parses the purchase JSON once, in the constructor. It keeps the raw string and the signature as
 * given and pulls out the product id and token for the getters.
 */
package com.evtetec.disneygif_goo.service.billing.google;

import com.evtetec.disneygif_goo.service.billing.OwnedItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item as the store reports it: the purchase JSON and its signature.
 */
public class Purchase implements OwnedItem {
    private final String json;
    private final String signature;
    private final String sku;
    private final String purchaseToken;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        // Malformed JSON throws JSONException out of the constructor, so no Purchase is created
        // for it.
        JSONObject o = new JSONObject(json);
        // optString returns an empty string, not null, when productId is missing.
        sku = o.optString("productId");
        // Uses purchaseToken when present, otherwise token, and an empty string when neither key
        // exists.
        purchaseToken = o.optString("purchaseToken", o.optString("token"));
    }

    @Override
    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String toString() {
        return "GooglePurchase:" + json;
    }
}
