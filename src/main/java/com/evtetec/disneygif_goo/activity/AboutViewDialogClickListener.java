/*
 * Forwards a dialog button press to AboutActivity.openLink, together with the view given at
 * creation, the dialog and the button code.
 */
package com.evtetec.disneygif_goo.activity;

import android.content.DialogInterface;
import android.view.View;

final class AboutViewDialogClickListener implements DialogInterface.OnClickListener {
  private final AboutActivity activity;

  /**
   * Kept here because DialogInterface callbacks receive only the dialog and the button code, not
   * any view.
   */
  private final View view;

  private AboutViewDialogClickListener(AboutActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }

  public static DialogInterface.OnClickListener create(AboutActivity activity, View view) {
    return new AboutViewDialogClickListener(activity, view);
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    activity.openLink(view, dialog, which);
  }
}
