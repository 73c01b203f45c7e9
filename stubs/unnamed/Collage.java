package unnamed;

import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the gallery picker library (not served by any registry). init keeps the
 * configuration; openGallery and openGalleryMulti start GalleryPickerActivity, which answers the
 * callback with the chosen files.
 */
public final class Collage {
    public interface Callback {
        void onSuccess(int requestCode, List<FileItem> resultList);

        void onError(int requestCode, String errorMsg);
    }

    static GalleryConfig config;
    static Callback callback;
    static int requestCode;
    static int maxSize;

    private Collage() {
    }

    public static void init(GalleryConfig galleryConfig) {
        config = galleryConfig;
    }

    /** Picks one photo. */
    public static void openGallery(int requestCode, ImageOptions options, Callback callback) {
        open(requestCode, 1, callback);
    }

    /** Picks up to maxSize photos. */
    public static void openGalleryMulti(int requestCode, int maxSize, Callback callback) {
        open(requestCode, maxSize, callback);
    }

    private static void open(int code, int max, Callback cb) {
        requestCode = code;
        maxSize = max;
        callback = cb;
        Intent intent = new Intent(config.context, GalleryPickerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        config.context.startActivity(intent);
    }
}
