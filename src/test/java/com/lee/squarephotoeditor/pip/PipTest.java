/*
 * Robolectric tests for the picture-in-picture collage editor. They cover the 44-frame grid's
 * pick-and-crop hand-off, loading the photo at every frame, stickers, text, filter and blur,
 * saving, a failed load, and the exit dialog. Every editor comes from openEditor, which prepares
 * the folders, starts PIPCollageFrame with the position and Path extras, and waits until
 * loadingOverlay is gone. As in the one-photo tests, IMG1.jpeg in workFolder() is the shared state
 * against which loads and filter results are checked.
 */
package com.lee.squarephotoeditor.pip;

import static com.lee.squarephotoeditor.Editors.assertATapFocusesTheSticker;
import static com.lee.squarephotoeditor.Editors.assertSavesWithoutTheSaveFolderSaySo;
import static com.lee.squarephotoeditor.Editors.assertSharesASavedJpeg;
import static com.lee.squarephotoeditor.Editors.chooseAction;
import static com.lee.squarephotoeditor.Editors.colourOf;
import static com.lee.squarephotoeditor.Editors.drawing;
import static com.lee.squarephotoeditor.Editors.folders;
import static com.lee.squarephotoeditor.Editors.jpeg;
import static com.lee.squarephotoeditor.Editors.near;
import static com.lee.squarephotoeditor.Editors.photo;
import static com.lee.squarephotoeditor.Editors.pickThroughCrop;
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lee.squarephotoeditor.Editors;
import com.lee.squarephotoeditor.R;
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
public class PipTest {

    @Before
    public void freshImageLoaders() throws ReflectiveOperationException {
        Editors.resetImageLoaders();
    }

    /**
     * Most tests open the editor on pip.jpeg; only the failed-load test passes its own file.
     */
    static PIPCollageFrame openEditor(int position) throws Exception {
        return openEditor(position, photo("pip.jpeg"));
    }

    /**
     * The PIP editor reads its frame under lowercase "position", unlike the one-photo editor's
     * "Position", and its loading view is loadingOverlay rather than loadingLayout.
     */
    static PIPCollageFrame openEditor(int position, File photo) throws Exception {
        folders();
        Intent intent = new Intent().putExtra("position", position).putExtra("Path", photo.getPath());
        final PIPCollageFrame editor = Robolectric.buildActivity(PIPCollageFrame.class, intent).setup().visible().get();
        until(editor, () -> editor.findViewById(R.id.loadingOverlay).getVisibility() == View.GONE);
        return editor;
    }

    @Test
    public void gridTapPicksCropsAndOpensThePipEditorAtThatPosition() throws Exception {
        PIPCollageGrid grid = Robolectric.buildActivity(PIPCollageGrid.class).setup().get();
        // The frame grid must offer exactly 44 frames, and that same 44 is the bound of the
        // per-position loop below.
        GridView frames = grid.findViewById(R.id.frame_grid);
        assertEquals(44, frames.getAdapter().getCount());
        frames.performItemClick(null, 5, 0);

        File cropped = pickThroughCrop(grid);

        Intent editor = shadowOf(grid).getNextStartedActivity();
        assertEquals(PIPCollageFrame.class.getName(), editor.getComponent().getClassName());
        assertEquals(5, editor.getIntExtra("position", -1));
        assertEquals(cropped.getPath(), editor.getStringExtra("Path"));
    }

    @Test
    public void editorLoadsThePhotoIntoItsWorkingFileAtEveryPosition() throws Exception {
        // Positions 0 to 43 each open a fresh editor. At every position, IMG1.jpeg must match
        // pip.jpeg byte for byte, the pick button and overlay must be gone, and red must be drawn.
        for (int position = 0; position < 44; position++) {
            PIPCollageFrame editor = openEditor(position);
            assertArrayEquals(Files.readAllBytes(photo("pip.jpeg").toPath()), Files.readAllBytes(new File(workFolder(), "IMG1.jpeg").toPath()));
            assertEquals(View.GONE, editor.findViewById(R.id.pick_image_button).getVisibility());
            assertEquals(View.GONE, editor.findViewById(R.id.loadingOverlay).getVisibility());
            assertTrue("at " + position, shows(drawing(editor.getWindow().getDecorView()), Color.RED));
        }
    }

