/*
 * Fills PurchasedHeaderViewHolder's single layout field by id, failing when the id is missing, and
 * sets it back to null on unbind.
 */
package com.evtetec.disneygif_goo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.evtetec.disneygif_goo.R;

// Generated code from Butter Knife. Do not modify!
public class PurchasedHeaderViewHolder$$ViewBinder<T extends PurchasedHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.already_purchased_header_layout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.already_purchased_header_layout, "field 'linearLayout'");
  }

  @Override public void unbind(T target) {
    target.linearLayout = null;
  }
}
