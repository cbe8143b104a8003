/*
 * Packages a later call to AssetShareDialog.onShareFileReady with the dialog, drawable, share file
 * and context fixed at creation, so it can be handed to anything that runs a Runnable.
 */
package com.evtetec.disneygif_goo.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import java.io.File;

final class ShareRunnable implements Runnable {

    private final AssetShareDialog dialog;
    private final AnimationDrawable drawable;
    private final File file;
    private final Context context;

    private ShareRunnable(AssetShareDialog dialog, AnimationDrawable drawable, File file,
                          Context context) {
        this.dialog = dialog;
        this.drawable = drawable;
        this.file = file;
        this.context = context;
    }

    /**
     * The constructor is private and the return type is Runnable, so callers see only the
     * interface.
     */
    public static Runnable create(AssetShareDialog dialog, AnimationDrawable drawable, File file,
                                  Context context) {
        return new ShareRunnable(dialog, drawable, file, context);
    }

    @Override
    public void run() {
        dialog.onShareFileReady(drawable, file, context);
    }
}
