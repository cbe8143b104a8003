/*
 * decode ignores both its payload and salt arguments and returns null on every call.
 */
package com.evtetec.disneygif_goo.util;

/**
 * The store's public key ships only as a hidden payload, and it is not decoded here: there is no
 * key, so no purchase signature verifies and the app stays unpaid.
 */
public class PayloadDecoder {
    public static String decode(String payload, String salt) {
        return null;
    }
}
