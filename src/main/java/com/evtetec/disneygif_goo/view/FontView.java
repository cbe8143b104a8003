/*
 * Text view that, when inflated with attributes, picks one of four bundled typefaces by name and
 * applies it. Each constructor hands its attributes to applyAttributes, which reads the name from
 * the FontView styleable, loads the fonts through the nested FontTypefaces holder and sets the
 * chosen one. A view created with only a context has no attributes, so it keeps the default
 * TextView typeface and font padding.
 */
package com.evtetec.disneygif_goo.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtetec.disneygif_goo.R;

import java.util.List;

public class FontView extends TextView
{

    /**
     * Holds the four typefaces, which stay null until loadTypefaces runs, so getTypeface before
     * loading returns null for every name.
     */
    private static class FontTypefaces
    {
        private Typeface boldTypeface;
        private Typeface demiBoldTypeface;
        private Typeface mediumTypeface;
        private Typeface regularTypeface;
        List<String> fontNames = null;

        public FontTypefaces()
        {
        }

        /**
         * Gets typeface based on fontname.
         *
         * @param typefaceName Font name
         * @return Typeface else null if not found
         */
        public Typeface getTypeface(String typefaceName)
        {
            Typeface typeface = null;

            // Only these four exact names match; any other name falls through and yields null.
            if ("fontBold".equals(typefaceName))
                typeface = boldTypeface;
            else if ("fontDemiBold".equals(typefaceName))
                typeface = demiBoldTypeface;
            else if ("fontMedium".equals(typefaceName))
                typeface = mediumTypeface;
            else if ("fontRegular".equals(typefaceName))
                typeface = regularTypeface;

            return typeface;
        }

        /**
         * Loads in the fonts from file system to be reused during app execution.
         *
         * @param assets Asset manager
         */
        public void loadTypefaces(AssetManager assets)
        {
            boldTypeface = Typeface.createFromAsset(assets, "fonts/AvenirNext-Bold.ttf");
            demiBoldTypeface = Typeface.createFromAsset(assets, "fonts/AvenirNext-DemiBold.ttf");
            mediumTypeface = Typeface.createFromAsset(assets, "fonts/AvenirNext-Medium.ttf");
            regularTypeface = Typeface.createFromAsset(assets, "fonts/AvenirNext-Regular.ttf");
        }
    }

    private FontTypefaces typefaces;

    public FontView(Context context)
    {
        super(context);
        applyAttributes(null);
    }

    public FontView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public FontView(Context context, AttributeSet attrs, int defaultStyle)
    {
        super(context, attrs, defaultStyle);
        applyAttributes(attrs);
    }

    /**
     * Apply attributes defined.
     *
     * @param attrs Attributes defined
     */
    private void applyAttributes(AttributeSet attrs)
    {
        if (attrs != null)
        {
            // Index 0 of the FontView styleable is read as the font name.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FontView);

            String fontName = array.getString(0);

            // Set defaults if no fontname specified
            if (fontName == null || fontName.equals(""))
                fontName = "fontMedium";

            // Each view with attributes builds its own holder and loads all four font files from
            // assets, though only one is used.
            typefaces = new FontTypefaces();
            typefaces.loadTypefaces(getContext().getAssets());

            // An unrecognised name gives a null typeface from getTypeface, which is passed
            // straight to setTypeface.
            setTypeface(typefaces.getTypeface(fontName));

            // Drops the extra space TextView reserves above and below the glyphs, so the text box
            // hugs the text.
            setIncludeFontPadding(false);

            array.recycle();
        }
    }
}
