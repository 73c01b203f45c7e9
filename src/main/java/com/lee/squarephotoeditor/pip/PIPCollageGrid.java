/*
 * Builds one grid label per entry of PIPCollageFrame's layoutResIds, then runs a chain of results.
 * A tap stores the position and opens the gallery picker with request 101. The picked URI goes to
 * uCrop with freestyle cropping and the theme colours, writing to "InstaSquare" in the cache
 * folder. The crop result opens PIPCollageFrame with the stored position and the cropped path.
 * selectedPosition is the only state carried from one step to the next.
 */
package com.lee.squarephotoeditor.pip;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lee.squarephotoeditor.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import unnamed.ImageIds;

/**
 * Grid of the picture-in-picture frames, one tile for each position of PIPCollageFrame. A tap
 * picks a photo, the photo goes through uCrop, and PIPCollageFrame opens with the tapped position
 * and the cropped file.
 */
public class PIPCollageGrid extends AppCompatActivity {
    /**
     * Stays null until the first tap, and it is set before the picker starts so the later crop
     * result can read it.
     */
    Integer selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_grid);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("PIP");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ImageView) findViewById(R.id.header_image)).setImageResource(ImageIds.defaultDrawableId);

        // The new PIPCollageFrame is used only to read the length of its layoutResIds, so the grid
        // holds exactly one tile per frame layout.
        String[] labels = new String[new PIPCollageFrame().layoutResIds.length];
        for (int i = 0; i < labels.length; i++) {
            // Labels count from 1: position 0 reads "PIP 1".
            labels[i] = "PIP " + (i + 1);
        }
        GridView gridView = (GridView) findViewById(R.id.frame_grid);
        gridView.setAdapter(new ArrayAdapter<>(this, R.layout.pip_grid_item, labels));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedPosition = position;
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is checked because a picker can return RESULT_OK without an intent.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            UCrop.Options options = new UCrop.Options();
            options.setFreeStyleCropEnabled(true);
            options.setToolbarColor(ContextCompat.getColor(this, R.color.color_theme));
            options.setStatusBarColor(ContextCompat.getColor(this, R.color.color_theme_dark));
            options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.color_theme));
            // Every crop writes to the same "InstaSquare" file, so each crop overwrites the one
            // before it.
            UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "InstaSquare"))).withOptions(options).start(this);
        } else if (requestCode == 101 && resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, PIPCollageFrame.class);
            // The extra key here is lowercase "position", while the path uses "Path".
            intent.putExtra("position", selectedPosition);
            intent.putExtra("Path", UCrop.getOutput(data).getPath());
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow in the toolbar closes the screen, as back would.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
