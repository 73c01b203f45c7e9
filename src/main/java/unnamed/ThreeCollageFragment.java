/*
 * Shows a grid of collage frame thumbnails and, on a tap, opens a gallery picker through Collage
 * with a count of 3, then starts ThreeCollageFrame with the picked photo paths. onCreateView
 * inflates the layout and calls initViews. initViews prepares the theme, loader and image options
 * once and connects the grid to its adapter and click listener. Each tap records its position,
 * rebuilds the gallery config, passes it to Collage.init and opens the picker. Results return in
 * pickerCallback, which converts the picked files into a path array and launches the frame screen
 * with the recorded position.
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

import com.lee.squarephotoeditor.collage.ThreeCollageFrame;

import java.util.ArrayList;
import java.util.List;

public class ThreeCollageFragment extends Fragment {
    /**
     * One grid cell per entry, 50 in all, so positions run from 0 to 49. Cell p shows entry p, and
     * the tapped p is forwarded under "Position".
     */
    public Integer[] frameImageIds = {2131165510, 2131165522, 2131165534, 2131165546, 2131165514, 2131165515, 2131165516,
            2131165517, 2131165518, 2131165519, 2131165520, 2131165521, 2131165526, 2131165527, 2131165528, 2131165529,
            2131165530, 2131165531, 2131165532, 2131165533, 2131165538, 2131165539, 2131165540, 2131165541, 2131165542,
            2131165543, 2131165544, 2131165545, 2131165550, 2131165551, 2131165552, 2131165553, 2131165554, 2131165555,
            2131165556, 2131165557, 2131166364, 2131166365, 2131166362, 2131166363, 2131166355, 2131166360, 2131166366,
            2131166367, 2131166368, 2131166356, 2131166357, 2131166358, 2131166359, 2131166361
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
     * Set on every tap and read in onSuccess. It stays null until a cell is tapped.
     */
    Integer selectedPosition;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false since the fragment manager attaches the returned view. rootView
        // has to be set before initViews, which searches it for child views.
        rootView = layoutInflater.inflate(R.layout.fragment_three_collage, container, false);

        initViews();

        return rootView;
    }

    private void initViews()
    {
        // full screen, status bar hidden
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = rootView.findViewById(R.id.toolbar);
        // White title text for the toolbar found in the inflated layout.
        toolbar.setTitleTextColor(Color.WHITE);

        previewImage = rootView.findViewById(R.id.header_image);
        // The header uses the same default drawable that both theme icons use below.
        previewImage.setImageResource(ImageIds.defaultDrawableId);

        final GridView frameGrid = rootView.findViewById(R.id.frame_grid);

        // Handed to openGalleryMulti unchanged on every tap.
        galleryRequestCode = 1000;

        // Built once when the view is created and reused by every config built on a tap.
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

        // Built once and given to each gallery config made on a tap.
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

        // Empty until the first successful pick. onSuccess clears and refills it, so it only holds
        // the latest selection.
        selectedPhotos = new ArrayList<FileItem>();

        // The adapter reads this same array, so cell p displays frameImageIds[p] and a click
        // position maps back to it.
        frameGrid.setAdapter(new ImageAdapter(getContext(), frameImageIds));
        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Saved before the picker opens so the later result can send it. For example,
                // tapping the second cell stores 1.
                selectedPosition = position;
                // Rebuilt on each tap from fields set in initViews, each time with a new
                // PhotoLoadCallback whose first flag is false and second true.
                galleryConfig = new GalleryConfig.Builder(getContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                // init precedes openGalleryMulti, and both run on every tap.
                Collage.init(galleryConfig);
                // The 3 is the value that differs between the collage fragments (2 to 6);
                // galleryRequestCode is 1000 in all of them.
                Collage.openGalleryMulti(galleryRequestCode, 3, pickerCallback);

            }
        });
    }

    /**
     * Initialized at construction, before onCreateView. That holds up because its methods read
     * selectedPhotos and selectedPosition only once a tap has opened the picker, by which time
     * both are set.
     */
    private Collage.Callback pickerCallback = new Collage.Callback() {
        @Override
        public void onError(int i, String s) {
            // The picker's message appears as a short toast, and no navigation happens.
            Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int i, List<FileItem> files) {
            // A null list ends the callback without navigating. An empty list still starts the
            // frame screen, with a zero-length path array.
            if (files != null) {

                // Clearing first keeps an earlier pick's paths out of this result.
                selectedPhotos.clear();
                selectedPhotos.addAll(files);

                // One slot per picked file, in picker order. For example, three files give a
                // three-element array with the first file's path first.
                String[] photoPaths = new String[selectedPhotos.size()];

                for (int j = 0; j < photoPaths.length; j++) {
                    photoPaths[j] = selectedPhotos.get(j).getPath();
                }

                // The tapped index goes under "Position" and the path array under "Path". These
                // two keys carry everything this fragment passes on.
                Intent go = new Intent(getContext(), ThreeCollageFrame.class);
                go.putExtra("Position", selectedPosition);
                go.putExtra("Path", photoPaths);
                ThreeCollageFragment.this.startActivity(go);

                // Runs only for a non-null result, just after startActivity.
                AdRequests.onCollageOpened();
            }
        }
    };
}
