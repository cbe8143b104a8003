/*
 * Stand-in for the install-attribution tracker SDK, with the call the app makes. It sends nothing.
 */
package com.kochava.android.tracker;

import android.content.Context;

import java.util.HashMap;

public class Feature {
    public Feature(Context context, HashMap<String, Object> settings) {
    }
}
