/*
 * Builds a five-photo collage screen: the incoming photos are copied into five working JPEGs,
 * shown in zoomable slots, and layered over a preview image, a border overlay and movable
 * stickers. onCreate inflates the layout chosen by the "Position" extra, binds the views, wires
 * the bottom menus and starts LoadPhotosTask, which copies the photos and then fills the slots. A
 * long press on a slot opens an action menu that edits the photo, replaces it from the gallery,
 * blurs it into the preview, hides it or rotates it. Results come back through onActivityResult
 * and the two Collage callbacks. The user saves by drawing collageCanvas into a JPEG, either from
 * the toolbar or from the exit dialog.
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
 * Colour picks from the ColorPickerDialog opened in the layout menu arrive through the listener
 * methods onColorSelected and onDialogDismissed.
 */
public class FiveCollageFrame extends AppCompatActivity implements ColorPickerDialog.ColorPickerListener {
    /**
     * mainPreview is the layer behind the photos that takes the background colour, the blurred
     * photo or a chosen resource. backgroundPreview shows the border overlay picked in the border
     * menu.
     */
    private ImageView clearButton, mainPreview, backgroundPreview;
    /**
     * A placeholder is shown in place of an empty or deleted slot, and tapping it opens the
     * gallery for that slot.
     */
    private ImageView placeholder1, placeholder2, placeholder3, placeholder4, placeholder5;
    /**
     * onCreate indexes this array with the "Position" intent extra, so valid positions are 0 to 15
     * and a missing extra uses entry 0. Every layout listed here must provide all the view ids
     * that bindViews looks up.
     */
    public Integer[] layoutResIds = {2131361859, 2131361860, 2131361861, 2131361853, 2131361862, 2131361863, 2131361864,
            2131361865, 2131361866, 2131361867, 2131361868, 2131361854, 2131361855, 2131361856, 2131361857, 2131361858};
    Toolbar toolbar;
    /**
     * The primary grid lists the categories of the open menu, and the secondary grid lists the
     * entries of the category last tapped. clearButton switches back from the secondary grid to
     * the primary grid.
     */
    private TwoWayGridView optionGridPrimary, optionGridSecondary;
    TextView selectedLabel;
    /**
     * collageCanvas is the view that captureView draws when the collage is saved, and its size is
     * also handed to new stickers.
     */
    RelativeLayout collageCanvas, hiddenOverlay, loadingOverlay;

    ImageView loadingSpinnerA;
    ImageView loadingSpinnerB;

    /**
     * Each of the three panel buttons shows one of menuLayout, borderMenuLayout and
     * stickerMenuLayout and hides the other two. extraMenuLayout is only ever hidden here.
     */
    LinearLayout menuLayout, borderMenuLayout, stickerMenuLayout, extraMenuLayout;
    LinearLayout panelOpen, panelFrame, panelBorder, panelSticker;
    ImageView backButton;
    FrameLayout stickerLayer, stickerContainer;
    ImageView iconRotate, iconFilter, iconLayoutMenu, iconStickerMenu, iconFrameMenu, iconBackgroundMenu;

    /**
     * These are played on the menu icons when a menu opens or closes. animRight also triggers the
     * text editor through the listener attached in the panelSticker handler.
     */
    Animation animDown, animUp, animRight, animLeft;

    /**
     * Slot n shows the working file photoPaths[n - 1]. The index passed to showPhotoActionMenu and
     * rotatePhotoSlot is zero-based in the same way.
     */
    SubsamplingScaleImageView photoSlot1, photoSlot2, photoSlot3, photoSlot4, photoSlot5;

    GalleryConfig galleryConfig;
    ImageConfig imageLoader;
    PhotoLoadCallback loadingCallback;
    ImageOptions loadOptions;
    DisplayConfig themeConfig;
    /**
     * photoPathsInit holds the paths from the "Path" intent extra. Its length decides how many
     * slots LoadPhotosTask fills, and it may hold at most five entries, because each entry is
     * copied to photoPaths at the same index.
     */
    String[] photoPathsInit;
    // Working copies of the collage photos in the app's hidden folder
    String[] photoPaths = {Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR + File.separator
            + "IMG1.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR + File.separator + "IMG2.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR + File.separator + "IMG3.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR + File.separator + "IMG4.jpeg",
            Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR + File.separator + "IMG5.jpeg"};
    /**
     * These temporaries are reassigned on every loop pass, so after a loop each one holds only the
     * last item built.
     */
    SelectableItem layoutItemTemp, borderItemTemp, stickerItemTemp;
    ThumbnailItem frameOptionTemp, borderOptionTemp, stickerOptionTemp;
    /**
     * Each menu keeps a category list for the primary grid and an entry list for the secondary
     * grid. The secondary click handlers index into the entry list, so it must be the same list
     * object that was handed to the adapter.
     */
    private ArrayList<SelectableItem> layoutItems = new ArrayList();
    private ArrayList<ThumbnailItem> layoutOptions = new ArrayList();
    private ArrayList<SelectableItem> borderItems = new ArrayList();
    private ArrayList<ThumbnailItem> borderOptions = new ArrayList();
    private ArrayList<SelectableItem> stickerItems = new ArrayList();
    private ArrayList<ThumbnailItem> stickerOptions = new ArrayList();
    /**
     * selectedPhotos is cleared and refilled on every gallery success. Only its first element is
     * read.
     */
    private List<FileItem> selectedPhotos;
    /**
     * These request codes are set in onCreate to 1000 through 5000. loadCallback compares against
     * them to find the slot that a gallery pick belongs to.
     */
    Integer requestCodeSlot1, requestCodeSlot2, requestCodeSlot3, requestCodeSlot4, requestCodeSlot5;
    /**
     * Gallery picks for the preview background use code 150, which only loadCallbackSingle
     * handles.
     */
    private static int galleryRequestCode = 150;
    /**
     * Every StickerView added to stickerContainer is put in this list, and its delete listener
     * takes it out again. clearStickerFocus and dispatchTouchEvent walk this list.
     */
    List<StickerView> stickers = new ArrayList();
    private AdView adView;
    /**
     * screenHeight holds the full display height in pixels, read in onCreate. dispatchTouchEvent
     * uses it to work out where the sticker container starts.
     */
    int screenHeight;

    /**
     * Returns a new bitmap rotated about the origin, with filtering on. createBitmap sizes the
     * result to fit the rotated bounds, so a 400x300 source turned by 90 comes back as 300x400.
     */
    private static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Turns slot slotNumber, zero-based from 0 to 4, a quarter turn clockwise. Only the view's
     * display orientation changes, not the working file. Starting from 270 the sum (270 + 90) %
     * 360 gives 0, so four taps bring the photo back upright.
     */
    private void rotatePhotoSlot(int slotNumber) {
        SubsamplingScaleImageView photoSlots[] = new SubsamplingScaleImageView[]{
                photoSlot1,
                photoSlot2,
                photoSlot3,
                photoSlot4,
                photoSlot5
        };
        SubsamplingScaleImageView photoSlot = photoSlots[slotNumber];
        photoSlot.setOrientation((photoSlot.getOrientation() + 90) % 360);
    }

