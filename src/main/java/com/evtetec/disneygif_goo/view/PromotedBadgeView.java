/*
 * Builds a grey-bordered badge whose text label is pinned to its bottom-right corner, all set up
 * in the constructor so no later calls are needed.
 */
package com.evtetec.disneygif_goo.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.disneygif_goo.R;

/**
 * View used to indicate "Promoted" text over assets
 */
public class PromotedBadgeView extends RelativeLayout {
    public PromotedBadgeView(Context context) {
        super(context);
        
        GradientDrawable drawable = new GradientDrawable();
        // An alpha byte of 00 makes the fill fully transparent, so only the 5px stroke shows,
        // matching the label background grey.
        drawable.setColor(0x00ffffff);
        drawable.setStroke(5,0xffd9d9d9);

        // setBackground only exists from API 16, so older devices fall back to
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT < 16)
            setBackgroundDrawable(drawable);
        else
            setBackground(drawable);
        
        TextView textView = new FontView(getContext());
        textView.setText(R.string.Promoted);
        textView.setBackgroundColor(0xffd9d9d9);
        textView.setTextColor(0xff000000);
        textView.setTextSize(9f);
        textView.setPadding(20, 6, 20, 6);

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        
        addView(textView, layoutParams);
    }
}
