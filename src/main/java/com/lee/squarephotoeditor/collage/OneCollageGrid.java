/*
 * Activity that shows a grid of frame thumbnails and turns a tapped frame plus a user photo into a
 * launch of OneCollageFrame. A tap stores the grid position and opens the system image picker
 * under request 101. onActivityResult decodes the picked image, writes it as a JPEG to the cache
 * and hands it to UCrop. The cropped file's path and the stored position then go to
 * OneCollageFrame as the "Path" and "Position" extras. onCreate also loads a banner ad and builds
 * the toolbar, whose home arrow closes the screen.
 */
package com.lee.squarephotoeditor.collage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.lee.squarephotoeditor.R;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageAdapter;
import unnamed.ImageIds;
import unnamed.GalleryImageLoader;
import unnamed.PhotoLoadCallback;
import unnamed.AdRequests;
import unnamed.ImageOptions;
import unnamed.Collage;
import unnamed.ImageConfig;
import unnamed.DisplayConfig;
import unnamed.FileItem;
import unnamed.AdHelper;

public class OneCollageGrid extends AppCompatActivity {

    ImageView imageView;
    Toolbar toolbar;
    /**
     * Handed to ImageAdapter as the grid's source; the tapped grid position, not an id from this
     * array, is what gets stored and forwarded.
     */
    public Integer[] thumbnailIds = {2131165719, 2131165876, 2131166334, 2131166337, 2131166341, 2131166343, 2131166335,
            2131166338, 2131166468, 2131166469, 2131166470, 2131166472, 2131166473, 2131166474, 2131166475, 2131166476,
            2131166478, 2131166479, 2131166480, 2131166481};

    private AdView adView;

    /**
     * Created empty in onCreate; it must exist before loadCallback's onSuccess runs, because that
     * clears and refills it.
     */
    private List<FileItem> collageItems;

    PhotoLoadCallback loadingCallback;
    ImageConfig imageLoader;
    DisplayConfig themeConfig;
    ImageOptions loadOptions;

    Integer requestCode;
    /**
     * Null until a grid cell is tapped; both launch paths put it in the "Position" extra.
     */
    Integer selectedPosition;

    /**
     * On success, replaces collageItems with the delivered list and opens OneCollageFrame with the
     * first item's path. A null list does nothing, and an empty non-null list throws at get(0).
     */
    private Collage.Callback loadCallback = new Collage.Callback() {
        @Override
        public void onError(int imagesCount, String stringableError) {
            Toast.makeText(getApplicationContext(), stringableError, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int imagesCount, List<FileItem> collageItems) {
            if (collageItems != null) {
                OneCollageGrid.this.collageItems.clear();
                OneCollageGrid.this.collageItems.addAll(collageItems);
                String path = OneCollageGrid.this.collageItems.get(0).getPath();
                Intent intent = new Intent(getApplicationContext(), OneCollageFrame.class);
                intent.putExtra("Position", selectedPosition);
                intent.putExtra("Path", path);
                startActivity(intent);
            }
        }
    };


    /**
     * Writes the bitmap as a JPEG to the cache file "Picked" and returns its Uri, which becomes the
     * crop source.
     */
    public Uri saveBitmap(Context context, Bitmap bitmap) throws IOException {
        // The image is first compressed into memory at quality 100, the top of the JPEG scale, and
        // then copied to the file in one write.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The fixed name means each pick overwrites the previous cached copy.
        File picked = new File(context.getCacheDir(), "Picked");
        FileOutputStream out = new FileOutputStream(picked);
        bytes.writeTo(out);
        out.close();
        return Uri.fromFile(picked);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used by the grid click listener when it opens the picker.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        // Decodes the full-size image behind the returned content Uri; a read
                        // failure lands in the IOException catch, which shows the "Cannot open the
                        // photo" toast.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                        Uri uri = saveBitmap(getApplicationContext(), bitmap);
                        Log.e("bitmap",""+"Load");
                        Toast.makeText(getApplicationContext(), "" + uri.toString(), Toast.LENGTH_SHORT).show();
                        UCrop.Options options = new UCrop.Options();
                        options.setFreeStyleCropEnabled(true);
                        options.setToolbarColor(ContextCompat.getColor(this, R.color.color_theme));
                        options.setStatusBarColor(ContextCompat.getColor(this, R.color.color_theme_dark));
                        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.color_theme));

                        // The cached "Picked" copy is the crop source, and the output goes to the
                        // cache file "InstaSquare". The crop frame starts at 16:9, and the
                        // free-style option set above lets the user resize it. The result comes
                        // back to this method under UCrop.REQUEST_CROP.
                        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "InstaSquare"))).withAspectRatio(16, 9).withOptions(options)
                                .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                                .start(this);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Cannot open the photo", Toast.LENGTH_SHORT).show();
                    }

                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }

        // This is a separate if rather than an else, so the same method call handles the crop's
        // return after the picker branch has been skipped for the other request code.
        if ((resultCode == RESULT_OK) && (requestCode == UCrop.REQUEST_CROP)) {
            final Uri resultUri = UCrop.getOutput(data);
            try {
                // If UCrop returned no output Uri, getPath throws here and the catch only prints
                // the stack trace.
                String path = resultUri.getPath();
                Intent intent = new Intent(this, OneCollageFrame.class);
                intent.putExtra("Position", selectedPosition);
                intent.putExtra("Path", path);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // This branch keys on resultCode alone, so it runs for any request code.
            final Throwable cropError = UCrop.getError(data);
            Log.d("mhkh", "" + cropError);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window settings are made before the content view is set, since requestWindowFeature
        // has to come before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_grid);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // getSupportActionBar returns the toolbar only after this call; called earlier, it would
        // give null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Frames");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageView = findViewById(R.id.header_image);
        imageView.setImageResource(ImageIds.defaultDrawableId);



        // Ads are initialized with the app id before the banner's first request is loaded.
        AdHelper.initialize(this,getString(R.string.admob_app_id));
        adView=findViewById(R.id.adView);
        adView.loadAd(AdRequests.newRequest());
        AdRequests.preload();
        GridView gridView=(GridView)findViewById(R.id.frame_grid);

        requestCode = 1000;
        themeConfig = new DisplayConfig.Builder()
                .setPrimaryColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSecondaryColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setPrimaryIcon(getApplicationContext().getResources().getDrawable(ImageIds.defaultDrawableId))
                .setSecondaryIcon(getApplicationContext().getResources().getDrawable(ImageIds.defaultDrawableId))
                .setIconColor(R.color.color_primary_dark)
                .setTextColor(R.color.color_primary_dark)
                .setCheckColor(R.color.color_primary_dark)
                .setIconColor(R.color.color_primary)
                .setBorderColor(R.color.color_primary_dark)
                .setBackgroundColor(Color.BLACK)
                .build();


        imageLoader = new GalleryImageLoader();
        loadingCallback = new PhotoLoadCallback(false, true);


        loadOptions = new ImageOptions.Builder()
                .setMultiSelect(false)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setCropSquare(true)
                .setEnablePreview(false)
                .setEnableCamera(false)
                .setForceCrop(false)
                .build();

        collageItems = new ArrayList<>();

        gridView.setAdapter(new ImageAdapter(getApplicationContext(), thumbnailIds));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Saved before the picker starts because the choice comes back later in
                // onActivityResult, which reads this field to build the "Position" extra.
                selectedPosition = i;
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 101);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no items appear; the home arrow is still
        // handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case android.R.id.home:
                // Closes this activity, then falls through to the superclass handler.
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
