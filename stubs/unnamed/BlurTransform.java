package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Stand-in for the blur transformation library (not served by any registry): a Picasso
 * Transformation that shrinks the image by sampling, then box-blurs it across and down by radius.
 */
public class BlurTransform implements Transformation {
    private final int radius;
    private final int sampling;

    /**
     * The context is ignored here, whereas the library's transformation uses it for its
     * RenderScript blur.
     */
    public BlurTransform(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Bitmap transform(Bitmap toTransform) {
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            blurLine(pixels, y * width, 1, width);
        }
        for (int x = 0; x < width; x++) {
            blurLine(pixels, x, width, height);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        if (small != toTransform) {
            small.recycle();
        }
        toTransform.recycle();
        return blurred;
    }

    /** Replaces each of count pixels, step apart from start, by the mean of its window. */
    private void blurLine(int[] pixels, int start, int step, int count) {
        int[] line = new int[count];
        for (int i = 0; i < count; i++) {
            line[i] = pixels[start + i * step];
        }
        for (int i = 0; i < count; i++) {
            int a = 0, r = 0, g = 0, b = 0, n = 0;
            for (int j = Math.max(0, i - radius); j <= Math.min(count - 1, i + radius); j++, n++) {
                a += line[j] >>> 24;
                r += (line[j] >> 16) & 0xff;
                g += (line[j] >> 8) & 0xff;
                b += line[j] & 0xff;
            }
            pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
        }
    }

    @Override
    public String key() {
        return "BlurTransform(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
