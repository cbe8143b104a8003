/*
 * Binds the header's single LinearLayout from its layout and clears it on unbind.
 */
package com.evtetec.disneygif_goo.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.evtetec.disneygif_goo.R;

public class EmptyPremiumHeaderViewHolder$$ViewBinder<T extends EmptyPremiumHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Binding fails, naming the field, if the layout lacks empty_premium_header_layout.
    view = finder.findRequiredView(source, R.id.empty_premium_header_layout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.empty_premium_header_layout, "field 'linearLayout'");
  }

  @Override public void unbind(T target) {
    target.linearLayout = null;
  }
}
