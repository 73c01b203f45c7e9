/*
 * Text view that swaps its typeface for the bundled Roboto Black asset font right after
 * construction. All three view constructors call applyFont, so views built from code and from XML
 * layouts get the same font.
 */
package com.lee.squarephotoeditor.CustomUIControl;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;

/**
 * Customise The Text View font
 */
public class CustomTextViewRobotoBlack extends AppCompatTextView {

    public CustomTextViewRobotoBlack(Context context) {
        super(context);
        applyFont();
    }

    public CustomTextViewRobotoBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CustomTextViewRobotoBlack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    private void applyFont() {
        // Each new view reads the font file from the app's assets into a new Typeface; nothing is
        // cached between instances.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Black.ttf");
        setTypeface(myTypeface);
    }
}
