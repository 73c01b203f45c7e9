/*
 * Shows a six-entry menu grid and routes each tap: one entry picks a gallery image for cropping,
 * four open other screens, and the last opens the app's store page. The crop path runs in order:
 * the tap sets selectedMode and starts a pick with request code 102, onActivityResult decodes the
 * returned image, saveBitmapToUri copies it to a cache file, and UCrop is launched on that copy.
 * onCreate prepares mainActivity, the option objects and collageItems before the view is built.
 * collageListener refills collageItems and opens OneCollageFrame with the first returned path and
 * selectedMode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lee.squarephotoeditor.GalleryActivity;
import com.lee.squarephotoeditor.MainActivity;
import com.lee.squarephotoeditor.PhotoCollageActivity;
import com.lee.squarephotoeditor.collage.OneCollageFrame;
import com.lee.squarephotoeditor.collage.OneCollageGrid;
import com.lee.squarephotoeditor.pip.PIPCollageGrid;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends Fragment {
    /**
     * These three are assigned only in onCreate and are not read again in this class.
     */
    DisplayConfig themeConfig;
    ImageConfig imageLoader;
    PhotoLoadCallback loadingCallback;

    /**
     * pipOptions allows a single selection with rotation and free-ratio crop, while squareOptions
     * and cropOptions are built with identical multi-select settings.
     */
    ImageOptions squareOptions;
    ImageOptions cropOptions;
    ImageOptions pipOptions;

    Integer shortDelayMs;
    Integer delayMs;
    Integer longDelayMs;

    /**
     * Set to 1 by the first grid entry and forwarded to OneCollageFrame as the "Position" extra,
     * so it stays null if that entry was never tapped.
     */
    Integer selectedMode;
    /**
     * Holds the intent of the most recent navigation from grid entries 1 to 4.
     */
    Intent pendingIntent;

    MainActivity mainActivity;

    GridView gridView;
    IconAdapter gridAdapter;

    /**
     * Index i is both the grid position handled by the onItemClick switch and the icon at
     * menuIcons[i], so reordering one array means reordering the other and the switch.
     */
    private String[] menuLabels = {
            "Insta Square",
            "PIP",
            "Frames",
            "Photo Collage",
            "My Creation",
            "Rate"
    };

    /**
     * Parallel to menuLabels: same length and same order, and both are passed together to
     * IconAdapter.
     */
    private Integer[] menuIcons = {
            2131165774,
            2131165771,
            2131165775,
            2131165769,
            2131165770,
            2131165772
    };

    /**
     * Created empty in onCreate and replaced as a whole on each successful callback.
     */
    private List<FileItem> collageItems;
    private Collage.Callback collageListener = new Collage.Callback() {

        @Override
        public void onError(int i, String msg) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int n, List<FileItem> newItems) {
            // A null list is ignored. Because clear runs before addAll, only the newest batch is
            // kept. The list must hold at least one item, since get(0) supplies the path.
            if (newItems != null) {

                collageItems.clear();
                collageItems.addAll(newItems);
                String filePath = collageItems.get(0).getPath();

                Intent intent = new Intent(getContext(), OneCollageFrame.class);
                intent.putExtra("Position", selectedMode);
                intent.putExtra("Path", filePath);

                startActivity(intent);
            }
      }
    };

    // Stores the bitmap as a JPEG in the cache file "Picked" and returns its URI.
    public Uri saveBitmapToUri(Context inContext, Bitmap inImage) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // Quality 100 keeps the copy as close to the decoded bitmap as JPEG allows.
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The same file name is used on every call, so FileOutputStream truncates it and each pick
        // replaces the previous copy.
        File picked = new File(inContext.getCacheDir(), "Picked");
        FileOutputStream out = new FileOutputStream(picked);
        bytes.writeTo(out);
        out.close();
        // Returns a file: URI to that cache copy, which is then the input of the crop screen.
        return Uri.fromFile(picked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_picker, container, false);

        gridView = (GridView) view.findViewById(R.id.photo_grid);

        gridAdapter = new IconAdapter(getActivity(), menuLabels, menuIcons);

        if (gridAdapter != null) {
            gridView.setAdapter(gridAdapter);
        }

        // Positions 0 to 5 follow menuLabels. Only position 0 expects a result back, and the
        // others start their screen and return.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: {
                        // Request code 102 must match the check in onActivityResult, or the picked
                        // image is never handled.
                        selectedMode = 1;
                        Intent getIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(getIntent, 102);
                        break;
                    }
                    case 1: {
                        pendingIntent = new Intent(getActivity(), PIPCollageGrid.class);
                        startActivity(pendingIntent);
                        break;
                    }
                    case 2: {
                        pendingIntent = new Intent(getActivity(), OneCollageGrid.class);
                        startActivity(pendingIntent);
                        break;
                    }
                    case 3: {
                        pendingIntent = new Intent(getActivity(), PhotoCollageActivity.class);
                        startActivity(pendingIntent);
                        // Called right after starting the collage screen, as it is after the crop
                        // screen is started.
                        ScreenEvents.onScreenOpened();
                        break;
                    }
                    case 4: {
                        pendingIntent = new Intent(getActivity(), GalleryActivity.class);
                        startActivity(pendingIntent);
                        break;
                    }
                    case 5: {
                        try {
                            // The market: URI opens a store app. When no activity handles it,
                            // ActivityNotFoundException leads to the store's web page for the same
                            // package name.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                        }
                    }
                }
        }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes pass to the superclass only.
        super.onActivityResult(requestCode, resultCode, data);

        // 102 is the request code of the image pick started from the grid
        if (requestCode == 102) {
            // An OK result with null data, and any code other than OK or CANCELED, ends with no
            // message.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        // An IOException while reading or storing the image is caught below, so no
                        // crop screen opens and a toast says the photo cannot be opened.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                        // This copies the picked image into a cache file, and its URI becomes the
                        // crop input. mainActivity is assigned in onCreate, before
                        // any result can arrive.
                        Uri mInputUri = saveBitmapToUri(mainActivity, bitmap);

                        Log.e("bitmap", "Load");
                        Toast.makeText(mainActivity, mInputUri.toString(), Toast.LENGTH_SHORT).show();

                        UCrop.Options options = new UCrop.Options();
                        // Free-style crop lets the user resize the frame away from the starting
                        // 16:9 ratio set below.
                        options.setFreeStyleCropEnabled(true);

                        options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.menu_text));
                        options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.color_theme_dark));
                        options.setActiveWidgetColor(ContextCompat.getColor(getContext(), R.color.menu_text));

                        // The crop output goes to the cache file "InstaSquare".
                        // start(mainActivity) sends the crop result to the host activity rather
                        // than to this fragment.
                        UCrop.of(mInputUri, Uri.fromFile(new File(mainActivity.getCacheDir(), "InstaSquare")))
                                .withAspectRatio(16, 9)
                                .withOptions(options)
                                .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                                .start(mainActivity);
                        ScreenEvents.onScreenOpened();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Cannot open the photo", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shortDelayMs = 500;
        delayMs = 1000;
        longDelayMs = 2000;
        // The host must be a MainActivity, or this cast throws ClassCastException when the
        // fragment is created.
        mainActivity = (MainActivity) getActivity();

        themeConfig = new DisplayConfig.Builder()
                .setPrimaryIcon(getActivity().getResources().getDrawable(ImageIds.defaultDrawableId))
                .setSecondaryIcon(getActivity().getResources().getDrawable(ImageIds.defaultDrawableId))
                .setIconColor(R.color.primary)
                .setTextColor(R.color.primary)
                .setCheckColor(R.color.primary)
                .setIconColor(R.color.accent_light)
                .setBorderColor(R.color.primary)
                .setBackgroundColor(Color.BLACK)
                .build();

        imageLoader = new GalleryImageLoader();
        loadingCallback = new PhotoLoadCallback(false, true);

        pipOptions = new ImageOptions.Builder()
                .setMultiSelect(false)
                .setEnableEdit(true)
                .setEnableRotate(true)
                .setEnableCrop(true)
                .setEnablePreview(true)
                .setCropSquare(false)
                .setForceCrop(false)
                .setForceCropEdit(false)
                .build();

        squareOptions = new ImageOptions.Builder()
                .setMultiSelect(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnablePreview(true)
                .setForceCrop(false)
                .setForceCropEdit(false)
                .build();

        cropOptions = new ImageOptions.Builder()
                .setMultiSelect(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnablePreview(true)
                .setForceCrop(false)
                .setForceCropEdit(false)
                .build();

        // Must exist before collageListener's onSuccess runs, because that method clears and
        // refills it.
        collageItems = new ArrayList<FileItem>();
    }
}
