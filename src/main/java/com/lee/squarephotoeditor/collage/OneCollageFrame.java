/*
 * Edits one photo inside a collage layout chosen by the "Position" extra. onCreate copies the
 * photo named by the "Path" extra into the working file savedImagePath on a background task, then
 * shows that file in collageView. The tabs on the bottom bar each open one panel: its primaryGrid
 * lists categories and its secondaryGrid lists items. Frame items paint mainImageView, border
 * items set backgroundImageView, and style items add StickerView overlays that are tracked in
 * stickers. Child screens report back through onActivityResult by request code: 1 adds a text
 * sticker, 11 copies an edited file over savedImagePath, and 101 sends a picked image to UCrop,
 * whose result restarts this screen with the cropped path. Saving draws collageCanvas into a JPEG,
 * and clearStickerFocus runs before any sticker gains focus and before each capture.
 */
package com.lee.squarephotoeditor.collage;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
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
import android.support.v4.content.ContextCompat;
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
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;

import java.io.ByteArrayOutputStream;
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
 * Implements ColorPickerListener so that the color dialog opened from the frame menu reports back
 * through onColorSelected and onDialogDismissed.
 */
public class OneCollageFrame extends AppCompatActivity implements ColorPickerDialog.ColorPickerListener {

    /**
     * mainImageView is the layer that receives a frame background, a picked color, a gallery image
     * or a blurred copy of the photo. pickImagePlaceholder takes collageView's place when the
     * photo is hidden, and tapping it opens the gallery under request 101.
     */
    private ImageView mainImageView, pickImagePlaceholder;
    LinearLayout filterOptionPanel;
    ImageView hintImageView;
    /**
     * Set to 1000 in onCreate and compared with the request code in collageCallback. Being an
     * Integer, it is unboxed for that comparison, so it must be assigned before that callback
     * runs.
     */
    Integer previewRequestCode;
    /**
     * Source path read from the "Path" extra. CopyImageTask copies it into savedImagePath, and a
     * finished crop restarts the screen with the cropped file's path in its place.
     */
    String initialPath;
    ImageConfig imageLoader;
    PhotoLoadCallback loadingCallback;
    DisplayConfig themeConfig;
    ImageOptions loadOptions;
    FrameLayout stickerContainer, overlayLayout, bottomLayout;
    RelativeLayout maskLayout;
    /**
     * Read from positionEnabled for the current layout. True selects the five-option long-press
     * menu, which includes blur, and fills mainImageView with a blurred copy once the photo loads.
     * False selects the four-option menu.
     */
    Boolean useBlurMenu;
    /**
     * Layout index from the "Position" extra, kept so that a crop restart reopens the same layout.
     */
    int positionIndex;
    ImageView styleIconLeft, styleIconRight, frameIcon, bottomIconCenter, borderIcon, extraIcon, filterIcon, effectIcon;
    /**
     * Toolbar instance
     */
    Toolbar toolbar;
    /**
     * Loading Layout
     */
    RelativeLayout loadingLayout;
    /**
     * Loading Image Left
     */
    ImageView loadingImageLeft;
    /**
     * Loading Image Right
     */
    ImageView loadingImageRight;
    /**
     * Panel Instance
     */
    LinearLayout framePanel, borderPanel, stylePanel, extraPanel, filterPanel, bottomPanelLeft, topPanelLeft, topPanelRight, bottomPanelRight;
    /**
     * Layouts indexed by the "Position" extra. There are 20 entries, so the extra must lie between
     * 0 and 19. Each layout must contain every id that bindViews looks up.
     */
    public Integer[] layoutIds = {R.layout.bottom_frame_one, R.layout.bottom_frame_two,
            R.layout.bottom_frame_nine, R.layout.bottom_frame_eleven, R.layout.bottom_frame_twelve,
            R.layout.bottom_frame_thirteen, R.layout.bottom_frame_ten, R.layout.bottom_frame_eight,
            R.layout.collage_frame_twenty_eight, R.layout.collage_frame_twenty_nine, R.layout.collage_frame_thirty, R.layout.collage_frame_thirty_two, R.layout.collage_frame_thirty_three,
            R.layout.collage_frame_thirty_four, R.layout.collage_frame_thirty_five, R.layout.collage_frame_thirty_six, R.layout.collage_frame_thirty_eight, R.layout.collage_frame_thirty_nine,
            R.layout.collage_frame_forty, R.layout.collage_frame_forty_one};
    /**
     * Shows the working photo from savedImagePath with pan and zoom. It is reloaded after the copy
     * task, after an edit result and in collageCallback.
     */
    SubsamplingScaleImageView collageView;
    /**
     * The view that captureView renders when saving. Its current height and width also size each
     * new sticker.
     */
    RelativeLayout collageCanvas;
    /**
     * Each menu loop creates a new item on every pass, so these fields only hold the most recently
     * built item.
     */
    SelectableItem frameMenuItem, borderMenuItem, styleMenuItem;
    ThumbnailItem frameItem, borderItem, styleItem;
    TextView selectedLabel;
    /**
     * Fixed path of the working copy. CopyImageTask fills it, FilterActivity receives it and its
     * result is copied back over it, and collageView and the blur option both load from it.
     */
    String savedImagePath = Environment.getExternalStorageDirectory() + File.separator + ".photoeditforinstapic" + File.separator + "IMG1.jpeg";
    /**
     * The only request code that thumbnailCallback accepts.
     */
    private static int thumbnailRequestCode = 150;
    private ImageView backgroundImageView, backButton;
    private TwoWayGridView primaryGrid, secondaryGrid;
    /**
     * Created empty in onCreate. Each callback replaces its contents with the delivered items
     * before reading the first one.
     */
    private List<FileItem> mediaItems;
    private AdView adView;
    Animation slideUpAnimation, slideDownAnimation, bounceAnimation, zoomAnimation, fadeAnimation;
    int screenHeight;
    /**
     * Indexed by the same position as layoutIds. False hides maskLayout in onCreate and selects
     * the sticker menu; true keeps the mask and selects the blur menu. For example, position 0
     * gives false and position 1 gives true.
     */
    Boolean[] positionEnabled = {false, true, true, true, false, true, true, true, false, false, true, true, false, false, true, true, true, true, true, true, true, true, true, true, true, true, true};
    /**
     * Both are set together in onColorSelected. thumbnailCallback clears the flag when an image
     * replaces the color.
     */
    int selectedColor = 0;
    Boolean hasColorSelected = false;
    /**
     * onBackPressed opens the exit dialog only while this is false. It starts as false.
     */
    Boolean isProcessing = false;
    /**
     * Every sticker added to the canvas, in the order added. dispatchTouchEvent hit-tests these
     * stickers and clearStickerFocus walks them. Each sticker's delete listener removes it, so a
     * deleted sticker stops taking focus.
     */
    List<StickerView> stickers = new ArrayList<>();
    /**
     * Backing lists for the two grids. The show*Menu methods rebuild the menu lists, primary taps
     * refill the sub lists, and the secondary listeners index the sub list by position, so each
     * sub list must match the adapter on screen. onPause, onResume and a text result empty all six
     * lists.
     */
    private ArrayList<SelectableItem> frameMenuItems = new ArrayList<>();
    private ArrayList<ThumbnailItem> frameSubItems = new ArrayList<>();
    private ArrayList<SelectableItem> borderMenuItems = new ArrayList<>();
    private ArrayList<ThumbnailItem> borderSubItems = new ArrayList<>();
    private ArrayList<SelectableItem> styleMenuItems = new ArrayList<>();
    private ArrayList<ThumbnailItem> styleSubItems = new ArrayList<>();
    /**
     * Re-encodes the first delivered file as a JPEG into the working file and reloads collageView
     * from it. Only a request code equal to previewRequestCode is handled.
     */
    private Collage.Callback collageCallback = new Collage.Callback() {
        @Override
        public void onSuccess(int requestCode, List<FileItem> items) {

            mediaItems.clear();
            mediaItems.addAll(items);
            // Only the first delivered item is used, so the list must hold at least one item.
            String pathOfImage = mediaItems.get(0).getPath();

            if (requestCode == previewRequestCode && items != null) {

                Bitmap bitmap = BitmapFactory.decodeFile(pathOfImage);
                // A file that cannot be decoded is reported through onError as a toast, and the
                // working file is left as it was.
                if (bitmap == null) {
                    onError(requestCode, "Cannot open " + pathOfImage);
                    return;
                }
                // Same folder and file name as savedImagePath, so the reload at the end shows
                // exactly what is written here.
                String dir = Environment.getExternalStorageDirectory() + File.separator + ".photoeditforinstapic";

                File fdelete = new File(dir);
                // mkdir creates only the last folder level, so the storage root must already
                // exist.
                if (!fdelete.exists()) {
                    fdelete.mkdir();
                }
                File file = new File(dir + File.separator + "IMG1.jpeg");
                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If the output cannot be opened, the error is shown through onError and
                    // nothing is reloaded.
                    onError(requestCode, e.getMessage());
                    return;
                }

                // Quality 100 is the least lossy JPEG setting. The file is overwritten in place.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                try {
                    out.close();
                } catch (IOException e) {
                    // A failed close is only logged, and the view is still reloaded.
                    e.printStackTrace();
                }

                // The placeholder is swapped for the collage view before loading, because the
                // Delete option may have hidden the view.
                pickImagePlaceholder.setVisibility(View.GONE);
                collageView.setVisibility(View.VISIBLE);
                // Releases the image that collageView holds, so setImage loads the rewritten file
                // afresh.
                collageView.recycle();
                collageView.setImage(ImageSource.uri(savedImagePath));
            }

        }

        @Override
        public void onError(int requestCode, String errorMessage) {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * For requests with thumbnailRequestCode, loads the first delivered file into mainImageView,
     * replacing any picked color.
     */
    private Collage.Callback thumbnailCallback = new Collage.Callback() {
        @Override
        public void onSuccess(int requestCode, List<FileItem> items) {

            mediaItems.clear();
            mediaItems.addAll(items);
            String pathOfImage = mediaItems.get(0).getPath();

            if (requestCode == thumbnailRequestCode && items != null) {

                // NO_CACHE skips Picasso's memory cache for both reading and storing, so a file
                // rewritten at the same path is decoded anew.
                Picasso.with(getApplicationContext()).
                        load(new File(pathOfImage))
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(mainImageView);
                // The image now covers mainImageView, so the earlier color choice no longer
                // applies.
                hasColorSelected = false;
            }

        }

        @Override
        public void onError(int requestCode, String errorMessage) {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Returns a new bitmap turned about its origin. createBitmap shifts the result back into view,
     * so a 400x300 bitmap turned by 90 comes out as 300x400. Filtering is on to smooth the
     * resampled pixels.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Setup Panels and their listeners
     */
    private void setupPanelListeners() {
        //show menu based on clicks

        backButton.setOnClickListener(new View.OnClickListener() {
            // The back button leaves the secondary grid. It shows the primary grid again and
            // rebuilds the menu of the open panel, which also reinstalls that menu's secondary
            // listener. Each tab hides the other panels when it opens its own, so at most one
            // check below matches.
            @Override
            public void onClick(View view) {
                if (framePanel.getVisibility() == View.VISIBLE) {
                    secondaryGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    primaryGrid.setVisibility(View.VISIBLE);
                    showFrameMenu();

                } else if (borderPanel.getVisibility() == View.VISIBLE) {
                    secondaryGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    primaryGrid.setVisibility(View.VISIBLE);
                    showBorderMenu();

                } else if (stylePanel.getVisibility() == View.VISIBLE) {
                    secondaryGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    primaryGrid.setVisibility(View.VISIBLE);
                    showStyleMenu();

                } else if (filterPanel.getVisibility() == View.VISIBLE) {
                    secondaryGrid.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    primaryGrid.setVisibility(View.VISIBLE);
                    // With the filter panel open, back opens FilterActivity on the working file
                    // under request 11. Its result is copied back over savedImagePath.
                    Intent i = new Intent(getApplicationContext(), FilterActivity.class);
                    i.putExtra("image", savedImagePath);
                    Log.e("Path ONE", "" + savedImagePath);
                    startActivityForResult(i, 11);
                }

            }
        });

        // Tapping an open panel closes it: the panel hides, the tabs show again and both grids
        // hide. The tabs are bottomPanelLeft for frames, topPanelLeft for borders, topPanelRight
        // for styles, bottomPanelRight for text and filterOptionPanel for filter.
        framePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameIcon.startAnimation(slideUpAnimation);
                framePanel.setVisibility(View.GONE);
                bottomPanelLeft.setVisibility(View.VISIBLE);
                topPanelLeft.setVisibility(View.VISIBLE);
                topPanelRight.setVisibility(View.VISIBLE);
                bottomPanelRight.setVisibility(View.VISIBLE);
                filterOptionPanel.setVisibility(View.VISIBLE);
                secondaryGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                primaryGrid.setVisibility(View.GONE);
            }
        });

        // Closing the border panel brings back its own tab, topPanelLeft. bottomPanelLeft is
        // already visible, because the border tab showed it when it opened this panel.
        borderPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                borderIcon.startAnimation(slideDownAnimation);
                borderPanel.setVisibility(View.GONE);
                topPanelLeft.setVisibility(View.VISIBLE);
                topPanelLeft.setVisibility(View.VISIBLE);
                topPanelRight.setVisibility(View.VISIBLE);
                bottomPanelRight.setVisibility(View.VISIBLE);
                filterOptionPanel.setVisibility(View.VISIBLE);
                secondaryGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                primaryGrid.setVisibility(View.GONE);
            }
        });

        // Closing the style panel brings back its own tab, topPanelRight. bottomPanelLeft was
        // already shown by the style tab.
        stylePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                styleIconLeft.startAnimation(bounceAnimation);
                stylePanel.setVisibility(View.GONE);
                topPanelRight.setVisibility(View.VISIBLE);
                topPanelLeft.setVisibility(View.VISIBLE);
                topPanelRight.setVisibility(View.VISIBLE);
                bottomPanelRight.setVisibility(View.VISIBLE);
                filterOptionPanel.setVisibility(View.VISIBLE);
                secondaryGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                primaryGrid.setVisibility(View.GONE);
            }
        });

        filterPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterIcon.startAnimation(fadeAnimation);
                filterPanel.setVisibility(View.GONE);
                filterOptionPanel.setVisibility(View.VISIBLE);
                topPanelLeft.setVisibility(View.VISIBLE);
                topPanelRight.setVisibility(View.VISIBLE);
                bottomPanelRight.setVisibility(View.VISIBLE);
                filterOptionPanel.setVisibility(View.VISIBLE);
                secondaryGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                primaryGrid.setVisibility(View.GONE);
            }
        });

        // Opens the frame menu. Icons of any panel still open animate first, while they are
        // visible. Then the tab hides, the frame panel shows and showFrameMenu fills primaryGrid.
        bottomPanelLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (borderPanel.getVisibility() == View.VISIBLE) {
                    borderIcon.startAnimation(slideDownAnimation);
                }

                if (stylePanel.getVisibility() == View.VISIBLE) {
                    styleIconLeft.startAnimation(bounceAnimation);
                }

                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterIcon.startAnimation(fadeAnimation);
                }

                bottomIconCenter.startAnimation(slideUpAnimation);
                bottomPanelLeft.setVisibility(View.GONE);
                framePanel.setVisibility(View.VISIBLE);
                secondaryGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                primaryGrid.setVisibility(View.VISIBLE);
                // showFrameMenu replaces the primary adapter and both grid listeners, so taps now
                // go to the frame handlers.
                showFrameMenu();

                // Every other tab is shown and every other panel hidden, which leaves the frame
                // panel as the only one open.
                topPanelLeft.setVisibility(View.VISIBLE);
                topPanelRight.setVisibility(View.VISIBLE);
                bottomPanelRight.setVisibility(View.VISIBLE);
                filterOptionPanel.setVisibility(View.VISIBLE);
                borderPanel.setVisibility(View.GONE);
                stylePanel.setVisibility(View.GONE);
                extraPanel.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                // Sticker focus is dropped on every tab change, as the other tab handlers also do.
                clearStickerFocus();


            }
        });

        topPanelLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the border menu. The border and extra icons animate on every open; the
                // other icons animate only if their panel was open.
                borderIcon.startAnimation(slideDownAnimation);

                if (framePanel.getVisibility() == View.VISIBLE) {
                    frameIcon.startAnimation(slideUpAnimation);
                }

                if (stylePanel.getVisibility() == View.VISIBLE) {
                    styleIconLeft.startAnimation(bounceAnimation);
                }

                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterIcon.startAnimation(fadeAnimation);
                }
                extraIcon.startAnimation(slideDownAnimation);
                topPanelLeft.setVisibility(View.GONE);
                borderPanel.setVisibility(View.VISIBLE);
                secondaryGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                primaryGrid.setVisibility(View.VISIBLE);
                // Installs the border handlers, so secondary taps now set backgroundImageView.
                showBorderMenu();

                bottomPanelLeft.setVisibility(View.VISIBLE);
                topPanelRight.setVisibility(View.VISIBLE);
                bottomPanelRight.setVisibility(View.VISIBLE);
                filterOptionPanel.setVisibility(View.VISIBLE);
                framePanel.setVisibility(View.GONE);
                stylePanel.setVisibility(View.GONE);
                extraPanel.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                clearStickerFocus();

            }
        });

        topPanelRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the style menu, whose secondary taps add stickers to the canvas.
                styleIconRight.startAnimation(bounceAnimation);

                if (framePanel.getVisibility() == View.VISIBLE) {
                    frameIcon.startAnimation(slideUpAnimation);
                }

                if (borderPanel.getVisibility() == View.VISIBLE) {
                    borderIcon.startAnimation(slideDownAnimation);
                }

                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterIcon.startAnimation(fadeAnimation);
                }
                topPanelRight.setVisibility(View.GONE);
                stylePanel.setVisibility(View.VISIBLE);
                secondaryGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                primaryGrid.setVisibility(View.VISIBLE);
                showStyleMenu();

                bottomPanelLeft.setVisibility(View.VISIBLE);
                topPanelLeft.setVisibility(View.VISIBLE);
                bottomPanelRight.setVisibility(View.VISIBLE);
                filterOptionPanel.setVisibility(View.VISIBLE);
                framePanel.setVisibility(View.GONE);
                borderPanel.setVisibility(View.GONE);
                extraPanel.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);

                clearStickerFocus();

            }
        });

        bottomPanelRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text tab plays its zoom first and does its work in onAnimationEnd, so
                // TextFormatActivity opens only after the animation. The listener is set again on
                // each tap and replaces the previous one instead of adding a second.
                bottomPanelRight.startAnimation(zoomAnimation);

                zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // The secondary grid is left only when both grids are visible.
                        if (secondaryGrid.getVisibility() == View.VISIBLE && primaryGrid.getVisibility() == View.VISIBLE) {
                            secondaryGrid.setVisibility(View.GONE);
                            backButton.setVisibility(View.GONE);
                            primaryGrid.setVisibility(View.VISIBLE);

                        }

                        topPanelLeft.setVisibility(View.VISIBLE);
                        topPanelRight.setVisibility(View.VISIBLE);
                        bottomPanelLeft.setVisibility(View.VISIBLE);
                        filterOptionPanel.setVisibility(View.VISIBLE);
                        borderPanel.setVisibility(View.GONE);
                        stylePanel.setVisibility(View.GONE);

                        framePanel.setVisibility(View.GONE);
                        filterPanel.setVisibility(View.GONE);
                        // The rendered text comes back under request 1 and is handled in
                        // onActivityResult.
                        openTextFormat();

                        clearStickerFocus();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        filterOptionPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens FilterActivity on the working file under request 11 straight away, without
                // opening a panel. This tab stays hidden until another tab is tapped or onResume
                // shows all tabs again, which happens on return from the filter screen.
                effectIcon.startAnimation(fadeAnimation);

                if (framePanel.getVisibility() == View.VISIBLE) {
                    frameIcon.startAnimation(slideUpAnimation);
                }

                if (borderPanel.getVisibility() == View.VISIBLE) {
                    borderIcon.startAnimation(slideDownAnimation);
                }

                if (stylePanel.getVisibility() == View.VISIBLE) {
                    styleIconLeft.startAnimation(bounceAnimation);
                }

                filterOptionPanel.setVisibility(View.GONE);
                secondaryGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                primaryGrid.setVisibility(View.VISIBLE);
                Intent i = new Intent(getApplicationContext(), FilterActivity.class);
                i.putExtra("image", savedImagePath);
                Log.e("Path ONE", "" + savedImagePath);
                startActivityForResult(i, 11);

                topPanelLeft.setVisibility(View.VISIBLE);
                bottomPanelLeft.setVisibility(View.VISIBLE);
                bottomPanelRight.setVisibility(View.VISIBLE);
                topPanelRight.setVisibility(View.VISIBLE);
                stylePanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                extraPanel.setVisibility(View.GONE);
                borderPanel.setVisibility(View.GONE);

                clearStickerFocus();
            }
        });
    }

    /**
     * Caches the views of the chosen layout. It must run after setContentView, and the layout must
     * hold each id, because later code uses these fields directly.
     */
    private void bindViews() {

        // Initialization of Required Views
        collageView = (SubsamplingScaleImageView) findViewById(R.id.collage_view);
        mainImageView = (ImageView) findViewById(R.id.image_view_main);
        pickImagePlaceholder = (ImageView) findViewById(R.id.pick_image_placeholder);
        backgroundImageView = (ImageView) findViewById(R.id.background_image);
        primaryGrid = (TwoWayGridView) findViewById(R.id.primary_grid);
        secondaryGrid = (TwoWayGridView) findViewById(R.id.secondary_grid);
        collageCanvas = (RelativeLayout) findViewById(R.id.collage_canvas);
        backButton = (ImageView) findViewById(R.id.back_button);
        framePanel = (LinearLayout) findViewById(R.id.frame_panel);
        borderPanel = (LinearLayout) findViewById(R.id.border_panel);
        stylePanel = (LinearLayout) findViewById(R.id.style_panel);
        extraPanel = (LinearLayout) findViewById(R.id.extra_panel);
        filterPanel = (LinearLayout) findViewById(R.id.filter_panel);
        bottomPanelLeft = (LinearLayout) findViewById(R.id.bottom_panel_left);
        topPanelLeft = (LinearLayout) findViewById(R.id.top_panel_left);
        topPanelRight = (LinearLayout) findViewById(R.id.top_panel_right);
        bottomPanelRight = (LinearLayout) findViewById(R.id.bottom_panel_right);
        filterOptionPanel = (LinearLayout) findViewById(R.id.filter_panel_option);
        hintImageView = (ImageView) findViewById(R.id.hint_image_view);
        maskLayout = (RelativeLayout) findViewById(R.id.mask_layout);
        overlayLayout = (FrameLayout) findViewById(R.id.overlay_layout);
        stickerContainer = (FrameLayout) findViewById(R.id.sticker_container);
        bottomLayout = (FrameLayout) findViewById(R.id.bottom);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        loadingImageLeft = (ImageView) findViewById(R.id.loadingImageLeft);
        loadingImageRight = (ImageView) findViewById(R.id.loadingImageRight);

        styleIconLeft = (ImageView) findViewById(R.id.style_icon_left);
        styleIconRight = (ImageView) findViewById(R.id.style_icon_right);
        frameIcon = (ImageView) findViewById(R.id.frame_icon);
        bottomIconCenter = (ImageView) findViewById(R.id.bottom_icon_center);
        borderIcon = (ImageView) findViewById(R.id.border_icon);
        extraIcon = (ImageView) findViewById(R.id.extra_icon);
        filterIcon = (ImageView) findViewById(R.id.filter_icon);
        effectIcon = (ImageView) findViewById(R.id.effects_icon);

    }

    /**
     * Renders collageCanvas as shown and saves it as a JPEG at quality 100 under
     * FileConstants.saveFolder, named by the current time to the second. Two saves within the
     * same second get the same name, and the later one overwrites the earlier. If the file cannot
     * be opened, a toast says the image was not saved, and the share screen does not open.
     */
    private void saveAndShare() {
        // Every sticker is unfocused before the canvas is drawn, so none is captured in its
        // focused state.
        clearStickerFocus();

        try {
            Bitmap bmp = captureView(collageCanvas); //get screenshot
            Date d = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // FileConstants.saveFolder is appended straight after the storage root, so it must
            // carry its own separators. The file name follows the yyyy-MM-dd_HH-mm-ss pattern plus
            // .jpeg. The folder must already exist, or opening the stream fails.
            String filePath = Environment.getExternalStorageDirectory() + FileConstants.saveFolder + format.format(d) + ".jpeg";
            FileOutputStream fileOutput = new FileOutputStream(filePath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutput); //save screenshot
            fileOutput.close();
            File imageToSave = new File(filePath);
            // The media scanner broadcast makes the new file appear in gallery apps.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imageToSave);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            Toast.makeText(getApplicationContext(), "Image Saved in " + imageToSave.getAbsolutePath(), Toast.LENGTH_LONG).show();
            Intent showIntent = new Intent(getApplicationContext(), ShareActivitySingle.class);
            showIntent.putExtra("ImagePath", filePath);
            startActivity(showIntent);
            // The interstitial is requested after the share screen has started.
            AdRequests.showInterstitial();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exit dialog with three choices. Cancel closes the dialog and exit finishes the screen.
     * Save-and-exit writes the canvas as saveAndShare does, but finishes the screen instead of
     * opening the share screen.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(OneCollageFrame.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.activity_ondialog);

        TextView cancel = (TextView) dialog.findViewById(R.id.button_cancel);
        TextView exit = (TextView) dialog.findViewById(R.id.button_exit);
        TextView saveAndExit = (TextView) dialog.findViewById(R.id.button_save_and_eixt);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        saveAndExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearStickerFocus();

                // Captured after clearStickerFocus, so the stickers are drawn unfocused.
                Bitmap bmp = captureView(collageCanvas); //get screenshot


                Date d = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

                FileOutputStream fileOutput = null;
                String filePath = Environment.getExternalStorageDirectory() + FileConstants.saveFolder + format.format(d) + ".jpeg";

                try {
                    fileOutput = new FileOutputStream(filePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
                    // Returns without finishing, so the screen stays open after a failed save.
                    return;
                }

                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutput); //save screenshot

                try {
                    fileOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                File imageToSave = new File(filePath);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(imageToSave);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);

                Toast.makeText(getApplicationContext(), "Image Saved in " + imageToSave.getAbsolutePath(), Toast.LENGTH_LONG).show();
                AdRequests.showInterstitial();

                // The screen finishes only after the save has run; the interstitial is requested
                // just before.
                OneCollageFrame.this.finish();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Exit finishes without writing anything to the save folder.
                OneCollageFrame.this.finish();
                AdRequests.showInterstitial();

            }
        });

        // A transparent window background means only the dialog layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Show frame menu, grids and other operations
     */
    private void showFrameMenu() {

        // Rebuilds the frame menu each time it is shown: one selectable item per
        // ImageIds.backgroundIds entry, with the index as text for its path ("0", "1" and so on).
        frameMenuItems.clear();
        frameSubItems.clear();

        for (int i = 0; i < ImageIds.backgroundIds.length; i++) {

            frameMenuItem = new SelectableItem();
            frameMenuItem.setImageId(ImageIds.backgroundIds[i]);
            frameMenuItem.setSelected(true);
            frameMenuItem.setPath(i + "");

            frameMenuItems.add(frameMenuItem);

        }

        // Replacing the adapter and listeners here is what switches the grids to frame behaviour.
        // The border and style menus install their own.
        primaryGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), frameMenuItems));
        primaryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> adapterView, View view, int position, long id) {

                selectedLabel = (TextView) view.findViewById(R.id.text_view_label);
                // Each category tap starts from an empty sub list, so the secondary grid shows
                // only that category.
                frameSubItems.clear();

                // Position 0 opens the gallery under request 101, position 1 opens the color
                // picker, and positions 2 to 6 fill the secondary grid. Any other position only
                // empties the sub list.
                if (position == 0) {

                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(intent, 101);

                } else if (position == 1) {

                    ColorPickerDialog dialog = ColorPickerDialog.newInstance(0, null, null, Color.BLACK, true);
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, com.yalantis.ucrop.R.style.Theme_AppCompat_Light_Dialog);
                    // The chosen color comes back through onColorSelected.
                    dialog.show(getFragmentManager(), "d");

                } else if (position == 2) {

                    // Thumbnails come from one array and images from a second array at the same
                    // index, so the second array must be at least as long as the first. The
                    // adapter is rebuilt on every pass, and the last one holds the whole list. An
                    // empty first array leaves the primary grid showing.
                    for (int i = 0; i < ImageIds.borderIds.length; i++) {

                        frameItem = new ThumbnailItem();
                        frameItem.setPath("1");
                        frameItem.setSelected(true);
                        frameItem.setThumbnailId(ImageIds.borderIds[i]);
                        frameItem.setImageId(ImageIds.frameIds[i]);

                        frameSubItems.add(frameItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), frameSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }

                } else if (position == 3) {

                    for (int i = 0; i < ImageIds.shadowIds.length; i++) {

                        frameItem = new ThumbnailItem();
                        frameItem.setPath("1");
                        frameItem.setSelected(true);
                        frameItem.setThumbnailId(ImageIds.shadowIds[i]);
                        frameItem.setImageId(ImageIds.cornerIds[i]);

                        frameSubItems.add(frameItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), frameSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }

                } else if (position == 4) {

                    for (int i = 0; i < ImageIds.gridIds.length; i++) {

                        frameItem = new ThumbnailItem();
                        frameItem.setPath("1");
                        frameItem.setSelected(true);
                        frameItem.setThumbnailId(ImageIds.gridIds[i]);
                        frameItem.setImageId(ImageIds.emojiIds[i]);

                        frameSubItems.add(frameItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), frameSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }

                } else if (position == 5) {

                    for (int i = 0; i < ImageIds.lineIds.length; i++) {

                        frameItem = new ThumbnailItem();
                        frameItem.setPath("1");
                        frameItem.setSelected(true);
                        frameItem.setThumbnailId(ImageIds.lineIds[i]);
                        frameItem.setImageId(ImageIds.iconIds[i]);

                        frameSubItems.add(frameItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), frameSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }

                } else if (position == 6) {

                    for (int i = 0; i < ImageIds.bubbleIds.length; i++) {

                        frameItem = new ThumbnailItem();
                        frameItem.setPath("1");
                        frameItem.setSelected(true);
                        frameItem.setThumbnailId(ImageIds.bubbleIds[i]);
                        frameItem.setImageId(ImageIds.patternIds[i]);

                        frameSubItems.add(frameItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), frameSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }

                }
            }

        });

        secondaryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> adapterView, View view, int position, long id) {

                // Items are always created as selected, so any tap applies. Clearing the drawable
                // lets the chosen background resource show through.
                if (frameSubItems.get(position).isSelected()) {

                    mainImageView.setImageDrawable(null);
                    mainImageView.setBackgroundResource(frameSubItems.get(position).getImageId());

                }

            }

        });

    }

    /**
     * Show border menu, grids and other operations
     */
    private void showBorderMenu() {

        // Rebuilds the border menu with one item per ImageIds.textureIds entry.
        borderMenuItems.clear();
        borderSubItems.clear();

        for (int i = 0; i < ImageIds.textureIds.length; i++) {

            borderMenuItem = new SelectableItem();
            borderMenuItem.setImageId(ImageIds.textureIds[i]);
            borderMenuItem.setSelected(true);
            borderMenuItem.setPath(i + "");

            borderMenuItems.add(borderMenuItem);

        }

        primaryGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), borderMenuItems));
        primaryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> adapterView, View view, int position, long id) {

                selectedLabel = (TextView) view.findViewById(R.id.text_view_label);
                borderSubItems.clear();

                // Position 0 resets the background to template_1. Position 1 lists tint and color
                // pairs, and position 2 lists mask and shape pairs, paired by index as in the
                // frame menu.
                if (position == 0) {

                    backgroundImageView.setImageResource(R.drawable.template_1);


                } else if (position == 1) {

                    for (int i = 0; i < ImageIds.tintIds.length; i++) {

                        borderItem = new ThumbnailItem();
                        borderItem.setPath("0");
                        borderItem.setSelected(true);
                        borderItem.setThumbnailId(ImageIds.tintIds[i]);
                        borderItem.setImageId(ImageIds.colorIds[i]);

                        borderSubItems.add(borderItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), borderSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }

                } else if (position == 2) {

                    for (int i = 0; i < ImageIds.maskIds.length; i++) {

                        borderItem = new ThumbnailItem();
                        borderItem.setPath("1");
                        borderItem.setSelected(true);
                        borderItem.setThumbnailId(ImageIds.maskIds[i]);
                        borderItem.setImageId(ImageIds.shapeIds[i]);

                        borderSubItems.add(borderItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), borderSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                    }

                }

            }
        });

        secondaryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> adapterView, View view, int position, long id) {

                // Sets backgroundImageView from the tapped item's image id. This listener replaces
                // the frame listener previously set on the same grid.
                if (borderSubItems.get(position).isSelected()) {

                    backgroundImageView.setImageResource(borderSubItems.get(position).getImageId());

                }

            }

        });

    }

    /**
     * Show style menu, grids and other operations
     */
    private void showStyleMenu() {

        // Rebuilds the style menu from ImageIds.stickerIds. Positions 0 to 9 each pair a *Copy
        // thumbnail array with its full-size array by index, so each full array must be at least
        // as long as its copy.
        styleMenuItems.clear();
        styleSubItems.clear();

        for (int i = 0; i < ImageIds.stickerIds.length; i++) {

            styleMenuItem = new SelectableItem();
            styleMenuItem.setImageId(ImageIds.stickerIds[i]);
            styleMenuItem.setSelected(true);
            styleMenuItem.setPath(i + "");

            styleMenuItems.add(styleMenuItem);

        }

        primaryGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), styleMenuItems));
        primaryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> adapterView, View view, int position, long id) {

                selectedLabel = (TextView) view.findViewById(R.id.text_view_label);
                styleSubItems.clear();

                if (position == 0) {

                    for (int i = 0; i < ImageIds.layoutIdsCopy.length; i++) {

                        styleItem = new ThumbnailItem();
                        styleItem.setPath("0");
                        styleItem.setSelected(true);
                        styleItem.setThumbnailId(ImageIds.layoutIdsCopy[i]);
                        styleItem.setImageId(ImageIds.layoutIds[i]);

                        styleSubItems.add(styleItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), styleSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                        Log.e("1", "1");
                    }

                } else if (position == 1) {

                    for (int i = 0; i < ImageIds.textureGridIdsCopy.length; i++) {

                        styleItem = new ThumbnailItem();
                        styleItem.setPath("1");
                        styleItem.setSelected(true);
                        styleItem.setThumbnailId(ImageIds.textureGridIdsCopy[i]);
                        styleItem.setImageId(ImageIds.textureGridIds[i]);

                        styleSubItems.add(styleItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), styleSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                        Log.e("2", "2");

                    }

                } else if (position == 2) {

                    for (int i = 0; i < ImageIds.overlayIdsCopy.length; i++) {

                        styleItem = new ThumbnailItem();
                        styleItem.setPath("1");
                        styleItem.setSelected(true);
                        styleItem.setThumbnailId(ImageIds.overlayIdsCopy[i]);
                        styleItem.setImageId(ImageIds.overlayIds[i]);

                        styleSubItems.add(styleItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), styleSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                        Log.e("2", "2");

                    }

                } else if (position == 3) {

                    for (int i = 0; i < ImageIds.stampIdsCopy.length; i++) {

                        styleItem = new ThumbnailItem();
                        styleItem.setPath("1");
                        styleItem.setSelected(true);
                        styleItem.setThumbnailId(ImageIds.stampIdsCopy[i]);
                        styleItem.setImageId(ImageIds.stampIds[i]);

                        styleSubItems.add(styleItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), styleSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                        Log.e("2", "2");

                    }

                } else if (position == 4) {

                    for (int i = 0; i < ImageIds.ribbonIdsCopy.length; i++) {

                        styleItem = new ThumbnailItem();
                        styleItem.setPath("1");
                        styleItem.setSelected(true);
                        styleItem.setThumbnailId(ImageIds.ribbonIdsCopy[i]);
                        styleItem.setImageId(ImageIds.ribbonIds[i]);

                        styleSubItems.add(styleItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), styleSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                        Log.e("2", "2");

                    }

                } else if (position == 5) {

                    for (int i = 0; i < ImageIds.labelIdsCopy.length; i++) {

                        styleItem = new ThumbnailItem();
                        styleItem.setPath("1");
                        styleItem.setSelected(true);
                        styleItem.setThumbnailId(ImageIds.labelIdsCopy[i]);
                        styleItem.setImageId(ImageIds.labelIds[i]);

                        styleSubItems.add(styleItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), styleSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                        Log.e("2", "2");

                    }

                } else if (position == 6) {

                    for (int i = 0; i < ImageIds.dotIdsCopy.length; i++) {

                        styleItem = new ThumbnailItem();
                        styleItem.setPath("1");
                        styleItem.setSelected(true);
                        styleItem.setThumbnailId(ImageIds.dotIdsCopy[i]);
                        styleItem.setImageId(ImageIds.dotIds[i]);

                        styleSubItems.add(styleItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), styleSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                        Log.e("2", "2");

                    }

                } else if (position == 7) {

                    for (int i = 0; i < ImageIds.doodleIdsCopy.length; i++) {

                        styleItem = new ThumbnailItem();
                        styleItem.setPath("1");
                        styleItem.setSelected(true);
                        styleItem.setThumbnailId(ImageIds.doodleIdsCopy[i]);
                        styleItem.setImageId(ImageIds.doodleIds[i]);

                        styleSubItems.add(styleItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), styleSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                        Log.e("2", "2");

                    }

                } else if (position == 8) {

                    for (int i = 0; i < ImageIds.sparkIdsCopy.length; i++) {

                        styleItem = new ThumbnailItem();
                        styleItem.setPath("1");
                        styleItem.setSelected(true);
                        styleItem.setThumbnailId(ImageIds.sparkIdsCopy[i]);
                        styleItem.setImageId(ImageIds.sparkIds[i]);

                        styleSubItems.add(styleItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), styleSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                        Log.e("2", "2");

                    }
                } else if (position == 9) {

                    for (int i = 0; i < ImageIds.arrowIdsCopy.length; i++) {

                        styleItem = new ThumbnailItem();
                        styleItem.setPath("1");
                        styleItem.setSelected(true);
                        styleItem.setThumbnailId(ImageIds.arrowIdsCopy[i]);
                        styleItem.setImageId(ImageIds.arrowIds[i]);

                        styleSubItems.add(styleItem);

                        primaryGrid.setVisibility(View.GONE);

                        secondaryGrid.setAdapter(
                                new ThumbnailAdapter(getApplicationContext(), styleSubItems));

                        secondaryGrid.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.VISIBLE);

                        Log.e("2", "2");

                    }
                }

            }
        });

        // Each tap adds a new sticker rather than replacing one. Earlier stickers lose focus, and
        // the new view matches and aligns with stickerContainer.
        secondaryGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> adapterView, View view, int position, long id) {

                clearStickerFocus();
                StickerView stickerView = new StickerView(getApplicationContext());
                RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                containerParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sticker_container);
                containerParams.addRule(RelativeLayout.ALIGN_TOP, R.id.sticker_container);
                stickerContainer.addView(stickerView, containerParams);
                // Decodes the full-size image resource and sizes it against collageCanvas. Height
                // is passed before width, and the canvas must be laid out, or both values are 0.
                stickerView.setSticker(BitmapFactory.decodeResource(getResources(), styleSubItems.get(position).getImageId()), collageCanvas.getHeight(), collageCanvas.getWidth());

                // Tracked so that dispatchTouchEvent can hit-test the sticker and
                // clearStickerFocus can reach it.
                stickers.add(stickerView);

                stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                    @Override
                    public void onStickerDelete(StickerView stickerView) {
                        // Removing the sticker on delete keeps stickers in step with the views on
                        // screen.
                        if (stickers.contains(stickerView))
                            stickers.remove(stickerView);
                    }
                });
            }
        });

    }

    private void clearStickerFocus() {

        // Marks every tracked sticker as unfocusable. Callers run this before focusing one sticker
        // or drawing the canvas.
        for (StickerView stickerView : stickers) {
            stickerView.setFocusable(false);
        }

    }

    /**
     * Turns bitmap upright using the orientation stored for u. Content URIs use the media store
     * "orientation" column, which is already in degrees. Other URIs read the EXIF tag from u's
     * path: 6 turns 90, 3 turns 180 and 8 turns 270. Any other value, 0 (undefined) or a missing
     * tag returns the bitmap unchanged.
     */
    public Bitmap correctOrientation(Bitmap bitmap, Uri u) throws IOException {
        Bitmap rotated = bitmap;
        if (u.getScheme().equals("content")) {
            String[] projection = new String[]{"orientation"};
            Cursor cursor = getContentResolver().query(u, projection, null, null, null);
            // With no row returned, the bitmap comes back unchanged. The cursor is closed in both
            // cases.
            if (cursor.moveToFirst()) {
                int orientation = cursor.getInt(0);
                rotated = rotateBitmap(bitmap, orientation);
            }
            cursor.close();
        } else {
            // File URIs read EXIF from the path. For example, a tag of 6 turns a 400x300 image
            // into 300x400.
            ExifInterface exifInterface = new ExifInterface(u.getPath());
            String attribute = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            if ("6".equalsIgnoreCase(attribute)) {
                rotated = rotateBitmap(bitmap, 90);
            } else if ("8".equalsIgnoreCase(attribute)) {
                rotated = rotateBitmap(bitmap, 270);
            } else if ("3".equalsIgnoreCase(attribute)) {
                rotated = rotateBitmap(bitmap, 180);
            } else if ("0".equalsIgnoreCase(attribute)) {
                rotated = rotateBitmap(bitmap, 0);
            }
        }
        return rotated;
    }

    public Bitmap captureView(View view) {
        // Draws the view at its current size into a new ARGB_8888 bitmap. The view must be laid
        // out, because createBitmap rejects a width or height of zero. Wrapping the bitmap in a
        // BitmapDrawable and calling getBitmap returns that same bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return new BitmapDrawable(getResources(), bitmap).getBitmap();
    }

    /**
     * Writes bitmap as a JPEG to the cache file "Picked", replacing the last one, and returns its
     * file URI.
     */
    public Uri bitmapToUri(Context context, Bitmap bitmap) throws IOException {
        // The image is compressed into memory first and then written to the cache file in one
        // step.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        File picked = new File(context.getCacheDir(), "Picked");
        FileOutputStream out = new FileOutputStream(picked);
        byteArrayOutputStream.writeTo(out);
        out.close();
        return Uri.fromFile(picked);
    }

    /**
     * Open Text Format
     */
    public void openTextFormat() {

        // TextFormatActivity answers under request 1 with a "Bitmap" byte array extra, which
        // onActivityResult turns into a sticker.
        Intent intent = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


    }

    @Override
    public void onDialogDismissed(int id) {

    }

    @Override
    public void onColorSelected(int dialogId, int color) {

        // Clears the image so the background color shows, then records the color and sets
        // hasColorSelected.
        mainImageView.setImageDrawable(null);
        mainImageView.setBackgroundColor(color);

        selectedColor = color;
        hasColorSelected = true;

    }

    /**
     * Show blur image menu options
     *
     * @param mode Mode
     */
    public void showImageOptionsMenu(int mode) {

        // The option order sets the switch indexes below: 0 Edit, 1 Change, 2 blur, 3 Delete, 4
        // Rotate.
        final List<String> list = new ArrayList<>();
        list.add("Edit");
        list.add("Change");
        list.add("Set as blur background");
        list.add("Delete");
        list.add("Rotate");

        final CharSequence[] items = list.toArray(new String[list.size()]);

        // Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int option) {

                Intent intent = null;

                switch (option) {

                    case 0:

                        intent = new Intent(getApplicationContext(), FilterActivity.class);
                        intent.putExtra("image", savedImagePath);
                        Log.e("Path ONE", "" + savedImagePath);

                        startActivityForResult(intent, 11);
                        break;

                    case 1:

                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        startActivityForResult(intent, 101);

                        break;

                    case 2:

                        mainImageView.setImageDrawable(null);

                        // Blurs the working photo into mainImageView. NO_CACHE makes Picasso read
                        // a rewritten file anew.
                        Picasso.with(getApplicationContext()).load(new File(savedImagePath)).
                                transform(new BlurTransform(getApplicationContext(), 5, 5)).
                                memoryPolicy(MemoryPolicy.NO_CACHE).into(mainImageView);

                        break;

                    case 3:

                        // Delete only hides the view and shows the pick placeholder. The working
                        // file stays, so Edit still opens it.
                        collageView.setVisibility(View.GONE);
                        pickImagePlaceholder.setVisibility(View.VISIBLE);

                        break;

                    case 4:

                        // Adds 90 degrees and wraps at 360, so 270 becomes 0.
                        collageView.setOrientation((collageView.getOrientation() + 90) % 360);

                        break;

                    default:
                }
            }
        });

        builder.create().show();

    }

    public void showStickerOptionsMenu(int mode) {

        // Same actions as showImageOptionsMenu without the blur entry, so Delete is index 2 and
        // Rotate is index 3 here.
        final List<String> list = new ArrayList<>();
        list.add("Edit");
        list.add("Change");
        list.add("Delete");
        list.add("Rotate");

        final CharSequence[] items = list.toArray(new String[list.size()]);

        // Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int option) {

                Intent intent = null;

                switch (option) {

                    case 0:

                        intent = new Intent(getApplicationContext(), FilterActivity.class);
                        intent.putExtra("image", savedImagePath);
                        Log.e("Path ONE", "" + savedImagePath);

                        startActivityForResult(intent, 11);
                        break;

                    case 1:

                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        startActivityForResult(intent, 101);

                        break;
                    case 2:

                        collageView.setVisibility(View.GONE);
                        pickImagePlaceholder.setVisibility(View.VISIBLE);

                        break;

                    case 3:

                        collageView.setOrientation((collageView.getOrientation() + 90) % 360);

                        break;

                    default:
                }
            }
        });

        builder.create().show();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {

        // On each touch down, a sticker under the finger gets focus before the event is
        // dispatched. y is shifted into stickerContainer's coordinates on the assumption that the
        // container is centred vertically. With screenHeight 1920 and a container 1080 high, the
        // offset is 420, so a y of 1000 becomes 580. x is used unchanged.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            final int x = (int) motionEvent.getX();
            final int y = (int) motionEvent.getY() - (screenHeight / 2 - stickerContainer.getHeight() / 2);
            // Each hit clears focus first, so where stickers overlap, the last one in the list
            // that contains the point ends up focused and on top.
            for (StickerView stickerView : stickers) {
                if (stickerView.getContentRect().contains(x, y)) {
                    clearStickerFocus();
                    stickerView.setFocusable(true);
                    stickerView.bringToFront();
                }
            }
        }
        // The event is always passed on, so stickers and other views still handle it.
        return super.dispatchTouchEvent(motionEvent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every branch below depends on RESULT_OK, a cancelled pick or a crop error; any other
        // result returns here.
        if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED && resultCode != UCrop.RESULT_ERROR) {
            return;
        }

        // Request 1: the text arrives as encoded bytes under "Bitmap" and becomes a watermark
        // sticker. If the bytes do not decode, no sticker is added, but the panels still reset.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {

                clearStickerFocus();

                byte[] b = data.getByteArrayExtra("Bitmap");
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

                if (bitmap != null) {

                    StickerView stickerView = new StickerView(getApplicationContext());
                    RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    containerParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sticker_container);
                    containerParams.addRule(RelativeLayout.ALIGN_TOP, R.id.sticker_container);
                    stickerContainer.addView(stickerView, containerParams);

                    stickerView.setWaterMark(bitmap);

                    stickers.add(stickerView);

                    stickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
                        @Override
                        public void onStickerDelete(StickerView stickerView) {
                            if (stickers.contains(stickerView))
                                stickers.remove(stickerView);
                        }
                    });

                }

                // Resets the bottom bar to its all-tabs state and empties every menu list.
                bottomPanelLeft.setVisibility(View.VISIBLE);
                topPanelLeft.setVisibility(View.VISIBLE);
                topPanelRight.setVisibility(View.VISIBLE);
                bottomPanelRight.setVisibility(View.VISIBLE);
                filterOptionPanel.setVisibility(View.VISIBLE);

                frameSubItems.clear();
                frameMenuItems.clear();

                borderSubItems.clear();
                borderMenuItems.clear();

                styleSubItems.clear();
                styleMenuItems.clear();

                secondaryGrid.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                primaryGrid.setVisibility(View.GONE);

            }
        } else if (requestCode == 10) {

            // Request 10 shows the returned "ImageUri" directly in mainImageView.
            if (resultCode == Activity.RESULT_OK) {

                String newpath = data.getStringExtra("ImageUri");
                Uri imageUri = Uri.parse(newpath);

                mainImageView.setImageDrawable(null);
                mainImageView.setImageURI(imageUri);

            }
        } else if (requestCode == 11) { // After Image Edit

            // Request 11: the edited file is copied over savedImagePath and collageView reloads
            // it. A failed copy is only logged, and the previous working file is reloaded.
            if (resultCode == Activity.RESULT_OK) {

                // The path of the returned URI is used as a plain file path.
                Uri newpath = Uri.parse(data.getStringExtra("ImageUri"));
                String path = newpath.getPath();
                File OriginalImage = new File(path);
                String targetPath = savedImagePath;
                File TargetImage = new File(targetPath);

                try {
                    FileUtils.copyFile(OriginalImage.getAbsolutePath(), TargetImage.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                collageView.setImage(ImageSource.uri(savedImagePath));

            }
        }
        // This is a separate if, but the request codes differ, so at most one of the branches
        // above applies.
        if (requestCode == 101) { // After image selected

            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {

                    Bitmap bitmap = null;

                    try {
                        // The picked image is written to a cache file, whose URI UCrop reads. The
                        // crop output always goes to the same cache file, "InstaSquare".
                        bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                        // The picked image is decoded fully into memory before being written out.
                        Uri uri = bitmapToUri(getApplicationContext(), bitmap);
                        Log.e("bitmap", "Load");

                        Toast.makeText(getApplicationContext(), uri.toString(), Toast.LENGTH_SHORT).show();

                        UCrop.Options options = new UCrop.Options();
                        options.setFreeStyleCropEnabled(true);
                        options.setToolbarColor(ContextCompat.getColor(OneCollageFrame.this, R.color.color_theme));
                        options.setStatusBarColor(ContextCompat.getColor(OneCollageFrame.this, R.color.color_theme_dark));
                        options.setActiveWidgetColor(ContextCompat.getColor(OneCollageFrame.this, R.color.color_theme));
                        // UCrop opens at a 16:9 ratio and writes the crop to the cache file. Its
                        // result returns under UCrop.REQUEST_CROP.
                        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "InstaSquare")))
                                .withAspectRatio(16, 9)
                                .withOptions(options)
                                .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                                .start(OneCollageFrame.this);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }

        }

        // A finished crop restarts this screen with the cropped file as "Path" and the same
        // position, then finishes this instance. The new instance's CopyImageTask copies the
        // cropped file into savedImagePath.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {

            final Uri resultUri = UCrop.getOutput(data);

            try {
                String newpath = resultUri.getPath();
                Intent intent = new Intent(OneCollageFrame.this, OneCollageFrame.class);
                intent.putExtra("Path", newpath);
                intent.putExtra("Position", positionIndex);
                startActivity(intent);
                OneCollageFrame.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Crop errors are only logged.
            final Throwable cropError = UCrop.getError(data);
            Log.d("mhkh", "" + cropError);
        }
    }

    @Override
    public void onBackPressed() {

        // Back opens the exit dialog instead of closing the screen directly.
        if (!isProcessing)
            showExitDialog();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features and flags are set before setContentView, as requestWindowFeature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        /**
         * Receive Collage Position
         */
        positionIndex = getIntent().getIntExtra("Position", 0);

        /**
         * Set required Layout
         */
        setContentView(layoutIds[getIntent().getIntExtra("Position", 0)]);
        // The layout and the menu choice both come from the same position index.
        useBlurMenu = positionEnabled[getIntent().getIntExtra("Position", 0)];

        /**
         * Setup Toolbar
         */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar once setSupportActionBar has run.
        this.getSupportActionBar().setTitle("Frames");

        /**
         * Initialization of Views: findViewById()
         */
        bindViews();

        /**
         * Setup Panels and their buttons
         */
        setupPanelListeners();

        /**
         * Setup Ads
         */
        AdHelper.initialize(this, getString(R.string.interstial_ad_id));
        adView = (AdView) findViewById(R.id.adView);
        // Loads the banner ad into the layout's adView, which every layout must contain.
        adView.loadAd(AdRequests.newRequest());

        /**
         * Receive Initial Path
         */
        initialPath = getIntent().getStringExtra("Path");

        /**
         * Arrange initial values and controls
         */
        previewRequestCode = 1000;
        hintImageView.setImageResource(ImageIds.defaultDrawableId);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Full display height, which dispatchTouchEvent uses to locate stickerContainer.
        screenHeight = displayMetrics.heightPixels;

        /**
         * Set ClickListener
         */
        hintImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStickerFocus();
            }
        });

        // Layouts whose flag is false hide the mask layer.
        if (!positionEnabled[getIntent().getIntExtra("Position", 0)])
            maskLayout.setVisibility(View.GONE);

        /**
         * Execute Async Task
         */
        new CopyImageTask().execute();

        /**
         * Arrange initial values and controls
         */
        framePanel.setVisibility(View.GONE);
        // Panels start closed. onResume repeats this before the screen shows.
        borderPanel.setVisibility(View.GONE);
        stylePanel.setVisibility(View.GONE);
        extraPanel.setVisibility(View.GONE);
        filterPanel.setVisibility(View.GONE);

        /**
         * Initialization of required collections
         */
        mediaItems = new ArrayList<>();
        mediaItems.clear();

        /**
         * Set display Options for grid images
         */
        themeConfig = new DisplayConfig.Builder().setPrimaryIcon(getApplicationContext().getResources().getDrawable(R.drawable.ic_default))
                .setSecondaryIcon(getApplicationContext().getResources().getDrawable(R.drawable.ic_default))
                .setIconColor(R.color.color_primary_dark)
                .setTextColor(R.color.color_primary_dark)
                .setCheckColor(R.color.color_primary_dark)
                .setIconColor(R.color.color_primary)
                .setBorderColor(R.color.color_primary_dark)
                .setBackgroundColor(Color.BLACK)
                .build();

        imageLoader = new GalleryImageLoader();
        loadingCallback = new PhotoLoadCallback(false, true);

        loadOptions = new ImageOptions.Builder().setMultiSelect(false)
                .setEnableEdit(true)
                .setEnableRotate(true)
                .setEnableCrop(true)
                .setEnablePreview(true)
                .setCropSquare(false)
                .setForceCrop(false)
                .setForceCropEdit(false).build();

        /**
         * Set Animations
         */
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_animation);
        // All five animations load the same resource, but as separate objects.
        zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_animation);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_animation);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_animation);
        fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.click_animation);

        /**
         * Set listeners
         */
        pickImagePlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The placeholder opens the gallery under request 101, the same route as the
                // Change options.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intent, 101);

            }
        });

        // A long press on collageView opens the blur or the sticker option menu, according to
        // useBlurMenu.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent e) {

                if(useBlurMenu)
                    showImageOptionsMenu(0);
                else
                    showStickerOptionsMenu(0);

            }
        });

        collageView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the detector's result lets collageView still pan and zoom on events
                // that the detector does not consume.
                return gestureDetector.onTouchEvent(event);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_save_picture:

                // Save renders the canvas and opens the share screen.
                saveAndShare();

                break;
            case R.id.action_camera:

                if(useBlurMenu)
                    showImageOptionsMenu(0);
                else
                    showStickerOptionsMenu(0);

                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        // Returns false even after it has handled a choice.
        return false;
    }

    @Override
    protected void onPause() {

        // Puts the bar back in its resting state: all tabs shown, all panels and grids hidden, all
        // menu lists empty. onResume repeats this, so returning from any child screen shows the
        // closed bar.
        bottomPanelLeft.setVisibility(View.VISIBLE);
        topPanelLeft.setVisibility(View.VISIBLE);
        topPanelRight.setVisibility(View.VISIBLE);
        bottomPanelRight.setVisibility(View.VISIBLE);
        filterOptionPanel.setVisibility(View.VISIBLE);
        framePanel.setVisibility(View.GONE);
        borderPanel.setVisibility(View.GONE);
        stylePanel.setVisibility(View.GONE);
        extraPanel.setVisibility(View.GONE);
        filterPanel.setVisibility(View.GONE);
        frameSubItems.clear();
        frameMenuItems.clear();

        borderSubItems.clear();
        borderMenuItems.clear();

        styleSubItems.clear();
        styleMenuItems.clear();

        secondaryGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        primaryGrid.setVisibility(View.GONE);

        super.onPause();
    }

    @Override
    protected void onResume() {

        bottomPanelLeft.setVisibility(View.VISIBLE);
        topPanelLeft.setVisibility(View.VISIBLE);
        topPanelRight.setVisibility(View.VISIBLE);
        bottomPanelRight.setVisibility(View.VISIBLE);
        filterOptionPanel.setVisibility(View.VISIBLE);
        framePanel.setVisibility(View.GONE);
        borderPanel.setVisibility(View.GONE);
        stylePanel.setVisibility(View.GONE);
        extraPanel.setVisibility(View.GONE);
        filterPanel.setVisibility(View.GONE);
        frameSubItems.clear();
        frameMenuItems.clear();

        borderSubItems.clear();
        borderMenuItems.clear();

        styleSubItems.clear();
        styleMenuItems.clear();

        secondaryGrid.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        primaryGrid.setVisibility(View.GONE);

        super.onResume();
    }

    /**
     * Copies the source photo into the working file off the main thread, then shows it in
     * collageView. A loading layout stays up until the image loads or fails.
     */
    public class CopyImageTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs inside execute() on the calling thread, so the loading views must
            // already be bound. onCreate calls execute after bindViews.
            super.onPreExecute();

            // Show Loading Layout
            loadingLayout.setVisibility(View.VISIBLE);

            try {

                ExifInterface ei = new ExifInterface(savedImagePath);

            } catch (IOException e) {

                e.printStackTrace();

            }

            Animation zoominZoomout =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_out);

            Animation slideInBottomOut =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom_out);

            // The two loading images run separate animations until the image event clears them.
            loadingImageLeft.startAnimation(zoominZoomout);

            loadingImageRight.startAnimation(slideInBottomOut);

        }

        @Override
        protected Void doInBackground(Void... params) {

            // initialPath comes from the "Path" extra. A failed copy deletes the working
            // file, so collageView loads no photo from an earlier session.
            String inPath = initialPath;
            // initialPath must be non-null, because new File rejects null. onCreate reads it
            // before starting the task.
            File SourceImage = new File(inPath);
            String outPath = savedImagePath;
            File TargetImage = new File(outPath);

            try {
                FileUtils.copyFile(SourceImage.getAbsolutePath(), TargetImage.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                TargetImage.delete();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);

            // Runs on the main thread after the copy. If the copy failed, the working file was
            // deleted, loading fails, and onImageLoadError hides the loading layout.
            collageView.setImage(ImageSource.uri(savedImagePath));
            collageView.setVisibility(View.VISIBLE);
            pickImagePlaceholder.setVisibility(View.GONE);
            // The listener is set after setImage, but loading finishes on a background task and
            // reports later on the main thread, so the listener is in place in time.
            collageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {

                }

                @Override
                public void onImageLoaded() {

                    // For blur layouts, the sharp photo is decoded first, turned upright by EXIF
                    // and shown in mainImageView. The blurred Picasso load below replaces it when
                    // it arrives.
                    if (useBlurMenu) {

                        Bitmap bitmap = null;
                        try {
                            Uri fileUri = Uri.fromFile(new File(savedImagePath));
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                            // fileUri uses the file scheme, so correctOrientation takes its EXIF
                            // branch.
                            bitmap = correctOrientation(bitmap, fileUri);
                            mainImageView.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (bitmap == null) {

                            Picasso.with(OneCollageFrame.this).
                                    load(new File(savedImagePath))
                                    .transform(new BlurTransform(OneCollageFrame.this, 5, 5))
                                    .memoryPolicy(MemoryPolicy.NO_CACHE).into(mainImageView);

                        }

                        Picasso.with(OneCollageFrame.this).
                                load(new File(savedImagePath))
                                .transform(new BlurTransform(OneCollageFrame.this, 5, 5))
                                .memoryPolicy(MemoryPolicy.NO_CACHE).into(mainImageView);

                    }

                    // Clear Animations and Hide Loading Layout
                    loadingImageLeft.clearAnimation();
                    loadingImageRight.clearAnimation();
                    // The loading layout is hidden here, after the image has loaded, or in
                    // onImageLoadError below.
                    loadingLayout.setVisibility(View.GONE);

                }

                @Override
                public void onImageLoadError(Exception e) {
                    // On failure the loading layout is hidden too, so it does not stay over the
                    // screen.
                    loadingImageLeft.clearAnimation();
                    loadingImageRight.clearAnimation();
                    loadingLayout.setVisibility(View.GONE);
                }

                @Override
                public void onTileLoadError(Exception e) {

                }

                @Override
                public void onPreviewLoadError(Exception e) {

                }
            });
        }
    }

}
