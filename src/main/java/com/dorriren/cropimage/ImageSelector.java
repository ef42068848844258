package com.dorriren.cropimage;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the picker. The caller gets RESULT_OK and the chosen paths as the
 * ArrayList&lt;String&gt; extra "select_result" under the config's request code.
 */
public class ImageSelector {
    public static final String EXTRA_RESULT = "select_result";

    public static void open(Activity activity, ImageConfig config) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, config.requestCode);
    }
}
