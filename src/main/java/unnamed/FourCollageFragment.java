/*
 * Shows a grid of collage frame thumbnails and, on a tap, opens a gallery picker through Collage
 * with a count of 4, then starts FourCollageFrame with the picked photo paths. onCreateView
 * inflates the layout and calls initViews. initViews builds the theme, image loader and image
 * options once and attaches the grid adapter and click listener. Each tap records the position,
 * rebuilds the gallery config from the shared fields, passes it to Collage.init and opens the
 * picker. The result arrives in pickerCallback, which turns the picked files into a path array and
 * launches the frame screen together with the recorded position.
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

import com.lee.squarephotoeditor.collage.FourCollageFrame;

import java.util.ArrayList;
import java.util.List;

public class FourCollageFragment extends Fragment {
    /**
     * Each entry is one grid cell, 74 in all, so tapped positions run from 0 to 73. Cell p shows
     * entry p, and the tapped p is forwarded as "Position".
     */
    public Integer[] frameImageIds = {2131165677, 2131165678, 2131165683, 2131165684, 2131165685, 2131165686, 2131165692,
            2131165693, 2131165694, 2131165699, 2131165704, 2131165709, 2131165714, 2131165687, 2131165558, 2131165571,
            2131165584, 2131165597, 2131165610, 2131165623, 2131165564, 2131165565, 2131165566, 2131165567, 2131165568,
            2131165569, 2131165570, 2131165577, 2131165578, 2131165579, 2131165580, 2131165581, 2131165582, 2131165583,
            2131165590, 2131165591, 2131165592, 2131165593, 2131165594, 2131165595, 2131165596, 2131165603, 2131165604,
            2131165605, 2131165606, 2131165607, 2131165608, 2131165609, 2131165616, 2131165617, 2131165618, 2131165619,
            2131165620, 2131165621, 2131165622, 2131165629, 2131165630, 2131165631, 2131165632, 2131165633, 2131165634,
            2131165635, 2131166369, 2131166370, 2131166371, 2131166376, 2131166378, 2131166379, 2131166380, 2131166372,
            2131166373, 2131166374, 2131166375, 2131166377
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
     * Set on every grid tap and read when the picker returns. It stays null until the user taps a
     * cell.
     */
    Integer selectedPosition;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false since the fragment manager attaches the returned view to the
        // container. rootView has to be set here before initViews searches it for child views.
        rootView = layoutInflater.inflate(R.layout.fragment_four_collage, container, false);

        initViews();

        return rootView;
    }

    private void initViews()
    {
        // full screen, status bar hidden
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = rootView.findViewById(R.id.toolbar);
        // White title text on the toolbar taken from the inflated layout.
        toolbar.setTitleTextColor(Color.WHITE);

        previewImage = rootView.findViewById(R.id.header_image);
        // The header shows the same default drawable used for both theme icons below.
        previewImage.setImageResource(ImageIds.defaultDrawableId);

        final GridView frameGrid = rootView.findViewById(R.id.frame_grid);

        // One request code, passed to openGalleryMulti on every tap.
        galleryRequestCode = 1000;

        // Built once when the view is created and reused unchanged by each config made on a tap.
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

        // Built once and handed to every gallery config made on a tap.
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

        // Empty until the first successful pick. onSuccess clears and refills it each time, so it
        // only ever holds the latest selection.
        selectedPhotos = new ArrayList<FileItem>();

        // The adapter shares this array, so cell p displays frameImageIds[p] and the click
        // position maps straight back to it.
        frameGrid.setAdapter(new ImageAdapter(getContext(), frameImageIds));
        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Recorded before the picker opens so the later result can forward it. For
                // example, tapping the first cell stores 0.
                selectedPosition = position;
                // The config is rebuilt on every tap from fields set in initViews, each time with
                // a new PhotoLoadCallback whose first flag is false and second true.
                galleryConfig = new GalleryConfig.Builder(getContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                // init always runs before openGalleryMulti, and both run on every tap.
                Collage.init(galleryConfig);
                // The 4 is the value that differs between the collage fragments (2 to 6);
                // galleryRequestCode is 1000 in all of them.
                Collage.openGalleryMulti(galleryRequestCode, 4, pickerCallback);

            }
        });
    }

    /**
     * Initialized at construction, before onCreateView has run. That works because its methods
     * read selectedPhotos and selectedPosition only after a tap has opened the picker, and both
     * are set by then.
     */
    private Collage.Callback pickerCallback = new Collage.Callback() {
        @Override
        public void onError(int i, String s) {
            // The picker's message is shown as a short toast, and no screen change follows.
            Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int i, List<FileItem> files) {
            // A null list ends the callback with no navigation. An empty list still launches the
            // frame screen, with a zero-length path array.
            if (files != null) {

                // Clearing first stops paths from a previous pick leaking into this one.
                selectedPhotos.clear();
                selectedPhotos.addAll(files);

                // One slot per picked file, filled in picker order. For example, three files give
                // a three-element array whose first slot is the first file's path.
                String[] photoPaths = new String[selectedPhotos.size()];

                for (int j = 0; j < photoPaths.length; j++) {
                    photoPaths[j] = selectedPhotos.get(j).getPath();
                }

                // Extras are keyed "Position" for the tapped index and "Path" for the path array.
                // These are the only data this screen hands to FourCollageFrame.
                Intent go = new Intent(getContext(), FourCollageFrame.class);
                go.putExtra("Position", selectedPosition);
                go.putExtra("Path", photoPaths);
                FourCollageFragment.this.startActivity(go);

                // Runs only for a non-null result, right after startActivity.
                AdRequests.onCollageOpened();
            }
        }
    };
}
