/*
 * Builds one DownloadManager request per call and hands it to the system service, which runs the
 * transfer after enqueue returns. The context given to the constructor is used only to reach that
 * service.
 */
package com.dorriren.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/** Downloads a file to the root of external storage through the system DownloadManager, shown in the notification bar. */
public class DownloadUtils {
    private final Context context;

    public DownloadUtils(Context context) {
        this.context = context;
    }

    public void downloadAPK(String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification shows while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(fileName);
        // The APK type is recorded with the download whatever type the server reports.
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
