/*
 * RecyclerView with a grid layout whose column count is recomputed on every measure. A forced
 * count wins; otherwise the measured width is divided by the width from the XML columnWidth
 * attribute; with neither, the grid keeps one column.
 */
package com.evtetec.disneygif_goo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class GridRecyclerView extends RecyclerView
{
    private GridLayoutManager layoutManager;
    private int forceSpanCount;
    private int columnWidth = -1;

    public GridRecyclerView(Context context)
    {
        super(context);

        configure(context, null);
    }

    public GridRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        configure(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        configure(context, attrs);
    }

    private void configure(Context context, AttributeSet attrs) {
        if (attrs !=null) {
            // read column width from XML layout
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            // Stays -1 when the attribute is absent, which turns width-based columns off.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        layoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(layoutManager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs first, so getMeasuredWidth holds this pass's width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (forceSpanCount > 0) {
            layoutManager.setSpanCount(forceSpanCount);
        }
        else if (columnWidth > 0) {
            // Example: 1080 px wide with 300 px columns gives 3; 200 px wide gives 0, raised to 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            layoutManager.setSpanCount(spanCount);
        }
    }

    /**
     * Takes effect on the next measure pass; this setter does not request one.
     */
    public void setForceSpanCount(int forceSpanCount)
    {
        this.forceSpanCount = forceSpanCount;
    }
}
