/*
 * Looks up the four views of a category row by id, casts each to its field type and clears all
 * four on unbind.
 */
package com.evtetec.disneygif_goo.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.view.GifView;

public class GifCategoryViewHolder$$ViewBinder<T extends GifCategoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup fails at once, naming the field, if its id is missing, so the layout must
    // contain all four ids.
    view = finder.findRequiredView(source, R.id.gif_category_frame_layout, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.gif_category_frame_layout, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.gif_category_item_container, "field 'itemContainer'");
    target.itemContainer = finder.castView(view, R.id.gif_category_item_container, "field 'itemContainer'");
    view = finder.findRequiredView(source, R.id.gif_category_item_view, "field 'gifView'");
    target.gifView = finder.castView(view, R.id.gif_category_item_view, "field 'gifView'");
    view = finder.findRequiredView(source, R.id.gif_category_title, "field 'title'");
    target.title = finder.castView(view, R.id.gif_category_title, "field 'title'");
  }

  /**
   * Nulling the fields drops the holder's references to the inflated views.
   */
  @Override public void unbind(T target) {
    target.frameLayout = null;
    target.itemContainer = null;
    target.gifView = null;
    target.title = null;
  }
}
