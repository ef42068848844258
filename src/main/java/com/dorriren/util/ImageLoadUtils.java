package com.dorriren.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images with Glide. The handle from initImageLoad holds the context the loads belong to.
 */
public class ImageLoadUtils {

    public static Object[] initImageLoad(Context context) {
        return new Object[]{context};
    }

    public static void loadImage(Object[] handle, String url, ImageView imageView) {
        // dontAnimate: a crossfade drawable does not suit round image views.
        Glide.with((Context) handle[0]).load(url).dontAnimate().into(imageView);
    }
}
