/*
 * Holds the Result values that a purchase flow reports to its observer.
 */
package com.evtetec.disneygif_goo.service.billing;

public abstract class PurchaseResponse {
    public enum Result {
        OK, USER_CANCELLED, ALREADY_OWNED, ITEM_NO_LONGER_AVAILABLE, UNKNOWN_ERROR
    }

}
