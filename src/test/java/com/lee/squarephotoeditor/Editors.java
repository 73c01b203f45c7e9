/*
 * Static helpers shared by the editor tests. They write solid-colour JPEGs, mirror MainActivity's
 * folders, drive the pick-then-crop chain through Robolectric shadows, find and tap views, inspect
 * drawn pixels, reset image-loader singletons and pump the main looper. Several of them consume
 * shadow records, such as the next started activity or the latest toast, so call order within a
 * test matters. For example, pickThroughCrop must directly follow the tap that started the pick.
 */
package com.lee.squarephotoeditor;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.FileConstants;
import unnamed.StickerView;

/** What the editor tests share: photos made on the spot, the app's folders, waiting for work. */
public final class Editors {
    /**
     * The private constructor prevents instances, since every member is static.
     */
    private Editors() {
    }

    /** A solid-colour JPEG at file. */
    public static File jpeg(File file, int color) throws IOException {
        // A fixed 64 by 48 size that is not square, so square-cropping code visibly changes it.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The parent folders are created so the file can be written anywhere, and the result is
        // ignored when they already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the colour close, and near still allows for what is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Whether pixel is color, give or take what JPEG and scaling change. */
    public static boolean near(int pixel, int color) {
        // Each of red, green and blue must differ by less than 16, and alpha is ignored. Against
        // red 255, 241 passes (off by 14) and 239 fails (off by 16).
        return Math.abs(Color.red(pixel) - Color.red(color)) < 16 && Math.abs(Color.green(pixel) - Color.green(color)) < 16
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 16;
    }

    public static File photo(String name) throws IOException {
        // A red photo written directly in the storage root, outside both of the app's folders.
        return jpeg(new File(Environment.getExternalStorageDirectory(), name), Color.RED);
    }

    /** The working and save folders, as MainActivity makes them at start. */
    public static void folders() {
        workFolder().mkdirs();
        saveFolder().mkdirs();
    }

    public static File workFolder() {
        // Built the same way as in MainActivity, so tests and app see the same folder.
        return new File(Environment.getExternalStorageDirectory(), "." + FileConstants.APP_DIR);
    }

    public static File saveFolder() {
        // Built the same way as in MainActivity and GalleryActivity.
        return new File(Environment.getExternalStorageDirectory() + FileConstants.saveFolder);
    }

    /**
     * Answers the gallery pick that activity has just started with a photo, checks that the photo
     * then goes to uCrop, and answers the crop. Returns the cropped file.
     */
    public static File pickThroughCrop(Activity activity) throws IOException {
        ShadowActivity shadow = shadowOf(activity);
        // Reading the record consumes it, so the next call below sees the crop launch instead.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The shadow content resolver answers this URI with a 32 by 32 JPEG, which is what uCrop
        // reads.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes.toByteArray()));
        // receiveResult calls the activity's onActivityResult with the request code that the pick
        // used.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // UCrop reads the picked photo, and no copy of it is added to the device's gallery.
        assertNotNull(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(
                (Uri) crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI))));
        // An empty list of insert statements means nothing was written through the content
        // resolver.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        // The cropped file is green, to tell it apart from the red photos, and is written where
        // PIPCollageGrid points uCrop.
        File cropped = jpeg(new File(activity.getCacheDir(), "InstaSquare"), Color.GREEN);
        // The output URI goes under EXTRA_OUTPUT_URI, which is where UCrop.getOutput reads it.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        return cropped;
    }

    /** Taps the item at position of a two-way grid. */
    public static void tap(View grid, int position) {
        ((ViewGroup) ((ViewGroup) grid).getChildAt(0)).getChildAt(position).performClick();
    }

    /** Chooses the toolbar action with id, which has to be there and shown. */
    public static void chooseAction(Activity activity, int id) {
        // Uses the first Toolbar in the window, searched from the decor view.
        Toolbar toolbar = find(activity.getWindow().getDecorView(), Toolbar.class);
        MenuItem item = toolbar.getMenu().findItem(id);
        // The test fails here if the item is missing or hidden, before any action runs.
        assertTrue(item != null && item.isVisible());
        // Runs the item's action as a tap on it would, with no flags.
        toolbar.getMenu().performIdentifierAction(id, 0);
    }

    /** The first view of type in the tree under view, view itself included. */
    public static <T extends View> T find(View view, Class<T> type) {
        // A depth-first, pre-order search, so the first match in child order wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Returns null when no view in the tree has the type.
        return null;
    }

    /** What TextFormatActivity returns: a text drawn into a bitmap, as PNG bytes. */
    public static Intent textResult() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A new ARGB_8888 bitmap starts fully transparent, so this is an empty 40 by 20 text
        // image.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return new Intent().putExtra("Bitmap", png.toByteArray());
    }

    /** Checks that editor has just opened the share screen with a JPEG it saved in the save folder, and returns it. */
    public static Bitmap assertSharesASavedJpeg(Activity editor) {
        // Consumes the next started activity, so that record cannot be checked again.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("ImagePath"));
        // The file's parent must equal the save folder exactly, not just lie somewhere under it.
        assertEquals(saveFolder(), saved.getParentFile());
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(picture);
        return picture;
    }

    /**
     * Checks that, with the save folder gone, the save action and the exit dialog's save (view id
     * dialogSave) each say that the image is not saved, open no share screen and keep editor open.
     */
    public static void assertSavesWithoutTheSaveFolderSaySo(Activity editor, int saveAction, int dialogSave) {
        // delete succeeds only on an empty folder, so the test fails here if earlier steps left
        // files in it.
        assertTrue(saveFolder().delete());
        chooseAction(editor, saveAction);
        // Both save paths must say so, and the first must open nothing.
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Clearing the toasts makes the next check read only a toast from the dialog.
        ShadowToast.reset();
        // Back opens the exit dialog, whose save button is then clicked.
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(dialogSave).performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // The editor must still be open after the failed save.
        assertFalse(editor.isFinishing());
    }

    /** The view, a window or a canvas, as it draws now. */
    public static Bitmap drawing(View view) {
        // The view must already be laid out, because createBitmap throws IllegalArgumentException
        // for a width or height of 0.
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        return frame;
    }

    /** The colour of a drawable: each placeholder is one solid colour. */
    public static int colourOf(int drawableId) {
        // Pixel 0, 0 stands for the whole drawable because every placeholder is one solid colour.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawableId).getPixel(0, 0);
    }

    /** Whether picture shows color over at least an 8 by 8 patch's worth of pixels. */
    public static boolean shows(Bitmap picture, int color) {
        // Holds width times height ints, one per pixel, read row by row.
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            if (near(pixel, color)) {
                count++;
            }
        }
        // 64 equals 8 times 8, but the matching pixels need not touch each other.
        return count >= 64;
    }

    /** The pixel of picture, a drawing of canvas, at the centre of view, which lies within canvas. */
    public static int centreOf(Bitmap picture, View canvas, View view) {
        int[] from = new int[2];
        int[] at = new int[2];
        canvas.getLocationInWindow(from);
        view.getLocationInWindow(at);
        // The canvas's window position is subtracted to get coordinates inside picture. With the
        // canvas at (0, 100) and a 20 by 20 view at (40, 140), this reads pixel (50, 50).
        return picture.getPixel(at[0] - from[0] + view.getWidth() / 2, at[1] - from[1] + view.getHeight() / 2);
    }

    /** Taps the window at x, y of view, as a finger would. */
    public static void touch(Activity activity, View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Both events share the down time, and the up event comes 50 ms after the down.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        // Idling runs the work that the touch posted, so its effects are visible on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that a tap on the empty canvas, at its top left corner, clears the focus of sticker, and
     * that a tap where sticker is drawn gives it back.
     */
    public static void assertATapFocusesTheSticker(Activity editor, View canvas, StickerView sticker) {
        // Point (4, 4) of the canvas is expected to hold no sticker.
        touch(editor, canvas, 4, 4);
        assertFalse(sticker.isFocusable());
        // touch adds sticker's own window position, so this rectangle is used as coordinates
        // inside sticker.
        Rect drawn = sticker.getContentRect();
        touch(editor, sticker, drawn.centerX(), drawn.centerY());
        assertTrue(sticker.isFocusable());
    }

    /**
     * Forgets Glide's and Picasso's singletons: they keep the application of the test that made
     * them, and each Robolectric test has an application of its own.
     */
    public static void resetImageLoaders() throws ReflectiveOperationException {
        // These are private static fields, reached by reflection. Setting them to null makes the
        // next use build a new loader for the current application.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
        Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        manager.setAccessible(true);
        // applicationManager is an instance field, so it is cleared on the RequestManagerRetriever
        // singleton itself.
        manager.set(RequestManagerRetriever.get(), null);
    }

    /**
     * Runs the main looper and draws the activity's window, frame by frame, until condition holds,
     * letting background work finish. Robolectric draws no frames by itself.
     */
    public static void until(Activity activity, BooleanSupplier condition) throws InterruptedException {
        View window = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1 by 1, because a window not yet laid out has size 0
        // and createBitmap rejects that.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        // At most 200 rounds, each advancing the looper clock by 20 ms, so at most 4 s of looper
        // time. The method returns even if condition never holds, so callers must assert it
        // themselves.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // idleFor advances the main looper's clock and runs everything due within that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            window.draw(new Canvas(frame));
            // A real sleep gives background threads time to run, since the looper clock alone does
            // not advance them.
            Thread.sleep(10);
        }
        // One more idle after the condition holds runs the callbacks that the finished work
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
