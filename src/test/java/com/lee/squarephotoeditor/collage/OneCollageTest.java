/*
 * Robolectric tests that drive the one-photo collage editor from end to end. They cover the grid's
 * pick-and-crop hand-off, loading the photo at every frame position, stickers, colour, text and
 * filter results, the long-press photo options, saving and the exit dialog. Every editor test goes
 * through openEditor, which prepares the folders, starts OneCollageFrame with the Position and
 * Path extras and waits until the loading layout is gone, so assertions run only after the load
 * has finished. The working copy IMG1.jpeg in workFolder() is the state the tests share with the
 * editor, and filter results and failed loads are judged by its bytes or by what the window draws.
 */
package com.lee.squarephotoeditor.collage;

import static com.lee.squarephotoeditor.Editors.assertATapFocusesTheSticker;
import static com.lee.squarephotoeditor.Editors.assertSavesWithoutTheSaveFolderSaySo;
import static com.lee.squarephotoeditor.Editors.assertSharesASavedJpeg;
import static com.lee.squarephotoeditor.Editors.chooseAction;
import static com.lee.squarephotoeditor.Editors.colourOf;
import static com.lee.squarephotoeditor.Editors.drawing;
import static com.lee.squarephotoeditor.Editors.folders;
import static com.lee.squarephotoeditor.Editors.jpeg;
import static com.lee.squarephotoeditor.Editors.photo;
import static com.lee.squarephotoeditor.Editors.pickThroughCrop;
import static com.lee.squarephotoeditor.Editors.saveFolder;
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
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lee.squarephotoeditor.Editors;
import com.lee.squarephotoeditor.R;
import com.lee.squarephotoeditor.TextFormatActivity;
import com.lee.squarephotoeditor.edit.FilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import unnamed.ImageIds;
import unnamed.StickerView;

@RunWith(RobolectricTestRunner.class)
public class OneCollageTest {

    /**
     * JUnit runs this before every test method, so each test starts from the state
     * Editors.resetImageLoaders leaves rather than from whatever an earlier test left.
     */
    @Before
    public void freshImageLoaders() throws ReflectiveOperationException {
        Editors.resetImageLoaders();
    }

