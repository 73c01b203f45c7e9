/*
 * Runs a photo collage screen: the "Position" extra picks the layout, and a background task copies
 * up to four photos from the "Path" extra into fixed working JPEGs (savedPaths), which zoomable
 * slot views then show; slot one's copy, blurred, becomes the background. Later slot changes,
 * whether a gallery pick through Collage.openGallery, an edit returned from FilterActivity, a
 * rotate or a delete, act on those working files or on the slot views, so savedPaths index i
 * always belongs to slot i+1. The bottom tab bar opens frame, background and sticker panels; each
 * one refills a category grid and an option grid and replaces their click listeners, while the
 * extra tab opens a text screen whose bitmap comes back as a sticker. Stickers live in one list,
 * which the touch dispatcher uses to choose the focused sticker. Saving draws the collage
 * container into a bitmap, writes a timestamped JPEG, asks the media scanner to index it, and then
 * either opens the share screen or, from the exit dialog, finishes.
 */
package com.lee.squarephotoeditor.collage;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdView;
import com.jess.ui.TwoWayGridView;
import com.lee.squarephotoeditor.R;
import com.lee.squarephotoeditor.ShareActivitySingle;
import com.lee.squarephotoeditor.TextFormatActivity;
import com.lee.squarephotoeditor.edit.FilterActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AdHelper;
import unnamed.AdRequests;
import unnamed.AdapterView2;
import unnamed.BlurTransform;
import unnamed.Collage;
import unnamed.ColorPickerDialog;
import unnamed.DisplayConfig;
import unnamed.FileConstants;
import unnamed.FileItem;
import unnamed.GalleryConfig;
import unnamed.GalleryImageLoader;
import unnamed.ImageConfig;
import unnamed.ImageIds;
import unnamed.ImageOptions;
import unnamed.PhotoLoadCallback;
import unnamed.SelectableItem;
import unnamed.StickerView;
import unnamed.ThumbnailAdapter;
import unnamed.ThumbnailItem;
import unnamed.ViewHolderAdapter;

/**
 * Implements the color picker listener so that the "pick color" category in the frame list can
 * report its color back through onColorSelected; onDialogDismissed does nothing.
 */
public class FourCollageFrame extends AppCompatActivity implements ColorPickerDialog.ColorPickerListener {
    /**
     * Full display height in pixels, read once in onCreate. dispatchTouchEvent uses it to place
     * the sticker layer's top edge, assuming the layer is centered vertically on screen. Example:
     * a 1920 pixel screen and a 1080 pixel layer give an offset of 960 - 540 = 420.
     */
    int screenHeight;
    /**
     * Indexed by the "Position" extra and passed to setContentView in onCreate, so every entry
     * must name a layout that holds each id findViews looks up. An id missing from the chosen
     * layout leaves its field null and throws on first use. An index at or past the array length
     * throws at once.
     */
    public Integer[] layouts = {2131361926, 2131361927, 2131361928, 2131361929, 2131361930, 2131361931, 2131361932,
            2131361933, 2131361934, 2131361936, 2131361937, 2131361938, 2131361939, 2131361940, 2131361870, 2131361871,
            2131361872, 2131361873, 2131361874, 2131361875, 2131361876, 2131361877, 2131361878, 2131361879, 2131361880,
            2131361881, 2131361882, 2131361883, 2131361884, 2131361885, 2131361886, 2131361887, 2131361888, 2131361889,
            2131361890, 2131361891, 2131361892, 2131361893, 2131361894, 2131361895, 2131361896, 2131361897, 2131361898,
            2131361899, 2131361900, 2131361901, 2131361902, 2131361903, 2131361904, 2131361905, 2131361906, 2131361907,
            2131361908, 2131361909, 2131361910, 2131361911, 2131361912, 2131361913, 2131361914, 2131361915, 2131361916,
            2131361917, 2131361869, 2131361918, 2131361919, 2131361924, 2131361935, 2131361941, 2131361942, 2131361920,
            2131361921, 2131361922, 2131361923, 2131361925};
    /**
     * View with id preview; onCreate gives it the default drawable and makes a tap on it drop
     * focus from every sticker.
     */
    ImageView previewImage;
    /**
     * Zoomable, tiled image views for the four slots; each one shows the working copy at the same
     * index of savedPaths, never the picked file itself.
     */
    SubsamplingScaleImageView photoView1;
    SubsamplingScaleImageView photoView2;
    SubsamplingScaleImageView photoView3;
    SubsamplingScaleImageView photoView4;
    /**
     * Each instance's own views, set by findViews.
     */
    private ImageView mainPreview;
    /**
     * Tap targets shown in empty slots; filling a slot hides its placeholder and shows the photo
     * view, and Delete in showPhotoOptions reverses that.
     */
    private ImageView placeholder1;
    private ImageView placeholder2;
    private ImageView placeholder3;
    private ImageView placeholder4;
    /**
     * The image with id imageview, written by the background list: white for the first category,
     * otherwise the chosen option's image id.
     */
    private ImageView backgroundPreview;
    /**
     * Shown only while subGrid lists options; a tap hides subGrid and rebuilds the category list
     * of whichever panel is open.
     */
    private ImageView closeOptionsButton;
    /**
     * Category grid for the open panel; each show...List call replaces both its adapter and its
     * click listener.
     */
    private TwoWayGridView topGrid;
    /**
     * Option grid for the category picked in topGrid. Each show...List call also replaces its
     * click listener, so an option tap acts for whichever list was built last.
     */
    private TwoWayGridView subGrid;
    FrameLayout photoFrame;
    /**
     * Parent of every StickerView added from the sticker list or the text screen; its height feeds
     * the touch offset in dispatchTouchEvent.
     */
    FrameLayout stickerLayer;
    /**
     * Tab buttons of the bottom bar. Opening a tab hides that tab's own button and shows its list
     * panel in its place, while the other tab buttons come back.
     */
    LinearLayout frameTabLayout;
    LinearLayout bgTabLayout;
    LinearLayout stickerTabLayout;
    LinearLayout extraTabLayout;
    /**
     * List panels, one per tab. After any tab click at most one is visible, and the close button
     * checks them in frame, background, sticker order to pick the list to rebuild.
     */
    LinearLayout frameListPanel;
    LinearLayout bgListPanel;
    LinearLayout stickerListPanel;
    LinearLayout extraListPanel;
    /**
     * Tab icons and arrows that play the shared rotate animation when a panel opens or closes.
     */
    ImageView bgTab;
    ImageView frameTab;
    ImageView stickerTab;
    ImageView bgArrow;
    ImageView frameArrow;
    ImageView stickerArrow;
    /**
     * Label view inside the category cell clicked last in topGrid; every category click overwrites
     * it.
     */
    TextView selectedLabel;
    /**
     * Last color picked in the color picker, plus whether that color is the current background;
     * onColorSelected sets the flag and a gallery background clears it.
     */
    int backgroundColor=0;
    Boolean backgroundColorSet=false;
/**
 * The whole composed collage. captureView draws it into the saved bitmap, and its current size
 * bounds each new sticker.
 */
RelativeLayout collageContainer;
/**
 * Two spinners and the overlay that cover the collage while the first copy and the image load run.
 * onPreExecute shows them, and the last filled slot's load or load error hides them.
 */
ImageView loadingSpinnerLeft;
ImageView loadingSpinnerRight;
RelativeLayout loadingLayer;

    /**
     * Holds the last picker result. Both picker callbacks clear and refill it, then read its first
     * entry's path.
     */
    private List<FileItem> selectedPhotos;
    private AdView adView;
/**
 * Rebuilt before every Collage.openGallery call from imageLoader, themeConfig and loadOptions, and
 * always handed to Collage.init before the gallery opens.
 */
GalleryConfig galleryConfig;
PhotoLoadCallback loadingCallback;
DisplayConfig themeConfig;
ImageConfig imageLoader;
ImageOptions loadOptions;
    /**
     * Request id for a background picked from the gallery. backgroundCallback acts only when the
     * returned id equals it, and it must differ from the slot ids 1000 to 4000 that photoCallback
     * checks.
     */
    private static int requestCodeSelect = 150;
    /**
     * Backing lists for the grids: the SelectableItem lists hold categories for topGrid and the
     * ThumbnailItem lists hold options for subGrid. onPause, onResume and the text result empty
     * all of them.
     */
    private ArrayList<SelectableItem> frameItems = new ArrayList<SelectableItem>();
    private ArrayList<ThumbnailItem> frameThumbs = new ArrayList<ThumbnailItem>();
    private ArrayList<SelectableItem> bgItems = new ArrayList<SelectableItem>();
    private ArrayList<ThumbnailItem> bgThumbs = new ArrayList<ThumbnailItem>();
    private ArrayList<SelectableItem> stickerItems = new ArrayList<SelectableItem>();
    private ArrayList<ThumbnailItem> stickerThumbs = new ArrayList<ThumbnailItem>();
    RelativeLayout placeholderLayout;

