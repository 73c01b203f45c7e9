/*
 * Decodes the file named by the "ImagePath" extra into the preview. The share button sends the
 * same file through the system chooser as an image/jpeg stream.
 */
package com.lee.squarephotoeditor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved picture whose path is in "ImagePath" and shares it.
 */
public class ShareActivitySingle extends AppCompatActivity {
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_single);
        // The path is kept in a field because the click listener needs it later.
        imagePath = getIntent().getStringExtra("ImagePath");
        ((ImageView) findViewById(R.id.preview)).setImageBitmap(BitmapFactory.decodeFile(imagePath));

        findViewById(R.id.action_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                // The file goes out as a content URI from the app's FileProvider, under the
                // authority made of the package name plus ".fileprovider". getUriForFile throws
                // IllegalArgumentException for a path outside the provider's configured roots.
                send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivitySingle.this,
                        getPackageName() + ".fileprovider", new File(imagePath)));
                // This flag lets the chosen receiving app read the content URI.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, "Share picture"));
            }
        });
    }
}
