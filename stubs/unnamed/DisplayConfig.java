package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the gallery picker's theme (not served by any registry): the picker screen takes
 * its background colour and its placeholder drawable from here.
 */
public class DisplayConfig {
    final Drawable loadingDrawable;
    final int backgroundColor;

    private DisplayConfig(Builder builder) {
        loadingDrawable = builder.primaryIcon;
        backgroundColor = builder.backgroundColor;
    }

    public static class Builder {
        private int primaryColor, secondaryColor, iconColor, textColor, checkColor, borderColor, backgroundColor;
        private Drawable primaryIcon, secondaryIcon;

        public Builder setPrimaryColor(int color) {
            primaryColor = color;
            return this;
        }

        public Builder setSecondaryColor(int color) {
            secondaryColor = color;
            return this;
        }

        public Builder setPrimaryIcon(Drawable drawable) {
            primaryIcon = drawable;
            return this;
        }

        public Builder setSecondaryIcon(Drawable drawable) {
            secondaryIcon = drawable;
            return this;
        }

        public Builder setIconColor(int color) {
            iconColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder setCheckColor(int color) {
            checkColor = color;
            return this;
        }

        public Builder setBorderColor(int color) {
            borderColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public DisplayConfig build() {
            return new DisplayConfig(this);
        }
    }
}
