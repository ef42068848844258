/*
 * Recursive helpers that measure how many bytes a file tree holds, empty a folder without removing
 * it, and format a byte count for display.
 */
package com.dorriren.hxcloud.update;

import java.io.File;
import java.util.Locale;

/** Sizes and clears the app's cache folders. */
public class DataCleanManager {

    public static long getFolderSize(File file) {
        // Null is accepted because an external cache folder may be unavailable.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for an unreadable folder, which then counts as 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Deletes what the folder holds, keeping the folder itself. */
    public static void cleanFolder(File dir) {
        // A plain file also gives null here, so the recursion stops at files.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied before delete is called, since a folder only deletes once it is
            // empty.
            cleanFolder(child);
            child.delete();
        }
    }

    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides until the value is under 1024 or GB is reached. Sizes of 1024 GB and more stay
        // in GB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        // Bytes print as a whole number, larger units with two decimals. For example, 512 gives
        // "512B" and 1536 gives 1536/1024 = 1.5, shown as "1.50KB".
        return i == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[i]);
    }
}
