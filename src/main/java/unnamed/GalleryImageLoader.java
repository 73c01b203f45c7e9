/*
 * Glide-backed loader for the gallery picker. displayImage loads a local file path into a
 * GFImageView at the requested size, using neither Glide's disk cache nor its memory cache. It
 * uses a custom target that stores its Glide request under a resource-keyed tag on that view.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.ImageViewTarget;

import cn.finalteam.galleryfinal.widget.GFImageView;

public class GalleryImageLoader implements ImageConfig {
    @Override
    public void clearMemoryCache() {

    }

    @Override
    public void displayImage(Activity activity, String path, final GFImageView imageView, Drawable defaultPhotoDrawable, int width, int height) {
        Glide.with(activity)
                .load("file://" + path)
                .placeholder(defaultPhotoDrawable)
                .error(defaultPhotoDrawable)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new ImageViewTarget<GlideDrawable>(imageView) {
                    @Override
                    protected void setResource(GlideDrawable resource) {
                        imageView.setImageDrawable(resource);
                    }

                    // the request is kept in a keyed tag on the image view
                    @Override
                    public void setRequest(Request request) {
                        imageView.setTag(R.id.glide_request_tag, request);
                    }

                    @Override
                    public Request getRequest() {
                        // Glide reads this back to find and clear an earlier request when the same
                        // view is given a new load.
                        return (Request) imageView.getTag(R.id.glide_request_tag);
                    }
                });
    }
}