    /**
     * Scratch references reused while the lists are built; each keeps only the item built last.
     */
    SelectableItem frameItem;
    SelectableItem backgroundItem;
    SelectableItem stickerItem;
    ThumbnailItem frameOption;
    ThumbnailItem backgroundOption;
    ThumbnailItem stickerOption;
Toolbar toolbar;
    /**
     * The copy loop writes entry i to savedPaths[i], so the extra must hold at most four paths,
     * one per slot; a missing extra makes the length read throw.
     */
    String[] photoPaths;
    /**
     * Picker request ids for slots one to four. photoCallback compares the returned id with each
     * one to choose which working file and view to update.
     */
    Integer photoId1,photoId2,photoId3,photoId4;
    /**
     * All four are loaded from the same rotate animation resource; the extra tab's animation also
     * carries the listener that opens the text screen when it ends.
     */
    Animation bgAnim,fadeAnim,stickerAnim,frameAnim;
/**
 * onBackPressed shows the exit dialog only while this is false.
 */
Boolean exitConfirmed=false;
    /**
     * Working copies of the four slots: IMG1 to IMG4 in a dot-prefixed folder named by
     * FileConstants.APP_DIR under the external storage root. The startup copy, the picker callback
     * and the filter results all write here, and the blur background reads from here.
     */
    String[] savedPaths={Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR + File.separator + "IMG1.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR+ File.separator + "IMG2.jpeg", Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR + File.separator + "IMG3.jpeg", Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR + File.separator + "IMG4.jpeg"};
/**
 * Every StickerView now on the layer. Stickers remove themselves through their delete listener,
 * and both clearStickerFocus and the touch hit test walk this list.
 */
List<StickerView> stickers=new ArrayList<StickerView>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature and fullscreen flags are set before super.onCreate and setContentView,
        // because a window feature has to be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // A missing extra falls back to index 0, the first layout.
        int layoutIndex=getIntent().getIntExtra("Position",0);

        setContentView(layouts[layoutIndex]);

        // Every listed layout must hold a toolbar with id inc_toolbar; it becomes the support
        // action bar, so onCreateOptionsMenu fills it.
        toolbar = (Toolbar) findViewById(R.id.inc_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");
        // findViews must run before setupClickListeners and before the copy task is built, because
        // both read the view fields it fills.
        findViews();
        setupClickListeners();
        // The interstitial id comes from string resources, and the banner loads a fresh request
        // each time the screen is created.
        AdHelper.initialize(this, getString(R.string.interstitial_ad_id));
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(AdRequests.newRequest());

        // Read before the copy task starts, because that task reads photoPaths on its background
        // thread.
        photoPaths = getIntent().getStringArrayExtra("Path");
        previewImage.setImageResource(ImageIds.defaultDrawableId);

        // Only the height is kept; dispatchTouchEvent compares it with the sticker layer's height.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight=metrics.heightPixels;
        // Tapping the preview area clears sticker focus, so a sticker loses focus when the user
        // taps outside it.
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerFocus();
            }
        });
        // The task captures the slot views into arrays when it is constructed, so it has to be
        // built after findViews; built earlier, it would hold nulls. onPreExecute shows the
        // loading overlay before the copy starts.
        CopyPhotosTask task = new CopyPhotosTask();
        task.execute();
        // Assigned after the task starts but before any picker can open, since pickers start only
        // from clicks handled later on the main thread.
        photoId1 = 1000;
        photoId2 = 2000;
        photoId3 = 3000;
        photoId4 = 4000;
        selectedPhotos = new ArrayList<>();
        selectedPhotos.clear();
        // All list panels start hidden, so only the tab buttons show; onResume repeats this reset.
        frameListPanel.setVisibility(View.GONE);
        bgListPanel.setVisibility(View.GONE);
        stickerListPanel.setVisibility(View.GONE);
        extraListPanel.setVisibility(View.GONE);

        // Theme for the picker screen, reused by every GalleryConfig built in this class.
        themeConfig = new DisplayConfig.Builder()
                .setPrimaryIcon(getApplicationContext().getResources().getDrawable(R.drawable.ic_vector))
                .setSecondaryIcon(getApplicationContext().getResources().getDrawable(R.drawable.ic_vector))
                .setIconColor(R.color.ef_grey)
                .setTextColor(R.color.ef_grey)
                .setCheckColor(R.color.ef_grey)
                .setIconColor(R.color.MainBlue)
                .setBorderColor(R.color.ef_grey)
                .setBackgroundColor(Color.BLACK)
                .build();

        imageLoader = new GalleryImageLoader();

        loadingCallback = new PhotoLoadCallback(false, true);

        // Single-pick options with edit, rotate, crop and preview on and no forced crop, shared by
        // every picker call here; multi-select off means a result is expected to hold one file.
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

        // Tab and arrow animations come from the same resource, so every tab icon plays the same
        // motion.
        stickerAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        fadeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        frameAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        bgAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);

        // Tapping an empty slot opens the picker under that slot's id. The result reaches
        // photoCallback, which rewrites the working file for the matching slot and shows it.
        placeholder1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                // Init Collage pick photos
                Collage.init(galleryConfig);

                Collage.openGallery(photoId1, loadOptions, photoCallback);
            }
        });

        // Same as the first slot, with photoId2 and therefore IMG2.
        placeholder2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                // Init Collage pick photos
                Collage.init(galleryConfig);

                Collage.openGallery(photoId2, loadOptions, photoCallback);
            }
        });

        // Same as the first slot, with photoId3 and therefore IMG3.
        placeholder3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                // Init Collage pick photos
                Collage.init(galleryConfig);

                Collage.openGallery(photoId3, loadOptions, photoCallback);
            }
        });

        // Same as the first slot, with photoId4 and therefore IMG4.
        placeholder4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                // Init Collage pick photos
                Collage.init(galleryConfig);

                Collage.openGallery(photoId4, loadOptions, photoCallback);
            }
        });

        // Each slot gets its own detector, so a long press knows its slot index; only onLongPress
        // is overridden, and it opens the options menu for slot 0.
        final GestureDetector detector1 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showPhotoOptions(0);
            }
        });
        // Long press on the second slot opens its menu with index 1.
        final GestureDetector detector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showPhotoOptions(1);
            }
        });
        // Long press on the third slot opens its menu with index 2.
        final GestureDetector detector3 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showPhotoOptions(2);
            }
        });
        // Long press on the fourth slot opens its menu with index 3.
        final GestureDetector detector4 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showPhotoOptions(3);
            }
        });
        // Whenever the detector returns true, Android treats the event as consumed and skips the
        // view's own onTouchEvent for it, so pan and zoom in the slot see only the events the
        // detector leaves unhandled.
        photoView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return detector1.onTouchEvent(event);
            }
        });
        photoView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return detector2.onTouchEvent(event);
            }
        });
        photoView3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return detector3.onTouchEvent(event);
            }
        });
        photoView4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return detector4.onTouchEvent(event);
            }
        });
        // setupClickListeners already ran and set a listener on this button, so this call replaces
        // it; the checks go frame, background, sticker, and with only the extra panel or no panel
        // open the tap does nothing.
        closeOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frameListPanel.getVisibility() == View.VISIBLE) {
                    subGrid.setVisibility(View.GONE);
                    closeOptionsButton.setVisibility(View.GONE);
                    topGrid.setVisibility(View.VISIBLE);
                    showFrameList();
                } else if (bgListPanel.getVisibility() == View.VISIBLE) {
                    subGrid.setVisibility(View.GONE);
                    closeOptionsButton.setVisibility(View.GONE);
                    topGrid.setVisibility(View.VISIBLE);
                    showBackgroundList();
                 } else if (stickerListPanel.getVisibility() == View.VISIBLE) {
                    subGrid.setVisibility(View.GONE);
                    closeOptionsButton.setVisibility(View.GONE);
                    topGrid.setVisibility(View.VISIBLE);
                    showStickerList();
                }
            }
        });
    }

    //***************************************PHOTO OPERATIONS**********************************************************************************//
    //***************************************PHOTO OPERATIONS**********************************************************************************//
    public class CopyPhotosTask extends AsyncTask<Void,Void,Void>{
        /**
         * Captured when the task object is built, so findViews must already have run; both arrays
         * pair slot index i with savedPaths[i].
         */
        SubsamplingScaleImageView[] photoViews={photoView1,photoView2,photoView3,photoView4};
        ImageView[] placeholders={placeholder1,placeholder2,placeholder3,placeholder4};
        /**
         * Runs on the background thread. A failed copy deletes the file at that slot's saved
         * path, so the slot shows no photo from an earlier session.
         */
        protected Void copyPhotos(Void... args) {
            // Copies run one after another on the background thread, with entry i going to
            // savedPaths[i]; the UI is not touched until onPostExecute.
            for (int i=0;i<photoPaths.length;i++){
                String original=photoPaths[i];
                File orig=new File(original);
                String copied=savedPaths[i];
                File copy=new File(copied);
                try {
                    FileUtils.copyFile(orig.getAbsolutePath(),copy.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    copy.delete();
                }

            }
            return null;
        }
        /**
         * Runs on the main thread after every copy finishes. Slots past the end of photoPaths keep
         * their placeholders, and filled slots load their working file, not the original path.
         */
        protected void showLoadedPhotos(Void aVoid){
            super.onPostExecute(aVoid);
            for (int i=0;i<placeholders.length;i++){
                if (i<photoPaths.length){
                    // Loads the working copy, so a later picker or edit result that overwrites the
                    // same file shows up in this view.
                    photoViews[i].setImage(ImageSource.uri(savedPaths[i]));
                    photoViews[i].setVisibility(View.VISIBLE);
                    placeholders[i].setVisibility(View.GONE);
                    // The image-loaded listener is attached only to the last filled slot, and that
                    // event is what builds the background and hides the loading layer, which a
                    // load error hides too. With an
                    // empty path array no listener is attached, so the loading layer stays up.
                    if (i==(photoPaths.length -1)){
                        photoViews[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onImageLoaded() {
                                // Builds the background from slot one's working copy, whichever
                                // slot fired the event. It decodes the file through the content
                                // resolver, corrects its rotation and shows it, then asks Picasso
                                // for a blurred copy of the same file, skipping Picasso's memory
                                // cache so a rewritten IMG1 is read fresh.
                                Bitmap bitmap = null;
                                try {
                                    // Uri.fromFile gives a file scheme, so fixOrientation takes
                                    // its EXIF branch rather than the media store query.
                                    Uri imageUri = Uri.fromFile(new File(savedPaths[0]));
                                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                    bitmap = fixOrientation(bitmap, imageUri);
                                    mainPreview.setImageBitmap(bitmap);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (bitmap == null) {
                                    Picasso.with(getApplicationContext())
                                            .load(new File(savedPaths[0]))
                                            .transform(new BlurTransform(getApplicationContext(), 5, 5))
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .into(mainPreview);
                                }
                                Picasso.with(getApplicationContext())
                                        .load(new File(savedPaths[0]))
                                        .transform(new BlurTransform(getApplicationContext(), 5, 5))
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .into(mainPreview);
                                // The overlay is hidden here and in onImageLoadError, so it stays
                                // up only while the last filled slot's image is still pending.
                                loadingSpinnerLeft.clearAnimation();
                                loadingSpinnerRight.clearAnimation();
                                loadingLayer.setVisibility(View.GONE);
                             }

                            @Override
                            public void onPreviewLoadError(Exception e) {

                            }

                            @Override
                            public void onImageLoadError(Exception e) {
                                loadingSpinnerLeft.clearAnimation();
                                loadingSpinnerRight.clearAnimation();
                                loadingLayer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onTileLoadError(Exception e) {

                            }
                        });
                    }
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return copyPhotos(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showLoadedPhotos(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the overlay is up before any slot
            // view is given an image.
            loadingLayer.setVisibility(View.VISIBLE);
            Animation rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.cycle_7);
            Animation rotate2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.cycle_8);
            loadingSpinnerLeft.startAnimation(rotate);
            loadingSpinnerRight.startAnimation(rotate2);
        }
    }
    /**
     * Handles each slot picker's result. The selection id picks the slot; the first chosen file is
     * decoded whole, written as a quality 100 JPEG over that slot's working file, and the view is
     * recycled and pointed at the working file. An id that matches no slot changes only
     * selectedPhotos.
     */
    private Collage.Callback photoCallback = new Collage.Callback() {
        @Override
        public void onSuccess(int selectionId, List<FileItem> photos) {
            // An empty result list throws on get(0) before any slot is checked.
            selectedPhotos.clear();
            selectedPhotos.addAll(photos);
            Bitmap bitm=null;
            String path=selectedPhotos.get(0).getPath();

            if (selectionId==photoId1){

                if (photos == null) return;
                // decodeFile returns null for unreadable or non-image files. That case is shown as
                // a toast through onError, and the slot keeps its old image.
                bitm = BitmapFactory.decodeFile(path);
                if (bitm == null) {
                    onError(selectionId, "Cannot open " + path);
                    return;
                }
                // mkdir creates only the last folder, so the external storage root must already
                // exist.
                String dir_path = Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR;
                File dir=new File(dir_path);
                if (!dir.exists()){
                    dir.mkdir();
                }
                // The name matches savedPaths[0], so the view below reads exactly the file just
                // written.
                File file = new File(dir_path + File.separator + "IMG1.jpeg");
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(selectionId, e.getMessage());
                    return;
                }
                // Only decoded pixels are written, so the source's EXIF orientation is not carried
                // over into the working copy.
                bitm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                placeholder1.setVisibility(View.GONE);
                photoView1.setVisibility(View.VISIBLE);
                // Releases the old image's tiles before the new file, kept under the same path, is
                // set on the view.
                photoView1.recycle();
                photoView1.setImage(ImageSource.uri(savedPaths[0]));
            }
            // Same steps for slot two, with IMG2 and savedPaths[1].
            if (selectionId==photoId2){

                if (photos == null) return;
                bitm = BitmapFactory.decodeFile(path);
                if (bitm == null) {
                    onError(selectionId, "Cannot open " + path);
                    return;
                }
                String dir_path = Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR;
                File dir=new File(dir_path);
                if (!dir.exists()){
                    dir.mkdir();
                }
                File file = new File(dir_path + File.separator + "IMG2.jpeg");
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(selectionId, e.getMessage());
                    return;
                }
                bitm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                placeholder2.setVisibility(View.GONE);
                photoView2.setVisibility(View.VISIBLE);
                photoView2.recycle();
                photoView2.setImage(ImageSource.uri(savedPaths[1]));
            }
            // Same steps for slot three, with IMG3 and savedPaths[2].
            if (selectionId==photoId3){

                if (photos == null) return;
                bitm = BitmapFactory.decodeFile(path);
                if (bitm == null) {
                    onError(selectionId, "Cannot open " + path);
                    return;
                }
                String dir_path = Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR;
                File dir=new File(dir_path);
                if (!dir.exists()){
                    dir.mkdir();
                }
                File file = new File(dir_path + File.separator + "IMG3.jpeg");
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(selectionId, e.getMessage());
                    return;
                }
                bitm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                placeholder3.setVisibility(View.GONE);
                photoView3.setVisibility(View.VISIBLE);
                photoView3.recycle();
                photoView3.setImage(ImageSource.uri(savedPaths[2]));


            }
            // Same steps for slot four, with IMG4 and savedPaths[3].
            if (selectionId==photoId4){

                if (photos == null) return;
                bitm = BitmapFactory.decodeFile(path);
                if (bitm == null) {
                    onError(selectionId, "Cannot open " + path);
                    return;
                }
                String dir_path = Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR;
                File dir=new File(dir_path);
                if (!dir.exists()){
                    dir.mkdir();
                }
                File file = new File(dir_path + File.separator + "IMG4.jpeg");
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(selectionId, e.getMessage());
                    return;
                }
                bitm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                placeholder4.setVisibility(View.GONE);
                photoView4.setVisibility(View.VISIBLE);
                photoView4.recycle();
                photoView4.setImage(ImageSource.uri(savedPaths[3]));

            }
           }

        @Override
        public void onError(int type, String message) {
            // Every picker error and failed decode or open ends here as a short toast of the
            // message.
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Returns a new bitmap of the whole source rotated by angle degrees, with filtering on.
     * createBitmap sizes the result to the rotated bounds, so a 400x300 source at 90 degrees gives
     * 300x400.
     */
    private static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }
    /**
     * Handles the gallery background choice. When the id is requestCodeSelect, the first picked
     * file goes into mainPreview unblurred, skipping Picasso's memory cache, and the color flag is
     * cleared so the background counts as an image again.
     */
    private Collage.Callback backgroundCallback = new Collage.Callback() {
        @Override
        public void onSuccess(int selectionId, List<FileItem> photos) {
            selectedPhotos.clear();
            selectedPhotos.addAll(photos);
            String path=selectedPhotos.get(0).getPath();

            if (selectionId == requestCodeSelect){

                if (photos == null) return;

                Picasso.with(getApplicationContext())
                        .load(new File(path))
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(mainPreview);
                backgroundColorSet=false;
            }
        }

        @Override
        public void onError(int type, String message) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Turns the slot's view by a further 90 degrees on each call, wrapping back to 0: 0, 90, 180,
     * 270, 0. Only the display orientation changes and the working file stays as it is; position
     * must be 0 to 3.
     */
    private void rotatePhoto(int position){
        SubsamplingScaleImageView[] photoViews={photoView1,photoView2,photoView3,photoView4};
        photoViews[position].setOrientation((photoViews[position].getOrientation()+90)%360);
    }

    //***************************************LISTENERS***************************************//
    //***************************************LISTENERS***************************************//

    private void setupClickListeners() {
        // Wires the tab bar. Opening a tab hides its button, shows its panel, rebuilds topGrid
        // with that tab's categories and closes the other panels. Tapping an open panel closes it
        // and hides both grids. The close-button listener set here is later replaced by the one
        // onCreate sets.
        closeOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frameListPanel.getVisibility() == View.VISIBLE) {
                    subGrid.setVisibility(View.GONE);
                    closeOptionsButton.setVisibility(View.GONE);
                    topGrid.setVisibility(View.VISIBLE);
                    showFrameList();
                } else if (bgListPanel.getVisibility() == View.VISIBLE) {
                    subGrid.setVisibility(View.GONE);
                    closeOptionsButton.setVisibility(View.GONE);
                    topGrid.setVisibility(View.VISIBLE);
                    showBackgroundList();
                } else if (stickerListPanel.getVisibility() == View.VISIBLE) {
                    subGrid.setVisibility(View.GONE);
                    closeOptionsButton.setVisibility(View.GONE);
                    topGrid.setVisibility(View.VISIBLE);
                    showStickerList();
                }
            }
        });
        // Tapping the open frame panel closes it: the panel hides, every tab button shows, and
        // both grids and the close button hide.
        frameListPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameArrow.startAnimation(frameAnim);
                frameListPanel.setVisibility(View.GONE);
                frameTabLayout.setVisibility(View.VISIBLE);
                bgTabLayout.setVisibility(View.VISIBLE);
                stickerTabLayout.setVisibility(View.VISIBLE);
                extraTabLayout.setVisibility(View.VISIBLE);
                subGrid.setVisibility(View.GONE);
                closeOptionsButton.setVisibility(View.GONE);
                topGrid.setVisibility(View.GONE);
            }
        });
        // Closes the background panel the same way as the frame panel.
        bgListPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgArrow.startAnimation(bgAnim);
                bgListPanel.setVisibility(View.GONE);
                bgTabLayout.setVisibility(View.VISIBLE);
                bgTabLayout.setVisibility(View.VISIBLE);
                stickerTabLayout.setVisibility(View.VISIBLE);
                extraTabLayout.setVisibility(View.VISIBLE);
                subGrid.setVisibility(View.GONE);
                closeOptionsButton.setVisibility(View.GONE);
                topGrid.setVisibility(View.GONE);
            }
        });
        // Closes the sticker panel the same way as the frame panel.
        stickerListPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerArrow.startAnimation(stickerAnim);
                stickerListPanel.setVisibility(View.GONE);
                stickerTabLayout.setVisibility(View.VISIBLE);
                bgTabLayout.setVisibility(View.VISIBLE);
                stickerTabLayout.setVisibility(View.VISIBLE);
                extraTabLayout.setVisibility(View.VISIBLE);
                subGrid.setVisibility(View.GONE);
                closeOptionsButton.setVisibility(View.GONE);
                topGrid.setVisibility(View.GONE);
            }
        });
        // Arrows of any other open panel play their animation before those panels are hidden
        // further down.
        frameTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgListPanel.getVisibility()==View.VISIBLE){
                    bgArrow.startAnimation(bgAnim);
                }
                if (stickerListPanel.getVisibility()==View.VISIBLE){
                    stickerArrow.startAnimation(stickerAnim);
                }
                frameTab.startAnimation(frameAnim);
                frameTabLayout.setVisibility(View.GONE);
                frameListPanel.setVisibility(View.VISIBLE);
                subGrid.setVisibility(View.GONE);
                closeOptionsButton.setVisibility(View.GONE);
                topGrid.setVisibility(View.VISIBLE);
                // showFrameList replaces the adapters and both grid listeners, so the background
                // and sticker handlers stop applying once the frame tab opens.
                showFrameList();
                bgTabLayout.setVisibility(View.VISIBLE);
                stickerTabLayout.setVisibility(View.VISIBLE);
                extraTabLayout.setVisibility(View.VISIBLE);
                bgListPanel.setVisibility(View.GONE);
                stickerListPanel.setVisibility(View.GONE);
                extraListPanel.setVisibility(View.GONE);
                // Opening any tab drops focus from every sticker.
                clearStickerFocus();
            }
        });

        // Opens the background panel with the same steps as the frame tab; its arrow animates on
        // every open.
        bgTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgArrow.startAnimation(bgAnim);
                if (frameListPanel.getVisibility()==View.VISIBLE){
                    frameArrow.startAnimation(frameAnim);
                }
                if (stickerListPanel.getVisibility()==View.VISIBLE){
                    stickerArrow.startAnimation(stickerAnim);
                }
                bgTab.startAnimation(bgAnim);
                bgTabLayout.setVisibility(View.GONE);
                bgListPanel.setVisibility(View.VISIBLE);
                subGrid.setVisibility(View.GONE);
                closeOptionsButton.setVisibility(View.GONE);
                topGrid.setVisibility(View.VISIBLE);
                showBackgroundList();
                frameTabLayout.setVisibility(View.VISIBLE);
                stickerTabLayout.setVisibility(View.VISIBLE);
                extraTabLayout.setVisibility(View.VISIBLE);
                frameListPanel.setVisibility(View.GONE);
                stickerListPanel.setVisibility(View.GONE);
                extraListPanel.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });

        // Opens the sticker panel with the same steps as the frame tab.
        stickerTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerTab.startAnimation(stickerAnim);
                if (frameListPanel.getVisibility()== View.VISIBLE){
                    frameArrow.startAnimation(frameAnim);
                }
                if (bgListPanel.getVisibility()==View.VISIBLE){
                    bgArrow.startAnimation(bgAnim);
                }
                stickerTabLayout.setVisibility(View.GONE);
                stickerListPanel.setVisibility(View.VISIBLE);
                subGrid.setVisibility(View.GONE);
                closeOptionsButton.setVisibility(View.GONE);
                topGrid.setVisibility(View.VISIBLE);
                showStickerList();
                bgTabLayout.setVisibility(View.VISIBLE);
                frameTabLayout.setVisibility(View.VISIBLE);
                extraTabLayout.setVisibility(View.VISIBLE);
                bgListPanel.setVisibility(View.GONE);
                frameListPanel.setVisibility(View.GONE);
                extraListPanel.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });

        // The extra tab has no list of its own: it plays the fade animation and, when that ends,
        // closes the other panels and opens the text screen.
        extraTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extraTabLayout.startAnimation(fadeAnim);
                // setAnimationListener replaces any earlier listener, so repeated taps still give
                // one text screen per animation end.
                fadeAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When both grids are visible, the option grid closes back to the category
                        // list.
                        if (subGrid.getVisibility()==View.VISIBLE && topGrid.getVisibility()==View.VISIBLE) {
                            subGrid.setVisibility(View.GONE);
                            closeOptionsButton.setVisibility(View.GONE);
                            topGrid.setVisibility(View.VISIBLE);
                        }
                        bgTabLayout.setVisibility(View.VISIBLE);
                        stickerTabLayout.setVisibility(View.VISIBLE);
                        frameTabLayout.setVisibility(View.VISIBLE);
                        bgListPanel.setVisibility(View.GONE);
                        stickerListPanel.setVisibility(View.GONE);
                        frameListPanel.setVisibility(View.GONE);
                        openTextFormat();
                        clearStickerFocus();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Looks up every view by id in the layout chosen in onCreate and hides placeholderLayout at
     * once. Any id missing from that layout leaves its field null.
     */
    private void findViews() {
        placeholderLayout=(RelativeLayout)findViewById(R.id.placeholder_layout);
        placeholderLayout.setVisibility(View.GONE);
        photoView1 = (SubsamplingScaleImageView) findViewById(R.id.photoview1);
        photoView2 = (SubsamplingScaleImageView) findViewById(R.id.photoview2);
        photoView3 = (SubsamplingScaleImageView) findViewById(R.id.photoview3);
        photoView4 = (SubsamplingScaleImageView) findViewById(R.id.photoview4);
        mainPreview=(ImageView)findViewById(R.id.main_preview);
        placeholder1=(ImageView)findViewById(R.id.placeholder1);
        placeholder2=(ImageView)findViewById(R.id.placeholder2);
        placeholder3=(ImageView)findViewById(R.id.placeholder3);
        placeholder4=(ImageView)findViewById(R.id.placeholder4);
        backgroundPreview=(ImageView)findViewById(R.id.imageview);
        topGrid = (TwoWayGridView) findViewById(R.id.horizontal_list);
        subGrid = (TwoWayGridView) findViewById(R.id.vertical_list);
        closeOptionsButton=(ImageView)findViewById(R.id.close_options_button);
        collageContainer=(RelativeLayout)findViewById(R.id.collage_holder);

        frameListPanel = (LinearLayout) findViewById(R.id.frame_panel);
        bgListPanel = (LinearLayout) findViewById(R.id.bg_panel);
        stickerListPanel = (LinearLayout) findViewById(R.id.sticker_panel);
        extraListPanel = (LinearLayout) findViewById(R.id.others_panel);
        frameTabLayout = (LinearLayout) findViewById(R.id.frame_tab_layout);
        bgTabLayout = (LinearLayout) findViewById(R.id.bg_tab_layout);
        stickerTabLayout = (LinearLayout) findViewById(R.id.sticker_tab_layout);
        extraTabLayout = (LinearLayout) findViewById(R.id.extra_tab_layout);
        previewImage=(ImageView)findViewById(R.id.preview);
        photoFrame=(FrameLayout)findViewById(R.id.photoframe);
        stickerLayer=(FrameLayout)findViewById(R.id.sticker_layer);
        loadingLayer=(RelativeLayout)findViewById(R.id.loading_layer);
        loadingSpinnerLeft=(ImageView)findViewById(R.id.loading_spinner_left);
        loadingSpinnerRight=(ImageView)findViewById(R.id.loading_spinner_right);
        stickerArrow=(ImageView)findViewById(R.id.sticker_tab_arrow);
        stickerTab=(ImageView)findViewById(R.id.sticker_tab);
        frameArrow=(ImageView)findViewById(R.id.frame_tab_arrow);
        frameTab=(ImageView)findViewById(R.id.frame_tab);
        bgArrow=(ImageView)findViewById(R.id.bg_tab_arrow);
        bgTab=(ImageView)findViewById(R.id.bg_tab);

    }


    /**
     * Saves what the collage container shows, stickers included, as a JPEG, asks the media scanner
     * to index it and opens the share screen with its path. Sticker focus is cleared first, so the
     * capture is taken with no sticker focused.
     */
    private void saveAndShare() {
clearStickerFocus();
        try {
            Bitmap bitm = captureView(collageContainer);
            Date date=new Date();
            // Names follow the year-month-day_hour-minute-second pattern plus .jpeg, so two saves
            // in the same second write the same name and the later one overwrites the earlier.
            SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // saveFolder is joined to the storage root with no separator added, so it must
            // begin and end with one.
            String filePath = Environment.getExternalStorageDirectory() + FileConstants.saveFolder + df.format(date) + ".jpeg";
            // A missing or unwritable target folder raises FileNotFoundException and shows the
            // "not saved" toast; other IO errors are only logged.
            FileOutputStream fOut = new FileOutputStream(filePath);
            bitm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
            File imageFile = new File(filePath);
            // The scan broadcast lets gallery apps find the new file without waiting for a full
            // media scan.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imageFile);
            intent.setData(contentUri);
            sendBroadcast(intent);

            Toast.makeText(getApplicationContext(), "Image Saved in " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            Intent shareIntent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            shareIntent.putExtra("ImagePath", filePath);
            startActivity(shareIntent);
            AdRequests.showInterstitial();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Exit dialog with three choices: one closes the dialog and keeps editing, one finishes
     * without saving, and save writes the capture the same way saveAndShare does but finishes
     * instead of opening the share screen. Being cancelable, back also just closes it.
     */
    private void showExitDialog(){
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.exit_collage_dialog);

        // By wiring, tv_exit closes the dialog and tv_not_now finishes without saving.
        final TextView cancelButton=(TextView)dialog.findViewById(R.id.tv_exit);
        final TextView discardButton=(TextView)dialog.findViewById(R.id.tv_not_now);
        final TextView saveButton=(TextView)dialog.findViewById(R.id.tv_save);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus is cleared and the container drawn before finish, while the activity's
                // views still exist.
                dialog.dismiss();
                clearStickerFocus();
                Bitmap bitm = captureView(collageContainer);
                Date date=new Date();
                SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                String filePath = Environment.getExternalStorageDirectory() + FileConstants.saveFolder+ df.format(date) + ".jpeg";
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(filePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
                    // On a failed open the dialog is already gone and the screen stays open.
                    return;
                }
                bitm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File imageFile = new File(filePath);

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(imageFile);
                intent.setData(contentUri);
                sendBroadcast(intent);
                Toast.makeText(getApplicationContext(), "Image Saved in " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                AdRequests.showInterstitial();
                finish();
            }
        });        discardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                finish();
                AdRequests.showInterstitial();
            }
        });
        // A transparent window background lets the custom layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
    /**
     * Fills topGrid with one category per ImageIds.backgroundIds entry, each tagged with its index
     * as path, and sets both grid listeners. Category 0 opens the gallery for a background image,
     * 1 opens the color picker, and 2 to 6 each list a pair of arrays in subGrid: thumbnails from
     * the first, and the image applied from the second at the same index. Other positions do
     * nothing.
     */
    private void showFrameList(){
        frameItems.clear();
        frameThumbs.clear();
        for (int i=0;i<ImageIds.backgroundIds.length;i++){
            frameItem = new SelectableItem();
            frameItem.setImageId(ImageIds.backgroundIds[i]);
            frameItem.setSelected(true);
            frameItem.setPath(i+"");
            frameItems.add(frameItem);
        }
        this.topGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), frameItems));
        this.topGrid
                .setOnItemClickListener(new AdapterView2.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView2<?> parent, View v,
                                        int position, long id) {
                    selectedLabel = (TextView) v.findViewById(R.id.grid_item_label);
                    frameThumbs.clear();
                    // Uses requestCodeSelect with backgroundCallback rather than photoCallback, so
                    // no slot file is touched.
                    if (position==0){
                        galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                .setImageOptions(loadOptions)
                                .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                .build();
                        // Init Collage pick photos
                        Collage.init(galleryConfig);
                        // Start image pick
                        Collage.openGallery(requestCodeSelect, loadOptions, backgroundCallback);
                    }
                    else if (position==1){
                        //PICK COLOR ROUTINE
                        ColorPickerDialog pickDialog=ColorPickerDialog.newInstance(
                                        0,
                                        null,
                                        null,
                                        Color.BLACK,
                                        true);
                        // The picker starts at black; onColorSelected in this activity applies the
                        // chosen color.
                        pickDialog.setStyle(DialogFragment.STYLE_NORMAL, com.yalantis.ucrop.R.style.Theme_AppCompat_Light_Dialog);

                        pickDialog.show(getFragmentManager(), "d");

                    }
                    else if (position==2){
                        // The adapter is rebuilt on each pass of the loop, so once the loop ends
                        // subGrid lists every option. frameIds is read at the same index, so it
                        // needs at least as many entries as borderIds.
                        for (int i=0;i<ImageIds.borderIds.length;i++) {
                            frameOption =new ThumbnailItem();
                            frameOption.setPath("1");
                            frameOption.setSelected(true);
                            frameOption.setThumbnailId(ImageIds.borderIds[i]);
                            frameOption.setImageId(ImageIds.frameIds[i]);
                            frameThumbs.add(frameOption);
                            topGrid.setVisibility(View.GONE);
                            subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), frameThumbs));
                            subGrid.setVisibility(View.VISIBLE);
                            closeOptionsButton.setVisibility(View.VISIBLE);

                        }
                    }
                    else if (position==3) {
                        // Same pattern, pairing cornerIds thumbnails with shadowIds images.
                        for (int i=0;i<ImageIds.cornerIds.length;i++) {
                            frameOption =new ThumbnailItem();
                            frameOption.setPath("1");
                            frameOption.setSelected(true);
                            frameOption.setThumbnailId(ImageIds.cornerIds[i]);
                            frameOption.setImageId(ImageIds.shadowIds[i]);
                            frameThumbs.add(frameOption);
                            topGrid.setVisibility(View.GONE);
                            subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), frameThumbs));
                            subGrid.setVisibility(View.VISIBLE);
                            closeOptionsButton.setVisibility(View.VISIBLE);

                        }
                    }
                    else if (position==4){
                        // Same pattern, pairing gridIds thumbnails with emojiIds images.
                        for (int i=0;i<ImageIds.gridIds.length;i++) {
                            frameOption =new ThumbnailItem();
                            frameOption.setPath("1");
                            frameOption.setSelected(true);
                            frameOption.setThumbnailId(ImageIds.gridIds[i]);
                            frameOption.setImageId(ImageIds.emojiIds[i]);
                            frameThumbs.add(frameOption);
                            topGrid.setVisibility(View.GONE);
                            subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), frameThumbs));
                            subGrid.setVisibility(View.VISIBLE);
                            closeOptionsButton.setVisibility(View.VISIBLE);

                        }
                    }
                    else if (position==5){
                        // Same pattern, pairing lineIds thumbnails with iconIds images.
                        for (int i=0;i<ImageIds.lineIds.length;i++) {
                            frameOption =new ThumbnailItem();
                            frameOption.setPath("1");
                            frameOption.setSelected(true);
                            frameOption.setThumbnailId(ImageIds.lineIds[i]);
                            frameOption.setImageId(ImageIds.iconIds[i]);
                            frameThumbs.add(frameOption);
                            topGrid.setVisibility(View.GONE);
                            subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), frameThumbs));
                            subGrid.setVisibility(View.VISIBLE);
                            closeOptionsButton.setVisibility(View.VISIBLE);

                        }
                    }
                    else if (position==6) {
                        // Same pattern, pairing patternIds thumbnails with bubbleIds images.
                        for (int i=0;i<ImageIds.patternIds.length;i++) {
                            frameOption =new ThumbnailItem();
                            frameOption.setPath("1");
                            frameOption.setSelected(true);
                            frameOption.setThumbnailId(ImageIds.patternIds[i]);
                            frameOption.setImageId(ImageIds.bubbleIds[i]);
                            frameThumbs.add(frameOption);
                            topGrid.setVisibility(View.GONE);
                            subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), frameThumbs));
                            subGrid.setVisibility(View.VISIBLE);
                            closeOptionsButton.setVisibility(View.VISIBLE);

                        }
                    }
                    }

            });
        // Applies a frame option: clears mainPreview's image and sets the option's image as its
        // background, so it replaces a blurred photo, a picked image or a color.
        this.subGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView2<?> parent, View v,
                                    int position, long id) {
                if (frameThumbs.get(position).isSelected()) {
                    mainPreview.setImageDrawable(null);
                    mainPreview.setBackgroundResource(frameThumbs.get(position).getImageId());

                }
            }
        });

    }
    /**
     * Categories come from textureIds. Position 0 sets backgroundPreview to white at once, 1 lists
     * tintIds thumbnails that apply colorIds, and 2 lists maskIds thumbnails that apply shapeIds.
     * Unlike the frame list, options go to backgroundPreview, not mainPreview.
     */
    private void showBackgroundList(){
        bgItems.clear();
        bgThumbs.clear();
        for (int i=0;i<ImageIds.textureIds.length;i++){
            backgroundItem = new SelectableItem();
            backgroundItem.setImageId(ImageIds.textureIds[i]);
            backgroundItem.setSelected(true);
            backgroundItem.setPath(i+"");
            bgItems.add(backgroundItem);
        }
        this.topGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), bgItems));
        this.topGrid
                .setOnItemClickListener(new AdapterView2.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView2<?> parent, View v,
                                            int position, long id) {

                         selectedLabel = (TextView) v.findViewById(R.id.grid_item_label);

                        bgThumbs.clear();
                        if (position==0){
                            backgroundPreview.setImageResource(R.drawable.white);

                        }
                        else if (position==1){
                            // colorIds is read at the same index, so it needs at least as many
                            // entries as tintIds.
                            for (int i=0;i<ImageIds.tintIds.length;i++) {
                                backgroundOption =new ThumbnailItem();
                                backgroundOption.setPath("0");
                                backgroundOption.setSelected(true);
                                backgroundOption.setThumbnailId(ImageIds.tintIds[i]);
                                backgroundOption.setImageId(ImageIds.colorIds[i]);
                                bgThumbs.add(backgroundOption);
                                topGrid.setVisibility(View.GONE);
                                subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), bgThumbs));
                                subGrid.setVisibility(View.VISIBLE);
                                closeOptionsButton.setVisibility(View.VISIBLE);

                            }
                        }
                        else if (position==2){
                            // shapeIds is read at the same index, so it needs at least as many
                            // entries as maskIds.
                            for (int i=0;i<ImageIds.maskIds.length;i++) {
                                backgroundOption =new ThumbnailItem();
                                backgroundOption.setPath("1");
                                backgroundOption.setSelected(true);
                                backgroundOption.setSelected(true);
                                backgroundOption.setThumbnailId(ImageIds.maskIds[i]);
                                backgroundOption.setImageId(ImageIds.shapeIds[i]);
                                bgThumbs.add(backgroundOption);
                                topGrid.setVisibility(View.GONE);
                                subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), bgThumbs));
                                subGrid.setVisibility(View.VISIBLE);
                                closeOptionsButton.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                });
        this.subGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView2<?> parent, View v,
                                    int position, long id) {
                    // Every option is built with selected set to true, so this check passes for
                    // each listed option.
                    if (bgThumbs.get(position).isSelected()) {
                        backgroundPreview.setImageResource(bgThumbs.get(position).getImageId());
                    }
                }
        });

    }
    /**
     * Categories come from stickerIds. Positions 0 to 9 each pair a ...Copy thumbnail array with
     * the array of the same name without the suffix, read at the same index; an option tap adds a
     * new sticker, and positions past 9 do nothing.
     */
    private void showStickerList(){
        stickerItems.clear();
        stickerThumbs.clear();
        for (int i=0;i<ImageIds.stickerIds.length;i++){
            stickerItem = new SelectableItem();
            stickerItem.setImageId(ImageIds.stickerIds[i]);
            stickerItem.setSelected(true);
            stickerItem.setPath(i+"");
            stickerItems.add(stickerItem);
        }
        this.topGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), stickerItems));
        this.topGrid
                .setOnItemClickListener(new AdapterView2.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView2<?> parent, View v,
                                            int position, long id) {
                        selectedLabel = (TextView) v.findViewById(R.id.grid_item_label);
                        stickerThumbs.clear();
                        if (position==0){
                            // layoutIdsCopy supplies the thumbnails and layoutIds the sticker
                            // bitmaps, so layoutIds needs at least as many entries.
                            for (int i=0;i<ImageIds.layoutIdsCopy.length;i++) {
                                stickerOption =new ThumbnailItem();
                                stickerOption.setPath("0");
                                stickerOption.setSelected(true);
                                stickerOption.setThumbnailId(ImageIds.layoutIdsCopy[i]);
                                stickerOption.setImageId(ImageIds.layoutIds[i]);
                                stickerThumbs.add(stickerOption);
                                topGrid.setVisibility(View.GONE);
                                subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerThumbs));
                                subGrid.setVisibility(View.VISIBLE);
                                closeOptionsButton.setVisibility(View.VISIBLE);
                                Log.e("1","1");

                            }
                        }
                        else if (position==1){
                            // Same pattern, with textureGridIdsCopy thumbnails and textureGridIds
                            // bitmaps.
                            for (int i=0;i<ImageIds.textureGridIdsCopy.length;i++) {
                                stickerOption =new ThumbnailItem();
                                stickerOption.setPath("1");
                                stickerOption.setSelected(true);
                                stickerOption.setThumbnailId(ImageIds.textureGridIdsCopy[i]);
                                stickerOption.setImageId(ImageIds.textureGridIds[i]);
                                stickerThumbs.add(stickerOption);
                                topGrid.setVisibility(View.GONE);
                                subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerThumbs));
                                subGrid.setVisibility(View.VISIBLE);
                                closeOptionsButton.setVisibility(View.VISIBLE);
                                Log.e("2","2");

                            }
                        }
                        else if (position==2){
                            // Same pattern, with overlayIdsCopy thumbnails and overlayIds bitmaps.
                            for (int i=0;i<ImageIds.overlayIdsCopy.length;i++) {
                                stickerOption =new ThumbnailItem();
                                stickerOption.setPath("1");
                                stickerOption.setSelected(true);
                                stickerOption.setThumbnailId(ImageIds.overlayIdsCopy[i]);
                                stickerOption.setImageId(ImageIds.overlayIds[i]);
                                stickerThumbs.add(stickerOption);
                                topGrid.setVisibility(View.GONE);
                                subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerThumbs));
                                subGrid.setVisibility(View.VISIBLE);
                                closeOptionsButton.setVisibility(View.VISIBLE);
                                Log.e("2","2");

                            }
                        }
                        else if (position==3){
                            // Same pattern, with stampIdsCopy thumbnails and stampIds bitmaps.
                            for (int i=0;i<ImageIds.stampIdsCopy.length;i++) {
                                stickerOption =new ThumbnailItem();
                                stickerOption.setPath("1");
                                stickerOption.setSelected(true);
                                stickerOption.setThumbnailId(ImageIds.stampIdsCopy[i]);
                                stickerOption.setImageId(ImageIds.stampIds[i]);
                                stickerThumbs.add(stickerOption);
                                topGrid.setVisibility(View.GONE);
                                subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerThumbs));
                                subGrid.setVisibility(View.VISIBLE);
                                closeOptionsButton.setVisibility(View.VISIBLE);
                                Log.e("2","2");

                            }
                        }
                        else if (position==4){
                            // Same pattern, with ribbonIdsCopy thumbnails and ribbonIds bitmaps.
                            for (int i=0;i<ImageIds.ribbonIdsCopy.length;i++) {
                                stickerOption =new ThumbnailItem();
                                stickerOption.setPath("1");
                                stickerOption.setSelected(true);
                                stickerOption.setThumbnailId(ImageIds.ribbonIdsCopy[i]);
                                stickerOption.setImageId(ImageIds.ribbonIds[i]);
                                stickerThumbs.add(stickerOption);
                                topGrid.setVisibility(View.GONE);
                                subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerThumbs));
                                subGrid.setVisibility(View.VISIBLE);
                                closeOptionsButton.setVisibility(View.VISIBLE);
                                Log.e("2","2");

                            }
                        }
                        else if (position==5){
                            // Same pattern, with labelIdsCopy thumbnails and labelIds bitmaps.
                            for (int i=0;i<ImageIds.labelIdsCopy.length;i++) {
                                stickerOption =new ThumbnailItem();
                                stickerOption.setPath("1");
                                stickerOption.setSelected(true);
                                stickerOption.setThumbnailId(ImageIds.labelIdsCopy[i]);
                                stickerOption.setImageId(ImageIds.labelIds[i]);
                                stickerThumbs.add(stickerOption);
                                topGrid.setVisibility(View.GONE);
                                subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerThumbs));
                                subGrid.setVisibility(View.VISIBLE);
                                closeOptionsButton.setVisibility(View.VISIBLE);
                                Log.e("2","2");

                            }
                        }
                        else if (position==6){
                            // Same pattern, with dotIdsCopy thumbnails and dotIds bitmaps.
                            for (int i=0;i<ImageIds.dotIdsCopy.length;i++) {
                                stickerOption =new ThumbnailItem();
                                stickerOption.setPath("1");
                                stickerOption.setSelected(true);
                                stickerOption.setThumbnailId(ImageIds.dotIdsCopy[i]);
                                stickerOption.setImageId(ImageIds.dotIds[i]);
                                stickerThumbs.add(stickerOption);
                                topGrid.setVisibility(View.GONE);
                                subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerThumbs));
                                subGrid.setVisibility(View.VISIBLE);
                                closeOptionsButton.setVisibility(View.VISIBLE);
                                Log.e("2","2");

                            }
                        }
                        else if (position==7){
                            // Same pattern, with doodleIdsCopy thumbnails and doodleIds bitmaps.
                            for (int i=0;i<ImageIds.doodleIdsCopy.length;i++) {
                                stickerOption =new ThumbnailItem();
                                stickerOption.setPath("1");
                                stickerOption.setSelected(true);
                                stickerOption.setThumbnailId(ImageIds.doodleIdsCopy[i]);
                                stickerOption.setImageId(ImageIds.doodleIds[i]);
                                stickerThumbs.add(stickerOption);
                                topGrid.setVisibility(View.GONE);
                                subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerThumbs));
                                subGrid.setVisibility(View.VISIBLE);
                                closeOptionsButton.setVisibility(View.VISIBLE);
                                Log.e("2","2");

                            }
                        }
                        else if (position==8){
                            // Same pattern, with sparkIdsCopy thumbnails and sparkIds bitmaps.
                            for (int i=0;i<ImageIds.sparkIdsCopy.length;i++) {
                                stickerOption =new ThumbnailItem();
                                stickerOption.setPath("1");
                                stickerOption.setSelected(true);
                                stickerOption.setThumbnailId(ImageIds.sparkIdsCopy[i]);
                                stickerOption.setImageId(ImageIds.sparkIds[i]);
                                stickerThumbs.add(stickerOption);
                                topGrid.setVisibility(View.GONE);
                                subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerThumbs));
                                subGrid.setVisibility(View.VISIBLE);
                                closeOptionsButton.setVisibility(View.VISIBLE);
                                Log.e("2","2");

                            }
                        }
                        else if (position==9){
                            // Same pattern, with arrowIdsCopy thumbnails and arrowIds bitmaps.
                            for (int i=0;i<ImageIds.arrowIdsCopy.length;i++) {
                                stickerOption =new ThumbnailItem();
                                stickerOption.setPath("1");
                                stickerOption.setSelected(true);
                                stickerOption.setThumbnailId(ImageIds.arrowIdsCopy[i]);
                                stickerOption.setImageId(ImageIds.arrowIds[i]);
                                stickerThumbs.add(stickerOption);
                                topGrid.setVisibility(View.GONE);
                                subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerThumbs));
                                subGrid.setVisibility(View.VISIBLE);
                                closeOptionsButton.setVisibility(View.VISIBLE);
                                Log.e("2","2");

                            }
                        }
                    }

                });
        // Each tap adds a new sticker: focus is cleared from the others, the view fills the layer,
        // the chosen resource is decoded at full size and bounded by the container's size, and the
        // view is added to stickers.
        this.subGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView2<?> parent, View v,
                                    int position, long id) {

                clearStickerFocus();
                StickerView stickerView=new StickerView(getApplicationContext());

                RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                params2.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.sticker_layer);
                params2.addRule(RelativeLayout.ALIGN_TOP,R.id.sticker_layer);
                stickerLayer.addView(stickerView,params2);
                // The container's size is read at this moment, so it must already be laid out;
                // before layout both values are zero.
                stickerView.setSticker(BitmapFactory.decodeResource(getResources(),stickerThumbs.get(position).getImageId()),collageContainer.getHeight(),collageContainer.getWidth());
                 stickers.add(stickerView);

