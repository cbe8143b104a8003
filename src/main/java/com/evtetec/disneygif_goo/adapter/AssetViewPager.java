/*
 * ViewPager whose touch paging can be switched off.
 */
package com.evtetec.disneygif_goo.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AssetViewPager extends ViewPager {
    // when false, touch paging is ignored
    private boolean pagingEnabled =true;
    public AssetViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * With paging off, both handlers return false without calling super, so the pager neither
     * steals nor consumes touches, and its children still receive them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