    @Test
    public void stickerTextAndFilterResultsReachTheCanvas() throws Exception {
        PIPCollageFrame editor = openEditor(0);
        ShadowActivity shadow = shadowOf(editor);
        ViewGroup stickers = editor.findViewById(R.id.secondaryContainer);

        // eighthToolPanel, main item 0 and sub item 1 must add the first sticker to
        // secondaryContainer, and captureArea is the canvas used for the focus check.
        editor.findViewById(R.id.eighthToolPanel).performClick();
        tap(editor.findViewById(R.id.mainCategoryGrid), 0);
        tap(editor.findViewById(R.id.subOptionGrid), 1);
        assertEquals(1, stickers.getChildCount());
        assertATapFocusesTheSticker(editor, editor.findViewById(R.id.captureArea), (StickerView) stickers.getChildAt(0));

        // The text result must add a second child to the same container, so text and stickers
        // share secondaryContainer.
        editor.openTextFormat();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, textResult());
        assertEquals(2, stickers.getChildCount());

        // sixthToolPanel opens the filter. After the result comes back, IMG1.jpeg must hold the
        // blue file's bytes, as in the one-photo editor.
        editor.findViewById(R.id.sixthToolPanel).performClick();
        Intent filter = shadow.getNextStartedActivityForResult().intent;
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        File filtered = jpeg(new File(editor.getCacheDir(), "filtered.jpeg"), Color.BLUE);
        shadow.receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("ImageUri", Uri.fromFile(filtered).toString()));
        assertArrayEquals(Files.readAllBytes(filtered.toPath()), Files.readAllBytes(new File(workFolder(), "IMG1.jpeg").toPath()));

        // The blur background is made from the rewritten working copy, not taken from a cached blur of the red photo.
        until(editor, ((SubsamplingScaleImageView) editor.findViewById(R.id.imageView1))::isImageLoaded);
        // Item 2 of the action_edit dialog is clicked with id 2. This runs only after imageView1
        // reports a loaded image, so the blur starts after the reload of the blue copy.
        chooseAction(editor, R.id.action_edit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // The preview drawable is polled until it becomes a BitmapDrawable. Its centre pixel is
        // then compared with blue through near, not exact equality.
        ImageView background = editor.findViewById(R.id.photoPreview);
        until(editor, () -> background.getDrawable() instanceof BitmapDrawable);
        Bitmap blurred = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertTrue(near(blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2), Color.BLUE));
    }

    @Test
    public void saveWritesAJpegAndOpensTheShareScreen() throws Exception {
        // Frame position 3 is used here. After seventhToolPanel, main item 1 and sub item 0,
        // action_share saves, and the JPEG must show red and colorIds[0] but not the default
        // drawable's colour.
        PIPCollageFrame editor = openEditor(3);
        editor.findViewById(R.id.seventhToolPanel).performClick();
        tap(editor.findViewById(R.id.mainCategoryGrid), 1);
        tap(editor.findViewById(R.id.subOptionGrid), 0);
        chooseAction(editor, R.id.action_share);

        Bitmap saved = assertSharesASavedJpeg(editor);
        assertTrue(shows(saved, Color.RED));
        assertTrue(shows(saved, colourOf(ImageIds.colorIds[0])));
        assertFalse(shows(saved, colourOf(ImageIds.defaultDrawableId)));
    }

    @Test
    public void aPhotoThatCannotBeCopiedShowsNoEarlierPhotoAndTheLoadingLayerGoes() throws Exception {
        // A green IMG1.jpeg is left first; opening a missing path must still clear the overlay and
        // must never draw the stale green copy.
        folders();
        jpeg(new File(workFolder(), "IMG1.jpeg"), Color.GREEN);
        PIPCollageFrame editor = openEditor(0, new File(workFolder(), "missing.jpeg"));
        assertEquals(View.GONE, editor.findViewById(R.id.loadingOverlay).getVisibility());
        assertFalse(shows(drawing(editor.getWindow().getDecorView()), Color.GREEN));
    }

    @Test
    public void withoutTheSaveFolderTheSaveActionAndTheExitDialogsSaveSaySo() throws Exception {
        // In the PIP exit dialog, textView3 is the save-and-exit control that the shared helper
        // clicks.
        assertSavesWithoutTheSaveFolderSaySo(openEditor(0), R.id.action_share, R.id.textView3);
    }

    @Test
    public void backShowsTheExitDialogAndExitFinishes() throws Exception {
        // textView1 is the exit control of the PIP exit dialog, and clicking it must finish the
        // activity.
        PIPCollageFrame editor = openEditor(0);
        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.textView1).performClick();
        assertTrue(editor.isFinishing());
    }
}
