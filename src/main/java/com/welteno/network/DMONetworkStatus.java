/*
 * Three network reachability states, declared in ordinal order 0 to 2.
 */
package com.welteno.network;

public enum DMONetworkStatus {
    NotReachable,
    ViaCarrier,
    ViaWifi,
}
