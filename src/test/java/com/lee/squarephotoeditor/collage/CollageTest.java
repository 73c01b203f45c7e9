/*
 * Drives each collage frame editor end to end through the rows of FRAMES, so a single loop holds
 * all five frames to the same expectations while each row supplies its own view ids. open builds a
 * frame with generated photos of known colours and waits for its loading layer to hide. The tests
 * then long-press slots and answer the gallery picker, the filter or the text screen through
 * Robolectric's shadows. They check files in the work folder, or pixels of a drawing of the window
 * or of the saved JPEG. colour gives each photo index its own red value, so a slot's centre pixel
 * tells which photo it holds.
 */
package com.lee.squarephotoeditor.collage;

import static com.lee.squarephotoeditor.Editors.assertATapFocusesTheSticker;
import static com.lee.squarephotoeditor.Editors.assertSavesWithoutTheSaveFolderSaySo;
import static com.lee.squarephotoeditor.Editors.assertSharesASavedJpeg;
import static com.lee.squarephotoeditor.Editors.centreOf;
import static com.lee.squarephotoeditor.Editors.chooseAction;
import static com.lee.squarephotoeditor.Editors.colourOf;
import static com.lee.squarephotoeditor.Editors.drawing;
import static com.lee.squarephotoeditor.Editors.find;
import static com.lee.squarephotoeditor.Editors.folders;
import static com.lee.squarephotoeditor.Editors.jpeg;
import static com.lee.squarephotoeditor.Editors.near;
import static com.lee.squarephotoeditor.Editors.photo;
import static com.lee.squarephotoeditor.Editors.shows;
import static com.lee.squarephotoeditor.Editors.tap;
import static com.lee.squarephotoeditor.Editors.textResult;
import static com.lee.squarephotoeditor.Editors.until;
import static com.lee.squarephotoeditor.Editors.workFolder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.lee.squarephotoeditor.Editors;
import com.lee.squarephotoeditor.PhotoCollageActivity;
import com.lee.squarephotoeditor.R;
import com.lee.squarephotoeditor.edit.FilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import unnamed.GalleryPickerActivity;
import unnamed.ImageIds;
import unnamed.StickerView;

/** The collage frames of two to six photos, each job run through all five. */
@RunWith(RobolectricTestRunner.class)
public class CollageTest {
    /**
     * Frame, photos, positions, photo slots, loading layer, save action, saved canvas, background
     * tab with its category and option grids, text tab, the exit dialog's save.
     */
    static final Object[][] FRAMES = {
            {TwoCollageFrame.class, 2, 79, new int[]{R.id.topImageView, R.id.bottomImageView}, R.id.loadingLayout, R.id.newsave,
                    R.id.collageContainer, R.id.backgroundTab, R.id.categoryOptions, R.id.secondOptions, R.id.deleteTab, R.id.saveButton},
            {ThreeCollageFrame.class, 3, 50, new int[]{R.id.placed_1, R.id.placed_2, R.id.placed_3}, R.id.loading_layer, R.id.action_save,
                    R.id.container, R.id.border, R.id.grid1, R.id.grid2, R.id.text, R.id.save_dialog},
            {FourCollageFrame.class, 4, 74, new int[]{R.id.photoview1, R.id.photoview2, R.id.photoview3, R.id.photoview4}, R.id.loading_layer,
                    R.id.action_settings, R.id.collage_holder, R.id.bg_tab_layout, R.id.horizontal_list, R.id.vertical_list, R.id.extra_tab_layout,
                    2131231144},
            {FiveCollageFrame.class, 5, 16, new int[]{R.id.image_slot_1, R.id.image_slot_2, R.id.image_slot_3, R.id.image_slot_4, R.id.image_slot_5},
                    R.id.panel_background_tint_loading, R.id.action_save, R.id.content_view_fragment, R.id.panel_button_layout,
                    R.id.option_grid_primary, R.id.option_grid_secondary, R.id.panel_button_effect, R.id.tv_save},
            {SixCollageFrame.class, 6, 20, new int[]{R.id.slot1_image, R.id.slot2_image, R.id.slot3_image, R.id.slot4_image, R.id.slot5_image,
                    R.id.slot6_image}, R.id.loading_overlay, R.id.done, R.id.canvas_layout, R.id.background_button, R.id.category_grid,
                    R.id.item_grid, R.id.text_button, R.id.save_dialog},
    };

