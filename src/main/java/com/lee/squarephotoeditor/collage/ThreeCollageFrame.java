/*
 * Runs a three-photo collage screen. At start it copies the incoming photos into three fixed slot
 * files in a hidden app folder and shows them in zoomable slot views. Over them the user can set a
 * photo, blurred or color background, a border overlay, stickers and text. Gallery callbacks and
 * filter-editor results overwrite the slot files and reload the views. Bottom tabs swap two
 * thumbnail grids, and each category load rebinds the grid click listeners. Saving draws the
 * canvas layout into a JPEG, sends it to the media scanner, then opens the share screen or closes
 * the activity.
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
 * Implements the color picker listener so that a color chosen from the background category arrives
 * in onColorSelected. All state sits in instance fields shared by the tab listeners, the grid
 * listeners, the gallery callbacks and onActivityResult, so those handlers depend on each other's
 * side effects.
 */
public class ThreeCollageFrame extends AppCompatActivity implements ColorPickerDialog.ColorPickerListener {

    /**
     * Filled from the "Path" extra in onCreate. LoadSlotsTask copies entry i into slotPaths[i], so
     * entry order decides which slot gets which photo, and only the first three entries have a
     * slot file.
     */
    String[] inputPaths;
    /**
     * These fixed working files hold one file per slot, in a folder whose name starts with a dot.
     * Every slot flow reads or writes these exact files: the startup copy, filter-editor results,
     * the blur background and slotCallback. slotCallback builds the same IMG1/IMG2/IMG3 names on
     * its own, so a rename here must be matched there.
     */
    String[] slotPaths = {
            Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR
                    + File.separator + "IMG1.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR
                    + File.separator + "IMG2.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR
                    + File.separator + "IMG3.jpeg"
    };

    /**
     * Index 0, 1 and 2 of these views line up with slotPaths, the placeholders, the slot request
     * codes and the array built in rotateSlot.
     */
    SubsamplingScaleImageView slot1Image,
            slot2Image,
            slot3Image;

    /**
     * This instance's views; bindViews assigns them on each onCreate.
     */
    private ImageView mainImage;
    /**
     * A placeholder stands in a slot that has no photo. Delete hides the slot view and shows its
     * placeholder, and tapping a placeholder opens the gallery for that slot.
     */
    private ImageView slot1Placeholder, slot2Placeholder, slot3Placeholder;
    private ImageView backgroundImage;
    /**
     * This button is shown only while secondaryGrid is visible. Tapping it returns to the category
     * grid of whichever expanded tab is showing.
     */
    private ImageView closeGridButton;

    Toolbar toolbar;
    ImageView overlayButton, stickerIcon, extraIcon;
    ImageView shapeIcon, borderIcon, shapeIconCollapsed, borderIconCollapsed;
    RelativeLayout canvasLayout;
    FrameLayout frameHolder, stickerContainer;
    TextView selectedLabel;
    AdView adView;
    /**
     * These scratch fields each hold the last item built in a loop. Every pass creates a fresh
     * object, so no two list entries share an instance.
     */
    SelectableItem shapeCategory, borderCategory, stickerCategory;
    ThumbnailItem shapeOption, borderOption, stickerOption;
    /**
     * primaryGrid lists the categories of the active tab, and secondaryGrid lists the options
     * inside one category. Each load*Categories call rebinds both click listeners, so the last
     * category loaded decides what a tap on secondaryGrid does.
     */
    private TwoWayGridView primaryGrid, secondaryGrid;

    /**
     * These are the collapsed handles. Tapping one expands its tab, and every other tab is
     * collapsed.
     */
    LinearLayout shapeTabCollapsed, borderTabCollapsed, stickerTabHandle, textTab;
    /**
     * These are the expanded tabs. After any handle tap at most one of them is visible, and
     * closeGridButton reads that visibility to choose which category to reload.
     */
    LinearLayout shapeTab, borderTab, stickerTab, extraTab;
    /**
     * All four animations come from the same resource but are separate instances, so each icon
     * spins on its own. textAnim gets a new end listener on every text tap, and that listener
     * replaces the previous one.
     */
    Animation shapeAnim, borderAnim, stickerAnim, textAnim;
    RelativeLayout tipLayout;
    RelativeLayout progressLayer;
    RelativeLayout loadingLayer;
    ImageView loadingIconLeft, loadingIconRight;

    /**
     * galleryConfig is rebuilt and passed to Collage.init just before each gallery opens. It
     * combines imageLoader, themeConfig and loadOptions, which are all created once in onCreate.
     */
    GalleryConfig galleryConfig;
    private List<FileItem> selectedPhotos;
    ImageOptions loadOptions;
    /**
     * onCreate sets these request codes to 1000, 2000 and 3000. slotCallback compares against them
     * to learn which slot a gallery result belongs to.
     */
    Integer slot1Code, slot2Code, slot3Code;
    ImageConfig imageLoader;
    DisplayConfig themeConfig;
    PhotoLoadCallback loadingCallback;

    /**
     * Screen height in pixels, read in onCreate. dispatchTouchEvent uses it to move touch
     * coordinates into the sticker container's frame.
     */
    int screenHeight;
    /**
     * True when the "Position" extra is not zero. It picks the full slot menu, which has the
     * blur-background option, over the short menu.
     */
    Boolean
            isEditMode
            ;
    /**
     * onColorSelected sets both of these fields. colorApplied goes back to false when a background
     * photo is picked through mainCallback.
     */
    int backgroundColor = 0;
    Boolean colorApplied = false;
    /**
     * onBackPressed shows the exit dialog only while this flag is false.
     */
    Boolean exitConfirmed = false;
    /**
     * Each pair of lists backs the grids of one tab. A load clears and refills its pair. onPause,
     * onResume and the text result clear every list.
     */
    private ArrayList<SelectableItem> shapeItems = new ArrayList<>();
    private ArrayList<ThumbnailItem> shapeOptions = new ArrayList<>();
    private ArrayList<SelectableItem> borderItems = new ArrayList<>();
    private ArrayList<ThumbnailItem> borderOptions = new ArrayList<>();
    private ArrayList<SelectableItem> stickerItems = new ArrayList<>();
    private ArrayList<ThumbnailItem> stickerOptions = new ArrayList<>();

    // Layout for each collage variant, indexed by the "Position" extra
    public Integer[] layoutIds = {
            2131362089, 2131362090, 2131362091, 2131362092, 2131362093, 2131362094, 2131362095,
            2131362096, 2131362097, 2131362099, 2131362100, 2131362101, 2131362102, 2131362103,
            2131362104, 2131362105, 2131362106, 2131362107, 2131362108, 2131362110, 2131362111,
            2131362112, 2131362113, 2131362114, 2131362115, 2131362116, 2131362117, 2131362118,
            2131362119, 2131362121, 2131362122, 2131362123, 2131362124, 2131362125, 2131362126,
            2131362127, 2131362088, 2131362098, 2131362086, 2131362087, 2131362079, 2131362084,
            2131362109, 2131362120, 2131362128, 2131362080, 2131362081, 2131362082, 2131362083,
            2131362085,
    };

    /**
     * This request code marks the background-photo gallery request. mainCallback reacts only when
     * its requestId equals this value.
     */
    private static int mainRequestCode = 150;

