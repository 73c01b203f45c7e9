/*
 * Robolectric tests of the adapters that fill the editors' pickers. Each row is built with a null
 * convertView under a FrameLayout parent, and loaded() then lays it out and polls until its image
 * view has a drawable. Selected items must end with an image and unselected ones must stay empty,
 * while an item never marked selected makes getView throw NullPointerException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lee.squarephotoeditor.Editors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ViewGroup parent = new FrameLayout(context);

    @Before
    public void freshImageLoaders() throws ReflectiveOperationException {
        Editors.resetImageLoaders();
    }

    /** Lays the row out, then waits for the load to land: Picasso hands results on in timed batches. */
    static ImageView loaded(View row, int imageViewId) throws InterruptedException {
        // Exact 200 by 200 specs and the layout call give the row and its image view a fixed,
        // non-zero size before any load is awaited.
        row.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 200, 200);
        ImageView image = row.findViewById(imageViewId);
        // There are at most 100 rounds, each advancing the main looper by 20 ms and sleeping 20 ms
        // in real time, so the loop waits about 2 s at most. It returns the view even when nothing
        // loaded, which the null assertions rely on.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            // Pre-draw callbacks are fired by hand because nothing draws the row here.
            row.getViewTreeObserver().dispatchOnPreDraw();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return image;
    }

    @Test
    public void viewHolderAdapterLoadsOnlySelectedItems() throws Exception {
        ArrayList<SelectableItem> items = new ArrayList<>();
        for (boolean selected : new boolean[]{true, false}) {
            SelectableItem item = new SelectableItem();
            item.setImageId(ImageIds.stickerIds[0]);
            item.setSelected(selected);
            items.add(item);
        }
        ViewHolderAdapter adapter = new ViewHolderAdapter(context, items);

        assertEquals(2, adapter.getCount());
        assertNotNull(loaded(adapter.getView(0, null, parent), R.id.photo).getDrawable());
        // An unselected row keeps a null drawable, so it always runs all 100 rounds; each such
        // check therefore costs about 2 s.
        assertNull(loaded(adapter.getView(1, null, parent), R.id.photo).getDrawable());
    }

    @Test
    public void thumbnailAdapterShowsTheThumbnailOfSelectedItems() throws Exception {
        ArrayList<ThumbnailItem> items = new ArrayList<>();
        for (boolean selected : new boolean[]{true, false}) {
            ThumbnailItem item = new ThumbnailItem();
            item.setThumbnailId(ImageIds.borderIds[0]);
            item.setImageId(ImageIds.frameIds[0]);
            item.setSelected(selected);
            items.add(item);
        }
        ThumbnailAdapter adapter = new ThumbnailAdapter(context, items);

        assertNotNull(loaded(adapter.getView(0, null, parent), R.id.photo).getDrawable());
        assertNull(loaded(adapter.getView(1, null, parent), R.id.photo).getDrawable());
    }

    @Test(expected = NullPointerException.class)
    public void rowOfAnItemNeverMarkedSelectedThrows() {
        ArrayList<SelectableItem> items = new ArrayList<>();
        items.add(new SelectableItem());
        // The item's selected flag is never set, and getView must throw NullPointerException
        // rather than return a row.
        new ViewHolderAdapter(context, items).getView(0, null, parent);
    }

    @Test
    public void imageAdapterRowShowsTheFrameThroughPicasso() throws Exception {
        ImageAdapter adapter = new ImageAdapter(context, new Integer[]{ImageIds.frameIds[0], ImageIds.frameIds[1]});

        assertEquals(2, adapter.getCount());
        // Position 1 is the second frame, and its image view is found by a raw resource id.
        assertNotNull(loaded(adapter.getView(1, null, parent), 2131230952).getDrawable());
    }
}
