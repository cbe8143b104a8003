/*
 * Binds the five text views of the about screen to the matching fields of an AboutActivity, and
 * releases them again. bind looks up each view by resource id in the given source, then casts it
 * into the field; the quoted field name is the label ButterKnife uses in its error when a view is
 * missing or has the wrong type. unbind clears the same five fields so the activity no longer
 * holds the views.
 */
package com.evtetec.disneygif_goo.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtetec.disneygif_goo.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The source is the object whose view tree is searched, and the target receives the found views;
   * each view is looked up and then cast before the next one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.aboutVersionTextView, "field 'versionTextView'");
    target.versionTextView = finder.castView(view, R.id.aboutVersionTextView, "field 'versionTextView'");
    view = finder.findRequiredView(source, R.id.publishedByTextView, "field 'publishedByTextView'");
    target.publishedByTextView = finder.castView(view, R.id.publishedByTextView, "field 'publishedByTextView'");
    view = finder.findRequiredView(source, R.id.customerSupportTextView, "field 'customerSupportTextView'");
    target.customerSupportTextView = finder.castView(view, R.id.customerSupportTextView, "field 'customerSupportTextView'");
    view = finder.findRequiredView(source, R.id.termsOfServiceTextView, "field 'termsOfServiceTextView'");
    target.termsOfServiceTextView = finder.castView(view, R.id.termsOfServiceTextView, "field 'termsOfServiceTextView'");
    view = finder.findRequiredView(source, R.id.privacyPolicyTextView, "field 'privacyPolicyTextView'");
    target.privacyPolicyTextView = finder.castView(view, R.id.privacyPolicyTextView, "field 'privacyPolicyTextView'");
  }

  /**
   * This must clear exactly the fields that bind sets, so any field added to bind needs a matching
   * line here.
   */
  @Override public void unbind(T target) {
    target.versionTextView = null;
    target.publishedByTextView = null;
    target.customerSupportTextView = null;
    target.termsOfServiceTextView = null;
    target.privacyPolicyTextView = null;
  }
}
