/*
 * Wires the two views of an AssetItemViewHolder from its layout and releases them again.
 */
package com.evtetec.disneygif_goo.adapter;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.view.AssetView;

public class AssetItemViewHolder$$ViewBinder<T extends AssetItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, when the id is absent from the layout; castView
    // then casts to the field's declared type.
    view = finder.findRequiredView(source, R.id.asset_item_frame_layout, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.asset_item_frame_layout, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.asset_item_view, "field 'assetView'");
    target.assetView = finder.castView(view, R.id.asset_item_view, "field 'assetView'");
  }

  /**
   * Nulling both fields lets the holder drop its view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.frameLayout = null;
    target.assetView = null;
  }
}
