package com.evtetec.disneygif_goo.service.billing;

/**
 * Map values from getPurchases are keyed by this sku.
 */
public interface OwnedItem {
    public String getSku();
}
