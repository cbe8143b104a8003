/*
 * Overlay badge that draws a transparent box with a light gray border and a small gray 'promoted'
 * label pinned to its bottom right corner.
 */
package com.evtetec.disneygif_goo.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.disneygif_goo.R;

public class PromotedBadge extends RelativeLayout
{
    public PromotedBadge(Context context)
    {
        super(context);

        // add the visible content to the view
        // a transparent view with a gray border and a 'promoted' label
        // in the bottom right corner

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0x00FFFFFF); // transparent center
        final int StrokeWidth = 5;
        final int StrokeColor = 0xFFD9D9D9; // light gray
        gd.setStroke(StrokeWidth, StrokeColor);
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            setBackgroundDrawable(gd);
        }
        else
        {
            setBackground(gd);
        }
        // Built with only a context, the FontView applies no font attribute and keeps the default
        // typeface.
        TextView promotedText = new FontView(getContext());
        promotedText.setText(R.string.Promoted);
        // Sharing the stroke color makes the label look like part of the border.
        promotedText.setBackgroundColor(StrokeColor);
        promotedText.setTextColor(0xFF000000); // black text
        final float textsize = 9;
        // TextView.setTextSize with a single float uses scaled pixels, while the stroke width and
        // padding are raw pixels.
        promotedText.setTextSize(textsize);
        final int h = 20;
        final int v = 6;
        promotedText.setPadding(h, v, h, v);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        addView(promotedText, layoutParams);
    }
}
