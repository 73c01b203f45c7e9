/*
 * Shows a grid of collage frame thumbnails and, on a tap, opens a gallery picker through Collage
 * with a count of 6, then starts SixCollageFrame with the picked photo paths. onCreateView
 * inflates the layout and calls initViews. initViews sets up the theme, loader and options once
 * and wires the grid. A tap stores its position, builds a gallery config, calls Collage.init and
 * opens the picker. pickerCallback receives the picked files, copies their paths and forwards them
 * with the stored position.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lee.squarephotoeditor.collage.SixCollageFrame;

import java.util.ArrayList;
import java.util.List;

public class SixCollageFragment extends Fragment {
    /**
     * Each entry becomes one grid cell, 20 in all, with positions 0 to 19. Cell p shows entry p,
     * and p goes on as the "Position" extra.
     */
    public Integer[] frameImageIds = {2131166397, 2131166406, 2131166413, 2131166414, 2131166415, 2131166416, 2131166398,
            2131166399, 2131166400, 2131166401, 2131166402, 2131166403, 2131166404, 2131166405, 2131166407, 2131166408,
            2131166409, 2131166410, 2131166411, 2131166412
    };

    private View rootView;
    Toolbar toolbar;
    ImageView previewImage;
    Integer galleryRequestCode;
    DisplayConfig themeConfig;
    ImageConfig imageLoader;
    PhotoLoadCallback loadingCallback;
    private List<FileItem> selectedPhotos;
    ImageOptions loadOptions;
    GalleryConfig galleryConfig;
    /**
     * Written on each tap and read in onSuccess. It is null until the first tap.
     */
    Integer selectedPosition;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container. rootView must be assigned before initViews, which looks up every child
        // through it.
        rootView = layoutInflater.inflate(R.layout.fragment_six_collage, container, false);

        initViews();

        return rootView;
    }

    private void initViews()
    {
        // full screen, status bar hidden
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        previewImage = rootView.findViewById(R.id.header_image);
        previewImage.setImageResource(ImageIds.defaultDrawableId);

        final GridView frameGrid = rootView.findViewById(R.id.frame_grid);

        // The same request code goes to openGalleryMulti on every tap.
        galleryRequestCode = 1000;

        // Built once per view creation. Every tap's config reuses it, and both icons use the
        // header's default drawable.
        themeConfig = new DisplayConfig.Builder()
                .setPrimaryColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                .setSecondaryColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark))
                .setPrimaryIcon(getContext().getResources().getDrawable(ImageIds.defaultDrawableId))
                .setSecondaryIcon(getContext().getResources().getDrawable(ImageIds.defaultDrawableId))
                .setIconColor(R.color.color_primary_dark)
                .setTextColor(R.color.color_primary_dark)
                .setCheckColor(R.color.color_primary_dark)
                .setIconColor(R.color.color_primary)
                .setBorderColor(R.color.color_primary_dark)
                .setBackgroundColor(Color.BLACK)
                .build();

        imageLoader = new GalleryImageLoader();
        loadingCallback = new PhotoLoadCallback(false, true);

        // Built once and placed into each config made on a tap.
        loadOptions = new ImageOptions.Builder()
                .setMultiSelect(false)
                .setEnableEdit(true)
                .setEnableRotate(true)
                .setEnableCrop(true)
                .setEnablePreview(true)
                .setCropSquare(false)
                .setForceCrop(false)
                .setForceCropEdit(false)
                .build();

        // Starts empty. onSuccess clears and refills it from each result, so only the latest
        // selection is kept.
        selectedPhotos = new ArrayList<FileItem>();

        // The adapter shares this array, so a clicked position indexes the same thumbnail the user
        // saw.
        frameGrid.setAdapter(new ImageAdapter(getContext(), frameImageIds));
        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Stored before opening the picker so the later result knows the chosen frame. For
                // example, tapping the last cell stores 19.
                selectedPosition = position;
                // A fresh config is built on every tap, each with a new PhotoLoadCallback whose
                // first flag is false and second true.
                galleryConfig = new GalleryConfig.Builder(getContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                // init is called immediately before openGalleryMulti on every tap.
                Collage.init(galleryConfig);
                // The 6 is the value that differs between the collage fragments (2 to 6);
                // galleryRequestCode is 1000 in all of them.
                Collage.openGalleryMulti(galleryRequestCode, 6, pickerCallback);

            }
        });
    }

    /**
     * This field initializer runs at construction, before onCreateView. Its methods use
     * selectedPhotos and selectedPosition only after a tap, when both are already set.
     */
    private Collage.Callback pickerCallback = new Collage.Callback() {
        @Override
        public void onError(int i, String s) {
            // Shows the picker's message briefly and stays on the grid.
            Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int i, List<FileItem> files) {
            // A null list means no navigation. An empty list still starts the frame screen, with a
            // zero-length path array.
            if (files != null) {

                // Clearing first drops paths left from an earlier pick.
                selectedPhotos.clear();
                selectedPhotos.addAll(files);

                // Paths follow the picker's order: files at /p/1.jpg and /p/2.jpg give
                // {"/p/1.jpg", "/p/2.jpg"}.
                String[] photoPaths = new String[selectedPhotos.size()];

                for (int j = 0; j < photoPaths.length; j++) {
                    photoPaths[j] = selectedPhotos.get(j).getPath();
                }

                // The tapped index is sent as "Position" and the paths as "Path". These are the
                // only extras put on this intent.
                Intent go = new Intent(getContext(), SixCollageFrame.class);
                go.putExtra("Position", selectedPosition);
                go.putExtra("Path", photoPaths);
                SixCollageFragment.this.startActivity(go);

                // Reached only with a non-null result, after the frame screen has been started.
                AdRequests.onCollageOpened();
            }
        }
    };
}
