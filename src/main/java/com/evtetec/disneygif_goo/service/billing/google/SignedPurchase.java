/*
 * Adds the item type to a parsed purchase. Parsing and JSON errors come from Purchase, and
 * itemType is stored exactly as given.
 */
package com.evtetec.disneygif_goo.service.billing.google;

import org.json.JSONException;

/**
 * A purchase returned by the purchase flow, with its item type.
 */
public class SignedPurchase extends Purchase {
    private final String itemType;

    public SignedPurchase(String itemType, String json, String signature) throws JSONException {
        super(json, signature);
        this.itemType = itemType;
    }
}
