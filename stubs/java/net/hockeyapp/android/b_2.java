/*
 * Stand-in for the crash reporter SDK's register call, under the name the app calls. There are
 * never stored crashes to report, so it does nothing.
 */
package net.hockeyapp.android;

import android.content.Context;

public class b_2 {
    public static void a(Context context, String serverUrl, String appIdentifier, Object listener) {
    }
}
