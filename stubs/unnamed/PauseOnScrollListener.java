package unnamed;

import android.content.Context;
import android.widget.AbsListView;

/**
 * Stand-in for the gallery picker's pause-on-scroll listener (not served by any registry): the
 * picker grid pauses its image loads while it scrolls or flings, as asked, and resumes them when
 * it comes to rest.
 */
public abstract class PauseOnScrollListener implements AbsListView.OnScrollListener {
    private final boolean scrollPause;
    private final boolean flingPause;
    private Context context;

    public PauseOnScrollListener(boolean scrollPause, boolean flingPause) {
        this.scrollPause = scrollPause;
        this.flingPause = flingPause;
    }

    /** The context of the grid being scrolled. */
    public Context getContext() {
        return context;
    }

    /** Pauses the loads. */
    public abstract void pause();

    /** Resumes the loads. */
    public abstract void resume();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        context = view.getContext();
        if (scrollState == SCROLL_STATE_IDLE) {
            resume();
        } else if ((scrollState == SCROLL_STATE_TOUCH_SCROLL && scrollPause) || (scrollState == SCROLL_STATE_FLING && flingPause)) {
            pause();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
