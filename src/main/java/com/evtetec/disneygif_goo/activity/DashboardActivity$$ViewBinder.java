/*
 * Wires DashboardActivity's tab layout and view pager fields to the views with the matching ids in
 * the given source, and sets both fields back to null on unbind. Both lookups are required, so
 * bind fails through the finder if either view is missing. The quoted strings only name the field
 * in that failure's message.
 */
package com.evtetec.disneygif_goo.activity;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.adapter.AssetViewPager;

public class DashboardActivity$$ViewBinder<T extends DashboardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dashboard_view_tabs, "field 'dashboardTabLayout'");
    target.dashboardTabLayout = finder.castView(view, R.id.dashboard_view_tabs, "field 'dashboardTabLayout'");
    view = finder.findRequiredView(source, R.id.dashboard_view_pager, "field 'dashboardViewPager'");
    target.dashboardViewPager = finder.castView(view, R.id.dashboard_view_pager, "field 'dashboardViewPager'");
  }

  @Override public void unbind(T target) {
    target.dashboardTabLayout = null;
    target.dashboardViewPager = null;
  }
}
