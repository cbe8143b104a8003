/*
 * Checked exception that carries an ErrorCode telling billing callers why a query or purchase
 * failed. It has no message or cause.
 */
package com.evtetec.disneygif_goo.service.billing;

public class BillingException extends Exception {

    public enum ErrorCode {
        BILLING_UNAVAILABLE, BAD_RESPONSE_CODE, BAD_RESPONSE_DATA, BAD_RESPONSE_SIGNATURE, EXCEED_MAX_SKUS_PER_REQUEST, UNKNOWN_ERROR
    }

    ErrorCode errorCode;

    public BillingException(ErrorCode errorCode) {

        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
