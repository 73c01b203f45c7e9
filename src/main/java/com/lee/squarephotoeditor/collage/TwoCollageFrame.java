/*
 * Runs a screen that lays out two photos in a collage. ImageLoadTask copies the files named in the
 * "Path" extra into two fixed working JPEGs in a dot-prefixed app folder on external storage,
 * shows them in two zoomable slots and puts a blurred copy of the first into previewImage as the
 * backdrop. Long-pressing a slot opens a menu whose actions rewrite that slot's working file and
 * reload it: filter, replace, blur as backdrop, clear or rotate. One shared pair of grids,
 * categoryGrid and optionGrid, is re-pointed by three setup methods at the category, background
 * and sticker catalogs; picked stickers become StickerViews tracked in the stickers list. Saving
 * draws collageContainer into a bitmap, writes a timestamped JPEG and asks the media scanner to
 * index it.
 */
package com.lee.squarephotoeditor.collage;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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
import java.util.Iterator;
import java.util.List;

import unnamed.AdapterView2;
import unnamed.AdHelper;
import unnamed.AdRequests;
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
 * Implements ColorPickerListener so that the color dialog opened from category tile 1 reports its
 * choice back through onColorSelected.
 */
public class TwoCollageFrame extends AppCompatActivity
        implements ColorPickerDialog.ColorPickerListener {

    /**
     * These are set by bindViews on each onCreate, so they point at this instance's views.
     */
    private ImageView previewImage;
    /**
     * Shown while the top slot has no image. topImageView and this view swap visibility when a
     * photo is loaded or removed, and tapping it opens the gallery for the top slot.
     */
    private ImageView placeholderOne;
    /**
     * Bottom-slot counterpart of placeholderOne. It swaps visibility with bottomImageView.
     */
    private ImageView placeholderTwo;
    /**
     * Receives the texture picked from the background catalog, or R.drawable.cc from that
     * catalog's first tile.
     */
    private ImageView backgroundImage;
    private ImageView panelCloseButton;
    /**
     * Request id for the gallery pick that replaces the backdrop. stickerLoadCallback acts only on
     * this code. It is static, so every instance shares it, and it is kept apart from 1000, 2000,
     * 1, 10 and 11, which this class also uses.
     */
    private static int imageRequestCode = 150;
    /**
     * Inactive tool tabs. Each is paired with an active tab that replaces it while its catalog is
     * open: backgroundTab with changeTab, and rotateTab with blurTab.
     */
    LinearLayout backgroundTab, rotateTab, deleteTab;
    RelativeLayout rootLayout;
    ImageView deselectButton;
    /**
     * onCreate builds these three configs once. Every gallery launch combines them into a fresh
     * galleryConfig and passes it to Collage.init before Collage.openGallery.
     */
    ImageOptions loadOptions;
    ImageConfig imageLoader;
    DisplayConfig themeConfig;
    GalleryConfig galleryConfig;
    /**
     * Source files from the "Path" extra, one per slot. Their count sets how many slots
     * ImageLoadTask fills, and more than two would overrun savedImagePaths.
     */
    String[] imagePaths;
    /**
     * Parent of every StickerView that is added. dispatchTouchEvent uses its height to map screen
     * touches into its coordinates.
     */
    FrameLayout stickerLayer;
    FrameLayout overlayLayer;
    ImageView blurToolIcon, rotateToolIcon, editToolIcon, backIcon,
            changeToolIcon, backgroundToolIcon;
    /**
     * All six animations are loaded from the same expand resource but are separate instances. The
     * listener that deleteTab attaches to collapseAnimation therefore fires for that animation
     * alone.
     */
    Animation editAnimation, changeAnimation, blurAnimation, collapseAnimation,
            spareAnimationOne, spareAnimationTwo;
    /**
     * Display height in pixels, read once in onCreate. dispatchTouchEvent uses it to find the top
     * edge of the sticker layer, which it treats as vertically centered.
     */
    int screenHeight;
    SubsamplingScaleImageView topImageView;
    SubsamplingScaleImageView bottomImageView;
    /**
     * Request ids for replacing the top and bottom slot, set to 1000 and 2000 in onCreate.
     * imageLoadCallback compares them with an int, which unboxes them, so they must be set before
     * any gallery result arrives.
     */
    Integer firstRequestId, secondRequestId;
    /**
     * View that saving draws into the output bitmap. Its current width and height also size each
     * new sticker.
     */
    RelativeLayout collageContainer;
    /**
     * Scratch holders that the grid setup loops overwrite for each new entry. Only the lists they
     * are added to keep the entries.
     */
    SelectableItem categoryEntry, backgroundEntry, stickerEntry;
    ThumbnailItem categoryOption, backgroundOption, stickerOption;
    TextView selectedLabel;
    Toolbar toolbar;
    RelativeLayout hiddenLayout;
    /**
     * Overlay holding two spinners. ImageLoadTask shows it in onPreExecute and hides it when the
     * last filled slot finishes loading or fails.
     */
    RelativeLayout loadingLayout;
    ImageView loadingSpinnerLeft, loadingSpinnerRight;
    /**
     * Active tabs. editTab stands for the open category catalog, changeTab for backgrounds and
     * blurTab for stickers. extraTab is only ever hidden. toolsPanel is the inactive counterpart
     * of editTab.
     */
    LinearLayout editTab, changeTab, blurTab, extraTab, toolsPanel;
    // Layout resources, selected by the "Position" extra
    public Integer[] layoutIds = {2131362159, 2131362160, 2131362161, 2131362162, 2131362163, 2131362171, 2131362178,
            2131362186, 2131362164, 2131362172, 2131362180, 2131362187, 2131362165, 2131362173, 2131362181, 2131362188,
            2131362166, 2131362174, 2131362182, 2131362189, 2131362167, 2131362175, 2131362183, 2131362190, 2131362169,
            2131362176, 2131362184, 2131362191, 2131362170, 2131362177, 2131362185, 2131362192, 2131362193, 2131362194,
            2131362195, 2131362196, 2131362197, 2131362205, 2131362134, 2131362143, 2131362198, 2131362206, 2131362135,
            2131362144, 2131362199, 2131362207, 2131362136, 2131362145, 2131362200, 2131362208, 2131362137, 2131362146,
            2131362201, 2131362209, 2131362138, 2131362147, 2131362202, 2131362131, 2131362139, 2131362148, 2131362203,
            2131362132, 2131362140, 2131362149, 2131362204, 2131362133, 2131362142, 2131362150, 2131362157, 2131362158,
            2131362168, 2131362156, 2131362179, 2131362141, 2131362151, 2131362152, 2131362153, 2131362154, 2131362155};
    /**
     * Last color from the picker, stored together with colorPicked in onColorSelected.
     */
    int selectedColor = 0;
    private TwoWayGridView categoryGrid;
    private TwoWayGridView optionGrid;
    /**
     * Holds the most recent gallery result. Both callbacks clear it and refill it before reading
     * the first entry's path.
     */
    private List<FileItem> imageItems;
    /**
     * Set to true when a backdrop color is picked, and back to false when a gallery image replaces
     * the backdrop.
     */
    Boolean colorPicked = false;
    /**
     * onBackPressed opens the exit dialog only while this is false.
     */
    Boolean exitDialogShown = false;
    private AdView adBanner;
    /**
     * Each catalog has an "items" list behind categoryGrid's first-level tiles and a "choices"
     * list behind optionGrid's second level. The optionGrid click listeners look up choices by
     * grid position, so a choices list must match the adapter built from it.
     */
    private ArrayList<SelectableItem> categoryItems = new ArrayList();
    private ArrayList<ThumbnailItem> categoryChoices = new ArrayList();
    private ArrayList<SelectableItem> backgroundItems = new ArrayList();
    private ArrayList<ThumbnailItem> backgroundChoices = new ArrayList();
    private ArrayList<SelectableItem> stickerItems = new ArrayList();
    private ArrayList<ThumbnailItem> stickerChoices = new ArrayList();
    /**
     * Working copies for the top (index 0) and bottom (index 1) slot. Loading, replacing,
     * filtering and blurring all read or overwrite these two files, so a slot index doubles as an
     * index here.
     */
    String[] savedImagePaths = {Environment.getExternalStorageDirectory()
            + File.separator + "." + FileConstants.APP_DIR + File.separator + "IMG1.jpeg",
            Environment.getExternalStorageDirectory()
                    + File.separator + "." + FileConstants.APP_DIR + File.separator + "IMG2.jpeg"};
    /**
     * StickerViews currently on stickerLayer, including text stickers. Focus handling and hit
     * testing walk this list, and a sticker's delete listener removes it.
     */
    List<StickerView> stickers = new ArrayList<>();
    /**
     * Handles gallery picks for the two slots. It decodes the chosen file, re-encodes it at JPEG
     * quality 100 over the slot's working file, then points the slot view at that file.
     */
    private Collage.Callback imageLoadCallback = new Collage.Callback() {
        @Override
        public void onError(int requestCode, String errorMessage) {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int requestCode, List<FileItem> images) {
            // The result replaces imageItems, and the first file is the one used. Single-select
            // loadOptions make that the only pick.
            imageItems.clear();
            imageItems.addAll(images);

            String imagePath = imageItems.get(0).getPath();

            // requestCode tells which slot asked. A code matching neither id is ignored after
            // imageItems has been refreshed.
            if (requestCode == firstRequestId) {
                if (images == null) {
                    return;
                }

                // Decodes the full-size image. A null bitmap means the file could not be decoded,
                // which is reported as an error toast and leaves the slot unchanged.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap == null) {
                    onError(requestCode, "Cannot open " + imagePath);
                    return;
                }

                // A leading dot on a directory name hides it by convention from file browsers and
                // media indexing. This must match the folder used in savedImagePaths.
                String folderPath = Environment.getExternalStorageDirectory()
                        + File.separator + "." + FileConstants.APP_DIR;

                File folder = new File(folderPath);

                // mkdir creates only the last directory level, so external storage itself must
                // already exist.
                if (!folder.exists()) {
                    folder.mkdir();
                }

                // Same file as savedImagePaths[0]. The slot keeps reading one fixed path, whatever
                // the picked file was called.
                File file = new File(folderPath + File.separator + "IMG1.jpeg");
                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(requestCode, e.getMessage());
                    return;
                }

                // Quality 100 keeps re-encoding loss as small as JPEG allows. This copy is what
                // later saves, blurs and filters read.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                // A failure while closing is only logged, and the slot is still reloaded from
                // whatever was written.
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The placeholder gives way to the zoomable view before the new image is set.
                placeholderOne.setVisibility(View.GONE);
                topImageView.setVisibility(View.VISIBLE);

                // recycle drops the view's current image state. setImage with the unchanged path
                // then makes it decode the newly written file instead of keeping the previous one.
                topImageView.recycle();
                topImageView.setImage(ImageSource.uri(savedImagePaths[0]));
            } else if (requestCode == secondRequestId) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap == null) {
                    onError(requestCode, "Cannot open " + imagePath);
                    return;
                }

                String folderPath = Environment.getExternalStorageDirectory()
                        + File.separator + "." + FileConstants.APP_DIR;

                File folder = new File(folderPath);

                if (!folder.exists()) {
                    folder.mkdir();
                }

                File file = new File(folderPath + File.separator + "IMG2.jpeg");
                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(requestCode, e.getMessage());
                    return;
                }

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                placeholderTwo.setVisibility(View.GONE);
                bottomImageView.setVisibility(View.VISIBLE);

                bottomImageView.recycle();
                bottomImageView.setImage(ImageSource.uri(savedImagePaths[1]));
            }
        }
    };
    /**
     * Handles the gallery pick that replaces the backdrop, started from category tile 0. The
     * chosen file goes straight into previewImage without being copied.
     */
    private Collage.Callback stickerLoadCallback = new Collage.Callback() {
        @Override
        public void onError(int requestCode, String errorMessage) {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int requestCode, List<FileItem> images) {
            imageItems.clear();
            imageItems.addAll(images);

            String imagePath = imageItems.get(0).getPath();

            // Acts only on imageRequestCode. NO_CACHE makes Picasso read the file again instead of
            // reusing a cached bitmap for the same path.
            if (requestCode == imageRequestCode && images != null) {
                Picasso.with(getApplicationContext())
                        .load(new File(imagePath))
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(previewImage);

                // A picked photo now covers any earlier color choice.
                colorPicked = false;
            }
        }
    };

    /**
     * Returns a new bitmap rotated clockwise by degrees, with filtering on. For example, a 400x300
     * bitmap rotated by 90 comes back as 300x400.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate((float) degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Turns slot flag (0 top, 1 bottom) a further 90 degrees through the view's orientation,
     * wrapping back to 0. For example, 270 + 90 = 360 and 360 % 360 = 0. Other flag values fall
     * outside the two-element array.
     */
    private void rotateImageView(int flag) {
        SubsamplingScaleImageView[] cropImages = new SubsamplingScaleImageView[]{topImageView, bottomImageView};
        cropImages[flag].setOrientation((cropImages[flag].getOrientation() + 90) % 360);
    }

    /**
     * Wires the tab bar as three toggles. Tapping an inactive tab (toolsPanel, backgroundTab,
     * rotateTab) hides it, shows its active partner (editTab, changeTab, blurTab), restores the
     * other inactive tabs and loads its catalog into categoryGrid. Tapping the active partner
     * closes the panel again. deleteTab opens the text editor instead.
     */
    private void setupClickListeners() {
        // Steps back from optionGrid to categoryGrid. It re-runs the setup for whichever active
        // tab is visible, checked in the order edit, change, blur, which also puts back that
        // catalog's click listeners.
        panelCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTab.getVisibility() == View.VISIBLE) {
                    optionGrid.setVisibility(View.GONE);
                    panelCloseButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    setupCategoryGrid();
                } else if (changeTab.getVisibility() == View.VISIBLE) {
                    optionGrid.setVisibility(View.GONE);
                    panelCloseButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    setupBackgroundGrid();
                } else if (blurTab.getVisibility() == View.VISIBLE) {
                    optionGrid.setVisibility(View.GONE);
                    panelCloseButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    setupStickerGrid();
                }
            }
        });
        // Closes the category catalog. The inactive tabs come back and both grids hide.
        editTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editToolIcon.startAnimation(editAnimation);
                editTab.setVisibility(View.GONE);
                toolsPanel.setVisibility(View.VISIBLE);
                backgroundTab.setVisibility(View.VISIBLE);
                rotateTab.setVisibility(View.VISIBLE);
                deleteTab.setVisibility(View.VISIBLE);
                optionGrid.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });
        // Closes the background catalog. It shows backgroundTab twice and does not touch
        // toolsPanel, so toolsPanel keeps its current visibility.
        changeTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToolIcon.startAnimation(changeAnimation);
                changeTab.setVisibility(View.GONE);
                backgroundTab.setVisibility(View.VISIBLE);
                backgroundTab.setVisibility(View.VISIBLE);
                rotateTab.setVisibility(View.VISIBLE);
                deleteTab.setVisibility(View.VISIBLE);
                optionGrid.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });
        // Closes the sticker catalog, hiding both grids and restoring the inactive tabs.
        blurTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                blurToolIcon.startAnimation(blurAnimation);
                blurTab.setVisibility(View.GONE);
                rotateTab.setVisibility(View.VISIBLE);
                backgroundTab.setVisibility(View.VISIBLE);
                rotateTab.setVisibility(View.VISIBLE);
                deleteTab.setVisibility(View.VISIBLE);
                optionGrid.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });
        // Opens the category catalog. Icons of any active tab that is about to be hidden play
        // their animation first. The other active tabs are hidden and their inactive partners
        // shown, so only one catalog is open at a time.
        toolsPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeTab.getVisibility() == View.VISIBLE) {
                    changeToolIcon.startAnimation(changeAnimation);
                }
                if (blurTab.getVisibility() == View.VISIBLE) {
                    blurToolIcon.startAnimation(blurAnimation);
                }
                backIcon.startAnimation(editAnimation);
                toolsPanel.setVisibility(View.GONE);
                editTab.setVisibility(View.VISIBLE);
                optionGrid.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                setupCategoryGrid();
                backgroundTab.setVisibility(View.VISIBLE);
                rotateTab.setVisibility(View.VISIBLE);
                deleteTab.setVisibility(View.VISIBLE);
                changeTab.setVisibility(View.GONE);
                blurTab.setVisibility(View.GONE);
                extraTab.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
        // Opens the background catalog. The same swap as the category tab, with changeTab as the
        // active partner and setupBackgroundGrid filling categoryGrid.
        backgroundTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToolIcon.startAnimation(changeAnimation);
                if (editTab.getVisibility() == View.VISIBLE) {
                    editToolIcon.startAnimation(editAnimation);
                }
                if (blurTab.getVisibility() == View.VISIBLE) {
                    blurToolIcon.startAnimation(blurAnimation);
                }
                backgroundToolIcon.startAnimation(changeAnimation);
                backgroundTab.setVisibility(View.GONE);
                changeTab.setVisibility(View.VISIBLE);
                optionGrid.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                setupBackgroundGrid();
                toolsPanel.setVisibility(View.VISIBLE);
                rotateTab.setVisibility(View.VISIBLE);
                deleteTab.setVisibility(View.VISIBLE);
                editTab.setVisibility(View.GONE);
                blurTab.setVisibility(View.GONE);
                extraTab.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
        // Opens the sticker catalog, with blurTab as the active partner and setupStickerGrid
        // filling categoryGrid.
        rotateTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateToolIcon.startAnimation(blurAnimation);
                if (editTab.getVisibility() == View.VISIBLE) {
                    editToolIcon.startAnimation(editAnimation);
                }
                if (changeTab.getVisibility() == View.VISIBLE) {
                    changeToolIcon.startAnimation(changeAnimation);
                }
                rotateTab.setVisibility(View.GONE);
                blurTab.setVisibility(View.VISIBLE);
                optionGrid.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                setupStickerGrid();
                backgroundTab.setVisibility(View.VISIBLE);
                toolsPanel.setVisibility(View.VISIBLE);
                deleteTab.setVisibility(View.VISIBLE);
                changeTab.setVisibility(View.GONE);
                editTab.setVisibility(View.GONE);
                extraTab.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
        // Plays collapseAnimation, then resets the tabs and opens the text editor when it ends.
        // The listener is attached right after the start call, before the animation's first frame,
        // and each tap replaces it on the shared animation instance.
        deleteTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTab.startAnimation(collapseAnimation);
                collapseAnimation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // optionGrid is collapsed back to categoryGrid only when both are visible
                        // at once.
                        if (optionGrid.getVisibility() == View.VISIBLE
                                && categoryGrid.getVisibility() == View.VISIBLE) {
                            optionGrid.setVisibility(View.GONE);
                            panelCloseButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);
                        }
                        backgroundTab.setVisibility(View.VISIBLE);
                        rotateTab.setVisibility(View.VISIBLE);
                        toolsPanel.setVisibility(View.VISIBLE);
                        changeTab.setVisibility(View.GONE);
                        blurTab.setVisibility(View.GONE);
                        editTab.setVisibility(View.GONE);
                        // The text editor answers with request code 1. onActivityResult turns the
                        // returned bitmap into a sticker.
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
     * Must run after setContentView and before setupClickListeners and ImageLoadTask. Every layout
     * that the "Position" extra can select needs all these ids, or the fields stay null and later
     * calls on them throw.
     */
    private void bindViews() {
        hiddenLayout = (RelativeLayout) findViewById(R.id.previewLayout);
        // The preview layout starts hidden, and nothing else in this class shows it again.
        hiddenLayout.setVisibility(View.GONE);
        topImageView = (SubsamplingScaleImageView) findViewById(R.id.topImageView);

        bottomImageView = (SubsamplingScaleImageView) findViewById(R.id.bottomImageView);

        previewImage = (ImageView) findViewById(R.id.previewImage);
        placeholderOne = (ImageView) findViewById(R.id.placeholderOne);
        placeholderTwo = (ImageView) findViewById(R.id.placeholderTwo);
        backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
        categoryGrid = (TwoWayGridView) findViewById(R.id.categoryOptions);
        optionGrid = (TwoWayGridView) findViewById(R.id.secondOptions);
        panelCloseButton = (ImageView) findViewById(R.id.close_thumbnail_panel);
        collageContainer = (RelativeLayout) findViewById(R.id.collageContainer);
        editTab = (LinearLayout) findViewById(R.id.editTab);
        changeTab = (LinearLayout) findViewById(R.id.changeTab);
        blurTab = (LinearLayout) findViewById(R.id.blurTab);
        extraTab = (LinearLayout) findViewById(R.id.extraTab);
        toolsPanel = (LinearLayout) findViewById(R.id.toolsPanel);
        backgroundTab = (LinearLayout) findViewById(R.id.backgroundTab);
        rotateTab = (LinearLayout) findViewById(R.id.rotateTab);
        deleteTab = (LinearLayout) findViewById(R.id.deleteTab);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        deselectButton = (ImageView) findViewById(R.id.deselect);
        overlayLayer = (FrameLayout) findViewById(R.id.overlay_layout);
        stickerLayer = (FrameLayout) findViewById(R.id.sticker_layout);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        loadingSpinnerLeft = (ImageView) findViewById(R.id.loadingSpinnerLeft);
        loadingSpinnerRight = (ImageView) findViewById(R.id.loadingSpinnerRight);
        blurToolIcon = (ImageView) findViewById(R.id.blurToolIcon);
        rotateToolIcon = (ImageView) findViewById(R.id.rotateToolIcon);
        editToolIcon = (ImageView) findViewById(R.id.editToolIcon);
        backIcon = (ImageView) findViewById(R.id.backIcon);
        changeToolIcon = (ImageView) findViewById(R.id.changeToolIcon);
        backgroundToolIcon = (ImageView) findViewById(R.id.backgroundToolIcon);
    }

    /**
     * Saves the collage from the toolbar menu. It captures collageContainer, writes a JPEG named
     * by the time to the second and opens the share screen with its path.
     */
    private void saveCollage() {
        // Every sticker is unfocused before the container is drawn into the bitmap.
        clearStickerFocus();

        try {
            Bitmap bitmap = captureView(collageContainer);
            Date date = new Date();
            // The pattern yields year-month-day_hour-minute-second, so two saves within the same
            // second produce the same name and the later one overwrites the earlier file.
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(date);
            // No separator is added here, so FileConstants.saveFolder must both start and end with
            // one for the file to land inside that folder.
            String path = Environment.getExternalStorageDirectory()
                    + FileConstants.saveFolder + timeStamp + ".jpeg";
            FileOutputStream fileOutputStream = new FileOutputStream(path);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            // If closing throws, control jumps to the IOException handler. The scan broadcast,
            // toast and share screen are then skipped, with no message shown.
            fileOutputStream.close();

            File file = new File(path);

            // The media scanner broadcast asks the system to index the new file so gallery apps
            // can list it.
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");

            mediaScanIntent.setData(Uri.fromFile(file));
            sendBroadcast(mediaScanIntent);
            Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();

            // The share screen receives the saved file's absolute path in the "ImagePath" extra.
            // AdRequests.showInterstitial runs after that activity is started.
            Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            intent.putExtra("ImagePath", path);
            startActivity(intent);
            AdRequests.showInterstitial();
        } catch (FileNotFoundException localFileNotFoundException) {
            localFileNotFoundException.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
    }

    /**
     * Back-button dialog with cancel, discard and save. Save repeats the capture-and-write steps
     * of saveCollage, then finishes instead of opening the share screen.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.exit_no_cross_dialog);

        TextView cancelButton = (TextView) dialog.findViewById(R.id.cancelButton);
        TextView discardButton = (TextView) dialog.findViewById(R.id.discardButton);
        TextView saveButton = (TextView) dialog.findViewById(R.id.saveButton);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearStickerFocus();
                Bitmap bitmap = captureView(collageContainer);
                Date date = new Date();
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(date);
                String path = Environment.getExternalStorageDirectory()
                        + FileConstants.saveFolder + timeStamp + ".jpeg";
                FileOutputStream fileOutputStream = null;

                // If the file cannot be opened, a toast is shown and the activity stays open. A
                // failed close, by contrast, is only logged and the save still finishes.
                try {
                    fileOutputStream = new FileOutputStream(path);
                } catch (FileNotFoundException localFileNotFoundException) {
                    localFileNotFoundException.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
                    return;
                }

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

                try {
                    fileOutputStream.close();
                } catch (IOException localIOException) {
                    localIOException.printStackTrace();
                }

                File file = new File(path);
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri uri = Uri.fromFile(file);

                mediaScanIntent.setData(uri);
                sendBroadcast(mediaScanIntent);
                Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                AdRequests.showInterstitial();
                finish();
            }
        });

        // Discard closes the dialog and finishes without writing anything, then calls
        // AdRequests.showInterstitial.
        discardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
                AdRequests.showInterstitial();
            }
        });

        // A transparent window background leaves only the inflated layout visible instead of the
        // dialog's default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Fills categoryGrid with the category tiles, storing each tile's index as a string path. Tile
     * 0 picks a backdrop photo, tile 1 a backdrop color, and tiles 2 to 6 open optionGrid with a
     * second-level set of images for the backdrop.
     */
    private void setupCategoryGrid() {
        this.categoryItems.clear();
        this.categoryChoices.clear();

        for (int i = 0; i < ImageIds.backgroundIds.length; i++) {
            this.categoryEntry = new SelectableItem();
            this.categoryEntry.setImageId(ImageIds.backgroundIds[i]);
            this.categoryEntry.setSelected(true);
            this.categoryEntry.setPath(i + "");
            this.categoryItems.add(this.categoryEntry);
        }

        categoryGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), this.categoryItems));
        // Each first-level click starts by clearing categoryChoices. optionGrid's adapter and
        // listener both read that same list object, so refilling it updates both.
        categoryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> adapter, View view, int position, long arg) {
                selectedLabel = (TextView) view.findViewById(R.id.text);
                categoryChoices.clear();

                if (position == 0) {
                    galleryConfig = new GalleryConfig.Builder(
                            getApplicationContext(),
                            imageLoader,
                            themeConfig)
                            .setImageOptions(loadOptions)
                            .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                            .build();

                    // Collage.init receives the freshly built galleryConfig before the gallery
                    // opens. The result goes to stickerLoadCallback under imageRequestCode.
                    Collage.init(galleryConfig);
                    Collage.openGallery(imageRequestCode, loadOptions, stickerLoadCallback);
                } else if (position == 1) {
                    // The picked color arrives in onColorSelected and is applied there.
                    ColorPickerDialog colorPickerDialog = ColorPickerDialog.newInstance(0, null, null, Color.BLACK, true);
                    colorPickerDialog.setStyle(DialogFragment.STYLE_NORMAL,
                            com.yalantis.ucrop.R.style.Theme_AppCompat_Light_Dialog);
                    colorPickerDialog.show(getFragmentManager(), "d");
                } else if (position == 2) {
                    // Pairs thumbnail i with full image i, so the second array must be at least as
                    // long as the first. The grid swap sits inside the loop, so an empty array
                    // adds nothing and leaves categoryGrid showing.
                    for (int i = 0; i < ImageIds.borderIds.length; i++) {
                        categoryOption = new ThumbnailItem();
                        categoryOption.setPath("1");
                        categoryOption.setSelected(true);
                        categoryOption.setThumbnailId(ImageIds.borderIds[i]);
                        categoryOption.setImageId(ImageIds.frameIds[i]);
                        categoryChoices.add(categoryOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), categoryChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 3) {
                    for (int i = 0; i < ImageIds.shadowIds.length; i++) {
                        categoryOption = new ThumbnailItem();
                        categoryOption.setPath("1");
                        categoryOption.setSelected(true);
                        categoryOption.setThumbnailId(ImageIds.shadowIds[i]);
                        categoryOption.setImageId(ImageIds.cornerIds[i]);
                        categoryChoices.add(categoryOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), categoryChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 4) {
                    // Same pairing pattern for the tiles that follow: each index links a thumbnail
                    // array with a full-image array of at least equal length.
                    for (int i = 0; i < ImageIds.gridIds.length; i++) {
                        categoryOption = new ThumbnailItem();
                        categoryOption.setPath("1");
                        categoryOption.setSelected(true);
                        categoryOption.setThumbnailId(ImageIds.gridIds[i]);
                        categoryOption.setImageId(ImageIds.emojiIds[i]);
                        categoryChoices.add(categoryOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), categoryChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 5) {
                    for (int i = 0; i < ImageIds.lineIds.length; i++) {
                        categoryOption = new ThumbnailItem();
                        categoryOption.setPath("1");
                        categoryOption.setSelected(true);
                        categoryOption.setThumbnailId(ImageIds.lineIds[i]);
                        categoryOption.setImageId(ImageIds.iconIds[i]);
                        categoryChoices.add(categoryOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), categoryChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 6) {
                    for (int i = 0; i < ImageIds.bubbleIds.length; i++) {
                        categoryOption = new ThumbnailItem();
                        categoryOption.setPath("1");
                        categoryOption.setSelected(true);
                        categoryOption.setThumbnailId(ImageIds.bubbleIds[i]);
                        categoryOption.setImageId(ImageIds.patternIds[i]);
                        categoryChoices.add(categoryOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), categoryChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Applies a second-level choice as previewImage's background resource. The drawable is
        // cleared first, because an ImageView draws its drawable (a photo or blur) over its
        // background and would hide it.
        optionGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> adapterView, View view, int position, long id) {
                if (categoryChoices.get(position).isSelected()) {
                    previewImage.setImageDrawable(null);
                    previewImage.setBackgroundResource(categoryChoices.get(position).getImageId());
                }
            }
        });
    }

    /**
     * Fills categoryGrid with the background tiles from the texture ids. Tile 0 sets a fixed image
     * directly. Tiles 1 and 2 open optionGrid with tint/color and mask/shape pairs, which are
     * applied to backgroundImage.
     */
    private void setupBackgroundGrid() {
        this.backgroundItems.clear();
        this.backgroundChoices.clear();

        for (int i = 0; i < ImageIds.textureIds.length; i++) {
            this.backgroundEntry = new SelectableItem();
            this.backgroundEntry.setImageId(ImageIds.textureIds[i]);
            this.backgroundEntry.setSelected(true);
            this.backgroundEntry.setPath(i + "");
            this.backgroundItems.add(this.backgroundEntry);
        }

        categoryGrid.setAdapter(new ViewHolderAdapter(this.getApplicationContext(), this.backgroundItems));
        categoryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> adapter, View view, int position, long arg) {
                selectedLabel = ((TextView) view.findViewById(R.id.text));
                backgroundChoices.clear();

                if (position == 0) {
                    // Tile 0 sets the fixed drawable immediately, and optionGrid stays hidden.
                    backgroundImage.setImageResource(R.drawable.cc);
                } else if (position == 1) {
                    // The thumbnail index j also picks the full image from colorIds, so colorIds
                    // needs at least as many entries as tintIds.
                    for (int j = 0; j < ImageIds.tintIds.length; j++) {
                        backgroundOption = new ThumbnailItem();
                        backgroundOption.setPath("0");
                        backgroundOption.setSelected(true);
                        backgroundOption.setThumbnailId(ImageIds.tintIds[j]);
                        backgroundOption.setImageId(ImageIds.colorIds[j]);
                        backgroundChoices.add(backgroundOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), backgroundChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) {
                    for (int i = 0; i < ImageIds.maskIds.length; i++) {
                        backgroundOption = new ThumbnailItem();
                        backgroundOption.setPath("1");
                        backgroundOption.setSelected(true);
                        backgroundOption.setSelected(true);
                        backgroundOption.setThumbnailId(ImageIds.maskIds[i]);
                        backgroundOption.setImageId(ImageIds.shapeIds[i]);
                        backgroundChoices.add(backgroundOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), backgroundChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // A tap loads the chosen full image into backgroundImage. This listener replaces whatever
        // listener the category or sticker setup had left on optionGrid.
        optionGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> adapterView, View view, int position, long id) {
                if (backgroundChoices.get(position).isSelected()) {
                    backgroundImage.setImageResource(backgroundChoices.get(position).getImageId());
                }
            }
        });
    }

    /**
     * Fills categoryGrid with the ten sticker categories. Each tile opens a second-level grid of
     * thumbnails from a "Copy" array paired by index with full-size images. A tap in optionGrid
     * then adds the full image as a new StickerView on stickerLayer.
     */
    private void setupStickerGrid() {
        this.stickerItems.clear();
        this.stickerChoices.clear();

        for (int i = 0; i < ImageIds.stickerIds.length; i++) {
            this.stickerEntry = new SelectableItem();
            this.stickerEntry.setImageId(ImageIds.stickerIds[i]);
            this.stickerEntry.setSelected(true);
            this.stickerEntry.setPath(i + "");
            this.stickerItems.add(this.stickerEntry);
        }

        categoryGrid.setAdapter(new ViewHolderAdapter(this.getApplicationContext(), this.stickerItems));
        categoryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> adapterView, View view, int position, long id) {
                selectedLabel = (TextView) view.findViewById(R.id.text);
                stickerChoices.clear();

                if (position == 0) {
                    // Each category loop pairs the thumbnails in its Copy array with the same
                    // index in the full array, so the full array must be at least as long.
                    for (int j = 0; j < ImageIds.layoutIdsCopy.length; j++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("0");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.layoutIdsCopy[j]);
                        stickerOption.setImageId(ImageIds.layoutIds[j]);
                        stickerChoices.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                        Log.e("1", "1");
                    }
                } else if (position == 1) {
                    for (int i = 0; i < ImageIds.textureGridIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.textureGridIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.textureGridIds[i]);
                        stickerChoices.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 2) {
                    for (int i = 0; i < ImageIds.overlayIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.overlayIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.overlayIds[i]);
                        stickerChoices.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 3) {
                    for (int i = 0; i < ImageIds.stampIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.stampIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.stampIds[i]);
                        stickerChoices.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 4) {
                    for (int i = 0; i < ImageIds.ribbonIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.ribbonIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.ribbonIds[i]);
                        stickerChoices.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 5) {
                    for (int i = 0; i < ImageIds.labelIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.labelIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.labelIds[i]);
                        stickerChoices.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 6) {
                    for (int i = 0; i < ImageIds.dotIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.dotIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.dotIds[i]);
                        stickerChoices.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 7) {
                    for (int i = 0; i < ImageIds.doodleIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.doodleIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.doodleIds[i]);
                        stickerChoices.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 8) {
                    for (int i = 0; i < ImageIds.sparkIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.sparkIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.sparkIds[i]);
                        stickerChoices.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 9) {
                    for (int i = 0; i < ImageIds.arrowIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.arrowIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.arrowIds[i]);
                        stickerChoices.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        optionGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerChoices));
                        optionGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                }
            }
        });

        // Adds a sticker. Other stickers are unfocused first, so the new one is added without any
        // other sticker holding focus.
        optionGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> adapterView, View view, int position, long id) {
                clearStickerFocus();

                StickerView stickerView = new StickerView(getApplicationContext());
                // Both dimensions are MATCH_PARENT (-1), so each sticker view spans the whole
                // layer.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                layoutParams.addRule(8, R.id.sticker_layout);
                layoutParams.addRule(6, R.id.sticker_layout);

                stickerLayer.addView(stickerView, layoutParams);

                // Decodes the full-size resource. setSticker takes the container's current height
                // then width, so the container must already be laid out, which it is once the user
                // can tap the grid.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), stickerChoices.get(position).getImageId());
                stickerView.setSticker(bitmap, collageContainer.getHeight(), collageContainer.getWidth());
                // The sticker joins stickers, so focus handling and touch hit testing include it.
                // Its delete listener takes it out again.
                stickers.add(stickerView);

                stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                    @Override
                    public void onStickerDelete(StickerView stickerView) {
                        if (stickers.contains(stickerView)) {
                            stickers.remove(stickerView);
                        }
                    }
                });
            }
        });
    }

    /**
     * Marks every tracked sticker as not focusable. Callers use this before focusing one sticker,
     * before saving and whenever a tab changes.
     */
    private void clearStickerFocus() {
        Iterator<StickerView> iterator = stickers.iterator();
        while (iterator.hasNext()) {
            ((StickerView) iterator.next()).setFocusable(false);
        }
    }

    /**
     * Returns bitmap turned upright, as recorded for uri. For content URIs it reads the MediaStore
     * "orientation" column in degrees. Otherwise it reads the EXIF orientation tag and maps codes
     * 6, 8 and 3 to 90, 270 and 180 degrees. A missing tag, or any other code, returns the input
     * unchanged.
     */
    public Bitmap correctOrientation(Bitmap bitmap, Uri uri) throws IOException {
        Bitmap rotatedBitmap = bitmap;
        if (uri.getScheme().equals("content")) {
            String[] projection = new String[]{"orientation"};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            // An empty cursor means no orientation row, and the bitmap is kept as it is.
            if (cursor.moveToFirst()) {
                int rotation = cursor.getInt(0);
                rotatedBitmap = rotateBitmap(bitmap, rotation);
            }
            cursor.close();
        } else {
            // File URIs, such as the Uri.fromFile value passed from ImageLoadTask, take this
            // branch. getPath yields the filesystem path that ExifInterface opens.
            ExifInterface ei = new ExifInterface(uri.getPath());


            if ("6".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION)))
                rotatedBitmap = rotateBitmap(bitmap, 90);
            else if ("8".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION)))
                rotatedBitmap = rotateBitmap(bitmap, 270);
            else if ("3".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION)))
                rotatedBitmap = rotateBitmap(bitmap, 180);
            else if ("0".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION)))
                rotatedBitmap = rotateBitmap(bitmap, 0);
        }
        return rotatedBitmap;
    }

    /**
     * Draws view at its current laid-out size into a new ARGB_8888 bitmap, 4 bytes per pixel. A
     * 1080x1080 container takes 1080 * 1080 * 4 = 4,665,600 bytes. A view with zero width or
     * height makes createBitmap throw. Wrapping the bitmap in a BitmapDrawable returns the same
     * bitmap.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDrawable(getResources(), bitmap).getBitmap();
    }

    /**
     * Opens the text editor with request code 1. onActivityResult turns its "Bitmap" byte-array
     * extra into a sticker.
     */
    public void openTextFormat() {
        startActivityForResult(new Intent(this.getApplicationContext(), TextFormatActivity.class), 1);
        overridePendingTransition(R.anim.bottom_up, R.anim.fade_out);
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Shows the picked color as the backdrop. The drawable is cleared first so the background
     * color is not hidden under it.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        previewImage.setImageDrawable(null);
        previewImage.setBackgroundColor(color);

        this.selectedColor = color;
        this.colorPicked = true;
    }

    /**
     * Long-press menu for slot position (0 top, 1 bottom). The order of the options list sets the
     * which values the switch handles, so adding or reordering entries must keep the two aligned.
     */
    public void showImageOptions(int position) {
        List<String> options = new ArrayList();

        options.add("Edit");
        options.add("Change");
        options.add("Set as blur background");
        options.add("Delete");
        options.add("Rotate");

        CharSequence[] optionsCharSequence = options.toArray(new String[options.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Choose Option");
        builder.setItems(optionsCharSequence, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (position == 0) {
                            // The filter screen edits the slot's working file. Request codes 10
                            // and 11 tell onActivityResult which slot's file to overwrite with the
                            // result.
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", savedImagePaths[0]);
                            startActivityForResult(intent, 10);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", savedImagePaths[1]);
                            startActivityForResult(intent, 11);
                        }

                        break;
                    case 1:
                        // Replacing a photo reuses the placeholder path: a fresh gallery config
                        // and the slot's request id, handled by imageLoadCallback.
                        Integer requestId;

                        if (position == 0) {
                            galleryConfig = new GalleryConfig.Builder(
                                    getApplicationContext(),
                                    imageLoader,
                                    themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();

                            Collage.init(galleryConfig);
                            requestId = firstRequestId;
                        } else {
                            galleryConfig = new GalleryConfig.Builder(
                                    getApplicationContext(),
                                    imageLoader,
                                    themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();

                            Collage.init(galleryConfig);
                            requestId = secondRequestId;
                        }

                        Collage.openGallery(requestId, loadOptions, imageLoadCallback);

                        break;
                    case 2:
                        // Blurs the slot's current working file into the backdrop. Clearing the
                        // drawable first removes the old image while Picasso loads. NO_CACHE makes
                        // it read the file again even when the path is unchanged.
                        previewImage.setImageDrawable(null);
                        Picasso.with(getApplicationContext())
                                .load(new File(savedImagePaths[position]))
                                .transform(new BlurTransform(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(previewImage);

                        break;
                    case 3:
                        // Delete only swaps the slot view for its placeholder. The working file
                        // stays on disk until a new pick overwrites it.
                        ImageView imageView;

                        if (position == 0) {
                            topImageView.setVisibility(View.GONE);
                            imageView = placeholderOne;
                        } else {
                            bottomImageView.setVisibility(View.GONE);
                            imageView = placeholderTwo;
                        }

                        imageView.setVisibility(View.VISIBLE);

                        break;
                    case 4:
                        // Rotation changes only the view's display orientation. The working file
                        // itself is not rewritten.
                        rotateImageView(position);
                }
            }
        });
        builder.create().show();
    }

    /**
     * On each touch-down, looks for stickers under the finger before normal dispatch. Every
     * sticker whose content rect contains the point is focused and brought to front in turn.
     * clearStickerFocus runs before each one, so the last matching sticker in the list ends up
     * focused.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Shift the touch point into the vertically centered sticker layer
            int x = (int) event.getX();
            // Example: with screenHeight 1920 and a sticker layer 1080 high, the layer's top is
            // taken as 960 - 540 = 420, so a raw y of 500 becomes 80. x is used as is, which
            // places the layer's left edge at the screen's left edge.
            int y = ((int) event.getY()) - ((this.screenHeight / 2) - (this.stickerLayer.getHeight() / 2));

            for (StickerView stickerView : this.stickers) {
                if (stickerView.getContentRect().contains(x, y)) {
                    clearStickerFocus();
                    stickerView.setFocusable(true);
                    stickerView.bringToFront();
                }
            }
        }
        // Dispatch always goes on to super, so sticker dragging and slot gestures still get the
        // event.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Canceled or failed results return here, before any request code is checked.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Text result: the returned byte array is decoded into a bitmap and added as a
        // watermark-style sticker. The tab bar and catalog lists are then reset to the closed
        // state.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                clearStickerFocus();

                // The byte array is read without a null check, so the text screen must always put
                // a "Bitmap" extra in its result.
                byte[] bytes = intent.getByteArrayExtra("Bitmap");
                Bitmap localBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                if (localBitmap != null) {
                    StickerView stickerView = new StickerView(getApplicationContext());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);

                    layoutParams.addRule(8, R.id.sticker_layout);
                    layoutParams.addRule(6, R.id.sticker_layout);
                    stickerLayer.addView(stickerView, layoutParams);
                    stickerView.setWaterMark(localBitmap);
                    stickers.add(stickerView);
                    stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                        @Override
                        public void onStickerDelete(StickerView stickerView) {
                            if (stickers.contains(stickerView)) {
                                stickers.remove(stickerView);
                            }
                        }
                    });
                }

                toolsPanel.setVisibility(View.VISIBLE);
                backgroundTab.setVisibility(View.VISIBLE);
                rotateTab.setVisibility(View.VISIBLE);
                deleteTab.setVisibility(View.VISIBLE);
                this.categoryItems.clear();
                this.categoryChoices.clear();
                this.backgroundChoices.clear();
                this.backgroundItems.clear();
                this.stickerChoices.clear();
                this.stickerItems.clear();
                optionGrid.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        } else {
            // Filter result for the top slot. The file at the returned "ImageUri" path is copied
            // over the working file and the slot reloads it. A failed copy is only logged, and the
            // slot then reloads the old file.
            if (requestCode == 10) {
                if (resultCode != RESULT_OK) {
                    return;
                }

                String path = Uri.parse(intent.getStringExtra("ImageUri")).getPath();
                File sourceFile = new File(path);

                String imagePath = savedImagePaths[0];
                File destinationFile = new File(imagePath);

                try {
                    FileUtils.copyFile(sourceFile.getAbsolutePath(), destinationFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                topImageView.setImage(ImageSource.uri(savedImagePaths[0]));
            } else if (requestCode == 11) {
                if (resultCode != RESULT_OK) {
                    return;
                }

                String path = Uri.parse(intent.getStringExtra("ImageUri")).getPath();
                File sourceFile = new File(path);

                String imagePath = savedImagePaths[1];
                File destinationFile = new File(imagePath);

                try {
                    FileUtils.copyFile(sourceFile.getAbsolutePath(), destinationFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                bottomImageView.setImage(ImageSource.uri(savedImagePaths[1]));
            }
        }
    }

    /**
     * super is not called, so back never closes the screen directly. The exit dialog's save or
     * discard buttons are the ones that finish it.
     */
    @Override
    public void onBackPressed() {
        if (!exitDialogShown) {
            showExitDialog();
        }
    }

    /**
     * Sets up the screen in a fixed order. Window features come before super.onCreate and
     * setContentView, which require them first. bindViews runs before the click listeners and
     * before ImageLoadTask, which reads the bound views. The task is started before the request
     * ids and gallery configs are set, which it does not use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // The "Position" extra indexes layoutIds and defaults to 0. A value outside the array's
        // range throws before anything is shown.
        setContentView(this.layoutIds[getIntent().getIntExtra("Position", 0)]);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Photo Collage");
        bindViews();
        setupClickListeners();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Captured once, so the touch offset in dispatchTouchEvent uses the height the display
        // reported at creation.
        this.screenHeight = displayMetrics.heightPixels;
        this.deselectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerFocus();
            }
        });

        AdHelper.initialize(this, getString(R.string.banner_ads_p2));

        adBanner = (AdView) findViewById(R.id.adView);
        adBanner.loadAd(AdRequests.newRequest());

        // Read before ImageLoadTask starts, since both of its phases loop over this array.
        imagePaths = getIntent().getStringArrayExtra("Path");
        deselectButton.setImageResource(ImageIds.defaultDrawableId);

        imageItems = new ArrayList<>();
        imageItems.clear();

        // The task's field initializers copy topImageView, bottomImageView and the placeholders
        // when it is constructed, so it must be created after bindViews.
        ImageLoadTask imageLoadTask = new ImageLoadTask();
        imageLoadTask.execute(new Void[0]);

        // Distinct from imageRequestCode (150) and the activity request codes 1, 10 and 11, so
        // each callback can tell which slot a gallery result belongs to.
        firstRequestId = 1000;
        secondRequestId = 2000;
        editTab.setVisibility(View.GONE);
        changeTab.setVisibility(View.GONE);
        blurTab.setVisibility(View.GONE);
        extraTab.setVisibility(View.GONE);
        themeConfig = new DisplayConfig.Builder()
                .setPrimaryIcon(getApplicationContext().getResources().getDrawable(ImageIds.defaultDrawableId))
                .setSecondaryIcon(getApplicationContext().getResources().getDrawable(ImageIds.defaultDrawableId))
                .setIconColor(R.color.Main_P1)
                .setTextColor(R.color.Main_P1)
                .setCheckColor(R.color.Main_P1)
                .setIconColor(R.color.color_primary)
                .setBorderColor(R.color.Main_P1)
                .setBackgroundColor(Color.BLACK)
                .build();
        imageLoader = new GalleryImageLoader();
        // Single-select is why the callbacks read only the first returned file. Camera, edit, crop
        // and rotate are offered inside the gallery flow.
        loadOptions = new ImageOptions.Builder()
                .setMultiSelect(false)
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setCropSquare(false)
                .setForceCrop(false)
                .setEnablePreview(false)
                .build();
        blurAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.expand);
        collapseAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.expand);
        editAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.expand);
        changeAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.expand);
        spareAnimationOne = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.expand);
        spareAnimationTwo = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.expand);

        // Tapping an empty slot opens the gallery under that slot's request id. The result is
        // written into its working file by imageLoadCallback.
        placeholderOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryConfig = new GalleryConfig.Builder(
                        getApplicationContext(),
                        imageLoader,
                        themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();

                Collage.init(galleryConfig);
                Collage.openGallery(firstRequestId, loadOptions, imageLoadCallback);
            }
        });

        placeholderTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryConfig = new GalleryConfig.Builder(
                        getApplicationContext(),
                        imageLoader,
                        themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();

                Collage.init(galleryConfig);
                Collage.openGallery(secondRequestId, loadOptions, imageLoadCallback);
            }
        });

        // Long-pressing a slot opens showImageOptions for that slot.
        final GestureDetector topGestureDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        showImageOptions(0);
                    }
                });

        final GestureDetector bottomGestureDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        showImageOptions(1);
                    }
                });

        // The detector's result is returned, and SimpleOnGestureListener reports touch-down as not
        // handled. The view's own touch handling therefore still runs, keeping pan and zoom
        // working alongside the long press.
        topImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return topGestureDetector.onTouchEvent(event);
            }
        });
        bottomImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return bottomGestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Inflates the toolbar menu and hides its first item, which leaves the save action, among
     * others.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.newmenu, menu);
        menu.getItem(0).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Save is handled here, and the method returns false afterwards without passing the item
        // on to super.
        if (id == R.id.newsave) {
            saveCollage();

            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the tab bar to its closed state and empties every catalog list before the screen
     * leaves the foreground.
     */
    @Override
    protected void onPause() {
        Log.i("ON_PAUSE", "CALLED-------------------------");
        toolsPanel.setVisibility(View.VISIBLE);
        backgroundTab.setVisibility(View.VISIBLE);
        rotateTab.setVisibility(View.VISIBLE);
        deleteTab.setVisibility(View.VISIBLE);
        editTab.setVisibility(View.GONE);
        changeTab.setVisibility(View.GONE);
        blurTab.setVisibility(View.GONE);
        extraTab.setVisibility(View.GONE);
        this.categoryChoices.clear();
        this.categoryItems.clear();
        this.backgroundChoices.clear();
        this.backgroundItems.clear();
        this.stickerChoices.clear();
        this.stickerItems.clear();
        optionGrid.setVisibility(View.GONE);
        panelCloseButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Applies the same reset. onActivityResult runs before onResume, so this reset also follows
     * any result handling, such as a text sticker being added.
     */
    @Override
    protected void onResume() {
        toolsPanel.setVisibility(View.VISIBLE);
        backgroundTab.setVisibility(View.VISIBLE);
        rotateTab.setVisibility(View.VISIBLE);
        deleteTab.setVisibility(View.VISIBLE);
        editTab.setVisibility(View.GONE);
        changeTab.setVisibility(View.GONE);
        blurTab.setVisibility(View.GONE);
        extraTab.setVisibility(View.GONE);
        this.categoryChoices.clear();
        this.categoryItems.clear();
        this.backgroundChoices.clear();
        this.backgroundItems.clear();
        this.stickerChoices.clear();
        this.stickerItems.clear();
        optionGrid.setVisibility(View.GONE);
        panelCloseButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * Raw AsyncTask. doInBackground forwards to copyImagesInBackground on a worker thread.
     * onPostExecute forwards to showLoadedImages on the UI thread. onPreExecute shows the spinners
     * before either runs.
     */
    public class ImageLoadTask extends AsyncTask {
        SubsamplingScaleImageView[] imageViews = new SubsamplingScaleImageView[]{topImageView, bottomImageView};
        ImageView[] placeholderViews = new ImageView[]{placeholderOne, placeholderTwo};

        /**
         * Runs off the UI thread. A failed copy deletes the working file, which the slot is
         * still pointed at afterwards.
         */
        protected Void copyImagesInBackground(Void... voids) {
            // Index i selects savedImagePaths[i], so only the first two source paths have a
            // working file to go to.
            for (int i = 0; i < imagePaths.length; i++) {
                String path = imagePaths[i];
                File sourceFile = new File(path);

                String imagePath = savedImagePaths[i];
                File destinationFile = new File(imagePath);

                try {
                    FileUtils.copyFile(
                            sourceFile.getAbsolutePath(),
                            destinationFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    destinationFile.delete();
                }
            }

            return null;
        }

        /**
         * Shows each filled slot and leaves the rest as placeholders. The event listener goes on
         * the last filled slot only: the top one for one path, the bottom one for two. With an
         * empty array no listener is attached, so nothing here hides loadingLayout.
         */
        protected void showLoadedImages(Void aVoid) {
            // Calls AsyncTask's own onPostExecute directly, since this method is reached from the
            // override below.
            super.onPostExecute(aVoid);

            for (int i = 0; i < placeholderViews.length; i++) {
                if (i < imagePaths.length) {
                    imageViews[i].setImage(ImageSource.uri(savedImagePaths[i]));
                    imageViews[i].setVisibility(View.VISIBLE);
                    placeholderViews[i].setVisibility(View.GONE);

                    if (i == imagePaths.length - 1) {
                        imageViews[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onImageLoaded() {
                                // Decodes the first working file through the content resolver and
                                // turns it upright before showing it in the backdrop. Any failure
                                // is logged and leaves selectedImage null.
                                Bitmap selectedImage = null;
                                try {
                                    Uri imageUri = Uri.fromFile(new File(savedImagePaths[0]));
                                    selectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                                    selectedImage = correctOrientation(selectedImage, imageUri);
                                    previewImage.setImageBitmap(selectedImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (selectedImage == null) {
                                    Picasso.with(getApplicationContext())
                                            .load(new File(savedImagePaths[0]))
                                            .transform(new BlurTransform(getApplicationContext(), 5, 5))
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .into(previewImage);
                                }

                                // Picasso then loads a blurred copy of the first working file into
                                // the same view. Once that finishes it replaces the unblurred
                                // bitmap, and NO_CACHE makes it read the file again rather than
                                // reuse a cached result for the same path.
                                Picasso.with(getApplicationContext())
                                        .load(new File(savedImagePaths[0]))
                                        .transform(new BlurTransform(getApplicationContext(), 5, 5))
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .into(previewImage);

                                // The loading spinners stop here, or in onImageLoadError below if
                                // the last slot's image fails to load.
                                loadingSpinnerLeft.clearAnimation();
                                loadingSpinnerRight.clearAnimation();
                                loadingLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPreviewLoadError(Exception e) {

                            }

                            @Override
                            public void onImageLoadError(Exception e) {
                                // Stops the spinners on failure too, so a bad image does not leave
                                // the overlay covering the screen.
                                loadingSpinnerLeft.clearAnimation();
                                loadingSpinnerRight.clearAnimation();
                                loadingLayout.setVisibility(View.GONE);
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
        protected Object doInBackground(Object[] params) {
            // Forwards the raw AsyncTask parameters to the typed helper. execute is called with an
            // empty Void array.
            return copyImagesInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread after the copy finishes, so the slot views are updated there.
            showLoadedImages((Void) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinners start before copying begins. showLoadedImages' image listener stops
            // them once the last filled slot loads or fails.
            loadingLayout.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.rotate_left);
            Animation animationNew = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.rotate_right);

            loadingSpinnerLeft.startAnimation(animation);
            loadingSpinnerRight.startAnimation(animationNew);
        }
    }
}
