package com.evtetec.disneygif_goo.activity.util;

import android.app.Activity;
import android.app.Dialog;

/**
 * Any Throwable from the first inflate gets one retry after a collection. A failure on the retry
 * is not caught and reaches the caller.
 */
public class SafeContentView {

    public static void setContentViewSafe(Activity activity, int resId) {
        try {
            activity.setContentView(resId);
        } catch (Throwable t) {
            // try to free some memory up for 1 retry
            System.gc();
            System.runFinalization();
            System.gc();
            activity.setContentView(resId);
        }
    }

    public static void setContentViewSafe(Dialog dialog, int resId) {
        try {
            dialog.setContentView(resId);
        } catch (Throwable t) {
            // try to free some memory up for 1 retry
            System.gc();
            System.runFinalization();
            System.gc();
            dialog.setContentView(resId);
        }
    }

}
