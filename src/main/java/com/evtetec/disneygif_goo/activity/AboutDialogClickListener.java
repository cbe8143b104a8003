/*
 * Binds a dialog button to one about-screen view. Each instance keeps the activity and the view it
 * was built for. A click passes that view, the dialog and the pressed button index to the
 * activity's openLink.
 */
package com.evtetec.disneygif_goo.activity;

import android.content.DialogInterface;
import android.view.View;

final class AboutDialogClickListener implements DialogInterface.OnClickListener {
    private final AboutActivity activity;
    private final View view;

    private AboutDialogClickListener(AboutActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public static DialogInterface.OnClickListener create(AboutActivity activity, View view) {
        return new AboutDialogClickListener(activity, view);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openLink(view, dialog, which);
    }
}
