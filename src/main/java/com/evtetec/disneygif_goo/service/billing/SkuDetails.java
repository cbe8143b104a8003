/*
 * Read-only product listing with sku, price, title and description strings.
 */
package com.evtetec.disneygif_goo.service.billing;

/**
 * sku-details
 */
public interface SkuDetails {
    String getSku();
    String getPrice();
    String getTitle();
    String getDescription();
}
