package com.dorriren.cropimage;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/** Shows one picture of the selector's grid; travels inside ImageConfig, hence Serializable. */
public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
