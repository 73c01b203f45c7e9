/*
 * Home screen that creates the working and save folders on every start, adds PhotoPickerFragment
 * only on a fresh start, and handles crop results. A successful uCrop result opens OneCollageFrame
 * with mode 1 and the path of the cropped file.
 */
package com.lee.squarephotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import com.lee.squarephotoeditor.collage.OneCollageFrame;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import unnamed.FileConstants;
import unnamed.PhotoPickerFragment;

/**
 * The home screen: shows PhotoPickerFragment's tiles, makes the working and save folders, and
 * takes the crop that the Insta Square tile starts with this activity.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // mkdirs returns false when the folder already exists, and the result is ignored, so
        // repeated starts do no harm.
        new File(Environment.getExternalStorageDirectory(), "." + FileConstants.APP_DIR).mkdirs();
        new File(Environment.getExternalStorageDirectory() + FileConstants.saveFolder).mkdirs();
        // On recreation the fragment manager restores the fragment by itself, and adding another
        // one would stack a second picker in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new PhotoPickerFragment()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            // Only the Insta Square tile crops with this activity, and it records mode 1.
            Intent intent = new Intent(this, OneCollageFrame.class);
            intent.putExtra("Position", 1);
            // UCrop.getOutput reads the output URI from the result intent, and getPath turns that
            // file URI into a plain path.
            intent.putExtra("Path", UCrop.getOutput(data).getPath());
            startActivity(intent);
        }
    }
}
