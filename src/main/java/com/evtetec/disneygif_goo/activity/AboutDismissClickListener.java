/*
 * Shares one stateless dialog click listener, created when the class loads and reused. Every click
 * goes to AboutActivity.dismissDialog with the dialog and the button index.
 */
package com.evtetec.disneygif_goo.activity;

import android.content.DialogInterface;

final class AboutDismissClickListener implements DialogInterface.OnClickListener {
    private static final AboutDismissClickListener INSTANCE = new AboutDismissClickListener();

    private AboutDismissClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AboutActivity.dismissDialog(dialog, which);
    }
}
