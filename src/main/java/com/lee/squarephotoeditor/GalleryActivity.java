/*
 * Lists the JPEG files found directly in the save folder under external storage, sorts them newest
 * first by modification time, and shows them in a grid whose tiles Glide loads straight from the
 * files. The list pictures is filled once in onCreate. The adapter and the click listener then
 * share that same list, so a grid position names the same file in both. A tap hands that file's
 * path to ShareActivitySingle under the "ImagePath" extra.
 */
package com.lee.squarephotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import unnamed.FileConstants;

/**
 * "My Creation": the JPEGs saved in the save folder, newest first. A tap shows one on the
 * share screen.
 */
public class GalleryActivity extends AppCompatActivity {
    final List<File> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // listFiles returns null when the folder is missing or cannot be listed, and the filter
        // looks at the file name only, not at the file's contents.
        File[] saved = new File(Environment.getExternalStorageDirectory() + FileConstants.saveFolder).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Locale.ROOT makes the lowercasing the same on every device language, so
                // "PHOTO.JPG" and "a.Jpeg" both match.
                String lower = name.toLowerCase(Locale.ROOT);
                return lower.endsWith(".jpg") || lower.endsWith(".jpeg");
            }
        });
        // A null listing leaves pictures empty, which shows the empty-state text below.
        if (saved != null) {
            pictures.addAll(Arrays.asList(saved));
        }
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a gives descending order, so a file modified at 2000 ms sorts
                // ahead of one modified at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        findViewById(R.id.text).setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);

        GridView grid = (GridView) findViewById(R.id.photo_grid);
        grid.setAdapter(new ArrayAdapter<File>(this, R.layout.fragment_image_item, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The grid passes back a recycled tile as convertView, and that tile gets a new
                // image instead of a new inflation.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.fragment_image_item, parent, false);
                Glide.with(GalleryActivity.this).load(getItem(position)).into((ImageView) row.findViewById(R.id.img));
                return row;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GalleryActivity.this, ShareActivitySingle.class);
                // The position indexes pictures directly because the adapter wraps that same list
                // in the same order.
                intent.putExtra("ImagePath", pictures.get(position).getPath());
                startActivity(intent);
            }
        });
    }
}
