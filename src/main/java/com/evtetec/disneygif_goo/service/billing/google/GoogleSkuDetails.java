/*
 * Parses one product-details JSON string from the billing service into public fields and serves
 * them through SkuDetails. The raw JSON is kept for toString.
 */
package com.evtetec.disneygif_goo.service.billing.google;

import com.evtetec.disneygif_goo.service.billing.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real sku details implementation for Google.
 */
public class GoogleSkuDetails implements SkuDetails {
    private String json;

    public String productId;
    public String type;
    public String price;
    public String title;
    public String description;

    public GoogleSkuDetails(String json) throws JSONException {
        this.json = json;
        JSONObject o = new JSONObject(json);
        // optString returns an empty string for absent keys, so only invalid JSON text throws.
        // type is parsed but SkuDetails does not expose it.
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");

    }

    @Override
    public String getSku() {
        return productId;
    }


    @Override
    public String getPrice() { return price; }

    @Override
    public String getTitle() { return title; }

    @Override
    public String getDescription() { return description; }

    public String toString() {
        return "GoogleBillingSku:" + json;
    }
}
