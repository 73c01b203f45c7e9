/*
 * Robolectric test that inflates fragment_photo_item under AppTheme and checks that the label is a
 * CustomTextViewRobotoMedium whose typeface reports weight 500.
 */
package com.lee.squarephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lee.squarephotoeditor.CustomUIControl.CustomTextViewRobotoMedium;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTextViewTest {
    @Test
    public void robotoMediumInflatedFromXmlCarriesTheAssetTypeface() {
        Context context = RuntimeEnvironment.getApplication();
        // The theme is set before inflation so that attributes in the layout resolve.
        context.setTheme(R.style.AppTheme);
        // With no parent, the layout is inflated as a free-standing tree, and findViewById then
        // searches it.
        View label = LayoutInflater.from(context).inflate(R.layout.fragment_photo_item, null)
                .findViewById(R.id.text_view_label);

        assertTrue(label instanceof CustomTextViewRobotoMedium);
        // Roboto Medium's own weight, read from the font file in assets/fonts.
        assertEquals(500, ((CustomTextViewRobotoMedium) label).getTypeface().getWeight());
    }
}
