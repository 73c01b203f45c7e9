package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

/**
 * Loads each gallery image as a file URI into a GFImageView.
 */
public class GalleryImageLoader implements od {
    @Override
    public void a() {

    }

    @Override
    public void a(Activity activity, String path, final GFImageView imageView, Drawable defaultPhotoDrawable, int width, int height) {
        qk.a(activity)
                .a("file://" + path)
                .a(defaultPhotoDrawable)
                .b(defaultPhotoDrawable)
                .a(width, height)
                .a(rp.NONE)
                .a(true)
                .a(new xm<uy>(imageView) {
                    @Override
                    protected void a(uy resource) {
                        imageView.setImageDrawable(resource);
                    }

                    // the request is kept in a keyed tag on the image view
                    @Override
                    public void a(ww request) {
                        imageView.setTag(2131230806, request);
                    }

                    @Override
                    public ww c() {
                        return (ww) imageView.getTag(2131230806);
                    }
                });
    }
}
