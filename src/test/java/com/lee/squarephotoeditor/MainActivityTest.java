/*
 * Drives the home screen and the screens its tiles open under Robolectric. It checks the tile
 * labels, the intent each tap starts, the five pages of the collage pager and the saved-pictures
 * gallery. Every test builds its own activity through launch or buildActivity, so the
 * started-activity queue read through shadowOf holds only that test's intents. The Editors helpers
 * supply the JPEG files, the save folder and the pick-and-crop round trip that the editor test
 * relies on.
 */
package com.lee.squarephotoeditor;

import static com.lee.squarephotoeditor.Editors.jpeg;
import static com.lee.squarephotoeditor.Editors.pickThroughCrop;
import static com.lee.squarephotoeditor.Editors.saveFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lee.squarephotoeditor.collage.OneCollageFrame;
import com.lee.squarephotoeditor.collage.OneCollageGrid;
import com.lee.squarephotoeditor.pip.PIPCollageGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import unnamed.FiveCollageFragment;
import unnamed.FourCollageFragment;
import unnamed.SixCollageFragment;
import unnamed.ThreeCollageFragment;
import unnamed.TwoCollageFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup runs create, start and resume, so the grid is laid out and can take clicks once this
     * returns.
     */
    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static GridView tiles(MainActivity home) {
        return home.findViewById(R.id.photo_grid);
    }

    @Test
    public void launchShowsTheSixTiles() {
        GridView tiles = tiles(launch());
        String[] labels = {"Insta Square", "PIP", "Frames", "Photo Collage", "My Creation", "Rate"};
        // The count must match exactly, so an added or dropped tile fails here before any label is
        // compared.
        assertEquals(labels.length, tiles.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            View tile = tiles.getAdapter().getView(i, null, tiles);
            assertEquals(labels[i], ((TextView) tile.findViewById(R.id.label)).getText().toString());
        }
    }

    @Test
    public void instaSquarePicksCropsAndOpensTheEditorWithThatFile() throws Exception {
        MainActivity home = launch();
        tiles(home).performItemClick(null, 0, 0);
        // Only the low 16 bits of the request code are compared, so bits set above them do not
        // affect the check. peek leaves the intent in the queue.
        assertEquals(102, shadowOf(home).peekNextStartedActivityForResult().requestCode & 0xffff);

        // The returned file is the crop result, and its path is what the editor intent must carry.
        File cropped = pickThroughCrop(home);

        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(OneCollageFrame.class.getName(), editor.getComponent().getClassName());
        assertEquals(cropped.getPath(), editor.getStringExtra("Path"));
        // The editor must get position 1, not the tile's position 0. The default of -1 makes an
        // absent extra fail.
        assertEquals(1, editor.getIntExtra("Position", -1));
    }

    @Test
    public void tilesStartTheirScreens() {
        Class<?>[] screens = {PIPCollageGrid.class, OneCollageGrid.class, PhotoCollageActivity.class, GalleryActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // A new home for each tile keeps each click's intent first in its own queue.
            MainActivity home = launch();
            // Tile i + 1 maps to screens[i]: positions 1 to 4 lie between Insta Square at 0 and
            // Rate at 5.
            tiles(home).performItemClick(null, i + 1, i + 1);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        MainActivity home = launch();
        tiles(home).performItemClick(null, 5, 5);
        // Resolver checks are still off here, so the market intent is recorded even though nothing
        // handles it.
        assertEquals(Uri.parse("market://details?id=com.lee.squarephotoeditor"), shadowOf(home).getNextStartedActivity().getData());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.lee.squarephotoeditor");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered only for the web URI.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checkActivities on, starting an intent that nothing resolves throws. The market
        // intent now fails, so the second tap has to fall back to the web page, which the
        // registered browser resolves.
        shadowOf(home.getApplication()).checkActivities(true);
        tiles(home).performItemClick(null, 5, 5);
        assertEquals(web, shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void photoCollageReachesAllFiveFragments() {
        PhotoCollageActivity collage = Robolectric.buildActivity(PhotoCollageActivity.class).setup().get();
        ViewPager pager = collage.findViewById(R.id.pager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        Class<?>[] fragments = {TwoCollageFragment.class, ThreeCollageFragment.class, FourCollageFragment.class,
                FiveCollageFragment.class, SixCollageFragment.class};
        assertEquals(fragments.length, pages.getCount());
        for (int i = 0; i < fragments.length; i++) {
            // Passing false skips the smooth scroll, so the page changes at once.
            pager.setCurrentItem(i, false);
            assertEquals(fragments[i], pages.getItem(i).getClass());
            // Titles count from two: page 0 is "2 photos" and page 4 is "6 photos".
            assertEquals((i + 2) + " photos", pages.getPageTitle(i));
        }
    }

    @Test
    public void galleryListsTheSavedPicturesNewestFirstAndSharesOne() throws Exception {
        File older = jpeg(new File(saveFolder(), "2026-01-01_10-00-00.jpeg"), Color.RED);
        File newer = jpeg(new File(saveFolder(), "2026-01-02_10-00-00.jpeg"), Color.BLUE);
        // Times are in milliseconds. notes.txt below is the newest of all at 3000000, so it would
        // come first if the gallery listed files that are not pictures.
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);
        File notes = new File(saveFolder(), "notes.txt");
        Files.write(notes.toPath(), "not a picture".getBytes());
        notes.setLastModified(3000000L);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.photo_grid);

        // The count is two, not three: the text file is left out.
        assertEquals(2, grid.getAdapter().getCount());
        // The empty-state text is hidden while there are pictures.
        assertEquals(View.GONE, gallery.findViewById(R.id.text).getVisibility());
        // Position 0 must be the newer picture, since the list is ordered newest first.
        grid.performItemClick(null, 0, 0);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareActivitySingle.class.getName(), share.getComponent().getClassName());
        assertEquals(newer.getPath(), share.getStringExtra("ImagePath"));
    }

    @Test
    public void galleryWithNothingSavedSaysSo() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // isShown also requires every ancestor to be visible, so this checks that the empty-state
        // text really appears.
        assertEquals(0, ((GridView) gallery.findViewById(R.id.photo_grid)).getAdapter().getCount());
        assertTrue(gallery.findViewById(R.id.text).isShown());
    }
}
