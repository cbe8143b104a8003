/*
 * Routes each click on a view to AboutActivity.showLinkDialog, passing along the clicked view so
 * the activity can act on it.
 */
package com.evtetec.disneygif_goo.activity;

import android.view.View;

final class AboutViewClickListener implements View.OnClickListener {
  private final AboutActivity activity;

  private AboutViewClickListener(AboutActivity activity) {
    this.activity = activity;
  }

  /**
   * The only way to build one, since the constructor is private.
   */
  public static View.OnClickListener create(AboutActivity activity) {
    return new AboutViewClickListener(activity);
  }

  @Override
  public void onClick(final View view) {
    activity.showLinkDialog(view);
  }
}