    @Before
    public void freshImageLoaders() throws ReflectiveOperationException {
        // Runs before every test, so each one starts with reset image loaders instead of whatever
        // an earlier test left in them.
        Editors.resetImageLoaders();
    }

    static String[] photos(int count) throws Exception {
        // The files are in0.jpeg up to in{count-1}.jpeg in the external files folder. They are
        // rewritten on every call, each in the colour of its index.
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            paths[i] = jpeg(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "in" + i + ".jpeg"), colour(i)).getPath();
        }
        return paths;
    }

    static int colour(int photo) {
        // Only red varies, by 40 per photo: photo 0 is (0, 90, 200), photo 5 is (200, 90, 200) and
        // photo 6 is (240, 90, 200).
        return Color.rgb(40 * photo, 90, 200);
    }

    /** Checks that picture, a drawing of canvas, shows each photo of frame in its slot. */
    static void assertShowsThePhotos(Object[] frame, Activity editor, View canvas, Bitmap picture) {
        int[] slots = (int[]) frame[3];
        for (int i = 0; i < slots.length; i++) {
            // canvas is the view that picture was drawn from: the decor view for a live drawing,
            // or the collage canvas for a saved file.
            assertTrue(frame[0] + " photo " + i, near(centreOf(picture, canvas, editor.findViewById(slots[i])), colour(i)));
        }
    }

    /** Whether picture shows white text, as Three's hint: pixels that stay bright in all three channels through JPEG. */
    static boolean showsWhiteText(Bitmap picture) {
        int bright = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int pixel = picture.getPixel(x, y);
                // The smallest of the three channels must exceed 200. A photo colour has green 90,
                // so photo pixels never count here.
                if (Math.min(Color.red(pixel), Math.min(Color.green(pixel), Color.blue(pixel))) > 200) {
                    bright++;
                }
            }
        }
        // It takes at least 64 such pixels, not one, before the picture counts as showing text.
        return bright >= 64;
    }

    /** Opens frame at position with its photos and waits until the view with id shown is gone. */
    static ActivityController<? extends Activity> open(Object[] frame, int position, int shown) throws Exception {
        // The photo count comes from the row's second entry, for example 4 for FourCollageFrame.
        return open(frame, position, shown, photos((Integer) frame[1]));
    }

    @SuppressWarnings("unchecked")
    /** Opens frame at position with the photos at paths and waits until the view with id shown is gone. */
    static ActivityController<? extends Activity> open(Object[] frame, int position, int shown, String[] paths) throws Exception {
        // The folders are prepared through Editors before the editor starts.
        folders();
        // Position is an int and Path a string array: the extras the frames read.
        Intent intent = new Intent().putExtra("Position", position).putExtra("Path", paths);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) frame[0], intent).setup().visible();
        final Activity editor = controller.get();
        // Checks made before the loading view hides could see slots that are still empty, so until
        // waits on the editor for that first.
        until(editor, () -> editor.findViewById(shown).getVisibility() == View.GONE);
        return controller;
    }

    @Test
    public void fragmentFrameTapPicksTheirPhotosAndOpensTheFrameAtThatPosition() throws Exception {
        // Registers the MediaImages provider under the authority media; the picker's list length
        // is checked against its paths below.
        MediaImages media = Robolectric.buildContentProvider(MediaImages.class).create("media").get();
        // Seven photos are one more than the largest frame takes, so count + 1 taps always find an
        // item.
        String[] inserted = photos(7);
        for (String path : inserted) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        PhotoCollageActivity collage = Robolectric.buildActivity(PhotoCollageActivity.class).setup().get();
        ViewPager pager = collage.findViewById(R.id.pager);
        for (int page = 0; page < FRAMES.length; page++) {
            int count = (Integer) FRAMES[page][1];
            pager.setCurrentItem(page, false);
            // Idling lets the pager attach this page's fragment, so getView below is not null.
            shadowOf(Looper.getMainLooper()).idle();
            // FragmentPagerAdapter.instantiateItem returns the fragment already attached for that
            // page, not a new one.
            Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            ((GridView) fragment.getView().findViewById(2131230818)).performItemClick(null, 2, 2);

            // The fragment's pick request is read from the application's queue, not the collage
            // activity's.
            Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            GalleryPickerActivity picker = Robolectric.buildActivity(GalleryPickerActivity.class, pick).setup().get();
            // The picker's content root has one child, with the grid at index 0 and the done
            // button at index 1.
            ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            GridView grid = (GridView) screen.getChildAt(0);
            ListAdapter photos = grid.getAdapter();
            assertEquals(media.paths.size(), photos.getCount());
            // One more tap than the frame takes: the picker keeps no more than that.
            for (int i = 0; i <= count; i++) {
                grid.performItemClick(photos.getView(i, null, grid), i, i);
            }
            screen.getChildAt(1).performClick();

            // The frame intent is started from the collage activity once the picker's done is
            // clicked.
            Intent frame = shadowOf(collage).getNextStartedActivity();
            assertEquals(((Class<?>) FRAMES[page][0]).getName(), frame.getComponent().getClassName());
            // Position 2 is the grid item tapped in the fragment, carried through the picker to
            // the frame.
            assertEquals(2, frame.getSerializableExtra("Position"));
            String[] paths = frame.getStringArrayExtra("Path");
            // For example, the two-photo frame gets 3 taps yet receives exactly 2 paths.
            assertEquals(count, paths.length);
            // The first photo tapped comes first in the paths.
            assertEquals(photos.getItem(0), paths[0]);
        }
    }

    @Test
    public void eachFrameLoadsItsPhotosIntoTheirSlotsAtEveryPosition() throws Exception {
        for (Object[] frame : FRAMES) {
            // Every position is opened from 0 to frame[2] - 1, for example 79 positions for
            // TwoCollageFrame, each in a fresh activity.
            for (int position = 0; position < (Integer) frame[2]; position++) {
                ActivityController<? extends Activity> controller = open(frame, position, (Integer) frame[4]);
                Activity editor = controller.get();
                String[] inputs = editor.getIntent().getStringArrayExtra("Path");
                for (int slot = 0; slot < inputs.length; slot++) {
                    // Each input must be copied unchanged into IMG1.jpeg, IMG2.jpeg and so on in
                    // the work folder, in slot order.
                    assertArrayEquals(frame[0] + " slot " + slot, Files.readAllBytes(new File(inputs[slot]).toPath()),
                            Files.readAllBytes(new File(workFolder(), "IMG" + (slot + 1) + ".jpeg").toPath()));
                }
                assertEquals(frame[0] + " at " + position, View.GONE, editor.findViewById((Integer) frame[4]).getVisibility());
                assertShowsThePhotos(frame, editor, editor.getWindow().getDecorView(), drawing(editor.getWindow().getDecorView()));
                // Each editor is torn down before the next position opens.
                controller.pause().stop().destroy();
            }
        }
    }

    /** Long-presses slot and picks option from the menu that opens. */
    static void chooseSlotOption(View slot, String option) {
        long now = SystemClock.uptimeMillis();
        // A DOWN at (20, 20) in the slot's coordinates, with no UP yet, so that holding time can
        // pass.
        slot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // One second of looper time passes the long-press timeout, so the slot's menu opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        ListAdapter items = options.getListView().getAdapter();
        int index = 0;
        // Items are compared with equals against option, so the label must match an item exactly.
        while (!option.equals(items.getItem(index))) {
            index++;
        }
        options.getListView().performItemClick(null, index, index);
        // The UP ends the gesture one second after the DOWN, matching the looper time advanced
        // above.
        slot.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    /** Answers the gallery pick that has just started by tapping its first photo. */
    static void tapTheFirstPhotoInTheGallery() {
        GalleryPickerActivity picker = Robolectric.buildActivity(GalleryPickerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // This is the same picker layout as above: the grid is at index 0 of the content root's
        // first child.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // A pick for one slot finishes the picker on the first tap, without the done button.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void slotChangeTakesTheOnePhotoTappedInThePickerAndAnEmptyPickSaysSo() throws Exception {
        File green = jpeg(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "green.jpeg"), Color.GREEN);
        MediaImages media = Robolectric.buildContentProvider(MediaImages.class).create("media").get();
        // The green photo is the only media item, so the first tap in the picker picks it.
        media.paths.add(green.getPath());
        Activity editor = open(FRAMES[0], 0, R.id.loadingLayout).get();

        chooseSlotOption(editor.findViewById(R.id.topImageView), "Change");
        tapTheFirstPhotoInTheGallery();
        // The pixel at (5, 5) must now be green, with red under 40 and green over 200; photo 0 was
        // (0, 90, 200) before.
        int pixel = BitmapFactory.decodeFile(new File(workFolder(), "IMG1.jpeg").getPath()).getPixel(5, 5);
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 40);

        chooseSlotOption(editor.findViewById(R.id.topImageView), "Change");
        GalleryPickerActivity picker = Robolectric.buildActivity(GalleryPickerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Backing out of the picker returns no photo, and the editor reports that with a toast.
        picker.onBackPressed();
        assertEquals("No photo selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedFileThatIsNoPhotoLeavesTheSlotAsItWasAndSaysSo() throws Exception {
        // The file has a JPEG name but text content, so only decoding shows it is no photo.
        File notes = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "notes.jpeg");
        Files.write(notes.toPath(), "not a photo".getBytes());
        MediaImages media = Robolectric.buildContentProvider(MediaImages.class).create("media").get();
        media.paths.add(notes.getPath());
        for (Object[] frame : FRAMES) {
            Activity editor = open(frame, 0, (Integer) frame[4]).get();
            chooseSlotOption(editor.findViewById(((int[]) frame[3])[0]), "Change");
            tapTheFirstPhotoInTheGallery();
            assertEquals(frame[0].toString(), "Cannot open " + notes.getPath(), ShadowToast.getTextOfLatestToast());
            // The slot's work file must still equal the first input byte for byte.
            assertArrayEquals(frame[0].toString(), Files.readAllBytes(new File(editor.getIntent().getStringArrayExtra("Path")[0]).toPath()),
                    Files.readAllBytes(new File(workFolder(), "IMG1.jpeg").toPath()));
        }
    }

    @Test
    public void aPhotoThatCannotBeCopiedShowsNoEarlierPhotoAndTheLoadingLayerGoes() throws Exception {
        int stale = Color.GREEN;
        for (Object[] frame : FRAMES) {
            int count = (Integer) frame[1];
            // Writes a green file under the last slot's name before opening, for example IMG4.jpeg
            // for FourCollageFrame.
            jpeg(new File(workFolder(), "IMG" + count + ".jpeg"), stale);
            String[] paths = photos(count);
            // The last path points at a file that does not exist, so that slot's copy fails.
            paths[count - 1] = new File(workFolder(), "missing.jpeg").getPath();
            Activity editor = open(frame, 0, (Integer) frame[4], paths).get();
            // The loading layer must hide even though one copy failed.
            assertEquals(frame[0].toString(), View.GONE, editor.findViewById((Integer) frame[4]).getVisibility());
            View window = editor.getWindow().getDecorView();
            int[] slots = (int[]) frame[3];
            // The last slot must not show the green left in the work folder from before.
            assertFalse(frame[0].toString(), near(centreOf(drawing(window), window, editor.findViewById(slots[count - 1])), stale));
        }
    }

    @Test
    public void withoutTheSaveFolderTheSaveActionAndTheExitDialogsSaveSaySo() throws Exception {
        for (Object[] frame : FRAMES) {
            Activity editor = open(frame, 0, (Integer) frame[4]).get();
            // frame[5] is the save action and frame[11] the save button of the exit dialog.
            assertSavesWithoutTheSaveFolderSaySo(editor, (Integer) frame[5], (Integer) frame[11]);
        }
    }

    @Test
    public void aSlotsFilterResultReplacesThatSlot() throws Exception {
        for (Object[] frame : FRAMES) {
            Activity editor = open(frame, 0, (Integer) frame[4]).get();
            chooseSlotOption(editor.findViewById(((int[]) frame[3])[0]), "Edit");

            ShadowActivity shadow = shadowOf(editor);
            // Edit must start FilterActivity for a result, with the slot's work file as its image
            // extra.
            Intent filter = shadow.getNextStartedActivityForResult().intent;
            assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
            File slotFile = new File(workFolder(), "IMG1.jpeg");
            assertEquals(slotFile.getPath(), filter.getStringExtra("image"));
            File filtered = jpeg(new File(editor.getCacheDir(), "filtered.jpeg"), Color.MAGENTA);
            // Answers the filter with RESULT_OK and a file URI string under ImageUri, the form
            // FilterActivity returns.
            shadow.receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("ImageUri", Uri.fromFile(filtered).toString()));
            // The slot's work file must now be a byte-for-byte copy of the filtered file.
            assertArrayEquals(frame[0].toString(), Files.readAllBytes(filtered.toPath()), Files.readAllBytes(slotFile.toPath()));
        }
    }

    @Test
    public void saveWritesAJpegIntoTheSaveFolderAndOpensTheShareScreen() throws Exception {
        for (Object[] frame : FRAMES) {
            // These editors open at position 1, not 0.
            Activity editor = open(frame, 1, (Integer) frame[4]).get();
            editor.findViewById((Integer) frame[7]).performClick();
            // Taps category 1 in the background tab's category grid.
            tap(editor.findViewById((Integer) frame[8]), 1);
            // Then taps option 0 in the option grid.
            tap(editor.findViewById((Integer) frame[9]), 0);
            // The blurred first photo fades in, over the border, in the band between the border and the photos.
            View canvas = editor.findViewById((Integer) frame[6]);
            // The save waits until the drawing shows photo 0's colour at (24, 24), so it captures
            // the finished fade.
            until(editor, () -> near(drawing(canvas).getPixel(24, 24), colour(0)));
            chooseAction(editor, (Integer) frame[5]);

            // The Editors helper checks the share screen and returns the saved JPEG decoded.
            Bitmap saved = assertSharesASavedJpeg(editor);
            assertShowsThePhotos(frame, editor, canvas, saved);
            // The pixel at (4, 4) lies in the border, which must have the colour of colorIds[0].
            assertTrue(frame[0] + " background", near(saved.getPixel(4, 4), colourOf(ImageIds.colorIds[0])));
            assertTrue(frame[0] + " blurred first photo", near(saved.getPixel(24, 24), colour(0)));
            // The colour of defaultDrawableId must not appear anywhere in the saved image.
            assertFalse(frame[0] + " control", shows(saved, colourOf(ImageIds.defaultDrawableId)));
            // The saved image must also carry no white hint text.
            assertFalse(frame[0] + " hint", showsWhiteText(saved));
        }
    }

    @Test
    public void aTapOnEmptyCanvasUnfocusesATextStickerAndATapOnItFocusesIt() throws Exception {
        for (Object[] frame : FRAMES) {
            Activity editor = open(frame, 0, (Integer) frame[4]).get();
            // The text tab opens the text screen for a result.
            editor.findViewById((Integer) frame[10]).performClick();
            ShadowActivity shadow = shadowOf(editor);
            until(editor, () -> shadow.peekNextStartedActivityForResult() != null);
            // Answers the text screen with textResult from Editors, which adds a sticker to the
            // canvas.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, textResult());
            View canvas = editor.findViewById((Integer) frame[6]);
            StickerView sticker = find(canvas, StickerView.class);
            // Waits for layout, so the taps land on a sticker that has a size.
            until(editor, () -> sticker.getWidth() > 0);

            assertATapFocusesTheSticker(editor, canvas, sticker);
        }
    }

    @Test
    public void backShowsTheExitDialog() throws Exception {
        for (Object[] frame : FRAMES) {
            Activity editor = open(frame, 0, (Integer) frame[4]).get();
            // Back must show the exit dialog instead of closing the editor.
            editor.onBackPressed();
            assertTrue(frame[0].toString(), ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
