/*
 * Decodes the image named by the "image" extra into source. Each filter button draws source
 * through its ColorMatrix into a new bitmap, stores it in filtered and shows it. Filters always
 * start from source, so they replace each other rather than stack. Until a filter is tapped,
 * filtered is source itself. Done writes filtered as filtered.jpeg in the cache folder, replacing
 * any earlier file there, and returns that file's URI as a string.
 */
package com.lee.squarephotoeditor.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.lee.squarephotoeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the image whose path is in "image" and offers colour filters; Done writes the filtered
 * copy to a file and returns its file URI in "ImageUri".
 */
public class FilterActivity extends AppCompatActivity {
    ImageView preview;
    Bitmap source;
    Bitmap filtered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        preview = (ImageView) findViewById(R.id.preview);
        source = BitmapFactory.decodeFile(getIntent().getStringExtra("image"));
        filtered = source;
        preview.setImageBitmap(source);

        ColorMatrix grey = new ColorMatrix();
        // Saturation 0 turns every pixel into a grey of its own luminance.
        grey.setSaturation(0);
        ColorMatrix sepia = new ColorMatrix();
        sepia.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        // Keeps red, scales green by 0.9 and blue by 0.7. For example, a grey of 200 becomes (200,
        // 180, 140).
        tint.setScale(1f, 0.9f, 0.7f, 1f);
        // postConcat applies the tint after the desaturation, so the tint works on grey values and
        // every colour ends in the same warm tone.
        sepia.postConcat(tint);
        // Each colour channel becomes 255 minus itself, and alpha is kept. For example, a red of
        // 30 becomes 225.
        ColorMatrix invert = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
        bindFilter(R.id.filter_grey, grey);
        bindFilter(R.id.filter_sepia, sepia);
        bindFilter(R.id.filter_invert, invert);

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File output = new File(getCacheDir(), "filtered.jpeg");
                // try-with-resources closes the stream. On an IOException no result is set and the
                // screen stays open.
                try (FileOutputStream out = new FileOutputStream(output)) {
                    filtered.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("ImageUri", Uri.fromFile(output).toString()));
                finish();
            }
        });
    }

    private void bindFilter(int buttonId, final ColorMatrix matrix) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap allocates a fresh ARGB_8888 bitmap the size of source, and the previous
                // filtered bitmap is simply replaced.
                filtered = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                new Canvas(filtered).drawBitmap(source, 0, 0, paint);
                preview.setImageBitmap(filtered);
            }
        });
    }
}
