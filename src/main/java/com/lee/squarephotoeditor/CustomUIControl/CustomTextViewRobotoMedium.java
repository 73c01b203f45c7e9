/*
 * Text view that swaps its typeface for the bundled Roboto Medium asset font as soon as it is
 * built. Each constructor calls applyFont after super, so inflated and programmatic instances
 * match.
 */
package com.lee.squarephotoeditor.CustomUIControl;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;

/**
 * Customise The Text View font
 */

public class CustomTextViewRobotoMedium extends AppCompatTextView {
    public CustomTextViewRobotoMedium(Context context) {
        super(context);
        applyFont();
    }

    public CustomTextViewRobotoMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CustomTextViewRobotoMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    private void applyFont() {
        // The asset path is relative to the assets folder, and a new Typeface is created for every
        // view, with no sharing across instances.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf");
        setTypeface(myTypeface);
    }
}