    /**
     * Wires the bottom bar. panelOpen, panelFrame and panelBorder open the layout, border and
     * sticker menus. Tapping an open menu's own layout collapses it. panelSticker opens the text
     * editor. clearButton steps back from the entry grid to the category grid.
     */
    private void setupMenuClickListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The open menu is found by checking the three menu layouts in order. If none is
                // visible, the tap does nothing.
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    optionGridSecondary.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    optionGridPrimary.setVisibility(View.VISIBLE);
                    // The category grid is rebuilt rather than just shown again, because each show
                    // method also rebinds the secondary grid's click handler to its own entry
                    // list.
                    showLayoutOptions();
                } else if (borderMenuLayout.getVisibility() == View.VISIBLE) {
                    optionGridSecondary.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    optionGridPrimary.setVisibility(View.VISIBLE);
                    showBorderOptions();
                } else if (stickerMenuLayout.getVisibility() == View.VISIBLE) {
                    optionGridSecondary.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    optionGridPrimary.setVisibility(View.VISIBLE);
                    showStickerOptions();
                }
            }
        });
        // Collapsing the layout menu hides both grids and clearButton, leaving only the four panel
        // buttons.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                iconLayoutMenu.startAnimation(animUp);
                menuLayout.setVisibility(View.GONE);
                panelOpen.setVisibility(View.VISIBLE);
                panelFrame.setVisibility(View.VISIBLE);
                panelBorder.setVisibility(View.VISIBLE);
                panelSticker.setVisibility(View.VISIBLE);
                optionGridSecondary.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                optionGridPrimary.setVisibility(View.GONE);
            }
        });
        // Collapsing the border menu works the same way as collapsing the layout menu, with the
        // frame icon's animation.
        borderMenuLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                iconFrameMenu.startAnimation(animLeft);
                borderMenuLayout.setVisibility(View.GONE);
                panelFrame.setVisibility(View.VISIBLE);
                panelFrame.setVisibility(View.VISIBLE);
                panelBorder.setVisibility(View.VISIBLE);
                panelSticker.setVisibility(View.VISIBLE);
                optionGridSecondary.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                optionGridPrimary.setVisibility(View.GONE);
            }
        });
        // Collapsing the sticker menu works the same way, with the rotate icon's animation.
        stickerMenuLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                iconRotate.startAnimation(animDown);
                stickerMenuLayout.setVisibility(View.GONE);
                panelBorder.setVisibility(View.VISIBLE);
                panelFrame.setVisibility(View.VISIBLE);
                panelBorder.setVisibility(View.VISIBLE);
                panelSticker.setVisibility(View.VISIBLE);
                optionGridSecondary.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                optionGridPrimary.setVisibility(View.GONE);
            }
        });
        // Closing animations play only for menus that are currently open, and the opening
        // animation is played on the sticker menu icon. The layout categories are then loaded, and
        // any focused sticker is released so the menu can be used without moving it.
        panelOpen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (borderMenuLayout.getVisibility() == View.VISIBLE) {
                    iconFrameMenu.startAnimation(animLeft);
                }
                if (stickerMenuLayout.getVisibility() == View.VISIBLE) {
                    iconRotate.startAnimation(animDown);
                }
                iconStickerMenu.startAnimation(animUp);
                panelOpen.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                optionGridSecondary.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                optionGridPrimary.setVisibility(View.VISIBLE);
                showLayoutOptions();
                panelFrame.setVisibility(View.VISIBLE);
                panelBorder.setVisibility(View.VISIBLE);
                panelSticker.setVisibility(View.VISIBLE);
                borderMenuLayout.setVisibility(View.GONE);
                stickerMenuLayout.setVisibility(View.GONE);
                extraMenuLayout.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
        // Opens the border menu: both menu icons animate, the border categories are loaded into
        // the primary grid, and the other two menus and the extra menu are hidden.
        panelFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                iconFrameMenu.startAnimation(animLeft);
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    iconLayoutMenu.startAnimation(animUp);
                }
                if (stickerMenuLayout.getVisibility() == View.VISIBLE) {
                    iconRotate.startAnimation(animDown);
                }
                iconBackgroundMenu.startAnimation(animLeft);
                panelFrame.setVisibility(View.GONE);
                borderMenuLayout.setVisibility(View.VISIBLE);
                optionGridSecondary.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                optionGridPrimary.setVisibility(View.VISIBLE);
                showBorderOptions();
                panelOpen.setVisibility(View.VISIBLE);
                panelBorder.setVisibility(View.VISIBLE);
                panelSticker.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                stickerMenuLayout.setVisibility(View.GONE);
                extraMenuLayout.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
        // Opens the sticker menu and loads the sticker categories. It hides the other menus in the
        // same way as the handlers above.
        panelBorder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                iconFilter.startAnimation(animDown);
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    iconLayoutMenu.startAnimation(animUp);
                }
                if (borderMenuLayout.getVisibility() == View.VISIBLE) {
                    iconFrameMenu.startAnimation(animLeft);
                }
                panelBorder.setVisibility(View.GONE);
                stickerMenuLayout.setVisibility(View.VISIBLE);
                optionGridSecondary.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                optionGridPrimary.setVisibility(View.VISIBLE);
                showStickerOptions();
                panelOpen.setVisibility(View.VISIBLE);
                panelFrame.setVisibility(View.VISIBLE);
                panelSticker.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                borderMenuLayout.setVisibility(View.GONE);
                extraMenuLayout.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
        // The menus close and the text editor opens only after animRight ends. A new listener is
        // set on the shared animation on every tap and replaces the one from the last tap.
        panelSticker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                panelSticker.startAnimation(animRight);
                animRight.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // The grids are reset only when both report VISIBLE at the moment the
                        // animation ends.
                        if (optionGridSecondary.getVisibility() == View.VISIBLE && optionGridPrimary.getVisibility() == View.VISIBLE) {
                            optionGridSecondary.setVisibility(View.GONE);
                            clearButton.setVisibility(View.GONE);
                            optionGridPrimary.setVisibility(View.VISIBLE);
                        }
                        panelFrame.setVisibility(View.VISIBLE);
                        panelBorder.setVisibility(View.VISIBLE);
                        panelOpen.setVisibility(View.VISIBLE);
                        borderMenuLayout.setVisibility(View.GONE);
                        stickerMenuLayout.setVisibility(View.GONE);
                        menuLayout.setVisibility(View.GONE);
                        // The edited text comes back in onActivityResult under request code 1 and
                        // is added as a watermark sticker.
                        openTextEditor();
                        clearStickerFocus();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    /**
     * Looks up every view used later, so it must run after setContentView and before
     * setupMenuClickListeners and LoadPhotosTask. findViewById returns null for an id missing from
     * the chosen layout, and the later listener setup on that view would then fail.
     */
    private void bindViews() {
        hiddenOverlay = (RelativeLayout) findViewById(R.id.panel_background_tint);
        // The tint overlay starts hidden. Nothing else in this class shows it again.
        hiddenOverlay.setVisibility(View.GONE);
        photoSlot1 = (SubsamplingScaleImageView) findViewById(R.id.image_slot_1);
        photoSlot2 = (SubsamplingScaleImageView) findViewById(R.id.image_slot_2);
        photoSlot3 = (SubsamplingScaleImageView) findViewById(R.id.image_slot_3);
        photoSlot4 = (SubsamplingScaleImageView) findViewById(R.id.image_slot_4);
        photoSlot5 = (SubsamplingScaleImageView) findViewById(R.id.image_slot_5);
        mainPreview = (ImageView) findViewById(R.id.main_preview);
        placeholder1 = (ImageView) findViewById(R.id.placeholder_1);
        placeholder2 = (ImageView) findViewById(R.id.placeholder_2);
        placeholder3 = (ImageView) findViewById(R.id.placeholder_3);
        placeholder4 = (ImageView) findViewById(R.id.placeholder_4);
        placeholder5 = (ImageView) findViewById(R.id.placeholder_5);
        backgroundPreview = (ImageView) findViewById(R.id.collageview_background);
        optionGridPrimary = (TwoWayGridView) findViewById(R.id.option_grid_primary);
        optionGridSecondary = (TwoWayGridView) findViewById(R.id.option_grid_secondary);
        clearButton = (ImageView) findViewById(R.id.clear_button);
        collageCanvas = (RelativeLayout) findViewById(R.id.content_view_fragment);

        menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
        borderMenuLayout = (LinearLayout) findViewById(R.id.menu_layout_border);
        stickerMenuLayout = (LinearLayout) findViewById(R.id.menu_layout_sticker);
        extraMenuLayout = (LinearLayout) findViewById(R.id.menu_layout_extra);
        panelOpen = (LinearLayout) findViewById(R.id.panel_button_open);
        panelFrame = (LinearLayout) findViewById(R.id.panel_button_layout);
        panelBorder = (LinearLayout) findViewById(R.id.panel_button_background);
        panelSticker = (LinearLayout) findViewById(R.id.panel_button_effect);
        backButton = (ImageView) findViewById(R.id.back_button);
        stickerLayer = (FrameLayout) findViewById(R.id.layout_background_border_no_tile);
        stickerContainer = (FrameLayout) findViewById(R.id.layout_background_border);

        loadingOverlay = (RelativeLayout) findViewById(R.id.panel_background_tint_loading);
        loadingSpinnerA = (ImageView) findViewById(R.id.loading_spinner_a);
        loadingSpinnerB = (ImageView) findViewById(R.id.loading_spinner_b);

        iconRotate = (ImageView) findViewById(R.id.icon_rotate);
        iconFilter = (ImageView) findViewById(R.id.icon_filter);
        iconLayoutMenu = (ImageView) findViewById(R.id.icon_menu_layout);
        iconStickerMenu = (ImageView) findViewById(R.id.icon_menu_background);
        iconFrameMenu = (ImageView) findViewById(R.id.icon_menu_layout_border);
        iconBackgroundMenu = (ImageView) findViewById(R.id.icon_menu_layout_background);
    }

    /**
     * Captures collageCanvas and writes it as a quality-100 JPEG under saveFolder, named by the
     * current time. It then asks the media scanner to index the file and opens the share screen
     * with the path in the "ImagePath" extra. Two saves in the same second get the same name, and
     * the second overwrites the first. If the file cannot be opened, a toast says the
     * image was not saved, and no share screen or interstitial follows.
     */
    private void saveAndShareCollage() {
        // Focus is cleared first so that no sticker is captured in its focused state.
        clearStickerFocus();
        try {
            // The bitmap is drawn at collageCanvas's current pixel size, so the saved image
            // matches what is on screen, stickers included.
            Bitmap collageMap = captureView(collageCanvas);
            Date now = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // saveFolder is joined straight onto the storage root, and the file name straight onto
            // saveFolder. It therefore has to start and end with a separator.
            String filePath = Environment.getExternalStorageDirectory() + FileConstants.saveFolder + formatter.format(now) + ".jpeg";
            // If opening the stream fails, control jumps to the FileNotFoundException handler. If
            // close fails, the IOException handler only logs, so no toast, share screen or
            // interstitial follows.
            FileOutputStream out = new FileOutputStream(filePath);
            collageMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            File imageFile = new File(filePath);
            // The scan broadcast asks the media scanner to index the new file so gallery apps list
            // it.
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            mediaScanIntent.setData(Uri.fromFile(imageFile));
            sendBroadcast(mediaScanIntent);
            Toast.makeText(getApplicationContext(), "Image Saved in " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            Intent shareIntent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            // The share screen reads the saved file back through the "ImagePath" extra.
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
     * Shows the custom dialog used when back is pressed. Close keeps the user on the screen, the
     * discard option leaves without saving, and save writes the collage the way
     * saveAndShareCollage does but then finishes the activity instead of opening the share screen.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        // No title bar above the custom layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_exit_collage);
        final TextView close = (TextView) dialog.findViewById(R.id.tv_exit);
        final TextView discard = (TextView) dialog.findViewById(R.id.tv_not_now);
        final TextView save = (TextView) dialog.findViewById(R.id.tv_save);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // cancel only closes the dialog, and the collage stays open for more editing.
                dialog.cancel();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The dialog is dismissed before the capture, and sticker focus is cleared, so
                // that only the collage itself is drawn into the file.
                dialog.dismiss();
                clearStickerFocus();
                Bitmap collageMap = captureView(collageCanvas);
                Date now = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                String filePath = Environment.getExternalStorageDirectory() + FileConstants.saveFolder + formatter.format(now) + ".jpeg";
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(filePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
                    // If the file cannot be opened, the method returns after the toast. The dialog
                    // is already gone and the activity stays open.
                    return;
                }
                collageMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File imageFile = new File(filePath);
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                mediaScanIntent.setData(Uri.fromFile(imageFile));
                sendBroadcast(mediaScanIntent);
                Toast.makeText(getApplicationContext(), "Image Saved in " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                AdRequests.showInterstitial();
                // After a save the activity finishes, so the user leaves the collage the way the
                // discard option leaves it.
                finish();
            }
        });
        discard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.cancel();
                // The interstitial is requested after finish, so it shows as the collage screen
                // closes.
                finish();
                AdRequests.showInterstitial();
            }
        });
        // A transparent window background lets the shape of the dialog's own layout show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Fills the primary grid with the layout-menu categories from ImageIds.backgroundIds and
     * rebinds both grids. Category 0 picks a gallery image for mainPreview, 1 opens the colour
     * picker, and 2 to 6 list resource pairs in the secondary grid, whose taps become
     * mainPreview's background.
     */
    private void showLayoutOptions() {
        this.layoutItems.clear();
        this.layoutOptions.clear();
        for (int i = 0; i < ImageIds.backgroundIds.length; i++) {
            layoutItemTemp = new SelectableItem();
            layoutItemTemp.setImageId(ImageIds.backgroundIds[i]);
            // Every item is marked selected, and the secondary click handlers act only on selected
            // items, so every listed entry can be applied.
            layoutItemTemp.setSelected(true);
            layoutItemTemp.setPath("" + i);
            this.layoutItems.add(layoutItemTemp);
        }
        this.optionGridPrimary.setAdapter(new ViewHolderAdapter(getApplicationContext(), this.layoutItems));
        this.optionGridPrimary.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            public void onItemClick(AdapterView2<?> adapterView2, View view, final int position, long l) {
                selectedLabel = (TextView) view.findViewById(R.id.label_name);
                layoutOptions.clear();
                // Positions 0 to 6 map to fixed actions, so the order of ImageIds.backgroundIds
                // must match this chain. Any other position does nothing.
                if (position == 0) {
                    galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                            .setImageOptions(loadOptions)
                            .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                            .build();
                    // Collage.init must come before openGallery. The pick returns to
                    // loadCallbackSingle under galleryRequestCode, 150.
                    Collage.init(galleryConfig);
                    Collage.openGallery(galleryRequestCode, loadOptions, loadCallbackSingle);
                } else if (position == 1) {
                    // The picker opens with dialog id 0 and black as the starting colour. The
                    // chosen colour arrives in onColorSelected.
                    ColorPickerDialog colorPickerDialog = ColorPickerDialog.newInstance(0, null, null, Color.BLACK, true);
                    colorPickerDialog.setStyle(DialogFragment.STYLE_NORMAL, com.yalantis.ucrop.R.style.Theme_AppCompat_Light_Dialog);
                    colorPickerDialog.show(getFragmentManager(), "d");
                } else if (position == 2) {
                    // maskIds gives the thumbnails and shapeIds the images to apply, paired by
                    // index, so shapeIds must be at least as long as maskIds. The grid swap
                    // happens inside the loop, so with an empty thumbnail array the primary grid
                    // stays visible.
                    for (int i = 0; i < ImageIds.maskIds.length; i++) {
                        frameOptionTemp = new ThumbnailItem();
                        frameOptionTemp.setPath("1");
                        frameOptionTemp.setSelected(true);
                        frameOptionTemp.setThumbnailId(ImageIds.maskIds[i]);
                        frameOptionTemp.setImageId(ImageIds.shapeIds[i]);
                        layoutOptions.add(frameOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), layoutOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 3) {
                    // Same pattern as the case above, pairing borderIds thumbnails with cornerIds
                    // images.
                    for (int i = 0; i < ImageIds.borderIds.length; i++) {
                        frameOptionTemp = new ThumbnailItem();
                        frameOptionTemp.setPath("1");
                        frameOptionTemp.setSelected(true);
                        frameOptionTemp.setThumbnailId(ImageIds.borderIds[i]);
                        frameOptionTemp.setImageId(ImageIds.cornerIds[i]);
                        layoutOptions.add(frameOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), layoutOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 4) {
                    // Same pattern, pairing gridIds thumbnails with emojiIds images.
                    for (int i = 0; i < ImageIds.gridIds.length; i++) {
                        frameOptionTemp = new ThumbnailItem();
                        frameOptionTemp.setPath("1");
                        frameOptionTemp.setSelected(true);
                        frameOptionTemp.setThumbnailId(ImageIds.gridIds[i]);
                        frameOptionTemp.setImageId(ImageIds.emojiIds[i]);
                        layoutOptions.add(frameOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), layoutOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 5) {
                    // Same pattern, pairing lineIds thumbnails with iconIds images.
                    for (int i = 0; i < ImageIds.lineIds.length; i++) {
                        frameOptionTemp = new ThumbnailItem();
                        frameOptionTemp.setPath("1");
                        frameOptionTemp.setSelected(true);
                        frameOptionTemp.setThumbnailId(ImageIds.lineIds[i]);
                        frameOptionTemp.setImageId(ImageIds.iconIds[i]);
                        layoutOptions.add(frameOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), layoutOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 6) {
                    // Same pattern, pairing bubbleIds thumbnails with patternIds images.
                    for (int i = 0; i < ImageIds.bubbleIds.length; i++) {
                        frameOptionTemp = new ThumbnailItem();
                        frameOptionTemp.setPath("1");
                        frameOptionTemp.setSelected(true);
                        frameOptionTemp.setThumbnailId(ImageIds.bubbleIds[i]);
                        frameOptionTemp.setImageId(ImageIds.patternIds[i]);
                        layoutOptions.add(frameOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), layoutOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Applies the tapped entry as mainPreview's background resource. The position i indexes
        // layoutOptions, which is the list behind the secondary adapter.
        this.optionGridSecondary.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            public void onItemClick(AdapterView2<?> adapterView2, View view, int i, long l) {
                if (layoutOptions.get(i).isSelected()) {
                    // Clearing the drawable first matters because a blurred photo, URI image or
                    // bitmap set earlier as the drawable would otherwise cover the new background.
                    mainPreview.setImageDrawable(null);
                    mainPreview.setBackgroundResource(layoutOptions.get(i).getImageId());
                }
            }
        });
    }

    /**
     * Fills the primary grid with the border-menu categories from ImageIds.textureIds. Category 0
     * resets the overlay to a fixed drawable, and categories 1 and 2 list entries whose taps set
     * backgroundPreview's image. Taps here never change mainPreview.
     */
    private void showBorderOptions() {
        this.borderItems.clear();
        this.borderOptions.clear();
        for (int i = 0; i < ImageIds.textureIds.length; i++) {
            borderItemTemp = new SelectableItem();
            borderItemTemp.setImageId(ImageIds.textureIds[i]);
            borderItemTemp.setSelected(true);
            borderItemTemp.setPath("" + i);
            this.borderItems.add(borderItemTemp);
        }
        this.optionGridPrimary.setAdapter(new ViewHolderAdapter(getApplicationContext(), this.borderItems));
        this.optionGridPrimary.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            public void onItemClick(AdapterView2<?> adapterView2, View view, final int position, long l) {
                selectedLabel = (TextView) view.findViewById(R.id.label_name);
                borderOptions.clear();
                if (position == 0) {
                    // Position 0 applies background_9 straight away, without opening the secondary
                    // grid.
                    backgroundPreview.setImageResource(R.drawable.background_9);
                } else if (position == 1) {
                    // tintIds gives the thumbnails and colorIds the images to apply, paired by
                    // index.
                    for (int i = 0; i < ImageIds.tintIds.length; i++) {
                        borderOptionTemp = new ThumbnailItem();
                        borderOptionTemp.setPath("0");
                        borderOptionTemp.setSelected(true);
                        borderOptionTemp.setThumbnailId(ImageIds.tintIds[i]);
                        borderOptionTemp.setImageId(ImageIds.colorIds[i]);
                        borderOptions.add(borderOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), borderOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 2) {
                    // maskIds gives the thumbnails here too, but the applied images come from
                    // frameIds instead of shapeIds.
                    for (int i = 0; i < ImageIds.maskIds.length; i++) {
                        borderOptionTemp = new ThumbnailItem();
                        borderOptionTemp.setPath("1");
                        borderOptionTemp.setSelected(true);
                        borderOptionTemp.setThumbnailId(ImageIds.maskIds[i]);
                        borderOptionTemp.setImageId(ImageIds.frameIds[i]);
                        borderOptions.add(borderOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), borderOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Replaces backgroundPreview's image with the tapped entry. The index i comes from
        // borderOptions.
        this.optionGridSecondary.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            public void onItemClick(AdapterView2<?> adapterView2, View view, int i, long l) {
                if (borderOptions.get(i).isSelected()) {
                    backgroundPreview.setImageResource(borderOptions.get(i).getImageId());
                }
            }
        });
    }

    /**
     * Fills the primary grid with the sticker categories from ImageIds.stickerIds. Positions 0 to
     * 9 each pair a "Copy" thumbnail array with a full-size array by index, and a tap in the
     * secondary grid adds a new sticker to the collage.
     */
    private void showStickerOptions() {
        this.stickerItems.clear();
        this.stickerOptions.clear();
        for (int i = 0; i < ImageIds.stickerIds.length; i++) {
            stickerItemTemp = new SelectableItem();
            stickerItemTemp.setImageId(ImageIds.stickerIds[i]);
            stickerItemTemp.setSelected(true);
            stickerItemTemp.setPath("" + i);
            this.stickerItems.add(stickerItemTemp);
        }
        this.optionGridPrimary.setAdapter(new ViewHolderAdapter(getApplicationContext(), this.stickerItems));
        this.optionGridPrimary.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            public void onItemClick(AdapterView2<?> adapterView2, View view, final int position, long l) {
                selectedLabel = (TextView) view.findViewById(R.id.label_name);
                stickerOptions.clear();
                if (position == 0) {
                    // Each full-size array must be at least as long as its thumbnail array, since
                    // both are read with the same index i.
                    for (int i = 0; i < ImageIds.layoutIdsCopy.length; i++) {
                        stickerOptionTemp = new ThumbnailItem();
                        stickerOptionTemp.setPath("0");
                        stickerOptionTemp.setSelected(true);
                        stickerOptionTemp.setThumbnailId(ImageIds.layoutIdsCopy[i]);
                        stickerOptionTemp.setImageId(ImageIds.layoutIds[i]);
                        stickerOptions.add(stickerOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        Log.e("1", "1");
                    }
                } else if (position == 1) {
                    for (int i = 0; i < ImageIds.textureGridIdsCopy.length; i++) {
                        stickerOptionTemp = new ThumbnailItem();
                        stickerOptionTemp.setPath("1");
                        stickerOptionTemp.setSelected(true);
                        stickerOptionTemp.setThumbnailId(ImageIds.textureGridIdsCopy[i]);
                        stickerOptionTemp.setImageId(ImageIds.textureGridIds[i]);
                        stickerOptions.add(stickerOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 2) {
                    for (int i = 0; i < ImageIds.overlayIdsCopy.length; i++) {
                        stickerOptionTemp = new ThumbnailItem();
                        stickerOptionTemp.setPath("1");
                        stickerOptionTemp.setSelected(true);
                        stickerOptionTemp.setThumbnailId(ImageIds.overlayIdsCopy[i]);
                        stickerOptionTemp.setImageId(ImageIds.overlayIds[i]);
                        stickerOptions.add(stickerOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 3) {
                    for (int i = 0; i < ImageIds.stampIdsCopy.length; i++) {
                        stickerOptionTemp = new ThumbnailItem();
                        stickerOptionTemp.setPath("1");
                        stickerOptionTemp.setSelected(true);
                        stickerOptionTemp.setThumbnailId(ImageIds.stampIdsCopy[i]);
                        stickerOptionTemp.setImageId(ImageIds.stampIds[i]);
                        stickerOptions.add(stickerOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 4) {
                    for (int i = 0; i < ImageIds.ribbonIdsCopy.length; i++) {
                        stickerOptionTemp = new ThumbnailItem();
                        stickerOptionTemp.setPath("1");
                        stickerOptionTemp.setSelected(true);
                        stickerOptionTemp.setThumbnailId(ImageIds.ribbonIdsCopy[i]);
                        stickerOptionTemp.setImageId(ImageIds.ribbonIds[i]);
                        stickerOptions.add(stickerOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 5) {
                    for (int i = 0; i < ImageIds.labelIdsCopy.length; i++) {
                        stickerOptionTemp = new ThumbnailItem();
                        stickerOptionTemp.setPath("1");
                        stickerOptionTemp.setSelected(true);
                        stickerOptionTemp.setThumbnailId(ImageIds.labelIdsCopy[i]);
                        stickerOptionTemp.setImageId(ImageIds.labelIds[i]);
                        stickerOptions.add(stickerOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 6) {
                    for (int i = 0; i < ImageIds.dotIdsCopy.length; i++) {
                        stickerOptionTemp = new ThumbnailItem();
                        stickerOptionTemp.setPath("1");
                        stickerOptionTemp.setSelected(true);
                        stickerOptionTemp.setThumbnailId(ImageIds.dotIdsCopy[i]);
                        stickerOptionTemp.setImageId(ImageIds.dotIds[i]);
                        stickerOptions.add(stickerOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 7) {
                    for (int i = 0; i < ImageIds.doodleIdsCopy.length; i++) {
                        stickerOptionTemp = new ThumbnailItem();
                        stickerOptionTemp.setPath("1");
                        stickerOptionTemp.setSelected(true);
                        stickerOptionTemp.setThumbnailId(ImageIds.doodleIdsCopy[i]);
                        stickerOptionTemp.setImageId(ImageIds.doodleIds[i]);
                        stickerOptions.add(stickerOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 8) {
                    for (int i = 0; i < ImageIds.sparkIdsCopy.length; i++) {
                        stickerOptionTemp = new ThumbnailItem();
                        stickerOptionTemp.setPath("1");
                        stickerOptionTemp.setSelected(true);
                        stickerOptionTemp.setThumbnailId(ImageIds.sparkIdsCopy[i]);
                        stickerOptionTemp.setImageId(ImageIds.sparkIds[i]);
                        stickerOptions.add(stickerOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 9) {
                    for (int i = 0; i < ImageIds.arrowIdsCopy.length; i++) {
                        stickerOptionTemp = new ThumbnailItem();
                        stickerOptionTemp.setPath("1");
                        stickerOptionTemp.setSelected(true);
                        stickerOptionTemp.setThumbnailId(ImageIds.arrowIdsCopy[i]);
                        stickerOptionTemp.setImageId(ImageIds.arrowIds[i]);
                        stickerOptions.add(stickerOptionTemp);
                        optionGridPrimary.setVisibility(View.GONE);
                        optionGridSecondary.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        optionGridSecondary.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                }
            }
        });
        // Every tap adds a new sticker, so tapping the same entry twice gives two independent
        // stickers. Earlier stickers lose focus first, so only the new one is active.
        this.optionGridSecondary.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            public void onItemClick(AdapterView2<?> adapterView2, View view, int i, long l) {
                clearStickerFocus();
                StickerView ss = new StickerView(getApplicationContext());
                // The -1 arguments are MATCH_PARENT, so the sticker view covers its container and
                // can be dragged anywhere inside it.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout_background_border);
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.layout_background_border);
                stickerContainer.addView(ss, params);
                // The full-size resource is decoded on every tap. collageCanvas's height is passed
                // before its width, in that order.
                ss.setSticker(BitmapFactory.decodeResource(getResources(), stickerOptions.get(i).getImageId()), collageCanvas.getHeight(), collageCanvas.getWidth());
                stickers.add(ss);
                // The delete listener keeps stickers in step with the views, so deleted stickers
                // are no longer hit-tested or saved with focus.
                ss.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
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
     * Marks every sticker as not focusable. Stickers stay on screen, and dispatchTouchEvent gives
     * focus back to one on its next hit.
     */
    private void clearStickerFocus() {
        for (StickerView ss : stickers) {
            ss.setFocusable(false);
        }
    }

    /**
     * Dismissing the colour picker needs no action, because mainPreview keeps whatever background
     * it already has.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * pendingColor holds the last colour picked. colorApplied is set to true on a colour pick and
     * back to false when a gallery image replaces the preview.
     */
    int pendingColor = 0;
    Boolean colorApplied = false;

    /**
     * The drawable is cleared first, because a background colour sits behind any drawable and
     * would otherwise stay hidden.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        mainPreview.setImageDrawable(null);
        mainPreview.setBackgroundColor(color);
        pendingColor = color;
        colorApplied = true;
    }

    /**
     * Shows the long-press menu for slot index 0 to 4. The items are Edit, Change, blur
     * background, Delete and Rotate, and the switch cases 0 to 4 follow the order in which they
     * were added to listItems.
     */
    public void showPhotoActionMenu(final int index) {
        List<String> listItems = new ArrayList();
        listItems.add("Edit");
        listItems.add("Change");
        listItems.add("Set as blur background");
        listItems.add("Delete");
        listItems.add("Rotate");

        CharSequence[] items = listItems.toArray(new String[listItems.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, final int item) {
                switch (item) {
                    case 0:
                        if (index == 0) {
                            // The edit request code is 11 plus the slot index, so slot 3 (index 2)
                            // uses 13. onActivityResult then copies the edited image over
                            // photoPaths[2] and reloads that slot.
                            startActivityForResult(new Intent(getApplicationContext(), FilterActivity.class).putExtra("image", photoPaths[0]), 11);
                            return;
                        } else if (index == 1) {
                            startActivityForResult(new Intent(getApplicationContext(), FilterActivity.class).putExtra("image", photoPaths[1]), 12);
                            return;
                        } else if (index == 2) {
                            startActivityForResult(new Intent(getApplicationContext(), FilterActivity.class).putExtra("image", photoPaths[2]), 13);
                            return;
                        } else if (index == 3) {
                            startActivityForResult(new Intent(getApplicationContext(), FilterActivity.class).putExtra("image", photoPaths[3]), 14);
                            return;
                        } else if (index == 4) {
                            startActivityForResult(new Intent(getApplicationContext(), FilterActivity.class).putExtra("image", photoPaths[4]), 15);
                            return;
                        } else if (index == 5) {
                            startActivityForResult(new Intent(getApplicationContext(), FilterActivity.class).putExtra("image", photoPaths[5]), 16);
                            return;
                        } else {
                            return;
                        }
                    case 1:
                        // Change reopens the gallery with that slot's request code, from 1000 to
                        // 5000, and the pick returns to loadCallback.
                        if (index == 0) {
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(requestCodeSlot1, loadOptions, loadCallback);
                            return;
                        } else if (index == 1) {
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(requestCodeSlot2, loadOptions, loadCallback);
                            return;
                        } else if (index == 2) {
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(requestCodeSlot3, loadOptions, loadCallback);
                            return;
                        } else if (index == 3) {
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(requestCodeSlot4, loadOptions, loadCallback);
                            return;
                        } else if (index == 4) {
                            galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                                    .setImageOptions(loadOptions)
                                    .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                                    .build();
                            Collage.init(galleryConfig);
                            Collage.openGallery(requestCodeSlot5, loadOptions, loadCallback);
                            return;
                        } else {
                            return;
                        }
                    case 2:
                        // The working file is read with NO_CACHE, so edits saved to the same path
                        // since the last load show up. The old drawable is cleared so it does not
                        // stay visible while the blur loads.
                        mainPreview.setImageDrawable(null);

                        Picasso.with(getApplicationContext()).load(new File(photoPaths[index]))
                                .transform(new BlurTransform(getApplicationContext(), 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE).into(mainPreview);
                        break;

                    case 3:
                        // Delete only swaps the slot for its placeholder. The working file stays
                        // on disk, so blur and edit still read it, and tapping the placeholder
                        // replaces it.
                        if (index == 0) {
                            photoSlot1.setVisibility(View.GONE);
                            placeholder1.setVisibility(View.VISIBLE);
                            return;
                        } else if (index == 1) {
                            photoSlot2.setVisibility(View.GONE);
                            placeholder2.setVisibility(View.VISIBLE);
                            return;
                        } else if (index == 2) {
                            photoSlot3.setVisibility(View.GONE);
                            placeholder3.setVisibility(View.VISIBLE);
                            return;
                        } else if (index == 3) {
                            photoSlot4.setVisibility(View.GONE);
                            placeholder4.setVisibility(View.VISIBLE);
                            return;
                        } else if (index == 4) {
                            photoSlot5.setVisibility(View.GONE);
                            placeholder5.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            return;
                        }
                    case 4:
                        rotatePhotoSlot(index);
                        return;
                    default:
                        return;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Runs before any child view sees the touch. On a press it finds every sticker whose content
     * rectangle holds the point. Each hit clears all focus and takes it for itself, so where
     * stickers overlap the one latest in the list ends up focused and on top.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            // Shift the touch point into the vertically centred sticker container
            int y = (int) event.getY() - (screenHeight / 2 - stickerContainer.getHeight() / 2);
            // With screenHeight 1920 and a container 1200 tall, the offset is 960 - 600 = 360, so
            // a touch at y = 500 is tested at y = 140 in the container.
            for (StickerView sticker : stickers) {
                if (sticker.getContentRect().contains(x, y)) {
                    clearStickerFocus();
                    sticker.setFocusable(true);
                    sticker.bringToFront();
                }
            }
        }
        // The event is always passed on, so sticker dragging and slot gestures still receive the
        // touch after the focus change.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Routes results by request code. 1 is the text editor's bitmap, 10 an image URI for
     * mainPreview, and 11 to 15 edited photos for slots 1 to 5. Any result other than RESULT_OK
     * is dropped up front.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Because of this early return, every branch below runs only with RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                clearStickerFocus();
                // The text editor returns its rendering as a byte array in the "Bitmap" extra.
                // decodeByteArray returns null for bytes it cannot decode, and then no sticker is
                // added.
                Bitmap selectedBitmap = BitmapFactory.decodeByteArray(data.getByteArrayExtra("Bitmap"), 0, data.getByteArrayExtra("Bitmap").length);
                if (selectedBitmap != null) {
                    StickerView waterMark = new StickerView(getApplicationContext());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout_background_border);
                    params.addRule(RelativeLayout.ALIGN_TOP, R.id.layout_background_border);
                    stickerContainer.addView(waterMark, params);
                    // Text goes in through setWaterMark, not setSticker. It is added to the same
                    // list as the stickers, so it takes part in focus and deletion the same way.
                    waterMark.setWaterMark(selectedBitmap);
                    stickers.add(waterMark);
                    waterMark.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                        public void onStickerDelete(StickerView sticker) {
                            if (stickers.contains(sticker)) {
                                stickers.remove(sticker);
                            }
                        }
                    });
                }
                // After the text editor returns, the bar goes back to its default state: all four
                // panel buttons shown, every option list emptied and both grids hidden.
                panelOpen.setVisibility(View.VISIBLE);
                panelFrame.setVisibility(View.VISIBLE);
                panelBorder.setVisibility(View.VISIBLE);
                panelSticker.setVisibility(View.VISIBLE);
                layoutOptions.clear();
                layoutItems.clear();
                borderOptions.clear();
                borderItems.clear();
                stickerOptions.clear();
                stickerItems.clear();
                optionGridSecondary.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                optionGridPrimary.setVisibility(View.GONE);
            }
        } else if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                // The preview image comes back as a URI string in the "ImageUri" extra.
                Uri uri = Uri.parse(data.getStringExtra("ImageUri"));
                mainPreview.setImageDrawable(null);

                mainPreview.setImageURI(uri);
            }
        } else if (requestCode == 11) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // Only the URI's path is used, so the editor must return a file URI. The edited file
            // is copied over the slot's working file and the slot is reloaded from it. If the copy
            // fails, the slot reloads the old working file.
            File imgFile = new File(Uri.parse(data.getStringExtra("ImageUri")).getPath());
            File file2 = new File(photoPaths[0]);
            try {
                FileUtils.copyFile(imgFile.getAbsolutePath(), file2.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // ImageSource.uri treats a plain path without a scheme as a file URI, so the working
            // path can be passed directly.
            photoSlot1.setImage(ImageSource.uri(photoPaths[0]));
        } else if (requestCode == 12) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            File imgFile = new File(Uri.parse(data.getStringExtra("ImageUri")).getPath());
            File file2 = new File(photoPaths[1]);
            try {
                FileUtils.copyFile(imgFile.getAbsolutePath(), file2.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            photoSlot2.setImage(ImageSource.uri(photoPaths[1]));
        } else if (requestCode == 13) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            File imgFile = new File(Uri.parse(data.getStringExtra("ImageUri")).getPath());
            File file2 = new File(photoPaths[2]);
            try {
                FileUtils.copyFile(imgFile.getAbsolutePath(), file2.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            photoSlot3.setImage(ImageSource.uri(photoPaths[2]));
        } else if (requestCode == 14) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            File imgFile = new File(Uri.parse(data.getStringExtra("ImageUri")).getPath());
            File file2 = new File(photoPaths[3]);
            try {
                FileUtils.copyFile(imgFile.getAbsolutePath(), file2.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            photoSlot4.setImage(ImageSource.uri(photoPaths[3]));
        } else if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            File imgFile = new File(Uri.parse(data.getStringExtra("ImageUri")).getPath());
            File file2 = new File(photoPaths[4]);
            try {
                FileUtils.copyFile(imgFile.getAbsolutePath(), file2.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            photoSlot5.setImage(ImageSource.uri(photoPaths[4]));
        }
    }

    /**
     * Back never finishes the activity directly. While exitConfirmed is false it opens the exit
     * dialog, and nothing in this class sets it to true.
     */
    Boolean exitConfirmed = false;

    public void onBackPressed() {
        if (!exitConfirmed) {
            showExitDialog();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The full-screen flag is also set before setContentView, together with the no-title
        // feature requested above.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The "Position" extra picks the collage layout, 0 when absent, and must stay within the
        // 16 entries of layoutResIds.
        setContentView(this.layoutResIds[getIntent().getIntExtra("Position", 0)]);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Photo Collage");
        // bindViews must come before setupMenuClickListeners, because the listener setup reads the
        // fields that bindViews fills.
        bindViews();
        setupMenuClickListeners();
        AdHelper.initialize(this, getString(R.string.admob_app_id));
        adView = (AdView) findViewById(R.id.admob_native_express_ad);
        adView.loadAd(AdRequests.newRequest());
        // photoPathsInit must be set before LoadPhotosTask is executed below, because
        // doInBackground reads it.
        photoPathsInit = getIntent().getStringArrayExtra("Path");
        backButton.setImageResource(ImageIds.defaultDrawableId);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // heightPixels is the display height. dispatchTouchEvent assumes the sticker container is
        // centred on it.
        screenHeight = metrics.heightPixels;
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clearStickerFocus();
            }
        });

        // The task is created after bindViews, so the slot and placeholder arrays it builds at
        // construction hold real views.
        new LoadPhotosTask().execute();

        // These codes are read only when the user taps a slot or placeholder, so setting them
        // after the task starts is early enough. They stay clear of 1, 10 to 15 and 150, which
        // this activity also uses.
        this.requestCodeSlot1 = 1000;
        this.requestCodeSlot2 = 2000;
        this.requestCodeSlot3 = 3000;
        this.requestCodeSlot4 = 4000;
        this.requestCodeSlot5 = 5000;

        this.selectedPhotos = new ArrayList();

        selectedPhotos.clear();

        // All menus start closed, and only the four panel buttons show until one is tapped.
        menuLayout.setVisibility(View.GONE);
        borderMenuLayout.setVisibility(View.GONE);
        stickerMenuLayout.setVisibility(View.GONE);
        extraMenuLayout.setVisibility(View.GONE);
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
        // All four animations are loaded from R.anim.anim_down, so the up, right and left variants
        // play the same movement.
        animDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_down);
        animRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_down);
        animUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_down);
        animLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_down);
        imageLoader = new GalleryImageLoader();
        loadingCallback = new PhotoLoadCallback(false, true);
        // The same single-select options, with edit, rotate, crop and preview turned on, are used
        // for every gallery open, so each pick returns one file.
        loadOptions = new ImageOptions.Builder().setMultiSelect(false).setEnableEdit(true).setEnableRotate(true).setEnableCrop(true).setEnablePreview(true).setCropSquare(false).setForceCrop(false).setForceCropEdit(false).build();
        // Each placeholder tap rebuilds the gallery config and calls Collage.init again before
        // opening. The pick returns to loadCallback under the slot's request code.
        placeholder1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                Collage.init(galleryConfig);
                Collage.openGallery(requestCodeSlot1, loadOptions, loadCallback);
            }
        });
        placeholder2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                Collage.init(galleryConfig);
                Collage.openGallery(requestCodeSlot2, loadOptions, loadCallback);
            }
        });
        placeholder3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                Collage.init(galleryConfig);
                Collage.openGallery(requestCodeSlot3, loadOptions, loadCallback);
            }
        });
        placeholder4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                Collage.init(galleryConfig);
                Collage.openGallery(requestCodeSlot4, loadOptions, loadCallback);
            }
        });
        placeholder5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                galleryConfig = new GalleryConfig.Builder(getApplicationContext(), imageLoader, themeConfig)
                        .setImageOptions(loadOptions)
                        .setPhotoLoadCallback(new PhotoLoadCallback(false, true))
                        .build();
                Collage.init(galleryConfig);
                Collage.openGallery(requestCodeSlot5, loadOptions, loadCallback);
            }
        });


        // Each slot has its own detector, and a long press calls showPhotoActionMenu with that
        // slot's zero-based index.
        final GestureDetector detector0 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                showPhotoActionMenu(0);
            }
        });
        final GestureDetector detector1 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                showPhotoActionMenu(1);
            }
        });
        final GestureDetector detector2 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                showPhotoActionMenu(2);
            }
        });
        final GestureDetector detector3 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                showPhotoActionMenu(3);
            }
        });
        final GestureDetector detector4 = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {
                showPhotoActionMenu(4);
            }
        });
        // The detector's result is returned, which for these listeners is false on a press. The
        // slot's own pan and zoom handling therefore still gets the touch.
        photoSlot1.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                return detector0.onTouchEvent(event);
            }
        });
        photoSlot2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent event) {
                return detector1.onTouchEvent(event);
            }
        });
        photoSlot3.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent event) {
                return detector2.onTouchEvent(event);
            }
        });
        photoSlot4.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent event) {
                return detector3.onTouchEvent(event);
            }
        });
        photoSlot5.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent event) {
                return detector4.onTouchEvent(event);
            }
        });
    }

    /**
     * The first menu item is hidden, and only action_save is handled in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu1, menu);
        menu.getItem(0).setVisible(false);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_save) {
            return super.onOptionsItemSelected(item);
        }
        // Saving also opens the share screen. Any other item is passed to the superclass.
        saveAndShareCollage();
        return false;
    }

    /**
     * Leaving the screen, for example to the gallery or an editor, resets the bar: menus closed,
     * option lists emptied and grids hidden. The user comes back to the default state.
     */
    protected void onPause() {
        panelOpen.setVisibility(View.VISIBLE);
        panelFrame.setVisibility(View.VISIBLE);
        panelBorder.setVisibility(View.VISIBLE);
        panelSticker.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.GONE);
        borderMenuLayout.setVisibility(View.GONE);
        stickerMenuLayout.setVisibility(View.GONE);
        extraMenuLayout.setVisibility(View.GONE);
        layoutOptions.clear();
        layoutItems.clear();
        borderOptions.clear();
        borderItems.clear();
        stickerOptions.clear();
        stickerItems.clear();
        optionGridSecondary.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        optionGridPrimary.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Runs the same reset as onPause, so the bar is in its default state on first show and after
     * every return.
     */
    protected void onResume() {
        panelOpen.setVisibility(View.VISIBLE);
        panelFrame.setVisibility(View.VISIBLE);
        panelBorder.setVisibility(View.VISIBLE);
        panelSticker.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.GONE);
        borderMenuLayout.setVisibility(View.GONE);
        stickerMenuLayout.setVisibility(View.GONE);
        extraMenuLayout.setVisibility(View.GONE);
        layoutOptions.clear();
        layoutItems.clear();
        borderOptions.clear();
        borderItems.clear();
        stickerOptions.clear();
        stickerItems.clear();
        optionGridSecondary.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        optionGridPrimary.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * Copies the incoming photos to the working files on a background thread and then, on the main
     * thread, shows them in the slots. The loading overlay stays up from onPreExecute until the
     * last filled slot reports a load or an error.
     */
    public class LoadPhotosTask extends AsyncTask<Void, Void, Void> {
        /**
         * These arrays are built when the task object is made, so the task must be created after
         * bindViews has filled the fields.
         */
        SubsamplingScaleImageView photoViews[] = new SubsamplingScaleImageView[]{photoSlot1, photoSlot2, photoSlot3, photoSlot4, photoSlot5};
        ImageView photoPlaceholders[] = new ImageView[]{placeholder1, placeholder2, placeholder3, placeholder4, placeholder5};

        /**
         * Runs off the main thread and copies each input photo to the working file of the same
         * index: input 0 goes to IMG1.jpeg, input 1 to IMG2.jpeg, and so on. A failed copy deletes
         * that working file, so the slot shows no photo from an earlier session.
         */
        protected Void doInBackground(Void... voids) {
            File copySource, copyDestination;
            String fileName;
            // Index i of photoPathsInit is copied to photoPaths[i], so more than five inputs would
            // run past the five working files.
            for (int i = 0; i < photoPathsInit.length; i++) {
                fileName = photoPathsInit[i];
                copySource = new File(fileName);
                fileName = photoPaths[i];
                copyDestination = new File(fileName);
                try {
                    // copyFile overwrites any working file left from an earlier session.
                    FileUtils.copyFile(copySource.getAbsolutePath(), copyDestination.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    copyDestination.delete();
                }
            }
            return null;
        }

        /**
         * Slots with an index below the number of inputs get their working file and lose their
         * placeholder. The rest keep the visibility they have in the layout. With three inputs,
         * slots 1 to 3 are filled and slot 3 gets the listener.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            for (int i = 0; i < photoPlaceholders.length; i++) {
                if (i < photoPathsInit.length) {
                    photoViews[i].setImage(ImageSource.uri(photoPaths[i]));
                    photoViews[i].setVisibility(View.VISIBLE);
                    photoPlaceholders[i].setVisibility(View.GONE);

                    // Only the last filled slot gets this listener, so the loading overlay stays
                    // up until that slot's image has loaded or failed to load. Earlier slots load on their own and
                    // are not waited for.
                    if (i == photoPathsInit.length - 1) {
                        photoViews[i].setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onImageLoaded() {
                                // Whichever slot triggers this, the preview is built from
                                // photoPaths[0], the first photo. The sharp, orientation-corrected
                                // bitmap is shown at once, and Picasso's blurred load replaces it
                                // when it finishes. If decoding throws, the exception is only
                                // logged and the blurred load still runs.
                                Bitmap imageBitmap = null;
                                try {
                                    // Uri.fromFile gives a "file" scheme, so correctOrientation
                                    // takes its EXIF branch for this image.
                                    Uri imageUri = Uri.fromFile(new File(photoPaths[0]));
                                    imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                    imageBitmap = correctOrientation(imageBitmap, imageUri);
                                    mainPreview.setImageBitmap(imageBitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (imageBitmap == null) {
                                    Picasso.with(getApplicationContext()).load(new File(photoPaths[0])).transform(new BlurTransform(getApplicationContext(), 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(mainPreview);
                                }
                                Picasso.with(getApplicationContext()).load(new File(photoPaths[0])).transform(new BlurTransform(getApplicationContext(), 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(mainPreview);
                                // Stopping both spinner animations and hiding the overlay unblocks
                                // the screen once the last slot is ready.
                                loadingSpinnerA.clearAnimation();
                                loadingSpinnerB.clearAnimation();
                                loadingOverlay.setVisibility(View.GONE);
                            }

                            @Override
                            public void onImageLoadError(Exception e) {
                                loadingSpinnerA.clearAnimation();
                                loadingSpinnerB.clearAnimation();
                                loadingOverlay.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPreviewLoadError(Exception e) {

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
            loadingOverlay.setVisibility(View.VISIBLE);
            Animation spinA = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.spin_a);
            Animation spinB = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.spin_b);
            loadingSpinnerA.startAnimation(spinA);
            loadingSpinnerB.startAnimation(spinB);
        }
    }

    /**
     * Turns a bitmap upright. For a content URI it reads MediaStore's ORIENTATION column, which
     * holds degrees. Otherwise it reads the EXIF orientation tag of the file, mapping 6 to 90, 8
     * to 270, 3 to 180 and 0 to 0. Any other tag value, or a missing tag, returns the bitmap
     * unchanged.
     */
    public Bitmap correctOrientation(Bitmap originalImageBitmap, Uri imageUri) throws IOException {
        if (imageUri.getScheme().equals("content")) {
            String[] columns = {MediaStore.Images.ImageColumns.ORIENTATION};
            Cursor cursor = this.getContentResolver().query(imageUri, columns, null, null, null);
            // An empty cursor leaves the bitmap unrotated, and the cursor is closed in both cases.
            if (cursor.moveToFirst()) {
                int orientation = cursor.getInt(0);
                originalImageBitmap = rotateBitmap(originalImageBitmap, orientation);
            }
            cursor.close();
        } else {
            ExifInterface exif = new ExifInterface(imageUri.getPath());
            if ("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                originalImageBitmap = rotateBitmap(originalImageBitmap, 90);
            } else if ("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                originalImageBitmap = rotateBitmap(originalImageBitmap, 270);
            } else if ("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                originalImageBitmap = rotateBitmap(originalImageBitmap, 180);
            } else if ("0".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                originalImageBitmap = rotateBitmap(originalImageBitmap, 0);
            }
        }
        return originalImageBitmap;
    }

    public Bitmap captureView(View view) {
        // The bitmap has the view's current size, so the view must already be laid out, because
        // createBitmap rejects a width or height of zero. The BitmapDrawable wrapper hands back
        // the same bitmap that was drawn into.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDrawable(getResources(), bitmap).getBitmap();
    }

    /**
     * The text editor result arrives under request code 1. The fade animations replace the default
     * activity transition.
     */
    public void openTextEditor() {
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    /**
     * Handles gallery picks for the five slots. The picked file is decoded, written as a
     * quality-100 JPEG to the slot's working file (slot n to IMGn.jpeg, which is photoPaths[n -
     * 1]), and the slot is then reloaded from that path. A code that matches no slot only updates
     * selectedPhotos.
     */
    private Collage.Callback loadCallback = new Collage.Callback() {
        @Override
        public void onError(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int requestCode, List<FileItem> paths) {
            selectedPhotos.clear();
            selectedPhotos.addAll(paths);
            // Only the first pick is used, since loadOptions turns multi-select off.
            String selectedImagePath = selectedPhotos.get(0).getPath();
            if (requestCode == requestCodeSlot1) {
                Bitmap image = null;
                if (paths == null) {
                    return;
                }
                // decodeFile returns null for a file it cannot read or decode. The user then gets
                // a "Cannot open" toast, and the slot and its working file stay as they were.
                image = BitmapFactory.decodeFile(selectedImagePath);
                if (image == null) {
                    onError(requestCode, "Cannot open " + selectedImagePath);
                    return;
                }
                String path = Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR;
                File dir = new File(path);
                if (!dir.exists()) {
                    // mkdir creates only the last folder of the path, so the storage root must
                    // already exist.
                    dir.mkdir();
                }
                File imFile = new File(path + File.separator + "IMG1.jpeg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(requestCode, e.getMessage());
                    return;
                }
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                placeholder1.setVisibility(View.GONE);
                photoSlot1.setVisibility(View.VISIBLE);
                // The path is the same as before, so the view is recycled to drop the image it
                // already holds before the newly written file is loaded.
                photoSlot1.recycle();
                photoSlot1.setImage(ImageSource.uri(photoPaths[0]));
            } else if (requestCode == requestCodeSlot2) {
                Bitmap image = null;

                if (paths == null) {
                    return;
                }
                image = BitmapFactory.decodeFile(selectedImagePath);
                if (image == null) {
                    onError(requestCode, "Cannot open " + selectedImagePath);
                    return;
                }
                String path = Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File imFile = new File(path + File.separator + "IMG2.jpeg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(requestCode, e.getMessage());
                    return;
                }
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                placeholder2.setVisibility(View.GONE);
                photoSlot2.setVisibility(View.VISIBLE);
                photoSlot2.recycle();
                photoSlot2.setImage(ImageSource.uri(photoPaths[1]));
            } else if (requestCode == requestCodeSlot3) {
                Bitmap image = null;

                if (paths == null) {
                    return;
                }
                image = BitmapFactory.decodeFile(selectedImagePath);
                if (image == null) {
                    onError(requestCode, "Cannot open " + selectedImagePath);
                    return;
                }
                String path = Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File imFile = new File(path + File.separator + "IMG3.jpeg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(requestCode, e.getMessage());
                    return;
                }
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                placeholder3.setVisibility(View.GONE);
                photoSlot3.setVisibility(View.VISIBLE);
                photoSlot3.recycle();
                photoSlot3.setImage(ImageSource.uri(photoPaths[2]));
            } else if (requestCode == requestCodeSlot4) {
                Bitmap image = null;

                if (paths == null) {
                    return;
                }
                image = BitmapFactory.decodeFile(selectedImagePath);
                if (image == null) {
                    onError(requestCode, "Cannot open " + selectedImagePath);
                    return;
                }
                String path = Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File imFile = new File(path + File.separator + "IMG4.jpeg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(requestCode, e.getMessage());
                    return;
                }
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                placeholder4.setVisibility(View.GONE);
                photoSlot4.setVisibility(View.VISIBLE);
                photoSlot4.recycle();
                photoSlot4.setImage(ImageSource.uri(photoPaths[3]));
            } else if (requestCode == requestCodeSlot5) {
                Bitmap image = null;

                if (paths == null) {
                    return;
                }
                image = BitmapFactory.decodeFile(selectedImagePath);
                if (image == null) {
                    onError(requestCode, "Cannot open " + selectedImagePath);
                    return;
                }
                String path = Environment.getExternalStorageDirectory() + File.separator + "." + FileConstants.APP_DIR;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File imFile = new File(path + File.separator + "IMG5.jpeg");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(requestCode, e.getMessage());
                    return;
                }
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                placeholder5.setVisibility(View.GONE);
                photoSlot5.setVisibility(View.VISIBLE);
                photoSlot5.recycle();
                photoSlot5.setImage(ImageSource.uri(photoPaths[4]));
            }
        }
    };
    /**
     * Handles the single background pick from the layout menu, and acts only on galleryRequestCode
     * (150). The image goes into mainPreview without the cache, and colorApplied is reset because
     * the preview no longer shows a picked colour.
     */
    private Collage.Callback loadCallbackSingle = new Collage.Callback() {
        @Override
        public void onError(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int requestCode, List<FileItem> paths) {
            selectedPhotos.clear();
            selectedPhotos.addAll(paths);
            String selectedImagePath = selectedPhotos.get(0).getPath();
            if (requestCode == galleryRequestCode) {
                if (paths == null) {
                    return;
                }
                Picasso.with(getApplicationContext()).load(new File(selectedImagePath)).memoryPolicy(MemoryPolicy.NO_CACHE).into(mainPreview);
                colorApplied = false;
            }
        }
    };
}