    /**
     * Turns the slot view a quarter turn clockwise by changing only its display orientation. The
     * slot file on disk is not changed, but a save still captures the turned view because it draws
     * the canvas.
     */
    private void rotateSlot(int slot) {
        SubsamplingScaleImageView[] imageViews = {slot1Image, slot2Image, slot3Image};
        SubsamplingScaleImageView imageView = imageViews[slot];
        int currentOrientation = imageView.getOrientation();
        // The modulo keeps the value in 0 to 270. For example, 270 plus 90 gives 360, which
        // becomes 0 and returns the view to its starting orientation.
        int newOrientation = (currentOrientation + 90) % 360;
        imageView.setOrientation(newOrientation);
    }

    /**
     * Must run after setContentView. Every layout listed in layoutIds must contain all of these
     * ids, because setupListeners and onCreate call methods on the results straight away.
     */
    private void bindViews() {
        progressLayer = (RelativeLayout) findViewById(R.id.progress_layer_three_item);
        // The progress layer starts hidden. Only loadingLayer is shown while the slots load.
        progressLayer.setVisibility(View.GONE);
        slot1Image = (SubsamplingScaleImageView) findViewById(R.id.placed_1);
        slot2Image = (SubsamplingScaleImageView) findViewById(R.id.placed_2);
        slot3Image = (SubsamplingScaleImageView) findViewById(R.id.placed_3);
        mainImage = (ImageView) findViewById(R.id.image2);
        slot1Placeholder = (ImageView) findViewById(R.id.slot_1_placeholder);
        slot2Placeholder = (ImageView) findViewById(R.id.slot_2_placeholder);
        slot3Placeholder = (ImageView) findViewById(R.id.slot_3_placeholder);
        backgroundImage = (ImageView) findViewById(R.id.back);
        primaryGrid = (TwoWayGridView) findViewById(R.id.grid1);
        secondaryGrid = (TwoWayGridView) findViewById(R.id.grid2);
        closeGridButton = (ImageView) findViewById(R.id.close_grid2);
        canvasLayout = (RelativeLayout) findViewById(R.id.container);
        shapeTab = (LinearLayout) findViewById(R.id.shape_tab);
        borderTab = (LinearLayout) findViewById(R.id.border_tab);
        stickerTab = (LinearLayout) findViewById(R.id.sticker_tab);
        extraTab = (LinearLayout) findViewById(R.id.tab_background);
        shapeTabCollapsed = (LinearLayout) findViewById(R.id.shape);
        borderTabCollapsed = (LinearLayout) findViewById(R.id.border);
        stickerTabHandle = (LinearLayout) findViewById(R.id.sticker);
        textTab = (LinearLayout) findViewById(R.id.text);
        tipLayout = (RelativeLayout) findViewById(R.id.tip_text_layer_five_item);
        overlayButton = (ImageView) findViewById(R.id.overlay_button);
        frameHolder = (FrameLayout) findViewById(R.id.sticker_view_container);
        stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container_two);
        loadingLayer = (RelativeLayout) findViewById(R.id.loading_layer);
        loadingIconLeft = (ImageView) findViewById(R.id.icon_left);
        loadingIconRight = (ImageView) findViewById(R.id.icon_right);
        stickerIcon = (ImageView) findViewById(R.id.sticker_icon);
        extraIcon = (ImageView) findViewById(R.id.text_color);
        shapeIcon = (ImageView) findViewById(R.id.shape_icon);
        shapeIconCollapsed = (ImageView) findViewById(R.id.shape_icon_two);
        borderIcon = (ImageView) findViewById(R.id.border_icon);
        borderIconCollapsed = (ImageView) findViewById(R.id.border_icon_two);
    }

    /**
     * Wires the tab state machine. Each collapsed handle expands its tab and loads its categories,
     * and each expanded tab collapses back and hides both grids. Every handle tap also clears
     * sticker selection, so no sticker stays focused while the grids are in use.
     */
    private void setupListeners() {

        // onCreate later sets an identical listener on this button. setOnClickListener keeps only
        // the latest listener, so that later one is what runs.
        closeGridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible expanded tab decides which category list is rebuilt. If no expanded
                // tab is showing, the tap changes nothing.
                if (shapeTab.getVisibility() == View.VISIBLE) {
                    secondaryGrid.setVisibility(View.GONE);
                    closeGridButton.setVisibility(View.GONE);
                    primaryGrid.setVisibility(View.VISIBLE);
                    loadShapeCategories();
                } else if (borderTab.getVisibility() == View.VISIBLE) {
                    secondaryGrid.setVisibility(View.GONE);
                    closeGridButton.setVisibility(View.GONE);
                    primaryGrid.setVisibility(View.VISIBLE);
                    loadBorderCategories();
                } else if (stickerTab.getVisibility() == View.VISIBLE) {
                    secondaryGrid.setVisibility(View.GONE);
                    closeGridButton.setVisibility(View.GONE);
                    primaryGrid.setVisibility(View.VISIBLE);
                    loadStickerCategories();
                }
            }
        });

        // Tapping an expanded tab collapses it and shows every collapsed handle. It also hides
        // both grids, so the canvas is fully visible again.
        shapeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shapeIcon.startAnimation(shapeAnim);
                shapeTab.setVisibility(View.GONE);
                shapeTabCollapsed.setVisibility(View.VISIBLE);
                borderTabCollapsed.setVisibility(View.VISIBLE);
                stickerTabHandle.setVisibility(View.VISIBLE);
                textTab.setVisibility(View.VISIBLE);
                secondaryGrid.setVisibility(View.GONE);
                closeGridButton.setVisibility(View.GONE);
                primaryGrid.setVisibility(View.GONE);
            }
        });

        // Works like the shape tab. It collapses the border tab and hides the grids without
        // reloading anything.
        borderTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borderIcon.startAnimation(borderAnim);
                borderTab.setVisibility(View.GONE);
                borderTabCollapsed.setVisibility(View.VISIBLE);
                borderTabCollapsed.setVisibility(View.VISIBLE);
                stickerTabHandle.setVisibility(View.VISIBLE);
                textTab.setVisibility(View.VISIBLE);
                secondaryGrid.setVisibility(View.GONE);
                closeGridButton.setVisibility(View.GONE);
                primaryGrid.setVisibility(View.GONE);
            }
        });

        // Collapses the sticker tab and hides both grids. Stickers already placed stay on the
        // canvas.
        stickerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stickerIcon.startAnimation(stickerAnim);
                stickerTab.setVisibility(View.GONE);
                stickerTabHandle.setVisibility(View.VISIBLE);
                borderTabCollapsed.setVisibility(View.VISIBLE);
                stickerTabHandle.setVisibility(View.VISIBLE);
                textTab.setVisibility(View.VISIBLE);
                secondaryGrid.setVisibility(View.GONE);
                closeGridButton.setVisibility(View.GONE);
                primaryGrid.setVisibility(View.GONE);
            }
        });

        // Expands the shape tab. Any other expanded tab spins its icon before it is hidden, so the
        // spin starts while that icon is still on screen.
        shapeTabCollapsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (borderTab.getVisibility() == View.VISIBLE) {
                    borderIcon.startAnimation(borderAnim);
                }
                if (stickerTab.getVisibility() == View.VISIBLE) {
                    stickerIcon.startAnimation(stickerAnim);
                }
                shapeIconCollapsed.startAnimation(shapeAnim);
                shapeTabCollapsed.setVisibility(View.GONE);
                shapeTab.setVisibility(View.VISIBLE);

                secondaryGrid.setVisibility(View.GONE);
                closeGridButton.setVisibility(View.GONE);
                primaryGrid.setVisibility(View.VISIBLE);

                // Reloading rebinds both grid listeners to the shape handlers, which replaces any
                // border or sticker handlers set earlier.
                loadShapeCategories();

                borderTabCollapsed.setVisibility(View.VISIBLE);
                stickerTabHandle.setVisibility(View.VISIBLE);
                textTab.setVisibility(View.VISIBLE);
                borderTab.setVisibility(View.GONE);
                stickerTab.setVisibility(View.GONE);
                extraTab.setVisibility(View.GONE);
                //clear sticker focus
                clearStickerFocus();
            }
        });

        // Expands the border tab in the same way. The border icon starts its animation even though
        // the border tab may not be visible yet.
        borderTabCollapsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                borderIcon.startAnimation(borderAnim);
                if (shapeTab.getVisibility() == View.VISIBLE) {
                    shapeIcon.startAnimation(shapeAnim);
                }
                if (stickerTab.getVisibility() == View.VISIBLE) {
                    stickerIcon.startAnimation(stickerAnim);
                }
                borderIconCollapsed.startAnimation(borderAnim);
                borderTabCollapsed.setVisibility(View.GONE);
                borderTab.setVisibility(View.VISIBLE);

                secondaryGrid.setVisibility(View.GONE);
                closeGridButton.setVisibility(View.GONE);
                primaryGrid.setVisibility(View.VISIBLE);

                // From here on, a tap on the secondary grid sets the background image view instead
                // of the main image.
                loadBorderCategories();

                shapeTabCollapsed.setVisibility(View.VISIBLE);
                stickerTabHandle.setVisibility(View.VISIBLE);
                textTab.setVisibility(View.VISIBLE);
                shapeTab.setVisibility(View.GONE);
                stickerTab.setVisibility(View.GONE);
                extraTab.setVisibility(View.GONE);
                //clear sticker focus
                clearStickerFocus();
            }
        });

        // Expands the sticker tab. After this load, a tap on a secondary item places a new
        // sticker.
        stickerTabHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extraIcon.startAnimation(stickerAnim);
                if (shapeTab.getVisibility() == View.VISIBLE) {
                    shapeIcon.startAnimation(shapeAnim);
                }
                if (borderTab.getVisibility() == View.VISIBLE) {
                    borderIcon.startAnimation(borderAnim);
                }
                stickerTabHandle.setVisibility(View.GONE);
                stickerTab.setVisibility(View.VISIBLE);

                secondaryGrid.setVisibility(View.GONE);
                closeGridButton.setVisibility(View.GONE);
                primaryGrid.setVisibility(View.VISIBLE);

                loadStickerCategories();

                shapeTabCollapsed.setVisibility(View.VISIBLE);
                borderTabCollapsed.setVisibility(View.VISIBLE);
                textTab.setVisibility(View.VISIBLE);
                shapeTab.setVisibility(View.GONE);
                borderTab.setVisibility(View.GONE);
                extraTab.setVisibility(View.GONE);
                //clear sticker focus
                clearStickerFocus();
            }
        });

        // Tapping the text tab spins it, and only when that spin ends does the code collapse all
        // tabs and open the text editor. The result comes back through onActivityResult with
        // request code 1.
        textTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                textTab.startAnimation(textAnim);
                textAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // This branch acts only when both grids are visible at the same moment. In
                        // that case the code goes back to the category grid.
                        if (secondaryGrid.getVisibility() == View.VISIBLE &&
                                primaryGrid.getVisibility() == View.VISIBLE) {

                            secondaryGrid.setVisibility(View.GONE);
                            closeGridButton.setVisibility(View.GONE);
                            primaryGrid.setVisibility(View.VISIBLE);
                        }

                        borderTabCollapsed.setVisibility(View.VISIBLE);
                        stickerTabHandle.setVisibility(View.VISIBLE);
                        shapeTabCollapsed.setVisibility(View.VISIBLE);
                        borderTab.setVisibility(View.GONE);
                        stickerTab.setVisibility(View.GONE);
                        shapeTab.setVisibility(View.GONE);

                        //open text format activity
                        openTextEditor();
                        // Clears selection so that the text sticker added on return starts out as
                        // the only candidate for focus.
                        clearStickerFocus();
                    }
                });
            }
        });
    }

    /**
     * Draws canvasLayout into a JPEG under the save folder, tells the media scanner about it and
     * opens the share screen with its path. Focus is cleared first so that the capture is taken
     * with no sticker marked as selected.
     */
    private void saveAndShare() {
        clearStickerFocus();
        FileOutputStream outStream = null;
        try {
            Bitmap saveBitmap = captureView(canvasLayout);
            Date dateNow = new Date();
            // The file name has a resolution of one second. Two saves within the same second
            // produce the same path, and the second save overwrites the first.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // saveFolder is appended directly after the storage root with no separator added here,
            // so it must carry its own separators.
            String imagePath = Environment.getExternalStorageDirectory() + FileConstants.saveFolder + formatter.format(dateNow) + ".jpeg";
            outStream = new FileOutputStream(imagePath);
            // Quality 100 keeps the least JPEG loss at the cost of a larger file.
            saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
            File imageFile = new File(imagePath);
            // The media scan broadcast makes the new JPEG visible to gallery apps. If the file
            // cannot be opened, a toast says the image was not saved, and no share screen opens.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(imageFile));
            sendBroadcast(intent);
            Toast.makeText(getApplicationContext(), "Image Saved in " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            Intent viewIntent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            viewIntent.putExtra("ImagePath", imagePath);
            startActivity(viewIntent);
            // The interstitial is requested after the share activity has started, so the share
            // screen is already on its way.
            AdRequests.showInterstitial();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the exit prompt. Cancel keeps editing, the save button writes the collage and closes
     * the activity, and the exit button closes without saving. Each closing path also requests an
     * interstitial.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(ThreeCollageFrame.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.collage_exit_dialog);

        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_dialog);
        TextView noThanks = (TextView) dialog.findViewById(R.id.exit_dialog);
        TextView share = (TextView) dialog.findViewById(R.id.save_dialog);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel leaves the activity open and keeps all edits.
                dialog.cancel();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This repeats the capture and naming steps of saveAndShare. The difference is
                // that it finishes the activity instead of opening the share screen.
                dialog.dismiss();
                clearStickerFocus();
                Bitmap saveBitmap = captureView(canvasLayout);
                Date dateNow = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                String imagePath = Environment.getExternalStorageDirectory() + FileConstants.saveFolder + formatter.format(dateNow) + ".jpeg";
                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(imagePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
                    // If the file cannot be opened, the method returns early, so the activity
                    // stays open and the user can try again.
                    return;
                }
                saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                // A failure while closing is only logged. The broadcast and finish still run.
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File imageFile = new File(imagePath);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(imageFile));
                sendBroadcast(intent);
                Toast.makeText(getApplicationContext(), "Image Saved in " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                AdRequests.showInterstitial();
                finish();
            }
        });

        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving. Nothing is written, and the slot files stay in the hidden
                // folder.
                dialog.cancel();
                finish();
                AdRequests.showInterstitial();
            }
        });

        // The window background is made transparent so that only the dialog layout's own shape
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Fills the category grid from backgroundIds, storing each index as a string path, and binds
     * both grid listeners. Category 0 opens the gallery for a background photo, 1 opens the color
     * picker, and 2 to 6 each fill secondaryGrid from a pair of ID arrays.
     */
    private void loadShapeCategories() {

        shapeItems.clear();
        shapeOptions.clear();

        for (int i = 0; i < ImageIds.backgroundIds.length; i++) {
            shapeCategory = new SelectableItem();
            shapeCategory.setImageId(ImageIds.backgroundIds[i]);
            shapeCategory.setSelected(true);
            shapeCategory.setPath("" + i);
            shapeItems.add(shapeCategory);
        }

        primaryGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), shapeItems));
        primaryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {

                // The label view of the tapped cell is stored in selectedLabel. The shape handlers
                // shown do not read it again.
                selectedLabel = (TextView) view.findViewById(R.id.label);
                shapeOptions.clear();

                if (position == 0) {

                    galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                            .setImageOptions(loadOptions)
                            .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                            .build();
                    Collage.init(galleryConfig);
                    // The picked photo comes back through mainCallback, which acts only because
                    // this call passes mainRequestCode.
                    Collage.openGallery(mainRequestCode, loadOptions, mainCallback);
                } else if (position == 1) {

                    // The picker opens with black as the starting color. A chosen color is
                    // delivered to onColorSelected through the listener this activity implements.
                    ColorPickerDialog dialogFragment = ColorPickerDialog.newInstance(0, null, null, Color.BLACK, true);
                    dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, com.yalantis.ucrop.R.style.Theme_AppCompat_Light_Dialog);
                    dialogFragment.show(getFragmentManager(), "d");
                    Log.e("1", "1");
                } else if (position == 2) {

                    // Each option shows borderIds[i] as its thumbnail and frameIds[i] as the image
                    // to apply. frameIds must be at least as long as borderIds, or the loop throws
                    // at the first missing index.
                    for (int i = 0; i < ImageIds.borderIds.length; i++) {
                        shapeOption = new ThumbnailItem();
                        shapeOption.setPath("1");
                        shapeOption.setSelected(true);
                        shapeOption.setThumbnailId(ImageIds.borderIds[i]);
                        shapeOption.setImageId(ImageIds.frameIds[i]);
                        shapeOptions.add(shapeOption);

                        // The grid swap and the adapter call sit inside the loop. The adapter set
                        // on the final pass holds every option.
                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), shapeOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                    }

                } else if (position == 3) {

                    // Same pairing as above, with thumbnails from shadowIds and applied images
                    // from cornerIds at the same index.
                    for (int i = 0; i < ImageIds.shadowIds.length; i++) {
                        shapeOption = new ThumbnailItem();
                        shapeOption.setPath("1");
                        shapeOption.setSelected(true);
                        shapeOption.setThumbnailId(ImageIds.shadowIds[i]);
                        shapeOption.setImageId(ImageIds.cornerIds[i]);
                        shapeOptions.add(shapeOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), shapeOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                    }

                } else if (position == 4) {

                    // Pairs gridIds thumbnails with emojiIds images. The second array needs at
                    // least as many entries as the first.
                    for (int i = 0; i < ImageIds.gridIds.length; i++) {
                        shapeOption = new ThumbnailItem();
                        shapeOption.setPath("1");
                        shapeOption.setSelected(true);
                        shapeOption.setThumbnailId(ImageIds.gridIds[i]);
                        shapeOption.setImageId(ImageIds.emojiIds[i]);
                        shapeOptions.add(shapeOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), shapeOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 5) {

                    // Pairs lineIds thumbnails with iconIds images, index by index.
                    for (int i = 0; i < ImageIds.lineIds.length; i++) {
                        shapeOption = new ThumbnailItem();
                        shapeOption.setPath("1");
                        shapeOption.setSelected(true);
                        shapeOption.setThumbnailId(ImageIds.lineIds[i]);
                        shapeOption.setImageId(ImageIds.iconIds[i]);
                        shapeOptions.add(shapeOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), shapeOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 6) {

                    // Pairs bubbleIds thumbnails with patternIds images, index by index.
                    for (int i = 0; i < ImageIds.bubbleIds.length; i++) {
                        shapeOption = new ThumbnailItem();
                        shapeOption.setPath("1");
                        shapeOption.setSelected(true);
                        shapeOption.setThumbnailId(ImageIds.bubbleIds[i]);
                        shapeOption.setImageId(ImageIds.patternIds[i]);
                        shapeOptions.add(shapeOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), shapeOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                    }
                }


            }

        });

        // Applies the chosen resource as the main image's background. The drawable is cleared
        // first, because a photo or blur set with setImageDrawable would otherwise cover the
        // background.
        secondaryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {
                // Every item built above is marked selected, so for these lists this check always
                // passes.
                if (shapeOptions.get(position).isSelected()) {
                    mainImage.setImageDrawable(null);
                    mainImage.setBackgroundResource(shapeOptions.get(position).getImageId());
                }

            }
        });
    }

    /**
     * Fills the category grid from textureIds. Category 0 sets a fixed border, and categories 1
     * and 2 open paired option lists. Both grid listeners then act on backgroundImage, and the
     * shape handlers no longer run.
     */
    private void loadBorderCategories() {

        borderItems.clear();
        borderOptions.clear();

        for (int i = 0; i < ImageIds.textureIds.length; i++) {
            borderCategory = new SelectableItem();
            borderCategory.setImageId(ImageIds.textureIds[i]);
            borderCategory.setSelected(true);
            borderCategory.setPath("" + i);
            borderItems.add(borderCategory);
        }

        primaryGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), borderItems));

        primaryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view,
                                    int position, long id) {

                selectedLabel = (TextView) view.findViewById(R.id.label);
                borderOptions.clear();

                if (position == 0) {
                    // This category applies a single fixed drawable straight away, with no second
                    // grid.
                    backgroundImage.setImageResource(R.drawable.border_one);
                } else if (position == 1) {

                    // Pairs tintIds thumbnails with colorIds images. colorIds must be at least as
                    // long as tintIds.
                    for (int i = 0; i < ImageIds.tintIds.length; i++) {
                        borderOption = new ThumbnailItem();
                        borderOption.setPath("0");
                        borderOption.setSelected(true);
                        borderOption.setThumbnailId(ImageIds.tintIds[i]);
                        borderOption.setImageId(ImageIds.colorIds[i]);
                        borderOptions.add(borderOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), borderOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) {

                    // Pairs maskIds thumbnails with shapeIds images, index by index.
                    for (int i = 0; i < ImageIds.maskIds.length; i++) {
                        borderOption = new ThumbnailItem();
                        borderOption.setPath("1");
                        borderOption.setSelected(true);
                        borderOption.setThumbnailId(ImageIds.maskIds[i]);
                        borderOption.setImageId(ImageIds.shapeIds[i]);
                        borderOptions.add(borderOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), borderOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                    }
                }

            }

        });

        // Sets the chosen border image on backgroundImage. This leaves the main image and any
        // background color on mainImage untouched.
        secondaryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {
                if (borderOptions.get(position).isSelected()) {
                    backgroundImage.setImageResource(borderOptions.get(position).getImageId());
                }
            }
        });
    }

    /**
     * Fills the category grid from stickerIds. Categories 0 to 9 each pair a thumbnail array, the
     * one whose name ends in Copy, with the full-size array at the same index. A tap on a
     * secondary item adds a new sticker instead of replacing one.
     */
    private void loadStickerCategories() {

        stickerItems.clear();
        stickerOptions.clear();

        for (int i = 0; i < ImageIds.stickerIds.length; i++) {
            stickerCategory = new SelectableItem();
            stickerCategory.setImageId(ImageIds.stickerIds[i]);
            stickerCategory.setSelected(true);
            stickerCategory.setPath("" + i);
            stickerItems.add(stickerCategory);
        }

        primaryGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), stickerItems));
        primaryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view,
                                    int position, long id) {

                selectedLabel = (TextView) view.findViewById(R.id.label);
                stickerOptions.clear();

                // The thumbnail arrays drive the loop length, so each full-size array must have at
                // least as many entries as its thumbnail array.
                if (position == 0) {

                    for (int i = 0; i < ImageIds.layoutIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("0");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.layoutIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.layoutIds[i]);
                        stickerOptions.add(stickerOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                        Log.e("1", "1");
                    }
                } else if (position == 1) {

                    for (int i = 0; i < ImageIds.textureGridIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.textureGridIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.textureGridIds[i]);
                        stickerOptions.add(stickerOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 2) {

                    for (int i = 0; i < ImageIds.overlayIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.overlayIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.overlayIds[i]);
                        stickerOptions.add(stickerOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }

                } else if (position == 3) {

                    for (int i = 0; i < ImageIds.stampIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.stampIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.stampIds[i]);
                        stickerOptions.add(stickerOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }

                } else if (position == 4) {

                    for (int i = 0; i < ImageIds.ribbonIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.ribbonIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.ribbonIds[i]);
                        stickerOptions.add(stickerOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 5) {

                    for (int i = 0; i < ImageIds.labelIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.labelIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.labelIds[i]);
                        stickerOptions.add(stickerOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 6) {

                    for (int i = 0; i < ImageIds.dotIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.dotIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.dotIds[i]);
                        stickerOptions.add(stickerOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 7) {

                    for (int i = 0; i < ImageIds.doodleIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.doodleIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.doodleIds[i]);
                        stickerOptions.add(stickerOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 8) {

                    for (int i = 0; i < ImageIds.sparkIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.sparkIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.sparkIds[i]);
                        stickerOptions.add(stickerOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 9) {

                    for (int i = 0; i < ImageIds.arrowIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.arrowIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.arrowIds[i]);
                        stickerOptions.add(stickerOption);

                        primaryGrid.setVisibility(View.GONE);
                        secondaryGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        secondaryGrid.setVisibility(View.VISIBLE);
                        closeGridButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                }
            }

        });

        // Each tap adds a separate StickerView, so tapping the same option twice puts two
        // independent stickers on the canvas.
        secondaryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {

                // Focus is cleared before the new sticker is added, so the previous selection does
                // not stay marked next to it.
                clearStickerFocus();

                StickerView stickerView = new StickerView(getApplicationContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                // The new view is aligned to the top and bottom of sticker_view_container_two. Its
                // size is set to match the parent.
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sticker_view_container_two);
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.sticker_view_container_two);

                stickerContainer.addView(stickerView, params);
                // The full-size resource is decoded at its natural size. The canvas height is
                // passed before the width, in that order, to setSticker.
                stickerView.setSticker(BitmapFactory.decodeResource(getResources(), stickerOptions.get(position).getImageId()),
                        ThreeCollageFrame.this.canvasLayout.getHeight(),
                        ThreeCollageFrame.this.canvasLayout.getWidth());

                // The sticker is recorded here so that clearStickerFocus and the hit test in
                // dispatchTouchEvent include it.
                stickers.add(stickerView);

                // When a sticker reports that it was deleted, it is removed from the list. The
                // contains check turns a repeated report into a no-op.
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
     * Marks every sticker as not focusable. dispatchTouchEvent then sets the flag on the one
     * touched, so this flag is how the selected sticker is tracked.
     */
    private void clearStickerFocus() {
        for (StickerView stickerView : stickers) {
            stickerView.setFocusable(false);
        }
    }

    /**
     * Returns the bitmap turned upright. Content URIs read the provider's orientation column,
     * which holds degrees. File URIs read the EXIF orientation tag. The only caller passes a file
     * URI.
     */
    public Bitmap fixOrientation(Bitmap bm, Uri uri) throws IOException {

        if (uri.getScheme().equals("content")) {

            String[] orientationColumn = {"orientation"};

            Cursor cur = getContentResolver().query(uri, orientationColumn, null, null, null);

            // An empty cursor means no orientation row exists, so the bitmap is returned
            // unchanged.
            if (cur.moveToFirst()) {

                // The column holds degrees directly. For example, 90 is passed to rotateBitmap as
                // a 90 degree turn.
                int orientation = cur.getInt(0);

                cur.close();

                return rotateBitmap(bm, orientation);

            } else {

                cur.close();
                return bm;

            }

        } else {
            // The EXIF orientation values 6, 8 and 3 stand for the standard 90, 270 and 180 degree
            // clockwise turns. Any other value, or a missing tag, leaves the bitmap as it is.
            ExifInterface exif = new ExifInterface(uri.getPath());

            if ("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                bm = rotateBitmap(bm, 90);
            } else if ("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                bm = rotateBitmap(bm, 270);
            } else if ("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                bm = rotateBitmap(bm, 180);
            } else if ("0".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                bm = rotateBitmap(bm, 0);
            }

        }

        return bm;

    }

    /**
     * Builds a new bitmap through a rotation matrix, with filtering on to smooth the edges. For
     * example, a 4000 by 3000 image turned 90 degrees comes out 3000 by 4000.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {

        Matrix matrix = new Matrix();

        matrix.postRotate(orientation);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);

    }

    /**
     * Draws the view and its children into a new ARGB_8888 bitmap of the same size. The view must
     * already be laid out, because a zero width or height makes createBitmap throw. At 4 bytes per
     * pixel, a 1080 by 1080 canvas takes 4,665,600 bytes.
     */
    public Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), returnedBitmap);
        // Wrapping the bitmap in a drawable and reading it back returns the same bitmap that was
        // drawn into.
        return drawable.getBitmap();
    }

    /**
     * Request code 1 routes the returned text image to the sticker branch of onActivityResult.
     */
    public void openTextEditor() {
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slow_fade_in, R.anim.slow_fade_out);
    }

    /**
     * Nothing needs doing when the picker closes without a choice, because no state changes before
     * a color is selected.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // The drawable is removed so the color background is not hidden under a photo or blur. The
        // color is also kept in backgroundColor.
        mainImage.setImageDrawable(null);
        mainImage.setBackgroundColor(color);
        backgroundColor = color;
        colorApplied = true;
    }

    /**
     * Shows the full slot menu. The case numbers in the switch below follow the order in which the
     * items are added here, so adding or reordering items shifts every case.
     */
    public void showSlotMenu(final int slot) {
        List<String> items = new ArrayList<String>();
        items.add("Edit");
        items.add("Change");
        items.add("Set as blur background");
        items.add("Delete");
        items.add("Rotate");

        CharSequence[] dialogItems = items.toArray(new String[items.size()]);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ThreeCollageFrame.this);
        mBuilder.setTitle("Choose Option");
        mBuilder.setItems(dialogItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int item) {
                switch (item) {
                    case 0:
                        // Filter edits use request codes 11, 12 and 13 for slots 0, 1 and 2.
                        // onActivityResult copies the returned file back over the matching slot
                        // file.
                        if (slot == 0) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", slotPaths[0]);
                            startActivityForResult(intent, 11);
                        } else if (slot == 1) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", slotPaths[1]);
                            startActivityForResult(intent, 12);
                        } else if (slot == 2) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", slotPaths[2]);
                            startActivityForResult(intent, 13);
                        }
                        break;
                    case 1:
                        // Opens the gallery with that slot's request code. slotCallback uses this
                        // code to decide which slot file to overwrite.
                        if (slot == 0) {
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(slot1Code, loadOptions, slotCallback);

                        } else if (slot == 1) {

                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(slot2Code, loadOptions, slotCallback);
                        } else if (slot == 2) {

                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(slot3Code, loadOptions, slotCallback);
                        }

                        break;
                    case 2:
                        // Blurs the slot file into the main image. NO_CACHE makes Picasso read the
                        // file again, so a file that was rewritten after an edit is not served
                        // from memory.
                        mainImage.setImageDrawable(null);
                        Picasso.with(getApplicationContext())
                                .load(new File(slotPaths[slot]))
                                .transform(new BlurTransform(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(mainImage);
                        break;
                    case 3:
                        // Delete only hides the slot view and shows its placeholder. The slot file
                        // stays on disk until a later change overwrites it.
                        if (slot == 0) {
                            slot1Image.setVisibility(View.GONE);
                            slot1Placeholder.setVisibility(View.VISIBLE);
                        } else if (slot == 1) {
                            slot2Image.setVisibility(View.GONE);
                            slot2Placeholder.setVisibility(View.VISIBLE);
                        } else if (slot == 2) {
                            slot3Image.setVisibility(View.GONE);
                            slot3Placeholder.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        rotateSlot(slot);
                        break;
                }
            }
        });

        AlertDialog alert = mBuilder.create();
        alert.show();
    }

    /**
     * Shows the short menu used when the "Position" extra is 0. It has no blur item, so Delete is
     * case 2 and Rotate is case 3, one below their places in showSlotMenu.
     */
    public void showShortSlotMenu(final int slot) {
        List<String> items = new ArrayList<String>();
        items.add("Edit");
        items.add("Change");
        items.add("Delete");
        items.add("Rotate");

        CharSequence[] dialogItems = items.toArray(new String[items.size()]);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ThreeCollageFrame.this);
        mBuilder.setTitle("Choose Option");
        mBuilder.setItems(dialogItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int item) {
                switch (item) {
                    case 0:
                        if (slot == 0) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", slotPaths[0]);
                            startActivityForResult(intent, 11);
                        } else if (slot == 1) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", slotPaths[1]);
                            startActivityForResult(intent, 12);
                        } else if (slot == 2) {
                            Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
                            intent.putExtra("image", slotPaths[2]);
                            startActivityForResult(intent, 13);
                        }
                        break;
                    case 1:
                        if (slot == 0) {

                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(slot1Code, loadOptions, slotCallback);

                        } else if (slot == 1) {

                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(slot2Code, loadOptions, slotCallback);
                        } else if (slot == 2) {

                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(slot3Code, loadOptions, slotCallback);
                        }

                        break;
                    case 2:
                        if (slot == 0) {
                            slot1Image.setVisibility(View.GONE);
                            slot1Placeholder.setVisibility(View.VISIBLE);
                        } else if (slot == 1) {
                            slot2Image.setVisibility(View.GONE);
                            slot2Placeholder.setVisibility(View.VISIBLE);
                        } else if (slot == 2) {
                            slot3Image.setVisibility(View.GONE);
                            slot3Placeholder.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        rotateSlot(slot);
                        break;
                }
            }
        });

        AlertDialog alert = mBuilder.create();
        alert.show();
    }

    /**
     * Copies the incoming photos into the slot files off the UI thread, then shows them. The view
     * arrays are read when the task object is built, so it must be constructed after bindViews, as
     * onCreate does.
     */
    public class LoadSlotsTask extends AsyncTask<Void, Void, Void> {

        SubsamplingScaleImageView[] slotImages =
                {
                        slot1Image,
                        slot2Image,
                        slot3Image
                };

        ImageView[] placeholders =
                {
                        slot1Placeholder,
                        slot2Placeholder,
                        slot3Placeholder
                };

        @Override
        protected Void doInBackground(Void... params) {

            // A failed copy deletes the file at slotPaths[i], so the slot shows no photo from
            // an earlier session.
            for (int i = 0; i < inputPaths.length; i++) {

                String inputPath = inputPaths[i];
                File inputImage = new File(inputPath);
                String slotPath = slotPaths[i];
                File toProcess = new File(slotPath);
                try {
                    FileUtils.copyFile(inputImage.getAbsolutePath(), toProcess.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    toProcess.delete();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Only slots with an input are shown. For example, with two input paths, slots 0 and 1
            // get their images, and slot 2 keeps its placeholder and stays as it is.
            for (int i = 0; i < placeholders.length; i++) {

                //Show images which are available, hide the placeholders
                if (i < inputPaths.length) {
                    slotImages[i].setImage(ImageSource.uri(slotPaths[i]));
                    slotImages[i].setVisibility(View.VISIBLE);
                    placeholders[i].setVisibility(View.GONE);
                    //Once the last slot image has loaded, use the first one as background
                    if (i == inputPaths.length - 1) {
                        // The listener is attached only to the last filled slot, so the background
                        // and the hiding of the loading layer wait for that slot's image.
                        slotImages[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onImageLoaded() {

                                Bitmap bitmap = null;
                                try {
                                    Uri uri = Uri.fromFile(new File(slotPaths[0]));
                                    // Decodes slot 0 at full size through the media store helper
                                    // and turns it upright before showing it as the main image.
                                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                                    /*Sometimes the image will be inversed depending on the orientation of the camera
                                    * Here I am getting the right orientation and then shall set this bitmap to imageview
                                    * */
                                    bitmap = fixOrientation(bitmap, uri);

                                    mainImage.setImageBitmap(bitmap);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A failed decode leaves bitmap null, and the blurred load below
                                // then fills the main image.
                                if (bitmap == null) {
                                    Picasso.with(getApplicationContext())
                                            .load(new File(slotPaths[0]))
                                            .transform(new BlurTransform(getApplicationContext(), 5, 5))
                                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                                            .into(mainImage);
                                }

                                // Picasso loads the image asynchronously. When it finishes, the
                                // blurred copy of slot 0 replaces whatever the main image showed,
                                // so the final background is the blur.
                                Picasso.with(getApplicationContext())
                                        .load(new File(slotPaths[0]))
                                        .transform(new BlurTransform(getApplicationContext(), 5, 5))
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .into(mainImage);

                                // Stopping both animations and hiding the layer lets touches reach
                                // the slots again.
                                loadingIconLeft.clearAnimation();
                                loadingIconRight.clearAnimation();
                                loadingLayer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPreviewLoadError(Exception e) {
                            }

                            @Override
                            public void onImageLoadError(Exception e) {
                                loadingIconLeft.clearAnimation();
                                loadingIconRight.clearAnimation();
                                loadingLayer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onReady() {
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
        protected void onPreExecute() {
            super.onPreExecute();
            loadingLayer.setVisibility(View.VISIBLE);
            Animation leftRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_out);
            Animation rightRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom_out);
            loadingIconLeft.startAnimation(leftRotate);
            loadingIconRight.startAnimation(rightRotate);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // This turns window coordinates into the container's coordinates, assuming the
            // container is centered vertically. For example, with a screen height of 1920 and a
            // container height of 1080, the offset is 420, so a touch at y 600 is tested at 180.
            int offset = screenHeight / 2 - ThreeCollageFrame.this.stickerContainer.getHeight() / 2;

            for (StickerView stickerView : stickers) {

                // Each matching sticker clears every other sticker and takes focus in turn. When
                // stickers overlap, the last match in list order ends up focused and on top.
                if (stickerView.getContentRect().contains(x, y - offset)) {

                    //clear all stickers focus
                    clearStickerFocus();
                    //Set focus
                    stickerView.setFocusable(true);
                    stickerView.bringToFront();
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shared by sticker placement, the text result, the hit test and clearStickerFocus. The delete
     * listeners remove entries from it.
     */
    List<StickerView> stickers = new ArrayList<>();

    /**
     * Handles gallery results for a slot. It decodes the first picked file, writes it again as a
     * JPEG over that slot's file, creating the hidden folder if needed, and reloads the slot view.
     */
    private Collage.Callback slotCallback = new Collage.Callback() {
        @Override
        public void onSuccess(int slot, List<FileItem> list) {
            selectedPhotos.clear();
            selectedPhotos.addAll(list);
            // Only the first picked file is used. That matches loadOptions, which turns
            // multi-select off.
            String path = selectedPhotos.get(0).getPath();

            // The slot codes are compared by value after unboxing. A code that matches none of the
            // three leaves every slot unchanged.
            if (slot == slot1Code) {

                if (list == null) {
                    return;
                }

                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // decodeFile returns null for a file it cannot decode. That case is reported
                // through onError as a toast, and the old slot file is kept.
                if (bitmap == null) {
                    onError(slot, "Cannot open " + path);
                    return;
                }

                String storage = Environment.getExternalStorageDirectory()
                        + File.separator + "." + FileConstants.APP_DIR;
                File file = new File(storage);
                // mkdir creates only the last folder level, so the external storage root must
                // already exist.
                if (!file.exists()) {
                    file.mkdir();
                }
                File outFile = new File(storage + File.separator + "IMG1.jpeg");
                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(outFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(slot, e.getMessage());
                    return;
                }
                // Writing the image again as a JPEG at quality 100 means the slot file is always
                // JPEG, whatever format the source was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                slot1Placeholder.setVisibility(View.GONE);
                slot1Image.setVisibility(View.VISIBLE);
                // recycle releases the view's current image before it is pointed at the new
                // contents of the same path.
                slot1Image.recycle();
                slot1Image.setImage(ImageSource.uri(slotPaths[0]));
            } else if (slot == slot2Code) {

                if (list == null) {
                    return;
                }

                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    onError(slot, "Cannot open " + path);
                    return;
                }

                String storage = Environment.getExternalStorageDirectory()
                        + File.separator + "." + FileConstants.APP_DIR;
                File file = new File(storage);
                if (!file.exists()) {
                    file.mkdir();
                }
                File outFile = new File(storage + File.separator + "IMG2.jpeg");
                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(outFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(slot, e.getMessage());
                    return;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                slot2Placeholder.setVisibility(View.GONE);
                slot2Image.setVisibility(View.VISIBLE);
                slot2Image.recycle();
                slot2Image.setImage(ImageSource.uri(slotPaths[1]));
            } else if (slot == slot3Code) {

                if (list == null) {
                    return;
                }

                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    onError(slot, "Cannot open " + path);
                    return;
                }

                String storage = Environment.getExternalStorageDirectory()
                        + File.separator + "." + FileConstants.APP_DIR;
                File file = new File(storage);
                if (!file.exists()) {
                    file.mkdir();
                }
                File outFile = new File(storage + File.separator + "IMG3.jpeg");
                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(outFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(slot, e.getMessage());
                    return;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                slot3Placeholder.setVisibility(View.GONE);
                slot3Image.setVisibility(View.VISIBLE);
                slot3Image.recycle();
                slot3Image.setImage(ImageSource.uri(slotPaths[2]));
            }
        }

        @Override
        public void onError(int slot, String error) {
            // Errors from decoding or opening the file are shown as a short toast, and the slot
            // view keeps its previous image.
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Handles the background-photo result. It loads the first picked file into the main image, and
     * colorApplied goes back to false because a photo now covers any chosen color.
     */
    private Collage.Callback mainCallback = new Collage.Callback() {
        @Override
        public void onSuccess(int requestId, List<FileItem> result) {
            selectedPhotos.clear();
            selectedPhotos.addAll(result);
            String firstPath = selectedPhotos.get(0).getPath();
            if (requestId == mainRequestCode) {
                if (result == null) {
                    return;
                }
                // NO_CACHE makes Picasso read the file again, so picking the same path twice still
                // shows its current contents.
                Picasso.with(getApplicationContext())
                        .load(new File(firstPath))
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(mainImage);
                colorApplied = false;
            }

        }

        @Override
        public void onError(int requestId, String error) {
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 10:

                if (resultCode == RESULT_OK) {
                    Uri selectedUri = Uri.parse(data.getStringExtra("ImageUri"));
                    mainImage.setImageDrawable(null);
                    mainImage.setImageURI(selectedUri);
                }
                break;

            case 1:

                if (resultCode == RESULT_OK) {
                    clearStickerFocus();

                    // The text editor returns its rendered text as encoded image bytes in the
                    // "Bitmap" extra.
                    byte[] byteArray = data.getByteArrayExtra("Bitmap");
                    // decodeByteArray returns null for bytes it cannot read. In that case no
                    // sticker is added, but the tab reset below still runs.
                    Bitmap editedBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                    if (editedBitmap != null) {

                        StickerView stickerView = new StickerView(getApplicationContext());
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sticker_view_container_two);
                        params.addRule(RelativeLayout.ALIGN_TOP, R.id.sticker_view_container_two);

                        stickerContainer.addView(stickerView, params);
                        // Text results go through setWaterMark, while picked stickers use
                        // setSticker with the canvas size.
                        stickerView.setWaterMark(editedBitmap);

                        // Recorded in stickers, like a picked sticker, so it takes part in focus
                        // and hit testing.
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

                    // After text is added, all tabs are collapsed, the grid lists are emptied and
                    // both grids are hidden. This matches the state onResume also sets.
                    shapeTabCollapsed.setVisibility(View.VISIBLE);
                    borderTabCollapsed.setVisibility(View.VISIBLE);
                    stickerTabHandle.setVisibility(View.VISIBLE);
                    textTab.setVisibility(View.VISIBLE);
                    shapeItems.clear();
                    shapeOptions.clear();
                    borderOptions.clear();
                    borderItems.clear();
                    stickerOptions.clear();
                    stickerItems.clear();
                    secondaryGrid.setVisibility(View.GONE);
                    closeGridButton.setVisibility(View.GONE);
                    primaryGrid.setVisibility(View.GONE);
                }
                break;

            case 11:

                if (resultCode == RESULT_OK) {
                    // The filter editor returns the path of its output file. That file is copied
                    // over the slot file and the view is reloaded. If the copy fails, it is only
                    // logged, and the reload shows the old file.
                    Uri result = Uri.parse(data.getStringExtra("ImageUri"));
                    File source = new File(result.getPath());
                    File destination = new File(slotPaths[0]);
                    try {
                        FileUtils.copyFile(source.getAbsolutePath(), destination.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    //refresh image
                    slot1Image.setImage(ImageSource.uri(slotPaths[0]));
                }

                break;

            case 12:

                if (resultCode == RESULT_OK) {
                    Uri result = Uri.parse(data.getStringExtra("ImageUri"));
                    File source = new File(result.getPath());
                    File destination = new File(slotPaths[1]);
                    try {
                        FileUtils.copyFile(source.getAbsolutePath(), destination.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    //refresh image
                    slot2Image.setImage(ImageSource.uri(slotPaths[1]));
                }

                break;

            case 13:

                if (resultCode == RESULT_OK) {
                    Uri result = Uri.parse(data.getStringExtra("ImageUri"));
                    File source = new File(result.getPath());
                    File destination = new File(slotPaths[2]);
                    try {
                        FileUtils.copyFile(source.getAbsolutePath(), destination.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    //refresh image
                    slot3Image.setImage(ImageSource.uri(slotPaths[2]));
                }

                break;

        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back never closes the screen directly. While
        // exitConfirmed is false it opens the exit dialog, and while it is true the press does
        // nothing.
        if (!exitConfirmed) {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title feature and the fullscreen flag are set before setContentView, as window
        // features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // The "Position" extra picks the collage layout. The same value later sets isEditMode and
        // hides the tip.
        setContentView(layoutIds[getIntent().getIntExtra("Position", 0)]);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");
        bindViews();
        setupListeners();

        // Sets up ads with the banner unit id string and then loads the banner on the layout's ad
        // view.
        AdHelper.initialize(this, getString(R.string.ad_unit_id_banner));
        adView = (AdView) findViewById(R.id.ad_banner);

        adView.loadAd(AdRequests.newRequest());

        inputPaths = getIntent().getStringArrayExtra("Path");

        overlayButton = (ImageView) findViewById(R.id.overlay_button);
        overlayButton.setImageResource(ImageIds.defaultDrawableId);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Pixel height of the display, used by the sticker hit test.
        screenHeight = displayMetrics.heightPixels;

        // Tapping the overlay button removes focus from every sticker.
        overlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearStickerFocus();
            }

        });

        // Layout 0 hides the tip layer and uses the short slot menu, because isEditMode is false.
        if (getIntent().getIntExtra("Position", 0) == 0) {
            tipLayout.setVisibility(View.GONE);
        }

        isEditMode = getIntent().getIntExtra("Position", 0) != 0;


        // The task starts once the views are bound. The slot codes and selectedPhotos assigned
        // below are read only by later clicks and callbacks, so they are ready before any gallery
        // result can arrive.
        LoadSlotsTask loadTask = new LoadSlotsTask();
        loadTask.execute();

        slot1Code = 1000;
        slot2Code = 2000;
        slot3Code = 3000;

        selectedPhotos = new ArrayList<>();
        selectedPhotos.clear();

        // The screen starts with every tab collapsed. Only the handles are visible until one is
        // tapped.
        shapeTab.setVisibility(View.GONE);
        borderTab.setVisibility(View.GONE);
        stickerTab.setVisibility(View.GONE);
        extraTab.setVisibility(View.GONE);

        themeConfig = new DisplayConfig.Builder()
                .setPrimaryIcon(getApplicationContext().getResources().getDrawable(R.drawable.no_thumb))
                .setSecondaryIcon(getApplicationContext().getResources().getDrawable(R.drawable.no_thumb))
                .setIconColor(R.color.holo_blue_bright)
                .setTextColor(R.color.holo_blue_bright)
                .setCheckColor(R.color.holo_blue_bright)
                .setIconColor(R.color.holo_red_light)
                .setBorderColor(R.color.holo_blue_bright)
                .setBackgroundColor(Color.BLACK)
                .build();



        imageLoader = new GalleryImageLoader();

        loadingCallback = new PhotoLoadCallback(false, true);

        // Single selection with edit, crop, rotate and camera enabled. Every gallery open on this
        // screen uses these options.
        loadOptions = new ImageOptions.Builder()
                .setMultiSelect(false)
                .setEnableEdit(true)
                .setEnableCrop(true)
                .setEnableRotate(true)
                .setEnableCamera(true)
                .setEnablePreview(false)
                .setForceCrop(false)
                .setCropSquare(false)
                .build();

        // Each tab gets its own instance of the same animation, so the animations and listeners do
        // not interfere.
        stickerAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_two);
        textAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_two);
        shapeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_two);
        borderAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_two);


        // Tapping a placeholder opens the gallery with that slot's request code. slotCallback then
        // fills the slot and hides the placeholder.
        slot1Placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                Collage.init(galleryConfig);
                Collage.openGallery(slot1Code, loadOptions, slotCallback);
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
                Collage.openGallery(slot2Code, loadOptions, slotCallback);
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
                Collage.openGallery(slot3Code, loadOptions, slotCallback);
            }
        });

        // A long press on a slot opens its option menu. isEditMode is read at press time to choose
        // between the full menu and the short one.
        final GestureDetector mainDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {

                if (isEditMode) {
                    showSlotMenu(0);
                } else {
                    showShortSlotMenu(0);
                }
            }
        });

        final GestureDetector slot2Detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {

                if (isEditMode) {
                    showSlotMenu(1);
                } else {
                    showShortSlotMenu(1);
                }
            }
        });

        final GestureDetector slot3Detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {

                if (isEditMode) {
                    showSlotMenu(2);
                } else {
                    showShortSlotMenu(2);
                }
            }
        });

        // The touch listener returns the detector's result. That result is true only for events
        // the detector consumes, so other gestures are left for the slot view's own handling.
        slot1Image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mainDetector.onTouchEvent(event);
            }
        });

        slot2Image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return slot2Detector.onTouchEvent(event);
            }
        });

        slot3Image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return slot3Detector.onTouchEvent(event);
            }
        });

        // Replaces the listener set in setupListeners with the same logic. This one is the
        // listener that takes effect.
        closeGridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shapeTab.getVisibility() == View.VISIBLE) {
                    secondaryGrid.setVisibility(View.GONE);
                    closeGridButton.setVisibility(View.GONE);
                    primaryGrid.setVisibility(View.VISIBLE);
                    loadShapeCategories();
                } else if (borderTab.getVisibility() == View.VISIBLE) {
                    secondaryGrid.setVisibility(View.GONE);
                    closeGridButton.setVisibility(View.GONE);
                    primaryGrid.setVisibility(View.VISIBLE);
                    loadBorderCategories();
                } else if (stickerTab.getVisibility() == View.VISIBLE) {
                    secondaryGrid.setVisibility(View.GONE);
                    closeGridButton.setVisibility(View.GONE);
                    primaryGrid.setVisibility(View.VISIBLE);
                    loadStickerCategories();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image_collage_editor, menu);
        // The first item of the inflated menu is hidden on this screen.
        menu.getItem(0).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_save) {
            // Saving runs on the UI thread and opens the share screen when it succeeds.
            saveAndShare();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        Log.i("ON_PAUSE", "CALLED-------------------------");
        stickerTabHandle.setVisibility(View.VISIBLE);
        borderTabCollapsed.setVisibility(View.VISIBLE);
        shapeTabCollapsed.setVisibility(View.VISIBLE);
        textTab.setVisibility(View.VISIBLE);
        shapeTab.setVisibility(View.GONE);
        borderTab.setVisibility(View.GONE);
        stickerTab.setVisibility(View.GONE);
        extraTab.setVisibility(View.GONE);

        shapeOptions.clear();
        shapeItems.clear();
        borderOptions.clear();
        borderItems.clear();
        stickerItems.clear();
        stickerOptions.clear();
        secondaryGrid.setVisibility(View.GONE);
        closeGridButton.setVisibility(View.GONE);
        primaryGrid.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void onResume() {

        stickerTabHandle.setVisibility(View.VISIBLE);
        borderTabCollapsed.setVisibility(View.VISIBLE);
        shapeTabCollapsed.setVisibility(View.VISIBLE);
        textTab.setVisibility(View.VISIBLE);
        shapeTab.setVisibility(View.GONE);
        borderTab.setVisibility(View.GONE);
        stickerTab.setVisibility(View.GONE);
        extraTab.setVisibility(View.GONE);

        shapeOptions.clear();
        shapeItems.clear();
        borderOptions.clear();
        borderItems.clear();
        stickerItems.clear();
        stickerOptions.clear();
        secondaryGrid.setVisibility(View.GONE);
        closeGridButton.setVisibility(View.GONE);
        primaryGrid.setVisibility(View.GONE);

        super.onResume();
    }

}
