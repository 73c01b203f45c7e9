/*
 * Keeps the shorter side of the image and trims the longer side equally from both ends.
 */
package unnamed;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation of the frame thumbnails: crops the centre square out of the image.
 */
public class SquareCropTransform implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // An image that is already square comes back as is and is not recycled.
        if (size == source.getWidth() && size == source.getHeight()) {
            return source;
        }
        // For example, a 100 by 60 image gives size 60, an x offset of (100 - 60) / 2 = 20 and a y
        // offset of 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // Picasso expects the source to be recycled whenever a different bitmap is returned.
        source.recycle();
        return square;
    }

    @Override
    public String key() {
        // The constant key lets Picasso cache the cropped result apart from the plain image.
        return "square";
    }
}
