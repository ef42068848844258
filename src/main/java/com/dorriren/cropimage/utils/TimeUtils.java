/*
 * Turns millisecond timestamps into text, either with a given pattern or as "yyyy-MM-dd", and
 * dates a file path by that file's last-modified time.
 */
package com.dorriren.cropimage.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String timeFormat(long timestamp, String pattern){
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date =  new Date(timestamp/1);
        return dateFormat.format(date);
    }

    private static final String TAG = "TimeUtils";
    private static final String PATTERN="yyyy-MM-dd";
    public static String formatPhotoDate(long time) {
        return timeFormat(time,PATTERN);
    }

    public static String formatPhotoDate(String path) {
        File file = new File(path);
        if (file.exists()) {
            long time = file.lastModified();
            return formatPhotoDate(time);
        }
        // A missing file yields this fixed date instead of its timestamp.
        return "1970-01-01";
    }

}
