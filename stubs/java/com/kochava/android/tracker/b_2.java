/*
 * Stand-in for the install-attribution tracker SDK, under the name the app calls. It sends nothing.
 */
package com.kochava.android.tracker;

import android.content.Context;

import java.util.HashMap;

public class b_2 {
    public b_2(Context context, HashMap<String, Object> settings) {
    }
}
