/*
 * Holds the picker's options in package-private fields that ImageSelectorActivity reads once the
 * object has travelled through an Intent as a Serializable extra. The Builder writes straight into
 * one instance, and build hands back that same instance. A colour of 0 counts as unset, because
 * the activity skips zero values.
 */
package com.dorriren.cropimage;

import java.io.Serializable;

/** The image selector's options, built with ImageConfig.Builder. */
public class ImageConfig implements Serializable {
    final ImageLoader loader;
    int steepToolBarColor;
    int titleBgColor;
    int titleTextColor;
    /**
     * Set only by Builder.crop, together with the four size fields that the crop step divides by.
     */
    boolean crop;
    int aspectX;
    int aspectY;
    int outputX;
    int outputY;
    boolean showCamera;
    /**
     * Stays 0 unless requestCode is called; ImageSelector.open passes it to
     * startActivityForResult.
     */
    int requestCode;

    private ImageConfig(ImageLoader loader) {
        this.loader = loader;
    }

    public static class Builder {
        private final ImageConfig config;

        public Builder(ImageLoader loader) {
            config = new ImageConfig(loader);
        }

        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        /** The picker is single-select and has no submit button. */
        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        /**
         * Accepted so that call chains compile, but it changes nothing: the picker returns on the
         * first tapped image.
         */
        public Builder singleSelect() {
            return this;
        }

        /** Centre-crops the chosen picture to aspectX:aspectY and scales it to outputX x outputY. */
        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            config.crop = true;
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public Builder showCamera() {
            config.showCamera = true;
            return this;
        }

        public Builder requestCode(int requestCode) {
            config.requestCode = requestCode;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so later builder calls still change it.
         */
        public ImageConfig build() {
            return config;
        }
    }
}
