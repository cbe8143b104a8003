/*
 * Read-only view of an owned purchase that exposes only its sku.
 */
package com.evtetec.disneygif_goo.service.billing;

public interface OwnedItem {
    public String getSku();
}
