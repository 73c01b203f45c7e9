/*
 * Builds one clickable swatch per entry of COLORS. Each swatch sets both textColor and the colour
 * of the input box. Done renders the trimmed text in that colour, in Roboto Black, into a bitmap
 * sized just to fit it, and hands the bitmap back PNG-encoded before finishing.
 */
package com.lee.squarephotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

/**
 * The user types a text and picks its colour; Done returns the text drawn into a bitmap, as PNG
 * bytes in the "Bitmap" extra.
 */
public class TextFormatActivity extends AppCompatActivity {
    /**
     * Swatches appear in this array's order, left to right in the row.
     */
    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};
    EditText textInput;
    /**
     * White stays the colour until a swatch is tapped.
     */
    int textColor = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_format);
        textInput = (EditText) findViewById(R.id.text);

        LinearLayout colorRow = (LinearLayout) findViewById(R.id.text_color);
        // 40 dp converted to pixels: at a density of 2 each swatch is 80 by 80 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        // color is final, so each listener captures its own swatch's value.
        for (final int color : COLORS) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textColor = color;
                    textInput.setTextColor(color);
                }
            });
            colorRow.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnText();
            }
        });
    }

    private void returnText() {
        String text = textInput.getText().toString().trim();
        // Empty or whitespace-only input keeps the screen open with a toast and sets no result.
        if (text.isEmpty()) {
            Toast.makeText(this, "Type a text first", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        // 48 dp of text size in pixels, so the same text renders larger on denser screens.
        paint.setTextSize(48 * getResources().getDisplayMetrics().density);
        paint.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Black.ttf"));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int padding = 8;
        // The width is the measured text rounded up plus 8 px on each side. The height is the
        // ascent-to-descent span rounded up plus 16. For example, a measured width of 200.3 gives
        // 201 + 16 = 217 px.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 2 * padding,
                (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * padding, Bitmap.Config.ARGB_8888);
        // ascent is negative, so padding - ascent puts the baseline below the top padding by the
        // full ascent. For example, an ascent of -44 gives a baseline at y 52.
        new Canvas(bitmap).drawText(text, padding, padding - metrics.ascent, paint);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, and it keeps the bitmap's transparent
        // background around the glyphs.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        setResult(RESULT_OK, new Intent().putExtra("Bitmap", bytes.toByteArray()));
        finish();
    }
}
