/*
 * Runs a six-slot photo collage editor. On creation it inflates the layout chosen by the
 * "Position" extra, copies the photos from the "Path" extra into six hidden working files on a
 * background task, shows them in the slot views and puts slot 0's photo, blurred, behind them.
 * Three panels share one category grid and one item grid, and each panel installs its own adapters
 * and listeners, so the last panel opened decides what a click does. Slot long presses, gallery
 * callbacks and onActivityResult all rewrite or reload the working files. Stickers are kept in a
 * list that touch dispatch uses for focus, and saving draws canvasLayout into a timestamped JPEG.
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
import android.view.ViewGroup;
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

import unnamed.AdapterView2;
import unnamed.AdRequests;
import unnamed.AdHelper;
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
 * Hosts the collage editor for up to six photos and receives ColorPickerDialog results through
 * onColorSelected and onDialogDismissed. Most state lives in fields shared by listeners created in
 * onCreate, bindClickListeners and the show methods. The order in which onCreate fills them
 * matters: views first, then listeners, then the copy task and the gallery settings that later
 * clicks read.
 */
public class SixCollageFrame extends AppCompatActivity implements ColorPickerDialog.ColorPickerListener {

    /**
     * Layouts to inflate, indexed by the int extra "Position" in onCreate, which defaults to 0.
     * The twenty entries accept positions 0 to 19, and any other value throws
     * ArrayIndexOutOfBoundsException before anything is shown. Every layout here must define each
     * view id that bindViews and onCreate look up, because later calls assume those lookups found
     * a view.
     */
    public Integer[] layoutIds = {2131362057, 2131362066, 2131362073, 2131362074, 2131362075, 2131362076, 2131362058,
            2131362059, 2131362060, 2131362061, 2131362062, 2131362063, 2131362064, 2131362065, 2131362067, 2131362068,
            2131362069, 2131362070, 2131362071, 2131362072};

    /**
     * Written by onColorSelected together with hasBackgroundColor. thumbnailCallback sets
     * hasBackgroundColor back to false when a gallery picture is applied.
     */
    int backgroundColor = 0;
    Boolean hasBackgroundColor = false;
    /**
     * While true, onBackPressed does nothing at all: the exit dialog is not shown and
     * super.onBackPressed is not called either.
     */
    Boolean skipExitDialog = false;

    /**
     * Assigned in bindViews. Being static, these fields belong to the class rather than to one
     * activity instance, so every new instance overwrites them with its own views. mainImage is
     * the picture behind the slots. It takes gallery pictures, blurred slot copies, frame
     * resources and picked colors.
     */
    private static ImageView
            slot1Placeholder,
            slot2Placeholder,
            slot3Placeholder,
            slot4Placeholder,
            slot5Placeholder,
            slot6Placeholder,

    categoryPreview, panelCloseButton,
            mainImage;
    /**
     * Request code for picking a background picture from the frame panel's first category.
     * thumbnailCallback applies a result only when its code equals this value.
     */
    private static int loadRequestCode = 150;
    /**
     * Slot views. Slot index 0 to 5 maps to slot1Image through slot6Image, to slotPaths[0] through
     * slotPaths[5] and to slot1Code through slot6Code.
     */
    SubsamplingScaleImageView
            slot1Image,
            slot2Image,
            slot3Image,
            slot4Image,
            slot5Image,
            slot6Image;
    /**
     * Refilled by both gallery callbacks from the list they receive. Only the first entry is read
     * afterwards.
     */
    private List<FileItem> selectedImages;
    /**
     * Gallery request codes for the six slots, set to 1000 through 6000 in onCreate. loadCallback
     * compares the returned code with each one to find the slot, so the codes must stay distinct
     * from one another and from loadRequestCode.
     */
    Integer
            slot1Code,
            slot2Code,
            slot3Code,
            slot4Code,
            slot5Code,
            slot6Code;
    /**
     * Both grids are shared by the frame, background and sticker panels. Each show method swaps in
     * its own adapter and click listeners, so an item click is handled by whichever panel was
     * filled last.
     */
    private TwoWayGridView categoryGrid;
    private TwoWayGridView itemGrid;
    private AdView adView;

    /**
     * Label view of the last clicked category cell, taken from the cell's label_tw child.
     */
    TextView selectedLabel;
    /**
     * The panel and button icons play a click animation when tapped. The two loading images
     * animate while CopyImagesTask runs.
     */
    ImageView framePanelIcon, frameButtonIcon,
            backgroundButtonIcon, backgroundPanelIcon,
            stickerButtonIcon, stickerPanelIcon,
            loadingImageLeft, loadingImageRight;
    Toolbar toolbar;
    RelativeLayout lockLayer;

    /**
     * Each button pairs with the panel of the same kind: opening a panel hides its button and
     * shows the others. textButton has no panel and opens the text editor instead.
     */
    LinearLayout bottomPanel, frameButton, backgroundButton, stickerButton, textButton;

    LinearLayout framePanel, backgroundPanel, stickerPanel;
    RelativeLayout canvasLayout;
    ImageView clearFocusButton;
    /**
     * stickerContainer receives each new StickerView. Its height feeds the touch offset in
     * dispatchTouchEvent.
     */
    FrameLayout stickerContainer, canvasContainer;

    /**
     * The gallery set-up is built once in onCreate. galleryConfig is rebuilt from imageLoader,
     * themeConfig and loadOptions before each gallery opening.
     */
    ImageConfig imageLoader;
    DisplayConfig themeConfig;
    GalleryConfig galleryConfig;
    PhotoLoadCallback loadingCallback;
    /**
     * Covers the screen while CopyImagesTask copies and the last filled slot loads.
     */
    RelativeLayout loadingOverlay;
    ImageOptions loadOptions;
    /**
     * All four load the same click animation resource in onCreate. effectAnimation also carries
     * the listener that opens the text editor, and that listener is replaced on each text button
     * click.
     */
    Animation frameAnimation, backgroundAnimation, stickerAnimation, effectAnimation;

    /**
     * Display height in pixels, read once in onCreate. dispatchTouchEvent uses it to move touch
     * points into sticker container coordinates.
     */
    int screenHeight;
    /**
     * Every sticker added by a sticker item click or a text result, in the order added. The delete
     * listener removes entries, and dispatchTouchEvent and clearStickerFocus walk this list.
     */
    List<StickerView> stickers = new ArrayList<>();
    /**
     * Scratch objects reused while building grid entries. Each loop pass stores a new instance in
     * them before adding it to a list.
     */
    SelectableItem frameCategory, backgroundCategory, stickerCategory;
    ThumbnailItem frameOption, backgroundOption, stickerOption;
    /**
     * Source files from the "Path" extra. CopyImagesTask copies entry i to slotPaths[i], so the
     * array must be present and hold at most six paths. With four paths, slots 0 to 3 are filled
     * and slots 4 and 5 keep their placeholders.
     */
    String[] imagePaths;
    /**
     * Working copies for the six slots, in a directory named with a leading dot under the storage
     * root. Slot views load only from these files. Edits, gallery replacements and the blur
     * background read or overwrite them in place, so slot i's file is replaced each time that slot
     * changes. loadCallback builds the same names by hand, so the two must change together.
     */
    String[] slotPaths =
            {
                    Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR + File.separator + "IMG1.jpeg",
                    Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR + File.separator + "IMG2.jpeg",
                    Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR + File.separator + "IMG3.jpeg",
                    Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR + File.separator + "IMG4.jpeg",
                    Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR + File.separator + "IMG5.jpeg",
                    Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR + File.separator + "IMG6.jpeg"
            };
    /**
     * Data for the grid adapters: one category list and one item list per panel. All six are
     * cleared by onPause and onResume. A panel's pair is also cleared whenever that panel is
     * filled, so clicked positions index the list built last.
     */
    private ArrayList<SelectableItem> frameCategories = new ArrayList<>();
    private ArrayList<ThumbnailItem> frameItems = new ArrayList<>();
    private ArrayList<SelectableItem> backgroundCategories = new ArrayList<>();
    private ArrayList<ThumbnailItem> backgroundItems = new ArrayList<>();
    private ArrayList<SelectableItem> stickerCategories = new ArrayList<>();
    private ArrayList<ThumbnailItem> stickerItems = new ArrayList<>();

