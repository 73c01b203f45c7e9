package unnamed;

import com.squareup.picasso.Picasso;

public class PhotoLoadCallback extends PauseOnScrollListener {

    public PhotoLoadCallback(boolean scrollPause, boolean flingPause) {
        // Both flags go to PauseOnScrollListener unchanged and in this order.
        super(scrollPause, flingPause);
    }

    @Override
    public void resume() {
        Picasso.with(getContext()).resumeTag(getContext());
    }

    @Override
    public void pause() {
        Picasso.with(getContext()).pauseTag(getContext());
    }
}
