package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

/**
 * Stand-in for the gallery picker's image loader interface (not served by any registry): the
 * picker screen shows each photo through it.
 */
public interface ImageConfig {
    void clearMemoryCache();

    void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height);
}
