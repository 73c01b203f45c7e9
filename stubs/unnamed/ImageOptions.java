package unnamed;

/**
 * Stand-in for the gallery picker's function options (not served by any registry). The plain
 * picker screen offers no editing, so it only keeps what it is told.
 */
public class ImageOptions {
    final boolean multiSelect;

    private ImageOptions(Builder builder) {
        multiSelect = builder.multiSelect;
    }

    public static class Builder {
        private boolean multiSelect, enableEdit, enableRotate, enableCrop, enableCamera, enablePreview, cropSquare, forceCrop, forceCropEdit;

        public Builder setMultiSelect(boolean value) {
            multiSelect = value;
            return this;
        }

        public Builder setEnableEdit(boolean value) {
            enableEdit = value;
            return this;
        }

        public Builder setEnableRotate(boolean value) {
            enableRotate = value;
            return this;
        }

        public Builder setEnableCrop(boolean value) {
            enableCrop = value;
            return this;
        }

        public Builder setEnableCamera(boolean value) {
            enableCamera = value;
            return this;
        }

        public Builder setEnablePreview(boolean value) {
            enablePreview = value;
            return this;
        }

        public Builder setCropSquare(boolean value) {
            cropSquare = value;
            return this;
        }

        public Builder setForceCrop(boolean value) {
            forceCrop = value;
            return this;
        }

        public Builder setForceCropEdit(boolean value) {
            forceCropEdit = value;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
