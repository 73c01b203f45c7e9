package unnamed;

import android.content.Context;

/**
 * Stand-in for the gallery picker's core configuration (not served by any registry): what
 * Collage.init hands to the picker screen.
 */
public class GalleryConfig {
    final Context context;
    final ImageConfig imageConfig;
    final DisplayConfig displayConfig;
    final ImageOptions imageOptions;
    final PhotoLoadCallback photoLoadCallback;

    private GalleryConfig(Builder builder) {
        context = builder.context;
        imageConfig = builder.imageConfig;
        displayConfig = builder.displayConfig;
        imageOptions = builder.imageOptions;
        photoLoadCallback = builder.photoLoadCallback;
    }

    public static class Builder {
        private final Context context;
        private final ImageConfig imageConfig;
        private final DisplayConfig displayConfig;
        private ImageOptions imageOptions;
        private PhotoLoadCallback photoLoadCallback;

        public Builder(Context context, ImageConfig imageConfig, DisplayConfig displayConfig) {
            this.context = context;
            this.imageConfig = imageConfig;
            this.displayConfig = displayConfig;
        }

        public Builder setImageOptions(ImageOptions imageOptions) {
            this.imageOptions = imageOptions;
            return this;
        }

        public Builder setPhotoLoadCallback(PhotoLoadCallback photoLoadCallback) {
            this.photoLoadCallback = photoLoadCallback;
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
