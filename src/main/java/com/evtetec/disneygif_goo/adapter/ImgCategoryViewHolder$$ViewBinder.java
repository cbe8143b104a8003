/*
 * Fills ImgCategoryViewHolder's four view fields from the row layout by id and clears them on
 * unbind. findRequiredView fails when an id is absent from the source. castView converts each view
 * to the type of its field, and the quoted field name labels any error.
 */
package com.evtetec.disneygif_goo.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.evtetec.disneygif_goo.R;

// Generated code from Butter Knife. Do not modify!
public class ImgCategoryViewHolder$$ViewBinder<T extends ImgCategoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_category_frame_layout, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.img_category_frame_layout, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.img_category_item_container, "field 'itemContainer'");
    target.itemContainer = finder.castView(view, R.id.img_category_item_container, "field 'itemContainer'");
    view = finder.findRequiredView(source, R.id.img_category_item_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.img_category_item_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.img_category_title, "field 'title'");
    target.title = finder.castView(view, R.id.img_category_title, "field 'title'");
  }

  /**
   * Setting the fields to null drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.frameLayout = null;
    target.itemContainer = null;
    target.imageView = null;
    target.title = null;
  }
}
