/*
 * Edits one photo in a picture-in-picture layout. A pan-and-zoom foreground (photoView) sits over
 * a preview image, a background image and a layer of movable stickers, and the RelativeLayout
 * captureArea is drawn into a JPEG when saving. onCreate picks the layout from the "position"
 * extra, binds and wires the views, and starts CopyImageTask, which copies the photo named by the
 * "Path" extra into the working file imagePath; photoView, the filter screen and the edit dialogs
 * all read that file. Tool panels open and close in pairs, and opening a category list in mainGrid
 * fills subGrid with options whose click handler applies them. Results come back through
 * onActivityResult: a gallery pick is cropped with UCrop and the crop restarts this activity, a
 * filter result is copied over imagePath, and a text result becomes a new sticker.
 */
package com.lee.squarephotoeditor.pip;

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
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.MenuInflater;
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
import unnamed.FileConstants;
import unnamed.ImageIds;
import unnamed.SelectableItem;
import unnamed.ThumbnailItem;
import unnamed.ViewHolderAdapter;
import unnamed.ThumbnailAdapter;
import unnamed.GalleryImageLoader;
import unnamed.PhotoLoadCallback;
import unnamed.StickerView;
import unnamed.AdRequests;
import unnamed.BlurTransform;
import unnamed.ImageOptions;
import unnamed.Collage;
import unnamed.ImageConfig;
import unnamed.DisplayConfig;
import unnamed.FileItem;
import unnamed.AdHelper;
import unnamed.ColorPickerDialog;

/**
 * Receives the color picker's choice through onColorSelected; onDialogDismissed has an empty body.
 */
public class PIPCollageFrame extends AppCompatActivity implements ColorPickerDialog.ColorPickerListener {