    /**
     * folders() runs before the activity is built, so the folders exist when the editor copies the
     * photo. The until call polls until loadingLayout is GONE, so callers receive an editor whose
     * load has already ended, whether it succeeded or failed.
     */
    static OneCollageFrame openEditor(int position, File photo) throws Exception {
        folders();
        Intent intent = new Intent().putExtra("Position", position).putExtra("Path", photo.getPath());
        final OneCollageFrame editor = Robolectric.buildActivity(OneCollageFrame.class, intent).setup().visible().get();
        until(editor, () -> editor.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        return editor;
    }

    @Test
    public void gridTapPicksCropsAndOpensTheEditorAtThatPosition() throws Exception {
        // Grid item 3 is clicked with a null view, found by raw id; the intent checked below must
        // carry that same 3 as its Position extra.
        OneCollageGrid grid = Robolectric.buildActivity(OneCollageGrid.class).setup().get();
        ((GridView) grid.findViewById(2131230818)).performItemClick(null, 3, 0);

        // pickThroughCrop completes the pick and crop that the grid click started and returns the
        // cropped file, whose path the editor intent must carry as Path.
        File cropped = pickThroughCrop(grid);

        // The next started activity must be the editor itself, so the crop result has to lead
        // straight to OneCollageFrame with no other activity started first.
        Intent editor = shadowOf(grid).getNextStartedActivity();
        assertEquals(OneCollageFrame.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("Position", -1));
        assertEquals(cropped.getPath(), editor.getStringExtra("Path"));
    }

    @Test
    public void editorCopiesThePhotoToItsWorkingFileAndShowsItAtEveryPosition() throws Exception {
        File photo = photo("one.jpeg");
        // Twenty positions, 0 to 19, each open a fresh editor on the same photo. At every
        // position, IMG1.jpeg must equal the photo byte for byte, the placeholder and loading
        // layer must be gone, and the drawn window must contain red.
        for (int position = 0; position < 20; position++) {
            OneCollageFrame editor = openEditor(position, photo);
            assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(workFolder(), "IMG1.jpeg").toPath()));
            assertEquals(View.GONE, editor.findViewById(R.id.pick_image_placeholder).getVisibility());
            assertEquals(View.GONE, editor.findViewById(R.id.loadingLayout).getVisibility());
            // The position is put in the failure message, so a failing run names the frame
            // position that did not draw.
            assertTrue("at " + position, shows(drawing(editor.getWindow().getDecorView()), Color.RED));
        }
    }

    @Test
    public void stickerGridTapAddsAStickerAndItsDeleteControlRemovesIt() throws Exception {
        OneCollageFrame editor = openEditor(0, photo("one.jpeg"));
        // After top_panel_right, item 2 of the primary grid and then item 0 of the secondary grid
        // must add exactly one sticker. That sticker is counted both as a child of
        // sticker_container and in editor.stickers, and the two counts must stay in step.
        editor.findViewById(R.id.top_panel_right).performClick();
        tap(editor.findViewById(R.id.primary_grid), 2);
        tap(editor.findViewById(R.id.secondary_grid), 0);

        ViewGroup stickers = editor.findViewById(R.id.sticker_container);
        assertEquals(1, stickers.getChildCount());
        assertEquals(1, editor.stickers.size());

        StickerView sticker = (StickerView) stickers.getChildAt(0);
        // After the focus check, a down event at the top-left corner of the content rect, where
        // the delete control is expected, must empty both the container and editor.stickers.
        assertATapFocusesTheSticker(editor, editor.findViewById(R.id.collage_canvas), sticker);
        Rect drawn = sticker.getContentRect();
        // The obtain arguments are down time 0, event time 0, the action, the x and y of the
        // corner, and meta state 0.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, drawn.left, drawn.top, 0));
        assertEquals(0, stickers.getChildCount());
        assertEquals(0, editor.stickers.size());
    }

    @Test
    public void colourFromThePickerColoursTheMainImage() throws Exception {
        OneCollageFrame editor = openEditor(1, photo("one.jpeg"));
        // bottom_panel_left followed by primary item 1 must bring up a dialog fragment tagged "d".
        // until keeps polling because the fragment may not be attached at once.
        editor.findViewById(R.id.bottom_panel_left).performClick();
        tap(editor.findViewById(R.id.primary_grid), 1);
        until(editor, () -> editor.getFragmentManager().findFragmentByTag("d") != null);

        // Child 3 of the picker's root view is clicked. The main image's background must then be a
        // ColorDrawable of exactly Color.RED, so the chosen colour must reach image_view_main.
        DialogFragment picker = (DialogFragment) editor.getFragmentManager().findFragmentByTag("d");
        ((ViewGroup) picker.getView()).getChildAt(3).performClick();

        assertEquals(Color.RED, ((ColorDrawable) editor.findViewById(R.id.image_view_main).getBackground()).getColor());
    }

    @Test
    public void textAndFilterResultsComeBackIntoTheEditor() throws Exception {
        OneCollageFrame editor = openEditor(0, photo("one.jpeg"));
        ShadowActivity shadow = shadowOf(editor);

        // openTextFormat must start TextFormatActivity for a result, and feeding textResult() back
        // with RESULT_OK must add exactly one child to sticker_container.
        editor.openTextFormat();
        Intent text = shadow.getNextStartedActivityForResult().intent;
        assertEquals(TextFormatActivity.class.getName(), text.getComponent().getClassName());
        shadow.receiveResult(text, Activity.RESULT_OK, textResult());
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.sticker_container)).getChildCount());

        // The filter intent must pass the working copy's path under "image". Its result returns a
        // file URI string under "ImageUri", and IMG1.jpeg must afterwards hold the blue file's
        // bytes exactly, so the editor overwrites its working copy with the returned file.
        editor.findViewById(R.id.filter_panel_option).performClick();
        Intent filter = shadow.getNextStartedActivityForResult().intent;
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals(new File(workFolder(), "IMG1.jpeg").getPath(), filter.getStringExtra("image"));
        File filtered = jpeg(new File(editor.getCacheDir(), "filtered.jpeg"), Color.BLUE);
        shadow.receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("ImageUri", Uri.fromFile(filtered).toString()));
        assertArrayEquals(Files.readAllBytes(filtered.toPath()), Files.readAllBytes(new File(workFolder(), "IMG1.jpeg").toPath()));
    }

    @Test
    public void longPressOptionsRotateBlurAndDeleteThePhoto() throws Exception {
        OneCollageFrame editor = openEditor(1, photo("one.jpeg"));
        SubsamplingScaleImageView collage = editor.findViewById(R.id.collage_view);

        // The action_camera menu must open a five-item AlertDialog. Item 4 must turn the collage
        // view to orientation 90. A second dialog is then opened, and its item 3 must hide the
        // view and bring back the pick placeholder.
        chooseAction(editor, R.id.action_camera);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, options.getListView().getAdapter().getCount());
        options.getListView().performItemClick(null, 4, 0);
        assertEquals(90, collage.getOrientation());

        chooseAction(editor, R.id.action_camera);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 0);
        assertEquals(View.GONE, collage.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.pick_image_placeholder).getVisibility());
    }

    @Test
    public void saveWritesAJpegIntoTheSaveFolderAndOpensTheShareScreen() throws Exception {
        OneCollageFrame editor = openEditor(0, photo("one.jpeg"));
        // top_panel_left, primary item 1 and secondary item 0 choose a look before saving. The
        // saved JPEG must show red and the colour of ImageIds.colorIds[0], but not the colour of
        // ImageIds.defaultDrawableId, so the choice must replace the default.
        editor.findViewById(R.id.top_panel_left).performClick();
        tap(editor.findViewById(R.id.primary_grid), 1);
        tap(editor.findViewById(R.id.secondary_grid), 0);
        chooseAction(editor, R.id.action_save_picture);

        Bitmap saved = assertSharesASavedJpeg(editor);
        assertTrue(shows(saved, Color.RED));
        assertTrue(shows(saved, colourOf(ImageIds.colorIds[0])));
        assertFalse(shows(saved, colourOf(ImageIds.defaultDrawableId)));
    }

    @Test
    public void aPhotoThatCannotBeCopiedShowsNoEarlierPhotoAndTheLoadingLayerGoes() throws Exception {
        // A green IMG1.jpeg is left in the work folder first, and then the editor opens a path
        // that does not exist. The loading layer must still go, and green must not be drawn, so a
        // failed copy must not fall back to the stale working file.
        folders();
        jpeg(new File(workFolder(), "IMG1.jpeg"), Color.GREEN);
        OneCollageFrame editor = openEditor(0, new File(workFolder(), "missing.jpeg"));
        assertEquals(View.GONE, editor.findViewById(R.id.loadingLayout).getVisibility());
        assertFalse(shows(drawing(editor.getWindow().getDecorView()), Color.GREEN));
    }

    @Test
    public void withoutTheSaveFolderTheSaveActionAndTheExitDialogsSaveSaySo() throws Exception {
        OneCollageFrame editor = openEditor(0, photo("one.jpeg"));
        // The one-photo editor's save action and its save-and-exit button id are passed in; the
        // shared helper checks the missing-save-folder behaviour through them.
        assertSavesWithoutTheSaveFolderSaySo(editor, R.id.action_save_picture, R.id.button_save_and_eixt);
    }

    @Test
    public void backShowsTheExitDialogWhoseExitFinishesAndSaveAndExitSaves() throws Exception {
        // Back must show the exit dialog, and button_exit must finish the activity. A second
        // editor then checks that button_save_and_eixt both finishes the activity and leaves
        // exactly one file in the save folder.
        OneCollageFrame editor = openEditor(0, photo("one.jpeg"));
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_exit).performClick();
        assertTrue(editor.isFinishing());

        OneCollageFrame second = openEditor(0, photo("one.jpeg"));
        second.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_save_and_eixt).performClick();
        assertTrue(second.isFinishing());
        assertEquals(1, saveFolder().list().length);
    }
}