// The contains check makes a repeated delete report for the same sticker harmless.
stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
    @Override
    public void onStickerDelete(StickerView sticker) {
        if (stickers.contains(sticker)){
            stickers.remove(sticker);
        }
    }
});


            }
        });

    }
    /**
     * Marks every tracked sticker not focusable; dispatchTouchEvent then re-marks only the sticker
     * under the finger.
     */
    private void clearStickerFocus(){
        for (StickerView sticker:stickers){
            sticker.setFocusable(false);
        }
    }
    //******************************IMAGE RELATED FUNCTIONS******************************//
    //******************************IMAGE RELATED FUNCTIONS******************************//
    public Bitmap fixOrientation(Bitmap mBitmap, Uri imageUri) throws IOException {
        // Takes one of two routes. A content uri asks the media store for its orientation column
        // and rotates by that many degrees; any other scheme reads EXIF from the uri's path, where
        // 6 turns 90, 8 turns 270 and 3 turns 180. Example: a file whose EXIF value is 6 and whose
        // bitmap is 4000x3000 comes back 3000x4000. Other values return the input unchanged.
        Bitmap rotatedBitmap = null;
        if (imageUri.getScheme().equals("content")) {
            String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
            Cursor c = getContentResolver().query(imageUri, projection, null, null, null);
            // An empty cursor returns the bitmap as it is, and the cursor is closed on both paths.
            if (c.moveToFirst()) {
                int rotation = c.getInt(0);
                c.close();
                return rotateBitmap(mBitmap, rotation);

            }
            c.close();
            return mBitmap;
        } else {

            ExifInterface ei = new ExifInterface(imageUri.getPath());
            if ("6".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                rotatedBitmap = rotateBitmap(mBitmap, 90);
            } else if ("8".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                rotatedBitmap = rotateBitmap(mBitmap, 270);
            } else if ("3".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                rotatedBitmap = rotateBitmap(mBitmap, 180);
            } else if ("0".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                rotatedBitmap = rotateBitmap(mBitmap, 0);
            } else rotatedBitmap = mBitmap;
        }
        return rotatedBitmap;
    }
    /**
     * Draws the view into a new ARGB bitmap the size the view has now; a view with zero width or
     * height makes createBitmap throw. The drawable wrap hands back the same bitmap.
     */
    public Bitmap captureView(View v){
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        BitmapDrawable bd = new BitmapDrawable(getResources(), b);
        b = bd.getBitmap();
        return b;
    }
    //******************************OTHER FUNCTIONS******************************//
    //******************************OTHER FUNCTIONS******************************//

    public void openTextFormat(){
        // Request code 1 routes the result to the text branch of onActivityResult, which turns the
        // returned bytes into a sticker.
        Intent intent=new Intent(getApplicationContext(),TextFormatActivity.class);
        startActivityForResult(intent,1);
        overridePendingTransition(R.anim.slide_left , R.anim.nothing);
    }

    @Override
    public void onDialogDismissed(int color) {

    }

    /**
     * Clears the image and paints the color as mainPreview's background, then records it; a later
     * gallery background clears the flag again.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {

        mainPreview.setImageDrawable(null);
        mainPreview.setBackgroundColor(color);
        backgroundColor=color;
        backgroundColorSet=true;
    }

    /**
     * Long-press menu for slot i, 0 to 3. The item order fixes which: 0 Edit opens FilterActivity
     * on the slot's working file with request 11 + i, 1 Change reopens the picker for that slot, 2
     * blurs the working file into the background, 3 Delete hides the photo and shows the
     * placeholder, 4 Rotate turns the view.
     */
    public void showPhotoOptions(final int i){

        List<String> items = new ArrayList<>();
        items.add("Edit");
        items.add("Change");
        items.add("Set as blur background");
        items.add("Delete");
        items.add("Rotate");

        CharSequence[] cs = items.toArray(new String[items.size()]);

        final AlertDialog.Builder builder = new AlertDialog.Builder(FourCollageFrame.this);
        builder.setTitle("Choose Option");
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (i==0) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", savedPaths[0]);
                            // Example: slot 0 uses request 11, which onActivityResult copies back
                            // over savedPaths[0].
                            startActivityForResult(intent, 11);
                        }
                        else if (i==1) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", savedPaths[1]);
                                startActivityForResult(intent, 12);
                             }

                        else if (i==2) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", savedPaths[2]);
                            startActivityForResult(intent, 13);

                        }
                        else if (i==3) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", savedPaths[3]);
                            startActivityForResult(intent, 14);
                        }
                        break;
                    case 1:
                        if (i==0) {
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            // Init Collage pick photos
                            Collage.init(galleryConfig);
                            Collage.openGallery(photoId1, loadOptions, photoCallback);

                        }
                        else if (i==1) {
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            // Init Collage pick photos
                            Collage.init(galleryConfig);

                    Collage.openGallery(photoId2, loadOptions, photoCallback);
            }
                        else if (i==2) {
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            // Init Collage pick photos
                            Collage.init(galleryConfig);
                            Collage.openGallery(photoId3, loadOptions, photoCallback);
                             }
                        else if (i==3) {
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            // Init Collage pick photos
                            Collage.init(galleryConfig);
                            Collage.openGallery(photoId4, loadOptions, photoCallback);
                             }
                        break;
                    case 2:
                    // Reads this slot's working copy; NO_CACHE means an edited or replaced file is
                    // read fresh rather than from Picasso's memory cache.
                    mainPreview.setImageDrawable(null);
                    Picasso.with(getApplicationContext())
                            .load(new File(savedPaths[i]))
                            .transform(new BlurTransform(getApplicationContext(), 5, 5))
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(mainPreview);
            break;
                    case 3:
                        // Delete only swaps visibility; the working file on disk stays as it was
                        // until the slot is filled again.
                        if (i==0) {
                            photoView1.setVisibility(View.GONE);
                            placeholder1.setVisibility(View.VISIBLE);
                        }
                        else if (i==1) {
                            photoView2.setVisibility(View.GONE);
                            placeholder2.setVisibility(View.VISIBLE);
                            }
                        else if (i==2) {
                            photoView3.setVisibility(View.GONE);
                            placeholder3.setVisibility(View.VISIBLE);
                             }
                        else if (i==3) {
                            photoView4.setVisibility(View.GONE);
                            placeholder4.setVisibility(View.VISIBLE);
                         }
                        break;
                    case 4:
                        // The rotation stays with the view only; the working file and later edits
                        // keep the original orientation.
                        rotatePhoto(i);
                        break;
                }
            }
        });
        // Create builder
        AlertDialog alertDialog = builder.create();
        // Show it
        alertDialog.show();
    }
    /**
     * On each finger down, before any child sees the event, finds the stickers whose content rect
     * holds the point, gives focus to the last match in list order and brings each match to the
     * front. y is shifted into layer space: with screenHeight 1920 and a layer 1200 high, a touch
     * at y 800 becomes 800 - 360 = 440. The event always goes on to normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int stickerY=screenHeight/2-stickerLayer.getHeight()/2;
            y = y-stickerY;
            for (StickerView sticker : stickers) {
                if (sticker.getContentRect().contains(x, y)) {
                    clearStickerFocus();
                    sticker.setFocusable(true);
                    sticker.bringToFront();
                     }

            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Any result other than OK is ignored. Code 1 adds the text screen's bitmap as a sticker and
     * resets the tab bar; codes 11 to 14 copy the edited image over the working files of slots one
     * to four and reload them; code 10 sets mainPreview from a returned uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                clearStickerFocus();
                // A missing extra leaves bytes null and the length read throws; bytes that do not
                // decode give a null bitmap, and no sticker is added.
                byte[] bytes = data.getByteArrayExtra("Bitmap");
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                if (bitmap != null) {
                    StickerView stickerView = new StickerView(getApplicationContext());

                    RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                    params2.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.sticker_layer);
                    params2.addRule(RelativeLayout.ALIGN_TOP,R.id.sticker_layer);
                    stickerLayer.addView(stickerView,params2);
                    stickerView.setWaterMark(bitmap);
                    stickers.add(stickerView);
                    stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                        @Override
                        public void onStickerDelete(StickerView sticker) {
                            if (stickers.contains(sticker)){
                                stickers.remove(sticker);
                            }
                        }
                    });
                }

                // Afterwards every tab button shows, every item list is emptied and both grids
                // hide, the same reset as onPause and onResume.
                stickerTabLayout.setVisibility(View.VISIBLE);
                bgTabLayout.setVisibility(View.VISIBLE);
                extraTabLayout.setVisibility(View.VISIBLE);
                frameTabLayout.setVisibility(View.VISIBLE);
                frameThumbs.clear();
                frameItems.clear();
                bgThumbs.clear();
                bgItems.clear();
                stickerThumbs.clear();
                stickerItems.clear();
                subGrid.setVisibility(View.GONE);
                closeOptionsButton.setVisibility(View.GONE);
                topGrid.setVisibility(View.GONE);
            }
        }

        else if (requestCode == 11) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // The edited image arrives as a uri string under "ImageUri", and only its path part is
            // used, so it must be a file uri. If the copy fails, the old working file stays and is
            // shown again.
            String url = data.getStringExtra("ImageUri");
            final Uri imageUri = Uri.parse(url);

            final String imagePath = imageUri.getPath();
            final File orig = new File(imagePath);
            String dir_path = savedPaths[0];

            File copy = new File(dir_path);
            try {
                FileUtils.copyFile(orig.getAbsolutePath(), copy.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            photoView1.setImage(ImageSource.uri(savedPaths[0]));

        }
        else if (requestCode == 12) {
            // Same as code 11, for slot two and IMG2.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            String url = data.getStringExtra("ImageUri");
            final Uri imageUri = Uri.parse(url);

            final String imagePath = imageUri.getPath();
            final File orig = new File(imagePath);
            String dir_path = savedPaths[1];

            File copy = new File(dir_path);
            try {
                FileUtils.copyFile(orig.getAbsolutePath(), copy.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            photoView2.setImage(ImageSource.uri(savedPaths[1]));


        }
        else if (requestCode == 13) {
            // Same as code 11, for slot three and IMG3.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            String url = data.getStringExtra("ImageUri");
            final Uri imageUri = Uri.parse(url);

            final String imagePath = imageUri.getPath();
            final File orig = new File(imagePath);
            String dir_path = savedPaths[2];

            File copy = new File(dir_path);
            try {
                FileUtils.copyFile(orig.getAbsolutePath(), copy.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            photoView3.setImage(ImageSource.uri(savedPaths[2]));


        }
        else if (requestCode == 14) {
            // Same as code 11, for slot four and IMG4.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            String url = data.getStringExtra("ImageUri");
            final Uri imageUri = Uri.parse(url);

            final String imagePath = imageUri.getPath();
            final File orig = new File(imagePath);
            String dir_path = savedPaths[3];

            File copy = new File(dir_path);
            try {
                FileUtils.copyFile(orig.getAbsolutePath(), copy.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            photoView4.setImage(ImageSource.uri(savedPaths[3]));


        }

        else if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                String url = data.getStringExtra("ImageUri");
                final Uri imageUri = Uri.parse(url);
                // The drawable is cleared first so the new uri replaces whatever image the view
                // showed.
                mainPreview.setImageDrawable(null);
                mainPreview.setImageURI(imageUri);

            }
        }

    }

    //******************************ACTIVITY LIFECYCLE******************************//
    //******************************ACTIVITY LIFECYCLE******************************//
    @Override
    public void onBackPressed() {
        // The default back action is never called, so back only opens the exit dialog while
        // exitConfirmed is false and otherwise does nothing; leaving goes through the dialog's
        // buttons.
        if (exitConfirmed==false) {
            showExitDialog();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The first menu item is hidden; the item with id action_settings runs saveAndShare.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem next = menu.getItem(0);
        next.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            saveAndShare();
            // Returns false after saving, so the item is not reported as handled.
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Resets the tab bar to its closed state and empties every item list before pausing, so a
        // return from the picker, filter, text or share screen shows closed tabs.
        stickerTabLayout.setVisibility(View.VISIBLE);
        bgTabLayout.setVisibility(View.VISIBLE);
        extraTabLayout.setVisibility(View.VISIBLE);
        frameTabLayout.setVisibility(View.VISIBLE);
        frameListPanel.setVisibility(View.GONE);
        bgListPanel.setVisibility(View.GONE);
        stickerListPanel.setVisibility(View.GONE);
        extraListPanel.setVisibility(View.GONE);
        frameThumbs.clear();
        frameItems.clear();
        bgThumbs.clear();
        bgItems.clear();
        stickerThumbs.clear();
        stickerItems.clear();
        subGrid.setVisibility(View.GONE);
        closeOptionsButton.setVisibility(View.GONE);
        topGrid.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Also runs right after onCreate, so the first screen shows only tab buttons with no grid.
        stickerTabLayout.setVisibility(View.VISIBLE);
        bgTabLayout.setVisibility(View.VISIBLE);
        extraTabLayout.setVisibility(View.VISIBLE);
        frameTabLayout.setVisibility(View.VISIBLE);
        frameListPanel.setVisibility(View.GONE);
        bgListPanel.setVisibility(View.GONE);
        stickerListPanel.setVisibility(View.GONE);
        extraListPanel.setVisibility(View.GONE);
        frameThumbs.clear();
        frameItems.clear();
        bgThumbs.clear();
        bgItems.clear();
        stickerThumbs.clear();
        stickerItems.clear();
        subGrid.setVisibility(View.GONE);
        closeOptionsButton.setVisibility(View.GONE);
        topGrid.setVisibility(View.GONE);
        super.onResume();
    }


}