    /**
     * Each run of bindViews assigns them to the views of the instance that ran it.
     */
    private ImageView pickImageButton, previewImage, backgroundImage;
    /**
     * bindViews binds this field to the layout id sixthToolPanel, not fifthToolPanel. Clicking it
     * opens the filter screen on the working file. It hides itself but shows no open panel in its
     * place.
     */
    LinearLayout fifthToolPanel;
    /**
     * Bound twice, once in bindViews and again in onCreate, to the same id. A click on it takes
     * focus from every sticker, so tapping empty canvas deselects stickers.
     */
    ImageView canvasTouchArea;
    /**
     * Made visible together with subGrid and hidden together with it. Its click listener returns
     * to the category list of whichever panel is open.
     */
    private ImageView closeSubPanelButton;
    // layout resource ids, indexed by the "position" extra
    public Integer[] layoutResIds = new Integer[]{2131361987, 2131361998, 2131362008, 2131362016, 2131362030,
            2131362036, 2131362041, 2131362042, 2131361988, 2131361989, 2131361990, 2131361991, 2131361992,
            2131361993, 2131361994, 2131361995, 2131361996, 2131361997, 2131361999, 2131362000, 2131362001,
            2131362002, 2131362003, 2131362004, 2131362005, 2131362006, 2131362007, 2131362009, 2131362010,
            2131362011, 2131362012, 2131362013, 2131362014, 2131362015, 2131362017, 2131362018, 2131362019,
            2131362020, 2131362021, 2131362022, 2131362023, 2131362024, 2131362025, 2131362026};
    ImageConfig imageLoader;
    PhotoLoadCallback loadingCallback;
    DisplayConfig themeConfig;
    ImageOptions loadOptions;
    /**
     * Holds the last color chosen in the picker. colorSelected records whether previewImage is
     * showing a plain color. previewCallback sets colorSelected back to false when a picked image
     * replaces the color.
     */
    int selectedColor = 0;
    Boolean colorSelected = false;
    /**
     * While true, the back button does nothing at all. While false, back opens showExitDialog
     * instead of closing the activity directly.
     */
    Boolean exitDisabled = false;
    /**
     * An Integer that saveCallback compares with its int reqCode by unboxing, so it has to be set
     * before that callback runs. onCreate sets it to 1000.
     */
    Integer loadRequestCode;
    /**
     * Read from the "Path" extra in onCreate and used by CopyImageTask as the copy source. new
     * File(null) throws NullPointerException, so the extra has to be present when the activity
     * starts.
     */
    String initialImagePath;
    /**
     * Hidden in onCreate when the enabledFlags entry for the current layout position is false.
     */
    RelativeLayout bannerContainer;
    /**
     * Field names and ids are crossed: secondaryContainer is bound to id tertiaryContainer, and
     * stickerContainer to id secondaryContainer. Stickers are added to stickerContainer, and their
     * layout rules name R.id.secondaryContainer, the very view they are added into.
     */
    FrameLayout secondaryContainer, stickerContainer, overlayContainer;
    /**
     * CopyImageTask.onPreExecute shows this overlay and starts both spinners. onImageLoaded or
     * onImageLoadError, whichever photoView reports first, stops the spinners and hides the
     * overlay.
     */
    RelativeLayout loadingOverlay;
    ImageView loadingSpinnerLeft, loadingSpinnerRight;
    /**
     * Icons inside the tool panels. Each panel click first plays a slide animation on one or more
     * of these icons, then changes panel visibility.
     */
    ImageView iconPanel3, iconPanel4, iconPanel1, iconPanel5, iconPanel2, iconPanel6, iconPanel7, iconPanel8;
    private AdView adView;
    /**
     * Static, so every instance shares it. previewCallback acts only on results carrying this
     * code, 150.
     */
    private static int pickRequestCode = 150;
    /**
     * Shows the working photo from imagePath. Its touch listener feeds a GestureDetector whose
     * long press opens showEditDialogWithBlur; the delete and rotate dialog items act on this
     * view.
     */
    SubsamplingScaleImageView photoView;
    /**
     * captureView draws this view into a bitmap when saving, so only what lies inside it reaches
     * the JPEG. Its current height and width are also handed to each new sticker from the sticker
     * options.
     */
    RelativeLayout captureArea;
    /**
     * Each of these six holds the item most recently built by a show*Categories loop. The grids
     * and click handlers read the lists declared further down, not these fields.
     */
    SelectableItem primaryCategoryItem;
    SelectableItem backgroundCategoryItem;
    SelectableItem stickerCategoryItem;
    ThumbnailItem primaryOption;
    ThumbnailItem backgroundOption;
    ThumbnailItem stickerOption;
    /**
     * Set on every mainGrid click to the clicked cell's itemLabel view.
     */
    TextView selectedLabel;
    /**
     * All five load the same slide_up resource, but as separate instances so several icons can
     * animate at the same moment. slideInAnim4 also carries the listener that opens the text
     * screen. Each ninthToolPanel click sets that listener again, replacing the previous one.
     */
    Animation slideInAnim1, slideInAnim2, slideInAnim3, slideInAnim4, slideInAnim5;
    /**
     * Copied from enabledFlags[position] in onCreate. When true, the menu's edit item opens the
     * dialog that offers a blur item, and onImageLoaded fills previewImage from the working photo.
     */
    Boolean hasEditDialog;
    /**
     * Full display height from DisplayMetrics. dispatchTouchEvent uses it to estimate where
     * stickerContainer's top edge is on screen.
     */
    int screenHeight;
    /**
     * The "position" extra. It is sent again when the activity restarts after a crop, so the new
     * instance loads the same layout.
     */
    int editPosition;
    Toolbar toolbar;
    /**
     * mainGrid shows one list of categories; subGrid shows the options of the category picked
     * there. Each show*Categories call replaces the click listeners of both grids, so subGrid
     * clicks act on the family opened most recently.
     */
    private TwoWayGridView mainGrid, subGrid;
    /**
     * Each Collage callback clears this list and refills it with the files it received; only the
     * first element is read.
     */
    private List<FileItem> fetchedItems;
    /**
     * Created in onCreate after the listeners are wired. The show*Categories methods clear and
     * refill these lists, and onPause, onResume and a text result clear them too. subGrid handlers
     * index them by the clicked position, so each list must match the adapter on screen.
     */
    private ArrayList<SelectableItem> primaryCategoryItems;
    private ArrayList<ThumbnailItem> primaryOptions;
    private ArrayList<SelectableItem> backgroundCategoryItems;
    private ArrayList<ThumbnailItem> backgroundOptions;
    private ArrayList<SelectableItem> stickerCategoryItems;
    private ArrayList<ThumbnailItem> stickerOptions;
    /**
     * Each tool is a pair of panels, one button panel and one open panel. mainToolBar opens
     * firstToolPanel, seventhToolPanel opens secondToolPanel and eighthToolPanel opens
     * thirdToolPanel. Clicking sixthToolPanel hides it and shows fifthToolPanel. Clicking an open
     * panel hides it and shows the button panels again.
     */
    LinearLayout firstToolPanel, secondToolPanel, thirdToolPanel, fourthToolPanel, sixthToolPanel;
    LinearLayout mainToolBar, seventhToolPanel, eighthToolPanel, ninthToolPanel;
    /**
     * The working copy of the photo, kept in a hidden folder on external storage. CopyImageTask,
     * the filter result and saveCallback all write this one file. photoView, the filter screen and
     * the blur option all read it.
     */
    String imagePath = Environment.getExternalStorageDirectory() + File.separator + ".photoeditforinstapic" + File.separator + "IMG1.jpeg";
    /**
     * Indexed by the same "position" extra as layoutResIds. Every entry shown is true, so the
     * banner stays visible and the edit menu uses the dialog with the blur item.
     */
    Boolean[] enabledFlags= new Boolean[]{true,true,true,true,true,true,true,true,true,true,true,true,true,true,
            true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,
            true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,
            true};
    /**
     * Every StickerView added to stickerContainer, in order of creation. A sticker's delete
     * listener removes it from this list. clearStickerFocus and dispatchTouchEvent both walk the
     * list.
     */
    List<StickerView> stickers = new ArrayList<>();
    /**
     * Handles a file result for loadRequestCode. It decodes the first returned file, rewrites it
     * as a quality-100 JPEG at the working path, and shows that file in photoView.
     */
    private Collage.Callback saveCallback = new Collage.Callback() {
        @Override
        public void onError(int reqCode, String errMsg) {
            Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int reqCode, List<FileItem> fileList) {
            fetchedItems.clear();
            fetchedItems.addAll(fileList);
            // Only the first returned file is used.
            String stickerPath = fetchedItems.get(0).getPath();
            if (reqCode == loadRequestCode && fileList != null) {
                Bitmap bm = BitmapFactory.decodeFile(stickerPath);
                // A file that BitmapFactory cannot decode ends here with a toast naming the path;
                // the working file is left untouched.
                if (bm == null) {
                    onError(reqCode, "Cannot open " + stickerPath);
                    return;
                }
                // mkdir creates only the last folder level, so the external storage root must
                // already exist.
                String root = Environment.getExternalStorageDirectory().toString() + File.separator + ".photoeditforinstapic";
                File myDir = new File(root);
                if (!myDir.exists()) {
                    myDir.mkdir();
                }
                // "IMG" + 1 + ".jpeg" becomes "IMG1.jpeg", the same path as imagePath. So the
                // image photoView shows at the end of this callback is the file written here.
                File file = new File(root + File.separator + "IMG" + 1 + ".jpeg");
                FileOutputStream out = null;
                try {
                    // If the file cannot be opened for writing, onError shows the message and
                    // nothing else changes.
                    out = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    onError(reqCode, e.getMessage());
                    return;
                }
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                try {
                    // A failure on close is only logged; the view still reloads the file below.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                pickImageButton.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                // recycle releases the image photoView currently holds before setImage loads the
                // rewritten file.
                photoView.recycle();
                photoView.setImage(ImageSource.uri(imagePath));
            }

        }
    };
    /**
     * Handles a file result for pickRequestCode by loading the first returned file into
     * previewImage.
     */
    private Collage.Callback previewCallback = new Collage.Callback() {
        @Override
        public void onError(int reqCode, String errMsg) {
            Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int reqCode, List<FileItem> fileList) {
            fetchedItems.clear();
            fetchedItems.addAll(fileList);
            String previewPath = fetchedItems.get(0).getPath();
            if (reqCode == pickRequestCode && fileList != null) {
                // With NO_CACHE, Picasso neither reads nor fills its memory cache. A file
                // rewritten at the same path is therefore decoded again instead of coming back
                // stale.
                Picasso.with(getApplicationContext()).load(new File(previewPath)).memoryPolicy(MemoryPolicy.NO_CACHE).into(previewImage);
                // The preview now holds an image, not a picked color.
                colorSelected = false;
            }
        }
    };

    /**
     * Returns a new bitmap rotated clockwise by the given number of degrees, with filtering on.
     * For 90 or 270 the sides swap: a 400x300 bitmap comes back 300x400.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * bindViews must run first, because every listener here is attached to a bound field. The
     * listeners also read the option lists and animations created later in onCreate. That is
     * harmless, since clicks arrive only after onCreate returns.
     */
    private void setupToolListeners() {
        closeSubPanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The open panel decides which category list mainGrid gets back. The checks run in
                // the order first, second, third, sixth, so only the first visible panel is
                // handled.
                if (firstToolPanel.getVisibility() == View.VISIBLE) {
                    subGrid.setVisibility(View.GONE);
                    closeSubPanelButton.setVisibility(View.GONE);
                    mainGrid.setVisibility(View.VISIBLE);
                    showPrimaryCategories();
                } else if (secondToolPanel.getVisibility() == View.VISIBLE) {
                    subGrid.setVisibility(View.GONE);
                    closeSubPanelButton.setVisibility(View.GONE);
                    mainGrid.setVisibility(View.VISIBLE);
                    showBackgroundCategories();
                } else if (thirdToolPanel.getVisibility() == View.VISIBLE) {
                    subGrid.setVisibility(View.GONE);
                    closeSubPanelButton.setVisibility(View.GONE);
                    mainGrid.setVisibility(View.VISIBLE);
                    showStickerCategories();
                } else if (sixthToolPanel.getVisibility() == View.VISIBLE) {
                    subGrid.setVisibility(View.GONE);
                    closeSubPanelButton.setVisibility(View.GONE);
                    mainGrid.setVisibility(View.VISIBLE);
                    // For the sixth panel, closing the options also opens the filter screen with
                    // request code 11. Its result is copied over imagePath.
                    Intent obj = new Intent(getApplicationContext(), FilterActivity.class);
                    obj.putExtra("image", imagePath);
                    Log.e("Path ONE", "" + imagePath);
                    startActivityForResult(obj, 11);

                }

            }
        });

        // Closes the primary panel. It hides itself, shows every button panel and collapses both
        // grids.
        firstToolPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                iconPanel1.startAnimation(slideInAnim1);
                firstToolPanel.setVisibility(View.GONE);
                mainToolBar.setVisibility(View.VISIBLE);
                seventhToolPanel.setVisibility(View.VISIBLE);
                eighthToolPanel.setVisibility(View.VISIBLE);
                ninthToolPanel.setVisibility(View.VISIBLE);
                fifthToolPanel.setVisibility(View.VISIBLE);
                subGrid.setVisibility(View.GONE);
                closeSubPanelButton.setVisibility(View.GONE);
                mainGrid.setVisibility(View.GONE);
            }
        });
        // Closes the background panel and shows the button panels, leaving both grids hidden.
        secondToolPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                iconPanel2.startAnimation(slideInAnim2);
                secondToolPanel.setVisibility(View.GONE);
                seventhToolPanel.setVisibility(View.VISIBLE);
                seventhToolPanel.setVisibility(View.VISIBLE);
                eighthToolPanel.setVisibility(View.VISIBLE);
                ninthToolPanel.setVisibility(View.VISIBLE);
                fifthToolPanel.setVisibility(View.VISIBLE);
                subGrid.setVisibility(View.GONE);
                closeSubPanelButton.setVisibility(View.GONE);
                mainGrid.setVisibility(View.GONE);
            }
        });
        // Closes the sticker panel the same way, restoring eighthToolPanel among the buttons.
        thirdToolPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                iconPanel3.startAnimation(slideInAnim3);
                thirdToolPanel.setVisibility(View.GONE);
                eighthToolPanel.setVisibility(View.VISIBLE);
                seventhToolPanel.setVisibility(View.VISIBLE);
                eighthToolPanel.setVisibility(View.VISIBLE);
                ninthToolPanel.setVisibility(View.VISIBLE);
                fifthToolPanel.setVisibility(View.VISIBLE);
                subGrid.setVisibility(View.GONE);
                closeSubPanelButton.setVisibility(View.GONE);
                mainGrid.setVisibility(View.GONE);
            }
        });
        // Closes the sixth panel and shows fifthToolPanel, its button counterpart, along with the
        // other buttons.
        sixthToolPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                iconPanel7.startAnimation(slideInAnim5);
                sixthToolPanel.setVisibility(View.GONE);
                fifthToolPanel.setVisibility(View.VISIBLE);
                seventhToolPanel.setVisibility(View.VISIBLE);
                eighthToolPanel.setVisibility(View.VISIBLE);
                ninthToolPanel.setVisibility(View.VISIBLE);
                fifthToolPanel.setVisibility(View.VISIBLE);
                subGrid.setVisibility(View.GONE);
                closeSubPanelButton.setVisibility(View.GONE);
                mainGrid.setVisibility(View.GONE);
            }
        });
        // Opens the primary categories. The icons of any open panel animate first. Then every
        // other open panel is hidden, so firstToolPanel is the only open panel after the click.
        mainToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (secondToolPanel.getVisibility() == View.VISIBLE) {
                    iconPanel2.startAnimation(slideInAnim2);
                }
                if (thirdToolPanel.getVisibility() == View.VISIBLE) {
                    iconPanel3.startAnimation(slideInAnim3);
                }
                if (sixthToolPanel.getVisibility() == View.VISIBLE) {
                    iconPanel7.startAnimation(slideInAnim5);
                }

                iconPanel5.startAnimation(slideInAnim1);

                mainToolBar.setVisibility(View.GONE);
                firstToolPanel.setVisibility(View.VISIBLE);
                subGrid.setVisibility(View.GONE);
                closeSubPanelButton.setVisibility(View.GONE);
                mainGrid.setVisibility(View.VISIBLE);
                // Rebuilds the category list and gives both grids the primary-category click
                // handlers.
                showPrimaryCategories();

                seventhToolPanel.setVisibility(View.VISIBLE);
                eighthToolPanel.setVisibility(View.VISIBLE);
                ninthToolPanel.setVisibility(View.VISIBLE);
                fifthToolPanel.setVisibility(View.VISIBLE);
                secondToolPanel.setVisibility(View.GONE);
                thirdToolPanel.setVisibility(View.GONE);
                fourthToolPanel.setVisibility(View.GONE);
                sixthToolPanel.setVisibility(View.GONE);
                // Focus is dropped so no sticker stays selected while the user works in the
                // panels.
                clearStickerFocus();

            }
        });
        // Opens the background categories. It follows the same steps as mainToolBar, but with
        // secondToolPanel and showBackgroundCategories.
        seventhToolPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                iconPanel2.startAnimation(slideInAnim2);

                if (firstToolPanel.getVisibility() == View.VISIBLE) {
                    iconPanel1.startAnimation(slideInAnim1);
                }
                if (thirdToolPanel.getVisibility() == View.VISIBLE) {
                    iconPanel3.startAnimation(slideInAnim3);
                }
                if (sixthToolPanel.getVisibility() == View.VISIBLE) {
                    iconPanel7.startAnimation(slideInAnim5);
                }
                iconPanel6.startAnimation(slideInAnim2);
                seventhToolPanel.setVisibility(View.GONE);
                secondToolPanel.setVisibility(View.VISIBLE);
                subGrid.setVisibility(View.GONE);
                closeSubPanelButton.setVisibility(View.GONE);
                mainGrid.setVisibility(View.VISIBLE);
                showBackgroundCategories();
                mainToolBar.setVisibility(View.VISIBLE);
                eighthToolPanel.setVisibility(View.VISIBLE);
                ninthToolPanel.setVisibility(View.VISIBLE);
                fifthToolPanel.setVisibility(View.VISIBLE);
                firstToolPanel.setVisibility(View.GONE);
                thirdToolPanel.setVisibility(View.GONE);
                fourthToolPanel.setVisibility(View.GONE);
                sixthToolPanel.setVisibility(View.GONE);
                clearStickerFocus();

            }
        });
        // Opens the sticker categories with thirdToolPanel and showStickerCategories, closing the
        // other open panels.
        eighthToolPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                iconPanel4.startAnimation(slideInAnim3);
                if (firstToolPanel.getVisibility() == View.VISIBLE) {
                    iconPanel1.startAnimation(slideInAnim1);
                }
                if (secondToolPanel.getVisibility() == View.VISIBLE) {
                    iconPanel2.startAnimation(slideInAnim2);
                }
                if (sixthToolPanel.getVisibility() == View.VISIBLE) {
                    iconPanel7.startAnimation(slideInAnim5);
                }
                eighthToolPanel.setVisibility(View.GONE);
                thirdToolPanel.setVisibility(View.VISIBLE);
                subGrid.setVisibility(View.GONE);
                closeSubPanelButton.setVisibility(View.GONE);
                mainGrid.setVisibility(View.VISIBLE);
                showStickerCategories();
                mainToolBar.setVisibility(View.VISIBLE);
                seventhToolPanel.setVisibility(View.VISIBLE);
                ninthToolPanel.setVisibility(View.VISIBLE);
                fifthToolPanel.setVisibility(View.VISIBLE);
                secondToolPanel.setVisibility(View.GONE);
                firstToolPanel.setVisibility(View.GONE);
                fourthToolPanel.setVisibility(View.GONE);
                sixthToolPanel.setVisibility(View.GONE);
                clearStickerFocus();

            }
        });
        // The text screen opens only after this panel's slide animation ends. The listener is
        // attached right after startAnimation, which still beats the end of the animation, because
        // animations advance on later frames.
        ninthToolPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ninthToolPanel.startAnimation(slideInAnim4);
                slideInAnim4.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // subGrid is hidden only when both grids are visible together; otherwise
                        // both grids keep their current visibility.
                        if (subGrid.getVisibility() == View.VISIBLE && mainGrid.getVisibility() == View.VISIBLE) {
                            subGrid.setVisibility(View.GONE);
                            closeSubPanelButton.setVisibility(View.GONE);
                            mainGrid.setVisibility(View.VISIBLE);
                        }
                        seventhToolPanel.setVisibility(View.VISIBLE);
                        eighthToolPanel.setVisibility(View.VISIBLE);
                        mainToolBar.setVisibility(View.VISIBLE);
                        fifthToolPanel.setVisibility(View.VISIBLE);
                        secondToolPanel.setVisibility(View.GONE);
                        thirdToolPanel.setVisibility(View.GONE);
                        firstToolPanel.setVisibility(View.GONE);
                        sixthToolPanel.setVisibility(View.GONE);

                        // Uses request code 1. onActivityResult turns the returned image into a
                        // sticker.
                        openTextFormat();

                        clearStickerFocus();

                    }
                });

            }
        });

        // Opens the filter screen at once, with the working file and request code 11. It only
        // hides itself, and the onPause triggered by launching that screen makes it visible again.
        fifthToolPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                iconPanel8.startAnimation(slideInAnim5);
                if (firstToolPanel.getVisibility() == View.VISIBLE) {
                    iconPanel1.startAnimation(slideInAnim1);
                }
                if (secondToolPanel.getVisibility() == View.VISIBLE) {
                    iconPanel2.startAnimation(slideInAnim2);
                }
                if (thirdToolPanel.getVisibility() == View.VISIBLE) {
                    iconPanel3.startAnimation(slideInAnim3);
                }
                fifthToolPanel.setVisibility(View.GONE);
                subGrid.setVisibility(View.GONE);
                closeSubPanelButton.setVisibility(View.GONE);
                mainGrid.setVisibility(View.VISIBLE);
                Intent obj = new Intent(getApplicationContext(), FilterActivity.class);
                obj.putExtra("image", imagePath);
                Log.e("Path ONE", "" + imagePath);
                startActivityForResult(obj, 11);
                seventhToolPanel.setVisibility(View.VISIBLE);
                mainToolBar.setVisibility(View.VISIBLE);
                ninthToolPanel.setVisibility(View.VISIBLE);
                eighthToolPanel.setVisibility(View.VISIBLE);
                secondToolPanel.setVisibility(View.GONE);
                firstToolPanel.setVisibility(View.GONE);
                fourthToolPanel.setVisibility(View.GONE);
                thirdToolPanel.setVisibility(View.GONE);
                clearStickerFocus();
            }
        });
    }

    /**
     * Must run after setContentView. findViewById returns null for any id missing from the chosen
     * layout, so every layout in layoutResIds needs all of these ids.
     */
    private void bindViews() {
        photoView = (SubsamplingScaleImageView) findViewById(R.id.imageView1);
        previewImage = (ImageView) findViewById(R.id.photoPreview);
        pickImageButton = (ImageView) findViewById(R.id.pick_image_button);
        backgroundImage = (ImageView) findViewById(R.id.backdrop2);
        mainGrid = (TwoWayGridView) findViewById(R.id.mainCategoryGrid);
        subGrid = (TwoWayGridView) findViewById(R.id.subOptionGrid);
        captureArea = (RelativeLayout) findViewById(R.id.captureArea);
        closeSubPanelButton = (ImageView) findViewById(R.id.btnCloseSubPanel);
        firstToolPanel = (LinearLayout) findViewById(R.id.firstToolPanel);
        secondToolPanel = (LinearLayout) findViewById(R.id.secondToolPanel);
        thirdToolPanel = (LinearLayout) findViewById(R.id.thirdToolPanel);
        fourthToolPanel = (LinearLayout) findViewById(R.id.fourthToolPanel);
        // Three fields are bound to ids with other names: sixthToolPanel to ninthToolPanel,
        // ninthToolPanel to tenthToolPanel, and fifthToolPanel to sixthToolPanel.
        sixthToolPanel = (LinearLayout) findViewById(R.id.ninthToolPanel);
        mainToolBar = (LinearLayout) findViewById(R.id.mainToolBar);
        seventhToolPanel = (LinearLayout) findViewById(R.id.seventhToolPanel);
        eighthToolPanel = (LinearLayout) findViewById(R.id.eighthToolPanel);
        ninthToolPanel = (LinearLayout) findViewById(R.id.tenthToolPanel);
        fifthToolPanel = (LinearLayout) findViewById(R.id.sixthToolPanel);
        canvasTouchArea = (ImageView) findViewById(R.id.imgTouchArea);
        bannerContainer = (RelativeLayout) findViewById(R.id.bottomContainer);
        secondaryContainer = (FrameLayout) findViewById(R.id.tertiaryContainer);
        stickerContainer = (FrameLayout) findViewById(R.id.secondaryContainer);
        overlayContainer = (FrameLayout) findViewById(R.id.overlayContainer);
        loadingOverlay = (RelativeLayout) findViewById(R.id.loadingOverlay);
        loadingSpinnerLeft = (ImageView) findViewById(R.id.loadingSpinnerLeft);
        loadingSpinnerRight = (ImageView) findViewById(R.id.loadingSpinnerRight);
        iconPanel3 = (ImageView) findViewById(R.id.iconPanel3);
        iconPanel4 = (ImageView) findViewById(R.id.iconPanel4);
        iconPanel1 = (ImageView) findViewById(R.id.iconPanel1);
        iconPanel5 = (ImageView) findViewById(R.id.iconPanel5);
        iconPanel2 = (ImageView) findViewById(R.id.iconPanel2);
        iconPanel6 = (ImageView) findViewById(R.id.iconPanel6);
        iconPanel7 = (ImageView) findViewById(R.id.iconPanel7);
        iconPanel8 = (ImageView) findViewById(R.id.iconPanel8);
    }

    /**
     * Saves the drawn canvas and opens the share screen on the saved file. Sticker focus is
     * cleared first, so no sticker is drawn in its focused state.
     */
    private void saveAndShareImage() {
        clearStickerFocus();

        try {
            Bitmap image = captureView(captureArea);
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            // The file name is the current time as yyyy-MM-dd_HH-mm-ss plus ".jpeg", inside
            // FileConstants.saveFolder on external storage. Two saves within the same second write
            // the same name.
            String mPath = Environment.getExternalStorageDirectory() + FileConstants.saveFolder + dateFormat.format(now) + ".jpeg";
            // The folder is not created here. If it is missing, this throws FileNotFoundException
            // and the user sees "Image not saved".
            FileOutputStream output = new FileOutputStream(mPath);
            image.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.close();
            File imageFile = new File(mPath);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imageFile);
            mediaScanIntent.setData(contentUri);
            // The media scan broadcast lets the gallery list the new file.
            sendBroadcast(mediaScanIntent);
            Toast.makeText(getApplicationContext(), "Image Saved in " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(), ShareActivitySingle.class);
            i.putExtra("ImagePath", mPath);
            // The share screen and the interstitial come only after the file was written and
            // closed.
            startActivity(i);
            AdRequests.showInterstitial();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Exit dialog with three choices. Cancel (textView2) only closes the dialog. Save
     * (textView3) saves the canvas like saveAndShareImage but without sharing, then finishes.
     * Exit (textView1) finishes without saving.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        // The no-title feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back or a tap outside cancels the dialog the same way Cancel does.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.quitapp_dialog_layout);
        TextView exit = (TextView) dialog.findViewById(R.id.textView1);
        TextView cancel = (TextView) dialog.findViewById(R.id.textView2);
        TextView save = (TextView) dialog.findViewById(R.id.textView3);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before anything else. Then stickers lose focus and
                // captureArea is drawn, as in saveAndShareImage.
                dialog.dismiss();
                clearStickerFocus();
                Bitmap image = captureView(captureArea);
                FileOutputStream output = null;
                Date now = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                String mPath = Environment.getExternalStorageDirectory() + FileConstants.saveFolder + dateFormat.format(now) + ".jpeg";
                try {
                    output = new FileOutputStream(mPath);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
                    // On failure the activity stays open, so the user can retry or leave another
                    // way.
                    return;
                }
                image.compress(Bitmap.CompressFormat.JPEG, 100, output);
                try {
                    output.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                File imageFile = new File(mPath);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(imageFile);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                Toast.makeText(getApplicationContext(), "Image Saved in " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                AdRequests.showInterstitial();
                // finish runs only after the file was written and the scan broadcast sent.
                finish();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit drops any unsaved edits. The activity is finished before the interstitial
                // is requested.
                dialog.cancel();
                finish();
                AdRequests.showInterstitial();
            }
        });

        // Only the dialog layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Fills mainGrid with one cell per ImageIds.backgroundIds entry, each path holding its index
     * as text ("0", "1", ...). Cell 0 opens the gallery and cell 1 the color picker. Cells 2 to 6
     * fill subGrid from two ImageIds arrays: the thumbnail array sets the loop length and the same
     * index reads the image array, so each image array must be at least as long as its partner.
     * Cells past 6 do nothing.
     */
    private void showPrimaryCategories() {
        primaryCategoryItems.clear();
        primaryOptions.clear();
        for (int i = 0; i < ImageIds.backgroundIds.length; i++) {
            primaryCategoryItem = new SelectableItem();
            primaryCategoryItem.setImageId(ImageIds.backgroundIds[i]);
            primaryCategoryItem.setSelected(true);
            primaryCategoryItem.setPath("" + i);
            primaryCategoryItems.add(primaryCategoryItem);
        }

        mainGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), primaryCategoryItems));
        mainGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {
                selectedLabel = (TextView) view.findViewById(R.id.itemLabel);
                primaryOptions.clear();
                // Request 101 leads to the crop screen, and the crop restarts this activity with
                // the cropped photo.
                if (position == 0) // Primary Category: Gallery
                {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 101);

                } else if (position == 1) // Primary Category: Color
                {
                    // The picked color arrives through onColorSelected.
                    ColorPickerDialog d = ColorPickerDialog.newInstance(0, null, null, Color.BLACK, true);
                    d.setStyle(DialogFragment.STYLE_NORMAL, com.yalantis.ucrop.R.style.Theme_AppCompat_Light_Dialog);
                    d.show(getFragmentManager(), "d");

                } else if (position == 2)
                {

                    for (int i = 0; i < ImageIds.borderIds.length; i++) {
                        primaryOption = new ThumbnailItem();
                        primaryOption.setPath("1");
                        primaryOption.setSelected(true);
                        primaryOption.setThumbnailId(ImageIds.borderIds[i]);
                        primaryOption.setImageId(ImageIds.frameIds[i]);
                        primaryOptions.add(primaryOption);
                        // The grids and adapter are updated on every pass of the loop; the adapter
                        // set on the last pass holds the whole list.
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), primaryOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 3)
                {
                    for (int i = 0; i < ImageIds.shadowIds.length; i++) {
                        primaryOption = new ThumbnailItem();
                        primaryOption.setPath("1");
                        primaryOption.setSelected(true);
                        primaryOption.setThumbnailId(ImageIds.shadowIds[i]);
                        primaryOption.setImageId(ImageIds.cornerIds[i]);
                        primaryOptions.add(primaryOption);
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), primaryOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 4)
                {
                    for (int i = 0; i < ImageIds.gridIds.length; i++) {
                        primaryOption = new ThumbnailItem();
                        primaryOption.setPath("1");
                        primaryOption.setSelected(true);
                        primaryOption.setThumbnailId(ImageIds.gridIds[i]);
                        primaryOption.setImageId(ImageIds.emojiIds[i]);
                        primaryOptions.add(primaryOption);
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), primaryOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
                    }
                } else if (position == 5)
                {
                    for (int i = 0; i < ImageIds.lineIds.length; i++) {
                        primaryOption = new ThumbnailItem();
                        primaryOption.setPath("1");
                        primaryOption.setSelected(true);
                        primaryOption.setThumbnailId(ImageIds.lineIds[i]);
                        primaryOption.setImageId(ImageIds.iconIds[i]);
                        primaryOptions.add(primaryOption);
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), primaryOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
                    }

                } else if (position == 6)
                {
                    for (int i = 0; i < ImageIds.bubbleIds.length; i++) {
                        primaryOption = new ThumbnailItem();
                        primaryOption.setPath("1");
                        primaryOption.setSelected(true);
                        primaryOption.setThumbnailId(ImageIds.bubbleIds[i]);
                        primaryOption.setImageId(ImageIds.patternIds[i]);
                        primaryOptions.add(primaryOption);
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), primaryOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Every option built above is marked selected, so the check passes. Clearing the drawable
        // first lets the option's image resource, set as background, show through.
        subGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {
                if (primaryOptions.get(position).isSelected()) {
                    previewImage.setImageDrawable(null);
                    previewImage.setBackgroundResource(primaryOptions.get(position).getImageId());
                }
            }
        });
    }

    /**
     * Fills mainGrid from ImageIds.textureIds. Cell 0 sets one fixed texture on backgroundImage at
     * once. Cells 1 and 2 fill subGrid from paired arrays, tintIds with colorIds and maskIds with
     * shapeIds, read index for index as in showPrimaryCategories.
     */
    private void showBackgroundCategories() {
        backgroundCategoryItems.clear();
        backgroundOptions.clear();
        for (int i = 0; i < ImageIds.textureIds.length; i++) {
            backgroundCategoryItem = new SelectableItem();
            backgroundCategoryItem.setImageId(ImageIds.textureIds[i]);
            backgroundCategoryItem.setSelected(true);
            backgroundCategoryItem.setPath("" + i);
            backgroundCategoryItems.add(backgroundCategoryItem);
        }

        mainGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), backgroundCategoryItems));

        mainGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {
                selectedLabel = (TextView) view.findViewById(R.id.itemLabel);
                backgroundOptions.clear();

                if (position == 0)
                {
                    backgroundImage.setImageResource(R.drawable.texture2);
                } else if (position == 1)
                {

                    for (int i = 0; i < ImageIds.tintIds.length; i++) {
                        backgroundOption = new ThumbnailItem();
                        backgroundOption.setPath("0");
                        backgroundOption.setSelected(true);
                        backgroundOption.setThumbnailId(ImageIds.tintIds[i]);
                        backgroundOption.setImageId(ImageIds.colorIds[i]);
                        backgroundOptions.add(backgroundOption);
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), backgroundOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
                    }

                } else if (position == 2)
                {

                    for (int i = 0; i < ImageIds.maskIds.length; i++) {
                        backgroundOption = new ThumbnailItem();
                        backgroundOption.setPath("1");
                        backgroundOption.setSelected(true);
                        backgroundOption.setThumbnailId(ImageIds.maskIds[i]);
                        backgroundOption.setImageId(ImageIds.shapeIds[i]);
                        backgroundOptions.add(backgroundOption);
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), backgroundOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        subGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {

                // The chosen image replaces backgroundImage's content; previewImage and photoView
                // stay as they are.
                if (backgroundOptions.get(position).isSelected()) {
                    backgroundImage.setImageResource(backgroundOptions.get(position).getImageId());
                }
            }
        });
    }

    /**
     * Fills mainGrid from ImageIds.stickerIds. Cells 0 to 9 each load a thumbnail array and its
     * matching full-image array into subGrid. A subGrid click adds a new sticker each time rather
     * than changing an existing one.
     */
    private void showStickerCategories() {
        stickerCategoryItems.clear();
        stickerOptions.clear();
        for (int i = 0; i < ImageIds.stickerIds.length; i++) {
            stickerCategoryItem = new SelectableItem();
            stickerCategoryItem.setImageId(ImageIds.stickerIds[i]);
            stickerCategoryItem.setSelected(true);
            stickerCategoryItem.setPath("" + i);
            stickerCategoryItems.add(stickerCategoryItem);
        }

        mainGrid.setAdapter(new ViewHolderAdapter(getApplicationContext(), stickerCategoryItems));
        mainGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {
                selectedLabel = (TextView) view.findViewById(R.id.itemLabel);
                stickerOptions.clear();

                if (position == 0)
                {

                    for (int i = 0; i < ImageIds.layoutIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("0");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.layoutIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.layoutIds[i]);
                        stickerOptions.add(stickerOption);
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
                        Log.e("1", "1");
                    }
                } else if (position == 1)
                {

                    for (int i = 0; i < ImageIds.textureGridIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.textureGridIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.textureGridIds[i]);
                        stickerOptions.add(stickerOption);
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                } else if (position == 2)
                {

                    for (int i = 0; i < ImageIds.overlayIdsCopy.length; i++) {
                        stickerOption = new ThumbnailItem();
                        stickerOption.setPath("1");
                        stickerOption.setSelected(true);
                        stickerOption.setThumbnailId(ImageIds.overlayIdsCopy[i]);
                        stickerOption.setImageId(ImageIds.overlayIds[i]);
                        stickerOptions.add(stickerOption);
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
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
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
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
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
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
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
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
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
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
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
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
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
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
                        mainGrid.setVisibility(View.GONE);
                        subGrid.setAdapter(new ThumbnailAdapter(getApplicationContext(), stickerOptions));
                        subGrid.setVisibility(View.VISIBLE);
                        closeSubPanelButton.setVisibility(View.VISIBLE);
                        Log.e("2", "2");
                    }
                }
            }
        });

        subGrid.setOnItemClickListener(new AdapterView2.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView2<?> parent, View view, int position, long id) {
                // Existing stickers lose focus first, so the new sticker is the only one that can
                // end up focused.
                clearStickerFocus();
                StickerView sticker = new StickerView(getApplicationContext());
                // MATCH_PARENT makes each sticker view cover the whole container; the two
                // alignment rules name that same container.
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.secondaryContainer);
                rlp.addRule(RelativeLayout.ALIGN_TOP, R.id.secondaryContainer);
                stickerContainer.addView(sticker, rlp);
                // The full resource is decoded on every click. The sticker gets captureArea's
                // height first and its width second.
                sticker.setSticker(BitmapFactory.decodeResource(getResources(), stickerOptions.get(position).getImageId()), captureArea.getHeight(), captureArea.getWidth());
                stickers.add(sticker);
                // Deleting a sticker takes it out of the list, so later focus handling and touch
                // hit tests skip it.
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
     * Marks every sticker in the list as not focusable. dispatchTouchEvent later marks the touched
     * one focusable again.
     */
    private void clearStickerFocus() {
        for (StickerView stkImage : stickers) {
            stkImage.setFocusable(false);
        }
    }

    /**
     * Returns the bitmap turned upright, or the same bitmap. For a content URI, the MediaStore
     * ORIENTATION column holds degrees and is applied as is. For other URIs the EXIF tag is read
     * from the path: "6" turns 90, "8" turns 270, "3" turns 180, and "0" goes through rotateBitmap
     * with 0. Any other value, such as "1", leaves the bitmap unchanged.
     */
    public Bitmap fixImageOrientation(Bitmap bitmap, Uri uri) throws IOException {
        if (uri.getScheme().equals("content")) {
            String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
            Cursor cur = getContentResolver().query(uri, projection, null, null, null);
            // An empty cursor leaves the bitmap unrotated; the cursor is closed in both cases.
            if (cur.moveToFirst()) {
                int orientation = cur.getInt(0);
                bitmap = PIPCollageFrame.rotateBitmap(bitmap, orientation);
            }
            cur.close();
            return bitmap;
        } else {
            ExifInterface ei = new ExifInterface(uri.getPath());
            if ("6".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                bitmap = PIPCollageFrame.rotateBitmap(bitmap, 90);
            } else if ("8".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                bitmap = PIPCollageFrame.rotateBitmap(bitmap, 270);
            } else if ("3".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                bitmap = PIPCollageFrame.rotateBitmap(bitmap, 180);
            } else if ("0".equalsIgnoreCase(ei.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                bitmap = PIPCollageFrame.rotateBitmap(bitmap, 0);
            }
        }
        return bitmap;
    }

    /**
     * Draws the view as it is now into a new ARGB_8888 bitmap of its laid-out size. The view must
     * already be laid out, because a width or height of 0 makes createBitmap throw
     * IllegalArgumentException. The BitmapDrawable wrapper hands back the same bitmap b.
     */
    public Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        Drawable d = new BitmapDrawable(getResources(), b);
        return ((BitmapDrawable) d).getBitmap();
    }

    /**
     * Every call writes the bitmap as a JPEG to the cache file "Picked". The returned file URI is
     * what UCrop reads.
     */
    public Uri bitmapToUri(Context inContext, Bitmap bitmap) throws IOException {
        // The JPEG is built in memory first, then written to the file in one call. Every call
        // overwrites the same cache file, so each gallery pick replaces the previous one.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File picked = new File(inContext.getCacheDir(), "Picked");
        FileOutputStream out = new FileOutputStream(picked);
        bytes.writeTo(out);
        out.close();
        return Uri.fromFile(picked);
    }

    /**
     * overridePendingTransition has to follow the start call to apply to this launch.
     */
    public void openTextFormat() {
        Intent in = new Intent(getApplicationContext(), TextFormatActivity.class);
        startActivityForResult(in, 1);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onDialogDismissed(int position) {

    }

    /**
     * The drawable is cleared so the background color shows instead of being covered by an image.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        previewImage.setImageDrawable(null);
        previewImage.setBackgroundColor(color);
        selectedColor = color;
        colorSelected = true;
    }

    /**
     * The chosen index picks the action. 0 opens the filter screen on the working file and 1 the
     * gallery pick. 2 shows a blurred copy of the working file as the preview. 3 hides photoView
     * and shows the pick button, but the working file is kept. 4 turns the photo by 90 degrees.
     */
    public void showEditDialogWithBlur(final int position) {
        final List<String> listItemsList = new ArrayList<>();
        listItemsList.add("Edit");
        listItemsList.add("Change");
        listItemsList.add("Set as blur background");
        listItemsList.add("Delete");
        listItemsList.add("Rotate");

        final CharSequence[] listItemsStringArray = listItemsList.toArray(new String[listItemsList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(listItemsStringArray, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i;
                switch (which) {
                    case 0:
                        i = new Intent(getApplicationContext(), FilterActivity.class);
                        i.putExtra("image", imagePath);
                        Log.e("Path ONE", "" + imagePath);
                        startActivityForResult(i, 11);
                        break;
                    case 1:
                        i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 101);
                        break;
                    case 2:
                        previewImage.setImageDrawable(null);
                        // NO_CACHE makes Picasso read the file again, so the blur shows the
                        // current working file.
                        Picasso.with(getApplicationContext()).load(new File(imagePath)).transform(new BlurTransform(getApplicationContext(), 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(previewImage);
                        break;
                    case 3:
                        photoView.setVisibility(View.GONE);
                        pickImageButton.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        // The display orientation steps through 0, 90, 180 and 270 and wraps
                        // around: 270 + 90 = 360, and 360 % 360 = 0.
                        photoView.setOrientation((photoView.getOrientation() + 90) % 360);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * The same dialog without the blur item, so here Delete is index 2 and Rotate is index 3.
     */
    public void showEditDialog(final int position) {
        final List<String> listItemsList = new ArrayList<>();
        listItemsList.add("Edit");
        listItemsList.add("Change");
        listItemsList.add("Delete");
        listItemsList.add("Rotate");

        final CharSequence[] listItemsStringArray = listItemsList.toArray(new String[listItemsList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Option");
        builder.setItems(listItemsStringArray, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i;
                switch (which) {
                    case 0:
                        i = new Intent(getApplicationContext(), FilterActivity.class);
                        i.putExtra("image", imagePath);
                        Log.e("Path ONE", "" + imagePath);
                        startActivityForResult(i, 11);
                        break;
                    case 1:
                        i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 101);
                        break;
                    case 2:
                        photoView.setVisibility(View.GONE);
                        pickImageButton.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        photoView.setOrientation((photoView.getOrientation() + 90) % 360);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Picks the sticker that gets focus before the touch reaches any view. The container is
     * assumed to be vertically centered on the screen and to start at the left edge. With
     * screenHeight 1920 and a container 1080 tall, topY = 960 - 540 = 420, so a touch at y 900 is
     * tested at y 480 inside the container.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int topY = screenHeight / 2 - stickerContainer.getHeight() / 2;
            int y = (int) event.getY() - topY;
            // Each sticker whose content rect holds the point clears the others and takes focus.
            // With overlapping stickers, the one latest in the list ends up focused. bringToFront
            // changes the drawing order, not the list order.
            for (StickerView stk : stickers) {
                Rect rect = stk.getContentRect();
                if (rect.contains(x, y)) {
                    clearStickerFocus();
                    stk.setFocusable(true);
                    stk.bringToFront();
                }
            }
        }
        // The event is passed on in every case, so the chosen sticker still gets the touch that
        // focused it.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results go past this line.
        if (resultCode != RESULT_OK) {
            return;
        }
        // case 1: text image from TextFormatActivity, added as a sticker
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                clearStickerFocus();
                // The text screen returns an encoded image under "Bitmap". If it cannot be
                // decoded, no sticker is added, but the panels are still reset below.
                byte[] bytes = data.getByteArrayExtra("Bitmap");
                Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (b != null) {
                    StickerView sticker = new StickerView(getApplicationContext());
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    rlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.secondaryContainer);
                    rlp.addRule(RelativeLayout.ALIGN_TOP, R.id.secondaryContainer);
                    stickerContainer.addView(sticker, rlp);
                    sticker.setWaterMark(b);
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

                // Back to the state with only tool buttons showing, matching onPause, with every
                // option list emptied.
                mainToolBar.setVisibility(View.VISIBLE);
                seventhToolPanel.setVisibility(View.VISIBLE);
                eighthToolPanel.setVisibility(View.VISIBLE);
                ninthToolPanel.setVisibility(View.VISIBLE);
                fifthToolPanel.setVisibility(View.VISIBLE);
                primaryOptions.clear();
                primaryCategoryItems.clear();
                backgroundOptions.clear();
                backgroundCategoryItems.clear();
                stickerOptions.clear();
                stickerCategoryItems.clear();
                subGrid.setVisibility(View.GONE);
                closeSubPanelButton.setVisibility(View.GONE);
                mainGrid.setVisibility(View.GONE);

            }
        }


        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                String stringImage = data.getStringExtra("ImageUri");
                Uri image_uri = Uri.parse(stringImage);
                // The old drawable is cleared, then previewImage is set from the "ImageUri" string
                // extra.
                previewImage.setImageDrawable(null);
                previewImage.setImageURI(image_uri);

            }
        }

        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                // The filtered image's file is copied over the working file, so later edits start
                // from the filtered version. If the copy fails, a toast appears and photoView
                // reloads the unchanged working file.
                Uri image_uri = Uri.parse(data.getStringExtra("ImageUri"));
                String path = image_uri.getPath();

                File src = new File(path);
                File dest = new File(imagePath);
                try {
                    FileUtils.copyFile(src.getAbsolutePath(), dest.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Filter not applied", Toast.LENGTH_SHORT).show();
                }
                photoView.setImage(ImageSource.uri(imagePath));


            }

        }

        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                Uri uri;
                if (data != null) {
                    try {

                        // The picked image is decoded at full size and written to a cache file,
                        // so UCrop gets a file URI from bitmapToUri.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                        uri = bitmapToUri(getApplicationContext(), bitmap);
                        Log.e("bitmap", "Load");
                        // The toast shows the cache file URI handed to the cropper.
                        Toast.makeText(getApplicationContext(), uri.toString(), Toast.LENGTH_SHORT).show();
                        // NOW UCROP THE IMAGE
                        UCrop.Options options = new UCrop.Options();
                        // Free-style crop lets the user resize the crop frame by hand; the 16:9
                        // ratio below is where the frame starts.
                        options.setFreeStyleCropEnabled(true);
                        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
                        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.colorPrimary));
                        // The crop is written to the cache file "InstaSquare", overwritten on
                        // every crop. UCrop reports back here with UCrop.REQUEST_CROP.
                        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "InstaSquare")))
                                .withAspectRatio(16, 9)
                                .withOptions(options)
                                .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                                .start(PIPCollageFrame.this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }


        }
        // A finished crop starts a new instance with the cropped file as "Path" and the same
        // position, then finishes this one. The new instance's CopyImageTask copies the crop into
        // imagePath. Stickers, colors and backgrounds on this instance are not passed along.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            String path;
            try {
                path = resultUri.getPath();
                Intent intt = new Intent(this, PIPCollageFrame.class);
                intt.putExtra("Path", path);
                intt.putExtra("position", this.editPosition);
                startActivity(intt);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            Log.d("mhkh", "" + cropError);
        }

    }

    @Override
    public void onBackPressed() {
        if (!exitDisabled) {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, and here they come before
        // super.onCreate as well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // "position" defaults to 0. It must index both layoutResIds and enabledFlags, or the
        // lookups throw ArrayIndexOutOfBoundsException.
        editPosition = getIntent().getIntExtra("position", 0);
        setContentView(layoutResIds[getIntent().getIntExtra("position", 0)]);
        hasEditDialog = enabledFlags[getIntent().getIntExtra("position", 0)];
        toolbar = (Toolbar) findViewById(R.id.my_toolbar2);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // setSupportActionBar makes the toolbar the action bar, so getSupportActionBar returns it
        // here and the title lands on the toolbar.
        getSupportActionBar().setTitle("PIP Photo");
        // bindViews has to come before setupToolListeners, which attaches listeners to the bound
        // panels.
        bindViews();
        setupToolListeners();
        AdHelper.initialize(this, getString(R.string.app_interstitial_adunit));
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(AdRequests.newRequest());
        primaryCategoryItems = new ArrayList<>();
        primaryOptions = new ArrayList<>();
        backgroundCategoryItems = new ArrayList<>();
        backgroundOptions = new ArrayList<>();
        stickerCategoryItems = new ArrayList<>();
        stickerOptions = new ArrayList<>();
        initialImagePath = getIntent().getStringExtra("Path");
        // Loading Image
        loadRequestCode = 1000;
        //TOUCH AREA
        canvasTouchArea = (ImageView) findViewById(R.id.imgTouchArea);
        canvasTouchArea.setImageResource(ImageIds.defaultDrawableId);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Only the height is kept, for the sticker hit test in dispatchTouchEvent.
        screenHeight = displaymetrics.heightPixels;
        canvasTouchArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clearStickerFocus();
            }
        });

        // The same flag as hasEditDialog, read again from the intent.
        if(!enabledFlags[getIntent().getIntExtra("position", 0)]){
            bannerContainer.setVisibility(View.GONE);
        }
        // execute runs onPreExecute right away on this thread, so the loading overlay is up before
        // onCreate returns. The copy itself runs in the background.
        new CopyImageTask().execute();
        // Open panels start hidden; onResume applies the same state again before the screen shows.
        firstToolPanel.setVisibility(View.GONE);
        secondToolPanel.setVisibility(View.GONE);
        thirdToolPanel.setVisibility(View.GONE);
        fourthToolPanel.setVisibility(View.GONE);
        sixthToolPanel.setVisibility(View.GONE);
        // Created before any Collage callback can fire; each callback clears and refills it.
        fetchedItems = new ArrayList<>();
        fetchedItems.clear();
        themeConfig = new DisplayConfig.Builder().setPrimaryIcon(getApplicationContext().getResources().getDrawable(R.drawable.filter_ic_selected))
                .setSecondaryIcon(getApplicationContext().getResources().getDrawable(R.drawable.filter_ic_selected))
                .setIconColor(R.color.color_white).setTextColor(R.color.color_white).setCheckColor(R.color.color_white).setIconColor(R.color.color_yellow).setBorderColor(R.color.color_white).setBackgroundColor(Color.BLACK).build();
        imageLoader = new GalleryImageLoader();
        loadingCallback = new PhotoLoadCallback(false, true);
        loadOptions = new ImageOptions.Builder().setEnableEdit(true).setEnableCrop(true).setEnableRotate(true).setEnableCamera(true).setEnablePreview(true).setCropSquare(false).setForceCrop(false).setMultiSelect(false).build();
        // Five separate instances of the same slide_up animation, one per group of icons.
        slideInAnim3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideInAnim4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideInAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideInAnim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideInAnim5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);


        // The pick button shows when no photo is loaded and opens the same gallery pick as Change,
        // request 101.
        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 101);
            }
        });

        // A long press here opens the blur dialog no matter what hasEditDialog says; only the
        // menu's edit item checks the flag. Since only onLongPress is overridden, the detector
        // reports most events as unhandled, so photoView still pans and zooms with them.
        GestureDetector previewGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public void onLongPress(MotionEvent motionEvent) {

                showEditDialogWithBlur(0);


            }
        });
        photoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return previewGestureDetector.onTouchEvent(motionEvent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Share saves and returns false. Edit picks one of the two dialogs and then falls through to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_edit) {
            if(hasEditDialog){
                showEditDialogWithBlur(0);
            }
            else{
                showEditDialog(0);
            }
        } else if (id == R.id.action_share) {
            saveAndShareImage();
            return false;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        // Before the activity leaves the foreground, for example when the filter or text screen
        // opens, the screen returns to buttons only and every option list is emptied.
        mainToolBar.setVisibility(View.VISIBLE);
        seventhToolPanel.setVisibility(View.VISIBLE);
        eighthToolPanel.setVisibility(View.VISIBLE);
        ninthToolPanel.setVisibility(View.VISIBLE);
        fifthToolPanel.setVisibility(View.VISIBLE);
        firstToolPanel.setVisibility(View.GONE);
        secondToolPanel.setVisibility(View.GONE);
        thirdToolPanel.setVisibility(View.GONE);
        fourthToolPanel.setVisibility(View.GONE);
        sixthToolPanel.setVisibility(View.GONE);
        primaryOptions.clear();
        primaryCategoryItems.clear();
        backgroundOptions.clear();
        backgroundCategoryItems.clear();
        stickerOptions.clear();
        stickerCategoryItems.clear();
        subGrid.setVisibility(View.GONE);
        closeSubPanelButton.setVisibility(View.GONE);
        mainGrid.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Repeats the reset from onPause, so both grids are empty and hidden when the screen comes
        // back.
        mainToolBar.setVisibility(View.VISIBLE);
        seventhToolPanel.setVisibility(View.VISIBLE);
        eighthToolPanel.setVisibility(View.VISIBLE);
        ninthToolPanel.setVisibility(View.VISIBLE);
        fifthToolPanel.setVisibility(View.VISIBLE);
        firstToolPanel.setVisibility(View.GONE);
        secondToolPanel.setVisibility(View.GONE);
        thirdToolPanel.setVisibility(View.GONE);
        fourthToolPanel.setVisibility(View.GONE);
        sixthToolPanel.setVisibility(View.GONE);
        primaryOptions.clear();
        primaryCategoryItems.clear();
        backgroundOptions.clear();
        backgroundCategoryItems.clear();
        stickerOptions.clear();
        stickerCategoryItems.clear();
        subGrid.setVisibility(View.GONE);
        closeSubPanelButton.setVisibility(View.GONE);
        mainGrid.setVisibility(View.GONE);
        super.onResume();
    }

    /**
     * Copies the "Path" photo to imagePath off the main thread, then shows it. The loading overlay
     * stays up until the image reports it has loaded or failed to load.
     */
    public class CopyImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the UI thread after the copy. It shows the working file, hides the pick button
         * and registers the load listener. A failed load ends in onImageLoadError, which also
         * hides the overlay.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            photoView.setImage(ImageSource.uri(imagePath));
            photoView.setVisibility(View.VISIBLE);
            pickImageButton.setVisibility(View.GONE);
            photoView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {

                }

                @Override
                public void onImageLoaded() {
                    // Only for layouts with the flag set. The working file is decoded, turned
                    // upright per its orientation data and set as the preview. Then Picasso loads
                    // a blurred copy into the same view.
                    if(hasEditDialog){
                        Bitmap bitmap = null;
                        try {
                            Uri uri = Uri.fromFile(new File(imagePath));
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            bitmap = fixImageOrientation(bitmap, uri);
                            previewImage.setImageBitmap(bitmap);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If decoding or rotation threw, bitmap is still null here.
                        if (bitmap == null)
                            Picasso.with(PIPCollageFrame.this).load(new File(imagePath)).transform(new BlurTransform(PIPCollageFrame.this, 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(previewImage);
                        // Picasso loads in the background, so its blurred image replaces the
                        // unblurred bitmap when it arrives.
                        Picasso.with(PIPCollageFrame.this).load(new File(imagePath)).transform(new BlurTransform(PIPCollageFrame.this, 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(previewImage);
                    }
                    // Loading is over, so the spinners stop and the overlay goes away.
                    loadingSpinnerLeft.clearAnimation();
                    loadingSpinnerRight.clearAnimation();
                    loadingOverlay.setVisibility(View.GONE);
                }

                @Override
                public void onPreviewLoadError(Exception e) {

                }

                @Override
                public void onImageLoadError(Exception e) {
                    loadingSpinnerLeft.clearAnimation();
                    loadingSpinnerRight.clearAnimation();
                    loadingOverlay.setVisibility(View.GONE);
                }

                @Override
                public void onTileLoadError(Exception e) {

                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background copy starts, so the overlay covers the
            // screen while the file is copied.
            loadingOverlay.setVisibility(View.VISIBLE);
            Animation spinLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.spin_left);
            Animation spinRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.spin_right);
            loadingSpinnerLeft.startAnimation(spinLeft);
            loadingSpinnerRight.startAnimation(spinRight);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The copy overwrites any earlier working file. On an IOException the earlier file is
            // deleted, so onPostExecute shows no photo from an earlier session.
            File src = new File(initialImagePath);
            File dest = new File(imagePath);

            try {
                FileUtils.copyFile(src.getAbsolutePath(), dest.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                dest.delete();
            }


            return null;
        }
    }


}
