/*
 * Fills PremiumPackViewHolder's five view fields from the row layout by id and sets them back to
 * null on unbind. findRequiredView fails when an id is missing. castView converts each view to the
 * type of its field, for example FontView for countLabel and priceButton.
 */
package com.evtetec.disneygif_goo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.evtetec.disneygif_goo.R;

// Generated code from Butter Knife. Do not modify!
public class PremiumPackViewHolder$$ViewBinder<T extends PremiumPackViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.premium_pack_item_layout, "field 'relativeLayout'");
    target.relativeLayout = finder.castView(view, R.id.premium_pack_item_layout, "field 'relativeLayout'");
    view = finder.findRequiredView(source, R.id.premium_pack_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.premium_pack_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.premium_pack_asset_view00, "field 'assetView00'");
    target.assetView00 = finder.castView(view, R.id.premium_pack_asset_view00, "field 'assetView00'");
    view = finder.findRequiredView(source, R.id.premium_pack_price, "field 'priceButton'");
    target.priceButton = finder.castView(view, R.id.premium_pack_price, "field 'priceButton'");
    view = finder.findRequiredView(source, R.id.premium_pack_count, "field 'countLabel'");
    target.countLabel = finder.castView(view, R.id.premium_pack_count, "field 'countLabel'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views once unbound.
   */
  @Override public void unbind(T target) {
    target.relativeLayout = null;
    target.titleTextView = null;
    target.assetView00 = null;
    target.priceButton = null;
    target.countLabel = null;
  }
}
