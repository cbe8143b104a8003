/*
 * Sets a layout on an Activity or a Dialog. If the first attempt throws anything, it runs garbage
 * collection and finalization and then retries once. A failure on the second attempt propagates to
 * the caller.
 */
package com.evtetec.disneygif_goo.activity.util;

import android.app.Activity;
import android.app.Dialog;

/**
 * Helper to set content views safely
 */
public class ContentViewHelper {

    public static void setContentViewSafely(final Activity activity, final int layoutId) {
        try {
            activity.setContentView(layoutId);
        } catch(final Throwable t) {
            // The sequence gc, finalization, gc is used so that objects released by finalizers can
            // also be reclaimed before the single retry.
            System.gc();
            System.runFinalization();
            System.gc();
            activity.setContentView(layoutId);
        }
    }

    public static void setContentViewSafely(final Dialog dialog, final int layoutId) {
        try {
            dialog.setContentView(layoutId);
        } catch(final Throwable t) {
            System.gc();
            System.runFinalization();
            System.gc();
            dialog.setContentView(layoutId);
        }
    }
}