    /**
     * Returns a new bitmap turned clockwise by angle degrees, with filtering. createBitmap sizes
     * the result to the rotated bounds, so a 400 by 300 source turned by 90 comes back 300 by 400.
     */
    private static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Turns one slot's display by a quarter turn through the view's orientation setting and leaves
     * the working file untouched. 0 becomes 90, 90 becomes 180, 180 becomes 270, and 270 wraps to
     * 0 through the modulo. slot must be 0 to 5 to index the array built here.
     */
    private void rotateSlot(int slot) {
        SubsamplingScaleImageView[] slots = {
                slot1Image, slot2Image, slot3Image,
                slot4Image, slot5Image, slot6Image
        };
        SubsamplingScaleImageView currentSlot = slots[slot];
        int currentOrientation;
        currentOrientation = currentSlot.getOrientation();
        currentOrientation = (currentOrientation + 90) % 360;
        slots[slot].setOrientation(currentOrientation);
    }

    /**
     * Wires the panel close button, the three panels and the four bottom buttons. The views are
     * dereferenced when the listeners are attached, so this must run after bindViews. The
     * animations are read only on click, after onCreate has loaded them.
     */
    private void bindClickListeners() {
        // Goes back from the item grid to the category grid of the open panel. It refills the
        // categories so the grids get that panel's listeners again. The checks run frame, then
        // background, then sticker, so the first visible panel in that order wins.
        panelCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (framePanel.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    panelCloseButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showStickerCategories();
                } else if (backgroundPanel.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    panelCloseButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showBackgroundCategories();
                } else if (stickerPanel.getVisibility() == View.VISIBLE) {
                    itemGrid.setVisibility(View.GONE);
                    panelCloseButton.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    showStickerPacks();
                }
            }
        });

        // Tapping the open frame panel collapses it: the bottom buttons come back, and both grids
        // and the close button are hidden.
        framePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                framePanelIcon.startAnimation(frameAnimation);
                framePanel.setVisibility(View.GONE);
                frameButton.setVisibility(View.VISIBLE);
                backgroundButton.setVisibility(View.VISIBLE);
                stickerButton.setVisibility(View.VISIBLE);
                textButton.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });

        // Tapping the open background panel collapses it and hides both grids and the close
        // button.
        backgroundPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundPanelIcon.startAnimation(backgroundAnimation);
                backgroundPanel.setVisibility(View.GONE);
                backgroundButton.setVisibility(View.VISIBLE);
                backgroundButton.setVisibility(View.VISIBLE);
                stickerButton.setVisibility(View.VISIBLE);
                textButton.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });

        // Tapping the open sticker panel collapses it in the same way.
        stickerPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerPanelIcon.startAnimation(stickerAnimation);
                stickerPanel.setVisibility(View.GONE);
                stickerButton.setVisibility(View.VISIBLE);
                backgroundButton.setVisibility(View.VISIBLE);
                stickerButton.setVisibility(View.VISIBLE);
                textButton.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        });

        // Opens the frame panel. Icons of a panel being closed animate first. Then this button
        // hides, its panel shows with the category grid, the other panels and the bottom panel
        // hide, and sticker focus is cleared.
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backgroundPanel.getVisibility() == View.VISIBLE) {
                    backgroundPanelIcon.startAnimation(backgroundAnimation);
                }
                if (stickerPanel.getVisibility() == View.VISIBLE) {
                    stickerPanelIcon.startAnimation(stickerAnimation);
                }
                frameButtonIcon.startAnimation(frameAnimation);
                frameButton.setVisibility(View.GONE);
                framePanel.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                // Fills the category grid from ImageIds.backgroundIds and installs the frame
                // panel's grid listeners.
                showStickerCategories();
                backgroundButton.setVisibility(View.VISIBLE);
                stickerButton.setVisibility(View.VISIBLE);
                textButton.setVisibility(View.VISIBLE);
                backgroundPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });

        // Opens the background panel in the same pattern as the frame button. backgroundPanelIcon
        // and backgroundButtonIcon both animate, sharing backgroundAnimation.
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundPanelIcon.startAnimation(backgroundAnimation);
                if (framePanel.getVisibility() == View.VISIBLE) {
                    framePanelIcon.startAnimation(frameAnimation);
                }
                if (stickerPanel.getVisibility() == View.VISIBLE) {
                    stickerPanelIcon.startAnimation(stickerAnimation);
                }
                backgroundButtonIcon.startAnimation(backgroundAnimation);
                backgroundButton.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                // Installs the background categories and the listeners that update
                // categoryPreview.
                showBackgroundCategories();
                frameButton.setVisibility(View.VISIBLE);
                stickerButton.setVisibility(View.VISIBLE);
                textButton.setVisibility(View.VISIBLE);
                framePanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });

        // Opens the sticker panel in the same pattern. Item clicks then add stickers.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerButtonIcon.startAnimation(stickerAnimation);
                if (framePanel.getVisibility() == View.VISIBLE) {
                    framePanelIcon.startAnimation(frameAnimation);
                }
                if (backgroundPanel.getVisibility() == View.VISIBLE) {
                    backgroundPanelIcon.startAnimation(backgroundAnimation);
                }
                stickerButton.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                showStickerPacks();
                backgroundButton.setVisibility(View.VISIBLE);
                frameButton.setVisibility(View.VISIBLE);
                textButton.setVisibility(View.VISIBLE);
                framePanel.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });

        // Plays the click animation on the button itself. The panels are reset and the text editor
        // opens from onAnimationEnd, after the animation finishes.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textButton.startAnimation(effectAnimation);
                // An Animation holds a single listener, so this replaces the one left by an
                // earlier click.
                effectAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The item grid is closed here only when both grids show at once.
                        // Otherwise grid visibility is left as it is.
                        if (itemGrid.getVisibility() == View.VISIBLE && categoryGrid.getVisibility() == View.VISIBLE) {
                            itemGrid.setVisibility(View.GONE);
                            panelCloseButton.setVisibility(View.GONE);
                            categoryGrid.setVisibility(View.VISIBLE);
                        }
                        backgroundButton.setVisibility(View.VISIBLE);
                        stickerButton.setVisibility(View.VISIBLE);
                        frameButton.setVisibility(View.VISIBLE);
                        stickerPanel.setVisibility(View.GONE);
                        backgroundPanel.setVisibility(View.GONE);
                        framePanel.setVisibility(View.GONE);
                        // The editor returns its result under request code 1, which
                        // onActivityResult turns into a sticker.
                        openTextEditor();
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
     * Looks up every view the activity uses in the layout chosen by onCreate, so it must run after
     * setContentView. A layout missing one of these ids leaves its field null, and a later call on
     * that field throws.
     */
    private void bindViews() {

        lockLayer = (RelativeLayout) findViewById(R.id.lockLayer);
        lockLayer.setVisibility(View.GONE);

        // The six views that show slot photos. Each has a placeholder image that is shown in its
        // place while the slot is empty.
        slot1Image = (SubsamplingScaleImageView) findViewById(R.id.slot1_image);
        slot2Image = (SubsamplingScaleImageView) findViewById(R.id.slot2_image);
        slot3Image = (SubsamplingScaleImageView) findViewById(R.id.slot3_image);
        slot4Image = (SubsamplingScaleImageView) findViewById(R.id.slot4_image);
        slot5Image = (SubsamplingScaleImageView) findViewById(R.id.slot5_image);
        slot6Image = (SubsamplingScaleImageView) findViewById(R.id.slot6_image);

        mainImage = (ImageView) findViewById(R.id.main_image);

        slot1Placeholder = (ImageView) findViewById(R.id.slot1_placeholder);
        slot2Placeholder = (ImageView) findViewById(R.id.slot2_placeholder);
        slot3Placeholder = (ImageView) findViewById(R.id.slot3_placeholder);
        slot4Placeholder = (ImageView) findViewById(R.id.slot4_placeholder);
        slot5Placeholder = (ImageView) findViewById(R.id.slot5_placeholder);
        slot6Placeholder = (ImageView) findViewById(R.id.slot6_placeholder);

        categoryPreview = (ImageView) findViewById(R.id.category_preview);

        categoryGrid = (TwoWayGridView) findViewById(R.id.category_grid);
        itemGrid = (TwoWayGridView) findViewById(R.id.item_grid);

        panelCloseButton = (ImageView) findViewById(R.id.panel_close_button);

        canvasLayout = (RelativeLayout) findViewById(R.id.canvas_layout);

        framePanel = (LinearLayout) findViewById(R.id.frame_panel);
        backgroundPanel = (LinearLayout) findViewById(R.id.background_panel);
        stickerPanel = (LinearLayout) findViewById(R.id.sticker_panel);
        bottomPanel = (LinearLayout) findViewById(R.id.bottom_panel);

        frameButton = (LinearLayout) findViewById(R.id.frame_button);
        backgroundButton = (LinearLayout) findViewById(R.id.background_button);
        stickerButton = (LinearLayout) findViewById(R.id.sticker_button);
        textButton = (LinearLayout) findViewById(R.id.text_button);

        clearFocusButton = (ImageView) findViewById(R.id.clear_focus_button);
        canvasContainer = (FrameLayout) findViewById(R.id.canvas_container);
        stickerContainer = (FrameLayout) findViewById(R.id.sticker_container);

        loadingOverlay = (RelativeLayout) findViewById(R.id.loading_overlay);
        loadingImageLeft = (ImageView) findViewById(R.id.loading_image_left);
        loadingImageRight = (ImageView) findViewById(R.id.loading_image_right);

        stickerPanelIcon = (ImageView) findViewById(R.id.sticker_panel_icon);
        stickerButtonIcon = (ImageView) findViewById(R.id.sticker_button_icon);
        framePanelIcon = (ImageView) findViewById(R.id.frame_panel_icon);
        frameButtonIcon = (ImageView) findViewById(R.id.frame_button_icon);
        backgroundPanelIcon = (ImageView) findViewById(R.id.background_panel_icon);
        backgroundButtonIcon = (ImageView) findViewById(R.id.background_button_icon);
    }

    /**
     * Draws the canvas into a bitmap, writes it as a timestamped JPEG and asks the media scanner
     * to index it. Then it opens ShareActivitySingle with the path and calls
     * AdRequests.showInterstitial.
     */
    private void saveAndShare() {
        // Marks every sticker unfocusable before the canvas is drawn, so the capture is taken with
        // no sticker focused.
        clearStickerFocus();
        Bitmap frame = null;
        FileOutputStream out = null;
        String filePath = "";
        try {
            // canvasLayout must already be laid out, because captureView sizes its bitmap from the
            // view's current width and height.
            frame = captureView(canvasLayout);
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // saveFolder is joined directly to the storage root. It must begin and end with a
            // separator. The timestamp has a one-second resolution, so two saves within the same
            // second write to the same name and the later one overwrites the earlier.
            filePath = Environment.getExternalStorageDirectory() + FileConstants.saveFolder + dateFormat.format(date) + ".jpeg";
            // Opening fails with FileNotFoundException when the save folder does not exist or
            // cannot be written. That ends in the "Image not saved" toast with nothing written.
            out = new FileOutputStream(filePath);
            // Quality 100 keeps the most detail. The whole image is written before close.
            frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            File file = new File(filePath);
            // The scan broadcast lets gallery apps list the new file without waiting for a rescan.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            this.sendBroadcast(intent);
            Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            // ShareActivitySingle receives the saved file's path under "ImagePath".
            Intent i = new Intent(getApplicationContext(), ShareActivitySingle.class);
            i.putExtra("ImagePath", filePath);
            startActivity(i);
            AdRequests.showInterstitial();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown instead of the default back action. Its three choices are keep editing, save and
     * leave, or leave without saving.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.collage_exit_dialog);

        // The view with id exit_dialog leaves without saving. The local name openGallery refers to
        // that view.
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_dialog);
        TextView openGallery = (TextView) dialog.findViewById(R.id.exit_dialog);
        TextView save = (TextView) dialog.findViewById(R.id.save_dialog);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Repeats the saveAndShare steps but finishes the activity instead of opening the share
        // screen. Only a failure to open the file stops it early; that shows a toast and leaves
        // the activity open.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearStickerFocus();
                Bitmap frame = null;
                FileOutputStream out = null;
                String filePath = "";
                frame = captureView(canvasLayout);
                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                filePath = Environment.getExternalStorageDirectory() + FileConstants.saveFolder + dateFormat.format(date) + ".jpeg";
                try {
                    out = new FileOutputStream(filePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
                    return;
                }
                frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File file = new File(filePath);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                // The outer instance is named explicitly because this code runs inside an
                // anonymous listener.
                SixCollageFrame.this.sendBroadcast(intent);
                Toast.makeText(getApplicationContext(), "Image Saved in " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                AdRequests.showInterstitial();
                finish();
            }
        });

        // Closes the activity without saving. The interstitial call is made after finish.
        openGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
                AdRequests.showInterstitial();
            }
        });

        // A transparent window background lets the dialog layout's own shapes show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Builds the frame panel. Categories come from ImageIds.backgroundIds; each is marked selected
     * and given its index as path. Both grid listeners are replaced here, so after this call item
     * clicks set mainImage's background.
     */
    private void showStickerCategories() {

        frameCategories.clear();
        frameItems.clear();
        for (int i = 0; i < ImageIds.backgroundIds.length; i++) {
            frameCategory = new SelectableItem();
            frameCategory.setImageId(ImageIds.backgroundIds[i]);
            frameCategory.setSelected(true);
            frameCategory.setPath("" + i);
            frameCategories.add(frameCategory);
        }

        categoryGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), frameCategories));
        // Position 0 opens the gallery for a background picture, and 1 opens the color picker.
        // Positions 2 to 6 fill the item grid from a pair of arrays: one for thumbnails and one
        // for the picture applied. Any other position only empties frameItems.
        categoryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {
                selectedLabel = (TextView) view.findViewById(R.id.label_tw);
                frameItems.clear();
                if (position == 0) {
                    // galleryConfig is rebuilt before each opening so Collage.init gets the
                    // current theme and options. The pick returns through thumbnailCallback under
                    // loadRequestCode.
                    galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                            .setImageOptions(loadOptions)
                            .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                            .build();
                    Collage.init(galleryConfig);
                    Collage.openGallery(loadRequestCode, loadOptions, thumbnailCallback);
                } else if (position == 1) {
                    // The picker starts at opaque black. The chosen color comes back through
                    // onColorSelected.
                    ColorPickerDialog d = ColorPickerDialog.newInstance(0, null, null, Color.BLACK, true);
                    // The dialog theme is taken from the crop library's resources.
                    d.setStyle(DialogFragment.STYLE_NORMAL, com.yalantis.ucrop.R.style.Theme_AppCompat_Light_Dialog);
                    d.show(getFragmentManager(), "d");
                } else if (position == 2) {
                    // The same array gives both the thumbnail and the applied picture here. Every
                    // item is marked selected, so the item listener accepts it.
                    for (int i = 0; i < ImageIds.borderIds.length; i++) {
                        frameOption = new ThumbnailItem();
                        frameOption.setPath("1");
                        frameOption.setSelected(true);
                        frameOption.setThumbnailId(ImageIds.borderIds[i]);
                        frameOption.setImageId(ImageIds.borderIds[i]);
                        frameItems.add(frameOption);
                        // These grid switches run inside the loop, once per item. The final state
                        // is the same as one switch after the loop. An empty array adds no items,
                        // so the category grid stays showing.
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), frameItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 3) {
                    // Thumbnails come from shadowIds and the applied pictures from frameIds at the
                    // same index, so frameIds must have at least as many entries as shadowIds.
                    for (int i = 0; i < ImageIds.shadowIds.length; i++) {
                        frameOption = new ThumbnailItem();
                        frameOption.setPath("1");
                        frameOption.setSelected(true);
                        frameOption.setThumbnailId(ImageIds.shadowIds[i]);
                        frameOption.setImageId(ImageIds.frameIds[i]);
                        frameItems.add(frameOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), frameItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 4) {
                    // gridIds gives the thumbnails and emojiIds the applied pictures, paired by
                    // index, so emojiIds must be at least as long as gridIds.
                    for (int i = 0; i < ImageIds.gridIds.length; i++) {
                        frameOption = new ThumbnailItem();
                        frameOption.setPath("1");
                        frameOption.setSelected(true);
                        frameOption.setThumbnailId(ImageIds.gridIds[i]);
                        frameOption.setImageId(ImageIds.emojiIds[i]);
                        frameItems.add(frameOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), frameItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 5) {
                    // lineIds thumbnails pair with patternIds pictures by index.
                    for (int i = 0; i < ImageIds.lineIds.length; i++) {
                        frameOption = new ThumbnailItem();
                        frameOption.setPath("1");
                        frameOption.setSelected(true);
                        frameOption.setThumbnailId(ImageIds.lineIds[i]);
                        frameOption.setImageId(ImageIds.patternIds[i]);
                        frameItems.add(frameOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), frameItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 6) {
                    // bubbleIds thumbnails also pair with patternIds, so this category and the
                    // previous one apply the same picture at the same index.
                    for (int i = 0; i < ImageIds.bubbleIds.length; i++) {
                        frameOption = new ThumbnailItem();
                        frameOption.setPath("1");
                        frameOption.setSelected(true);
                        frameOption.setThumbnailId(ImageIds.bubbleIds[i]);
                        frameOption.setImageId(ImageIds.patternIds[i]);
                        frameItems.add(frameOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), frameItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Applies the clicked item as mainImage's background resource. The drawable is cleared
        // first because a drawable draws over the background, so a photo or blurred copy would
        // otherwise hide it. The new background also replaces any color set by onColorSelected.
        itemGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {
                if (frameItems.get(position).isSelected()) {
                    mainImage.setImageDrawable(null);
                    mainImage.setBackgroundResource(frameItems.get(position).getImageId());
                }
            }
        });
    }

    /**
     * Builds the background panel from ImageIds.textureIds and replaces both grid listeners. Its
     * items change categoryPreview rather than mainImage.
     */
    private void showBackgroundCategories() {
        backgroundCategories.clear();
        backgroundItems.clear();
        for (int i = 0; i < ImageIds.textureIds.length; i++) {
            backgroundCategory = new SelectableItem();
            backgroundCategory.setImageId(ImageIds.textureIds[i]);
            backgroundCategory.setSelected(true);
            backgroundCategory.setPath("" + i);
            backgroundCategories.add(backgroundCategory);
        }

        categoryGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), backgroundCategories));
        categoryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {
                selectedLabel = (TextView) view.findViewById(R.id.label_tw);
                backgroundItems.clear();
                // Position 0 sets a fixed drawable on categoryPreview and opens no item grid.
                if (position == 0) {
                    categoryPreview.setImageResource(R.drawable.img_29b);
                } else if (position == 1) {
                    // tintIds thumbnails pair with colorIds pictures by index.
                    for (int i = 0; i < ImageIds.tintIds.length; i++) {
                        backgroundOption = new ThumbnailItem();
                        backgroundOption.setPath("0");
                        backgroundOption.setSelected(true);
                        backgroundOption.setThumbnailId(ImageIds.tintIds[i]);
                        backgroundOption.setImageId(ImageIds.colorIds[i]);
                        backgroundItems.add(backgroundOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), backgroundItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) {
                    // maskIds thumbnails pair with shapeIds pictures by index.
                    for (int i = 0; i < ImageIds.maskIds.length; i++) {
                        backgroundOption = new ThumbnailItem();
                        backgroundOption.setPath("1");
                        backgroundOption.setSelected(true);
                        backgroundOption.setSelected(true);
                        backgroundOption.setThumbnailId(ImageIds.maskIds[i]);
                        backgroundOption.setImageId(ImageIds.shapeIds[i]);
                        backgroundItems.add(backgroundOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), backgroundItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The picture is set as categoryPreview's image resource, replacing whatever was shown
        // there.
        itemGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {
                if (backgroundItems.get(position).isSelected()) {
                    categoryPreview.setImageResource(backgroundItems.get(position).getImageId());
                }
            }
        });
    }

    /**
     * Builds the sticker panel from ImageIds.stickerIds. Positions 0 to 9 each pair an array
     * ending in Copy, used for thumbnails, with the array of the same name without Copy, used for
     * the sticker bitmap. Entries are matched index by index.
     */
    private void showStickerPacks() {
        stickerCategories.clear();
        stickerItems.clear();
        for (int i = 0; i < ImageIds.stickerIds.length; i++) {
            stickerCategory = new SelectableItem();
            stickerCategory.setImageId(ImageIds.stickerIds[i]);
            stickerCategory.setSelected(true);
            stickerCategory.setPath("" + i);
            stickerCategories.add(stickerCategory);
        }

        categoryGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), stickerCategories));
        categoryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {
                selectedLabel = (TextView) view.findViewById(R.id.label_tw);
                stickerItems.clear();
                // Each loop indexes the second array with the first array's indices, so the second
                // array must be at least as long. Positions above 9 only empty stickerItems.
                if (position == 0) {
                    for (int i = 0; i < ImageIds.layoutIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("0");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.layoutIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.layoutIds[i]);
                        stickerItems.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerItems));
                        itemGrid.setVisibility(View.VISIBLE);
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
                        stickerItems.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerItems));
                        itemGrid.setVisibility(View.VISIBLE);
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
                        stickerItems.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerItems));
                        itemGrid.setVisibility(View.VISIBLE);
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
                        stickerItems.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerItems));
                        itemGrid.setVisibility(View.VISIBLE);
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
                        stickerItems.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerItems));
                        itemGrid.setVisibility(View.VISIBLE);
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
                        stickerItems.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerItems));
                        itemGrid.setVisibility(View.VISIBLE);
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
                        stickerItems.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerItems));
                        itemGrid.setVisibility(View.VISIBLE);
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
                        stickerItems.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerItems));
                        itemGrid.setVisibility(View.VISIBLE);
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
                        stickerItems.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerItems));
                        itemGrid.setVisibility(View.VISIBLE);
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
                        stickerItems.add(stickerOption);
                        categoryGrid.setVisibility(View.GONE);
                        itemGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerItems));
                        itemGrid.setVisibility(View.VISIBLE);
                        panelCloseButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                }
            }
        });

        // Adds the clicked item as a new sticker. Existing stickers lose focus and a full-size
        // StickerView is stacked on stickerContainer. The resource is then decoded and handed to
        // the view with the canvas height and width, in that order, and the view is recorded in
        // stickers.
        itemGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {
                clearStickerFocus();
                StickerView sticker = new StickerView(getApplicationContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sticker_container);
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.sticker_container);
                stickerContainer.addView(sticker, params);
                // The resource is decoded on every click, so each sticker gets its own bitmap.
                Bitmap waterMark = BitmapFactory.decodeResource(getResources(), stickerItems.get(position).getImageId());
                sticker.setSticker(waterMark, canvasLayout.getHeight(), canvasLayout.getWidth());
                stickers.add(sticker);
                // The delete listener drops the sticker from stickers, so touch handling and focus
                // clearing stop visiting it.
                sticker.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                    @Override
                    public void onStickerDelete(StickerView sticker) {
                        if (stickers.contains(sticker)) {
                            stickers.remove(sticker);
                        }
                    }
                });
            }
        });
    }

    /**
     * Marks every recorded sticker as not focusable. dispatchTouchEvent then lets one touched
     * sticker become focusable again. With no stickers this does nothing.
     */
    private void clearStickerFocus() {
        for (StickerView sticker : stickers) {
            sticker.setFocusable(false);
        }
    }

    /**
     * Turns a decoded bitmap upright according to its stored orientation. Content URIs are queried
     * for the media store's ORIENTATION column, a degree value used as is. Other URIs are read as
     * file paths, and their EXIF orientation tag is mapped to degrees. Throws IOException when the
     * EXIF data cannot be read.
     */
    public Bitmap rotateBitmapByExif(Bitmap bitmap, Uri uri) throws IOException {
        if (uri.getScheme().equals("content")) {
            String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
            Cursor c = this.getContentResolver().query(uri, projection, null, null, null);
            // An empty cursor means there is no orientation row, and the bitmap comes back
            // unchanged.
            if (c.moveToFirst()) {
                final int rotation = c.getInt(0);
                c.close();
                return rotateBitmap(bitmap, rotation);
            }
            c.close();
        } else {
            // uri.getPath must name a readable local file here. The tag is compared as text below.
            ExifInterface ei = new ExifInterface(uri.getPath());
            int orientation = ei.getAttributeInt(ei.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Tag 6 turns 90, 8 turns 270, 3 turns 180, and 0 gives a copy rotated by zero. Any
            // other value, such as 1 or a missing tag, returns the bitmap as given. A 4000 by 3000
            // photo tagged 6 comes back 3000 by 4000.
            if ("6".equalsIgnoreCase(ei.getAttribute(ei.TAG_ORIENTATION)))
                return rotateBitmap(bitmap, 90);
            else if ("8".equalsIgnoreCase(ei.getAttribute(ei.TAG_ORIENTATION)))
                return rotateBitmap(bitmap, 270);
            else if ("3".equalsIgnoreCase(ei.getAttribute(ei.TAG_ORIENTATION)))
                return rotateBitmap(bitmap, 180);
            else if ("0".equalsIgnoreCase(ei.getAttribute(ei.TAG_ORIENTATION)))
                return rotateBitmap(bitmap, 0);
            return bitmap;
        }
        return bitmap;
    }

    /**
     * Renders a view and its children into a new ARGB_8888 bitmap of the view's size. At four
     * bytes per pixel, a 1080 by 1080 canvas takes 4,665,600 bytes. A view with zero width or
     * height makes createBitmap throw IllegalArgumentException, so the view must be laid out
     * first.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // Wrapping the bitmap in a BitmapDrawable and reading it back returns the same bitmap that
        // was drawn.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        return drawable.getBitmap();
    }

    /**
     * Starts the text editor under request code 1 with a fade transition. onActivityResult expects
     * the result as a byte array extra named "Bitmap".
     */
    public void openTextEditor() {
        Intent i = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(i, 1);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Nothing is done when the color picker closes.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }

    /**
     * The dialog id is ignored, so any color picker result lands here. The drawable is cleared
     * first so a picture does not cover the new background color.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        mainImage.setImageDrawable(null);
        mainImage.setBackgroundColor(color);
        backgroundColor = color;
        hasBackgroundColor = true;
    }

    /**
     * Offers five actions for one slot, 0 to 5; the list position selects the switch case: Edit,
     * Change, Set as blur background, Delete and Rotate. Edit and Change finish later, through
     * onActivityResult and loadCallback.
     */
    public void showSlotOptions(final int slot) {
        List<String> labelList = new ArrayList<String>();
        labelList.add("Edit");
        labelList.add("Change");
        labelList.add("Set as blur background");
        labelList.add("Delete");
        labelList.add("Rotate");
        final CharSequence[] labels = labelList.toArray(new String[labelList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Choose Option");
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        // Edit sends the slot's working file to FilterActivity under request code
                        // 11 plus the slot index, for example 13 for slot 2. onActivityResult
                        // copies the edited file back over that working file.
                        if (slot == 0) {
                            Intent imageEditor = new Intent(getApplicationContext(), FilterActivity.class);
                            imageEditor.putExtra("image", slotPaths[0]);
                            startActivityForResult(imageEditor, 11);
                        } else if (slot == 1) {
                            Intent imageEditor = new Intent(getApplicationContext(), FilterActivity.class);
                            imageEditor.putExtra("image", slotPaths[1]);
                            startActivityForResult(imageEditor, 12);
                        } else if (slot == 2) {
                            Intent imageEditor = new Intent(getApplicationContext(), FilterActivity.class);
                            imageEditor.putExtra("image", slotPaths[2]);
                            startActivityForResult(imageEditor, 13);
                        } else if (slot == 3) {
                            Intent imageEditor = new Intent(getApplicationContext(), FilterActivity.class);
                            imageEditor.putExtra("image", slotPaths[3]);
                            startActivityForResult(imageEditor, 14);
                        } else if (slot == 4) {
                            Intent imageEditor = new Intent(getApplicationContext(), FilterActivity.class);
                            imageEditor.putExtra("image", slotPaths[4]);
                            startActivityForResult(imageEditor, 15);
                        } else if (slot == 5) {
                            Intent imageEditor = new Intent(getApplicationContext(), FilterActivity.class);
                            imageEditor.putExtra("image", slotPaths[5]);
                            startActivityForResult(imageEditor, 16);
                        }
                        break;
                    }
                    case 1: {
                        if (slot == 0) {
                            // Change opens the gallery under the slot's own code, so loadCallback
                            // can tell which working file to rewrite.
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(slot1Code, loadOptions, loadCallback);
                        } else if (slot == 1) {
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(slot2Code, loadOptions, loadCallback);
                        } else if (slot == 2) {
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(slot3Code, loadOptions, loadCallback);
                        } else if (slot == 3) {
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(slot4Code, loadOptions, loadCallback);
                        } else if (slot == 4) {
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(slot5Code, loadOptions, loadCallback);
                        } else if (slot == 5) {
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(slot6Code, loadOptions, loadCallback);
                        }
                        break;
                    }
                    case 2: {
                        // Blurs the slot's working file into mainImage. NO_CACHE skips Picasso's
                        // memory cache lookup, so a working file rewritten at the same path is
                        // read again instead of being served from an older copy.
                        mainImage.setImageDrawable(null);
                        Picasso.with(getApplicationContext())
                                .load(new File(slotPaths[slot]))
                                .transform(new BlurTransform(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0])
                                .into(mainImage);
                        break;
                    }
                    case 3: {
                        // Delete only hides the slot view and shows its placeholder. The working
                        // file stays on disk until the slot is filled again.
                        if (slot == 0) {
                            slot1Image.setVisibility(View.GONE);
                            slot1Placeholder.setVisibility(View.VISIBLE);
                        } else if (slot == 1) {
                            slot2Image.setVisibility(View.GONE);
                            slot2Placeholder.setVisibility(View.VISIBLE);
                        } else if (slot == 2) {
                            slot3Image.setVisibility(View.GONE);
                            slot3Placeholder.setVisibility(View.VISIBLE);
                        } else if (slot == 3) {
                            slot4Image.setVisibility(View.GONE);
                            slot4Placeholder.setVisibility(View.VISIBLE);
                        } else if (slot == 4) {
                            slot5Image.setVisibility(View.GONE);
                            slot5Placeholder.setVisibility(View.VISIBLE);
                        } else if (slot == 5) {
                            slot6Image.setVisibility(View.GONE);
                            slot6Placeholder.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case 4: {
                        // Rotate changes only how the slot view shows its image. The working file
                        // keeps its pixels.
                        rotateSlot(slot);
                        break;
                    }
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * On each finger-down, gives focus to a sticker under the touch point, then lets normal
     * dispatch continue so slots and buttons still get the event. The y offset assumes the sticker
     * container is centred on the screen. With a 1920 pixel screen and a 1080 pixel container, the
     * offset is 960 minus 540, or 420, so a touch at y 900 is tested at 480.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // shift the touch point into the vertically centred sticker container
            int offset = screenHeight / 2 - stickerContainer.getHeight() / 2;
            y -= offset;
            // Every sticker containing the point is focused in turn, with focus cleared before
            // each. Where stickers overlap, the last one in the list ends focused and is brought
            // to the front. A touch on empty space changes nothing.
            for (StickerView sticker : stickers) {
                boolean contains = sticker.getContentRect().contains(x, y);
                if (contains) {
                    clearStickerFocus();
                    sticker.setFocusable(true);
                    sticker.bringToFront();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles results from the text editor (1), request 10 and FilterActivity (11 to 16). Any
     * result other than RESULT_OK is dropped before the request code is checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        // The text editor sends its rendered text as encoded bitmap bytes. A decodable result
        // becomes a new sticker through setWaterMark. Whether or not decoding worked, the bottom
        // buttons show, the grid lists are emptied and the grids hide.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                clearStickerFocus();
                byte[] byteArray = data.getByteArrayExtra("Bitmap");
                Bitmap waterMark = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                // decodeByteArray returns null for bytes it cannot decode, and no sticker is added
                // then.
                if (waterMark != null) {
                    StickerView sticker = new StickerView(getApplicationContext());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sticker_container);
                    params.addRule(RelativeLayout.ALIGN_TOP, R.id.sticker_container);
                    stickerContainer.addView(sticker, params);
                    sticker.setWaterMark(waterMark);
                    stickers.add(sticker);
                    sticker.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                        @Override
                        public void onStickerDelete(StickerView sticker) {
                            if (stickers.contains(sticker)) {
                                stickers.remove(sticker);
                            }
                        }
                    });
                }
                backgroundButton.setVisibility(View.VISIBLE);
                stickerButton.setVisibility(View.VISIBLE);
                frameButton.setVisibility(View.VISIBLE);
                textButton.setVisibility(View.VISIBLE);
                frameItems.clear();
                frameCategories.clear();
                backgroundItems.clear();
                backgroundCategories.clear();
                stickerItems.clear();
                stickerCategories.clear();
                itemGrid.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("ImageUri");
                Uri selectedImageUri = Uri.parse(path);
                mainImage.setImageDrawable(null);
                mainImage.setImageURI(selectedImageUri);
            }
        } else if (requestCode == 11) {
            if (resultCode != RESULT_OK) {
                return;
            }
            Uri ImageUri = Uri.parse(data.getStringExtra("ImageUri"));
            String IPath = ImageUri.getPath();
            File ImageFile = new File(IPath);
            String TPath = slotPaths[0];
            File ThumbFile = new File(TPath);
            try {
                FileUtils.copyFile(ImageFile.getAbsolutePath(), ThumbFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            slot1Image.setImage(ImageSource.uri(slotPaths[0]));
        } else if (requestCode == 12) {
            if (resultCode != RESULT_OK) {
                return;
            }
            Uri ImageUri = Uri.parse(data.getStringExtra("ImageUri"));
            String IPath = ImageUri.getPath();
            File ImageFile = new File(IPath);
            String TPath = slotPaths[1];
            File ThumbFile = new File(TPath);
            try {
                FileUtils.copyFile(ImageFile.getAbsolutePath(), ThumbFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            slot2Image.setImage(ImageSource.uri(slotPaths[1]));
        } else if (requestCode == 13) {
            if (resultCode != RESULT_OK) {
                return;
            }
            Uri ImageUri = Uri.parse(data.getStringExtra("ImageUri"));
            String IPath = ImageUri.getPath();
            File ImageFile = new File(IPath);
            String TPath = slotPaths[2];
            File ThumbFile = new File(TPath);
            try {
                FileUtils.copyFile(ImageFile.getAbsolutePath(), ThumbFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            slot3Image.setImage(ImageSource.uri(slotPaths[2]));
        } else if (requestCode == 14) {
            if (resultCode != RESULT_OK) {
                return;
            }
            Uri ImageUri = Uri.parse(data.getStringExtra("ImageUri"));
            String IPath = ImageUri.getPath();
            File ImageFile = new File(IPath);
            String TPath = slotPaths[3];
            File ThumbFile = new File(TPath);
            try {
                FileUtils.copyFile(ImageFile.getAbsolutePath(), ThumbFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            slot4Image.setImage(ImageSource.uri(slotPaths[3]));
        } else if (requestCode == 15) {
            if (resultCode != RESULT_OK) {
                return;
            }
            Uri ImageUri = Uri.parse(data.getStringExtra("ImageUri"));
            String IPath = ImageUri.getPath();
            File ImageFile = new File(IPath);
            String TPath = slotPaths[4];
            File ThumbFile = new File(TPath);
            try {
                FileUtils.copyFile(ImageFile.getAbsolutePath(), ThumbFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            slot5Image.setImage(ImageSource.uri(slotPaths[4]));
        } else if (requestCode == 16) {
            if (resultCode != RESULT_OK) {
                return;
            }
            Uri ImageUri = Uri.parse(data.getStringExtra("ImageUri"));
            String IPath = ImageUri.getPath();
            File ImageFile = new File(IPath);
            String TPath = slotPaths[5];
            File ThumbFile = new File(TPath);
            try {
                FileUtils.copyFile(ImageFile.getAbsolutePath(), ThumbFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            slot6Image.setImage(ImageSource.uri(slotPaths[5]));
        }
    }

    /**
     * super.onBackPressed is not called, so back does not close the activity directly; leaving
     * goes through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (!skipExitDialog) {
            showExitDialog();
        }
    }

    /**
     * Copies the incoming photos into the slot working files off the main thread, then shows them.
     * As an inner class it reads the activity's fields. Its view arrays are filled when the task
     * is constructed, so it must be created after bindViews, as onCreate does.
     */
    public class CopyImagesTask extends AsyncTask<Void, Void, Void> {

        SubsamplingScaleImageView[] views = {slot1Image,
                slot2Image, slot3Image,
                slot4Image, slot5Image,
                slot6Image};

        ImageView[] thumbs = {slot1Placeholder,
                slot2Placeholder, slot3Placeholder,
                slot4Placeholder, slot5Placeholder,
                slot6Placeholder};

        /**
         * Runs on the worker thread. For each incoming path i, copies the file to slotPaths[i]. On
         * failure the target is deleted, so no partial copy is left at that path.
         */
        protected Void copyPhotos(Void... params) {

            for (int i = 0; i < imagePaths.length; i++) {
                String IPath = imagePaths[i];
                File ImageFile = new File(IPath);

                String TPath = slotPaths[i];
                File ThumbFile = new File(TPath);

                try {
                    FileUtils.copyFile(ImageFile.getAbsolutePath(), ThumbFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    ThumbFile.delete();
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after the copies. Slots below imagePaths.length get their working
         * file, become visible and hide their placeholder; the rest keep placeholders. Only the
         * last filled slot gets the event listener that fills mainImage and hides the overlay.
         * With four paths that is slot 3. An empty array attaches no listener, so the overlay
         * stays up.
         */
        protected void showLoadedImages(Void result) {
            super.onPostExecute(result);
            for (int i = 0; i < thumbs.length; i++) {
                if (i < imagePaths.length) {
                    views[i].setImage(ImageSource.uri(slotPaths[i]));
                    views[i].setVisibility(View.VISIBLE);
                    thumbs[i].setVisibility(View.GONE);
                    if (i == imagePaths.length - 1) {
                        views[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {

                            @Override
                            public void onReady() {

                            }

                            // mainImage is set from slot 0's working file, whichever slot
                            // triggered this. It is first shown unblurred and upright, then
                            // replaced by the blurred copy once Picasso delivers it.
                            @Override
                            public void onImageLoaded() {
                                Bitmap bitmap = null;
                                try {
                                    // A file URI is used, so rotateBitmapByExif reads the EXIF tag
                                    // instead of querying the media store. getBitmap decodes the
                                    // whole file at full size.
                                    Uri selectedImageUri = Uri.fromFile(new File(slotPaths[0]));
                                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                                    bitmap = rotateBitmapByExif(bitmap, selectedImageUri);
                                    mainImage.setImageBitmap(bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (bitmap == null) {
                                    Picasso.with(getApplicationContext())
                                            .load(new File(slotPaths[0]))
                                            .transform(new BlurTransform(getApplicationContext(), 5, 5))
                                            .memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0])
                                            .into(mainImage);
                                }
                                // The blurred request is made whether or not the decode above
                                // worked. NO_CACHE skips the memory cache lookup, so the file is
                                // read fresh.
                                Picasso.with(getApplicationContext())
                                        .load(new File(slotPaths[0]))
                                        .transform(new BlurTransform(getApplicationContext(), 5, 5))
                                        .memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0])
                                        .into(mainImage);
                                // The overlay started in onPreExecute is hidden once the last
                                // filled slot reports its image loaded, or fails to load.
                                loadingImageLeft.clearAnimation();
                                loadingImageRight.clearAnimation();
                                loadingOverlay.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPreviewLoadError(Exception e) {

                            }

                            @Override
                            public void onImageLoadError(Exception e) {
                                loadingImageLeft.clearAnimation();
                                loadingImageRight.clearAnimation();
                                loadingOverlay.setVisibility(View.GONE);
                            }

                            @Override
                            public void onTileLoadError(Exception e) {

                            }
                        });
                    }
                }
            }
        }


        /**
         * Runs on the worker thread, so it must not touch views.
         */
        @Override
        protected Void doInBackground(Void... params) {
            return copyPhotos(params);
        }

        /**
         * Runs on the UI thread, which lets showLoadedImages update views.
         */
        @Override
        protected void onPostExecute(Void result) {
            showLoadedImages(result);
        }

        /**
         * Runs on the UI thread before the copies start. The overlay stays up until the last filled
         * slot's image has loaded or failed to load.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingOverlay.setVisibility(View.VISIBLE);
            Animation leftLoadingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_out);
            Animation rightLoadingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom_out);
            loadingImageLeft.startAnimation(leftLoadingAnim);
            loadingImageRight.startAnimation(rightLoadingAnim);
        }
    }

    /**
     * Picks the layout, binds views and listeners, and starts the copy of the incoming photos. It
     * then sets up gallery options, slot placeholders and long-press menus. The window features
     * are requested before super.onCreate and setContentView because Android throws if a feature
     * is requested after content has been added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra defaults to 0, the first layout.
        int pos = intent.getIntExtra("Position", 0);
        setContentView(layoutIds[pos]);

        // Every layout in layoutIds must contain main_toolbar. getSupportActionBar returns the
        // toolbar's bar only after setSupportActionBar.
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");

        // Views are bound first, then listeners, because attaching the listeners needs the views
        // bindViews has just found.
        bindViews();
        bindClickListeners();

        // Passes the app id from resources to AdHelper, then loads a request from AdRequests into
        // adView.
        AdHelper.initialize(this, getString(R.string.admob_app_id));
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(AdRequests.newRequest());

        // Read before the copy task starts, because the task reads it on the worker thread.
        imagePaths = getIntent().getStringArrayExtra("Path");

        clearFocusButton.setImageResource(ImageIds.defaultDrawableId);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Used by dispatchTouchEvent for the sticker touch offset.
        screenHeight = displayMetrics.heightPixels;

        clearFocusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStickerFocus();
            }
        });

        // onPreExecute runs synchronously inside execute, so the loading overlay is already
        // showing when this returns.
        new CopyImagesTask().execute();

        // The slot codes are set after the task starts. The task does not read them, and the
        // listeners below read them only on click.
        slot1Code = 1000;
        slot2Code = 2000;
        slot3Code = 3000;
        slot4Code = 4000;
        slot5Code = 5000;
        slot6Code = 6000;

        // selectedImages must exist before any gallery callback fires.
        selectedImages = new ArrayList<>();
        selectedImages.clear();
        // All panels start hidden, and onResume hides them again.
        framePanel.setVisibility(View.GONE);
        backgroundPanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);

        // Look of the gallery picker. The colors other than the background are passed as resource
        // ids; the background is a color value.
        themeConfig = new DisplayConfig.Builder()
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

        // Picker options shared by every gallery opening: camera off; edit, crop, rotate and
        // preview on; cropping optional and not forced to a square.
        loadOptions = new ImageOptions.Builder()
                .setEnableCamera(false)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setEnablePreview(true)
                .setForceCrop(false)
                .setCropSquare(false)
                .setForceCropEdit(false)
                .build();

        // The four animations load the same resource as separate instances, so each can run on its
        // own icon.
        stickerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_animation);
        effectAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_animation);
        frameAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_animation);
        backgroundAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_animation);

        // An empty slot's placeholder opens the gallery directly under that slot's code.
        // loadCallback then writes IMG1.jpeg and shows slot1Image.
        slot1Placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                Collage.init(galleryConfig);
                Collage.openGallery(slot1Code, loadOptions, loadCallback);
            }
        });

        slot2Placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                Collage.init(galleryConfig);
                Collage.openGallery(slot2Code, loadOptions, loadCallback);
            }
        });

        slot3Placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                Collage.init(galleryConfig);
                Collage.openGallery(slot3Code, loadOptions, loadCallback);
            }
        });

        slot4Placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                Collage.init(galleryConfig);
                Collage.openGallery(slot4Code, loadOptions, loadCallback);
            }
        });

        slot5Placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                Collage.init(galleryConfig);
                Collage.openGallery(slot5Code, loadOptions, loadCallback);
            }
        });

        slot6Placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                Collage.init(galleryConfig);
                Collage.openGallery(slot6Code, loadOptions, loadCallback);
            }
        });

        // One detector per slot; each turns a long press into showSlotOptions for its index.
        GestureDetector detector0;
        GestureDetector detector1;
        GestureDetector detector2;
        GestureDetector detector3;
        GestureDetector detector4;
        GestureDetector detector5;


        detector0 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showSlotOptions(0);
            }
        });

        detector1 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showSlotOptions(1);
            }
        });

        detector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showSlotOptions(2);
            }
        });

        detector3 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showSlotOptions(3);
            }
        });

        detector4 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showSlotOptions(4);
            }
        });

        detector5 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showSlotOptions(5);
            }
        });

        // The listener returns the detector's result. That result stays false because the only
        // override is onLongPress and the other SimpleOnGestureListener methods return false. The
        // event therefore also reaches the slot view's own touch handling.
        slot1Image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector0.onTouchEvent(event);
            }
        });
        slot2Image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector1.onTouchEvent(event);
            }
        });
        slot3Image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector2.onTouchEvent(event);
            }
        });
        slot4Image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector3.onTouchEvent(event);
            }
        });
        slot5Image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector4.onTouchEvent(event);
            }
        });
        slot6Image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector5.onTouchEvent(event);
            }
        });
    }

    /**
     * Inflates the collage menu and hides its first item, so item order in the menu resource
     * decides what is hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_collage_six, menu);
        menu.getItem(0).setVisible(false);
        return true;
    }

    /**
     * The done item saves and opens the share screen. Other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.done) {
            saveAndShare();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the editing UI when the activity leaves the foreground: all bottom buttons show, the
     * grid lists are emptied, and both grids and the close button hide. The panels are hidden
     * again by onResume.
     */
    @Override
    protected void onPause() {
        frameButton.setVisibility(View.VISIBLE);
        backgroundButton.setVisibility(View.VISIBLE);
        stickerButton.setVisibility(View.VISIBLE);
        textButton.setVisibility(View.VISIBLE);
        frameItems.clear();
        frameCategories.clear();
        backgroundItems.clear();
        backgroundCategories.clear();
        stickerItems.clear();
        stickerCategories.clear();
        itemGrid.setVisibility(View.GONE);
        panelCloseButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Runs after onActivityResult when returning from the text editor or FilterActivity. Any open
     * panel is closed here and the bottom bar shows its four buttons.
     */
    @Override
    protected void onResume() {
        frameButton.setVisibility(View.VISIBLE);
        backgroundButton.setVisibility(View.VISIBLE);
        stickerButton.setVisibility(View.VISIBLE);
        textButton.setVisibility(View.VISIBLE);
        framePanel.setVisibility(View.GONE);
        backgroundPanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        frameItems.clear();
        frameCategories.clear();
        backgroundItems.clear();
        backgroundCategories.clear();
        stickerItems.clear();
        stickerCategories.clear();
        itemGrid.setVisibility(View.GONE);
        panelCloseButton.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * Receives gallery picks for slots. The first picked file is decoded and written again as a
     * JPEG to the slot's working file; then the slot view is shown and reloaded from it. A failure
     * to decode the pick or to open the target ends in onError's toast and leaves the slot as it
     * was.
     */
    private Collage.Callback loadCallback = new Collage.Callback() {
        @Override
        public void onSuccess(int requestCode, List<FileItem> imagePaths) {
            selectedImages.clear();
            selectedImages.addAll(imagePaths);
            // Only the first picked file is used, and it is read before any request code is
            // checked.
            final FileItem path = selectedImages.get(0);
            final String mPath = path.getPath();
            Bitmap bitmap;
            // Request code 3000, for example, matches slot3Code, so it rewrites IMG3.jpeg and
            // reloads slot3Image from slotPaths[2].
            if (requestCode == slot1Code) {
                if (imagePaths == null) return;
                // Decoded at full size. A null result means BitmapFactory cannot read the file as
                // an image.
                bitmap = BitmapFactory.decodeFile(mPath);
                if (bitmap == null) {
                    onError(requestCode, "Cannot open " + mPath);
                    return;
                }
                FileOutputStream out = null;
                // mkdir creates only the final directory, so its parent, the storage root, must
                // exist. The file name built next must match slotPaths[0].
                String TPath = Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR;
                File appDir = new File(TPath);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                File ThumbFile = new File(TPath + File.separator + "IMG1.jpeg");
                try {
                    out = new FileOutputStream(ThumbFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(requestCode, e.getMessage());
                    return;
                }
                // The rewrite keeps pixels only, so the copy carries no EXIF orientation from the
                // picked file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                slot1Placeholder.setVisibility(View.GONE);
                slot1Image.setVisibility(View.VISIBLE);
                // recycle releases the previous image and resets the view before the new file is
                // set.
                slot1Image.recycle();
                slot1Image.setImage(ImageSource.uri(slotPaths[0]));
            } else if (requestCode == slot2Code) {
                if (imagePaths == null) return;
                bitmap = BitmapFactory.decodeFile(mPath);
                if (bitmap == null) {
                    onError(requestCode, "Cannot open " + mPath);
                    return;
                }
                FileOutputStream out = null;
                String TPath = Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR;
                File appDir = new File(TPath);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                File ThumbFile = new File(TPath + File.separator + "IMG2.jpeg");
                try {
                    out = new FileOutputStream(ThumbFile);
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
                slot2Placeholder.setVisibility(View.GONE);
                slot2Image.setVisibility(View.VISIBLE);
                slot2Image.recycle();
                slot2Image.setImage(ImageSource.uri(slotPaths[1]));
            } else if (requestCode == slot3Code) {
                if (imagePaths == null) return;
                bitmap = BitmapFactory.decodeFile(mPath);
                if (bitmap == null) {
                    onError(requestCode, "Cannot open " + mPath);
                    return;
                }
                FileOutputStream out = null;
                String TPath = Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR;
                File appDir = new File(TPath);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                File ThumbFile = new File(TPath + File.separator + "IMG3.jpeg");
                try {
                    out = new FileOutputStream(ThumbFile);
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
                slot3Placeholder.setVisibility(View.GONE);
                slot3Image.setVisibility(View.VISIBLE);
                slot3Image.recycle();
                slot3Image.setImage(ImageSource.uri(slotPaths[2]));
            } else if (requestCode == slot4Code) {
                if (imagePaths == null) return;
                bitmap = BitmapFactory.decodeFile(mPath);
                if (bitmap == null) {
                    onError(requestCode, "Cannot open " + mPath);
                    return;
                }
                FileOutputStream out = null;
                String TPath = Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR;
                File appDir = new File(TPath);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                File ThumbFile = new File(TPath + File.separator + "IMG4.jpeg");
                try {
                    out = new FileOutputStream(ThumbFile);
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
                slot4Placeholder.setVisibility(View.GONE);
                slot4Image.setVisibility(View.VISIBLE);
                slot4Image.recycle();
                slot4Image.setImage(ImageSource.uri(slotPaths[3]));
            } else if (requestCode == slot5Code) {
                if (imagePaths == null) return;
                bitmap = BitmapFactory.decodeFile(mPath);
                if (bitmap == null) {
                    onError(requestCode, "Cannot open " + mPath);
                    return;
                }
                FileOutputStream out = null;
                String TPath = Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR;
                File appDir = new File(TPath);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                File ThumbFile = new File(TPath + File.separator + "IMG5.jpeg");
                try {
                    out = new FileOutputStream(ThumbFile);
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
                slot5Placeholder.setVisibility(View.GONE);
                slot5Image.setVisibility(View.VISIBLE);
                slot5Image.recycle();
                slot5Image.setImage(ImageSource.uri(slotPaths[4]));
            } else if (requestCode == slot6Code) {
                if (imagePaths == null) return;
                bitmap = BitmapFactory.decodeFile(mPath);
                if (bitmap == null) {
                    onError(requestCode, "Cannot open " + mPath);
                    return;
                }
                FileOutputStream out = null;
                String TPath = Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR;
                File appDir = new File(TPath);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                File ThumbFile = new File(TPath + File.separator + "IMG6.jpeg");
                try {
                    out = new FileOutputStream(ThumbFile);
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
                slot6Placeholder.setVisibility(View.GONE);
                slot6Image.setVisibility(View.VISIBLE);
                slot6Image.recycle();
                slot6Image.setImage(ImageSource.uri(slotPaths[5]));
            }
        }

        // Shows the error text as a short toast. onSuccess also calls this for the failures it
        // finds.
        @Override
        public void onError(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Receives the background picture picked from the frame panel. Only results under
     * loadRequestCode are applied.
     */
    private Collage.Callback thumbnailCallback = new Collage.Callback() {
        @Override
        public void onSuccess(int requestCode, List<FileItem> imagePaths) {
            selectedImages.clear();
            selectedImages.addAll(imagePaths);
            String path = selectedImages.get(0).getPath();
            if (requestCode == loadRequestCode && imagePaths != null) {
                // The picture is loaded unblurred into mainImage, skipping the memory cache
                // lookup. hasBackgroundColor is cleared because the picture now covers mainImage's
                // background.
                Picasso.with(getApplicationContext()).load(new File(path)).memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]).into(mainImage);
                hasBackgroundColor = false;
            }
        }

        @Override
        public void onError(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

}
