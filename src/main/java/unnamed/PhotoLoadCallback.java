package unnamed;

import com.squareup.picasso.Picasso;

public class PhotoLoadCallback extends oe {

    public PhotoLoadCallback(boolean scrollPause, boolean flingPause) {
        // Both flags go to oe unchanged and in this order.
        super(scrollPause, flingPause);
    }

    @Override
    public void c() {
        Picasso.with(a()).resumeTag((Object) a());
    }

    @Override
    public void b() {
        Picasso.with(a()).pauseTag(a());
    }
}
