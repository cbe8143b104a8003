package com.evtetec.disneygif_goo.activity;

import android.view.View;

/**
 * Holds a strong reference to the activity and forwards every click to showLinkDialog with the clicked
 * view.
 */
final class AboutClickListener implements View.OnClickListener {
    private final AboutActivity activity;

    private AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AboutActivity activity) {
        return new AboutClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.showLinkDialog(v);
    }
}
