/*
 * Runs the single-purpose screens on their own under Robolectric: the text screen that returns its
 * text rendered as PNG bytes, the filter screen that writes a filtered copy and returns its URI,
 * and the share screen that wraps the saved file in a send chooser. Each screen is started with
 * the extras it reads and driven by clicks on its views. The result code, result intent and
 * started intents are read back through the activity's shadow.
 */
package com.lee.squarephotoeditor;

import static com.lee.squarephotoeditor.Editors.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.lee.squarephotoeditor.edit.FilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void textFormatReturnsTheTypedTextAsDecodablePngBytes() {
        TextFormatActivity screen = Robolectric.buildActivity(TextFormatActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.text)).setText("Hello");
        // The result is read straight after the click, without idling the looper.
        screen.findViewById(R.id.done).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        byte[] png = shadowOf(screen).getResultIntent().getByteArrayExtra("Bitmap");
        Bitmap text = BitmapFactory.decodeByteArray(png, 0, png.length);
        // "Hello" on one line gives a bitmap wider than it is tall. A null from decodeByteArray
        // would throw here instead of passing.
        assertTrue(text.getWidth() > text.getHeight());
    }

    @Test
    public void textFormatWithNoTextSaysSoAndStays() {
        // Text made only of spaces must get the same answer as no text: the screen stays open and
        // shows a toast.
        TextFormatActivity screen = Robolectric.buildActivity(TextFormatActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.text)).setText("   ");
        screen.findViewById(R.id.done).performClick();

        assertFalse(screen.isFinishing());
        assertEquals("Type a text first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterReturnsAFilteredCopyOfTheImage() throws Exception {
        File photo = photo("filter.jpeg");
        FilterActivity screen = Robolectric.buildActivity(FilterActivity.class,
                new Intent().putExtra("image", photo.getPath())).setup().get();
        screen.findViewById(R.id.filter_invert).performClick();
        screen.findViewById(R.id.done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Uri result = Uri.parse(shadowOf(screen).getResultIntent().getStringExtra("ImageUri"));
        // A different path shows that the filter wrote its result to a new file rather than over
        // the input.
        assertNotEquals(photo.getPath(), result.getPath());
        int pixel = BitmapFactory.decodeFile(result.getPath()).getPixel(10, 10);
        // The red photo inverted is cyan.
        assertTrue(Color.red(pixel) < 40 && Color.green(pixel) > 200 && Color.blue(pixel) > 200);
    }

    @Test
    public void shareScreenShowsAndSendsTheSavedImage() throws Exception {
        File saved = photo("saved.jpeg");
        ShareActivitySingle screen = Robolectric.buildActivity(ShareActivitySingle.class,
                new Intent().putExtra("ImagePath", saved.getPath())).setup().get();
        // Share opens a chooser, and the actual send intent travels inside it as EXTRA_INTENT.
        screen.findViewById(R.id.action_share).performClick();

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening the stream proves the URI points to readable content, not only that the extra is
        // set.
        assertNotNull(screen.getContentResolver().openInputStream(stream));
    }
}
