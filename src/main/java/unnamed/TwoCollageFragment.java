/*
 * Shows a grid of collage frame thumbnails and, on a tap, opens a gallery picker through Collage
 * with a count of 2, then starts TwoCollageFrame with the picked photo paths. onCreateView
 * inflates the layout and calls initViews. initViews sets up the theme, image loader and options
 * once and attaches the grid's adapter and listener. A tap records the position, builds a gallery
 * config from the shared fields, calls Collage.init and opens the picker. pickerCallback receives
 * the chosen files, copies their paths and launches the frame screen with the recorded position.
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

import com.lee.squarephotoeditor.collage.TwoCollageFrame;

import java.util.ArrayList;
import java.util.List;

public class TwoCollageFragment extends Fragment {
    /**
     * Each entry is one grid cell, 79 in all, so tapped positions run from 0 to 78. Cell p shows
     * entry p, and p is passed on as "Position".
     */
    public Integer[] frameImageIds = {2131165839, 2131165840, 2131165841, 2131165842, 2131165636, 2131165643, 2131165650,
            2131165657, 2131165637, 2131165644, 2131165651, 2131165658, 2131165638, 2131165645, 2131165652, 2131165659,
            2131165639, 2131165646, 2131165653, 2131165660, 2131165640, 2131165647, 2131165654, 2131165661, 2131165641,
            2131165648, 2131165655, 2131165662, 2131165642, 2131165649, 2131165656, 2131165663, 2131165466, 2131165477,
            2131165488, 2131165499, 2131165469, 2131165480, 2131165491, 2131165502, 2131165470, 2131165481, 2131165492,
            2131165503, 2131165471, 2131165482, 2131165493, 2131165504, 2131165472, 2131165483, 2131165494, 2131165505,
            2131165473, 2131165484, 2131165495, 2131165506, 2131165474, 2131165485, 2131165496, 2131165507, 2131165475,
            2131165486, 2131165497, 2131165508, 2131165476, 2131165487, 2131165498, 2131165509, 2131166351, 2131166352,
            2131166353, 2131166350, 2131166354, 2131166344, 2131166345, 2131166346, 2131166347, 2131166348, 2131166349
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
     * Set on every tap and read in onSuccess. It is null until the first tap.
     */
    Integer selectedPosition;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container. rootView must be set before initViews looks up children through it.
        rootView = layoutInflater.inflate(R.layout.fragment_two_collage, container, false);

        initViews();

        return rootView;
    }

    private void initViews()
    {
        // full screen, status bar hidden
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = rootView.findViewById(R.id.toolbar);
        // White title text on the toolbar from the inflated layout.
        toolbar.setTitleTextColor(Color.WHITE);

        previewImage = rootView.findViewById(R.id.header_image);
        // The header shows the default drawable that both theme icons also use.
        previewImage.setImageResource(ImageIds.defaultDrawableId);
        // One request code for every openGalleryMulti call. Setting it before the grid lookup
        // changes nothing, since neither step reads the other.
        galleryRequestCode = 1000;

        final GridView frameGrid = rootView.findViewById(R.id.frame_grid);

        // Built once when the view is created and shared by every config made on a tap.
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

        // Built once and placed into each gallery config made on a tap.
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

        // Empty at first. onSuccess clears and refills it each time, so only the latest selection
        // is held.
        selectedPhotos = new ArrayList<FileItem>();

        // The adapter shares this array, so cell p displays frameImageIds[p] and the click
        // position maps back to it.
        frameGrid.setAdapter(new ImageAdapter(getContext(), frameImageIds));
        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Recorded before the picker opens so the later result can forward it. For
                // example, tapping the fifth cell stores 4.
                selectedPosition = position;
                // A fresh config is built on each tap, each with its own new PhotoLoadCallback
                // whose first flag is false and second true.
                galleryConfig = new GalleryConfig.Builder(getContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                // Collage.init always runs just before openGalleryMulti, once per tap.
                Collage.init(galleryConfig);
                // The 2 is the value that differs between the collage fragments (2 to 6);
                // galleryRequestCode is 1000 in all of them.
                Collage.openGalleryMulti(galleryRequestCode, 2, pickerCallback);

            }
        });
    }

    /**
     * This field initializer runs when the fragment is constructed, before onCreateView. Its
     * methods read selectedPhotos and selectedPosition only after a tap has opened the picker,
     * when both have values.
     */
    private Collage.Callback pickerCallback = new Collage.Callback() {
        @Override
        public void onError(int i, String s) {
            // The picker's message shows as a short toast, and the fragment stays on the grid.
            Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int i, List<FileItem> files) {
            // A null list stops here with no navigation. An empty list still launches the frame
            // screen, with a zero-length path array.
            if (files != null) {

                // Clearing first keeps paths from a previous pick out of this result.
                selectedPhotos.clear();
                selectedPhotos.addAll(files);

                // Paths keep the picker's order: files at /p/1.jpg and /p/2.jpg give {"/p/1.jpg",
                // "/p/2.jpg"}.
                String[] photoPaths = new String[selectedPhotos.size()];

                for (int j = 0; j < photoPaths.length; j++) {
                    photoPaths[j] = selectedPhotos.get(j).getPath();
                }

                // Extras are looked up by key, so adding "Path" before "Position" does not change
                // what the frame screen receives.
                Intent go = new Intent(getContext(), TwoCollageFrame.class);
                go.putExtra("Path", photoPaths);
                go.putExtra("Position", selectedPosition);
                TwoCollageFragment.this.startActivity(go);

                // Reached only for a non-null result, after the frame screen has been started.
                AdRequests.onCollageOpened();
            }
        }
    };
}
