/*
 * Downloads an ad's app file with the system DownloadManager, either at once or after an
 * AlertDialog. The dialog's title is the file name and its message is the brand and version on two
 * lines. The file is saved as the name plus .apk in the app's external Downloads folder, and a
 * notification stays after the download completes.
 */
package com.bravonor.adsdk.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import com.bravonor.adsdk.bean.FileInfo;

/**
 * 应用下载: hands the app file to the system DownloadManager. downloadMode 1 asks first.
 */
public class download {

    public static void down(final Activity activity, final FileInfo fileInfo, int downloadMode) {
        // Any mode other than 1 starts the download at once; Cancel in the dialog only closes it
        // and nothing is downloaded.
        if (downloadMode == 1) {
            new AlertDialog.Builder(activity)
                    .setTitle(fileInfo.getName())
                    .setMessage(fileInfo.getBrandName() + "\n" + fileInfo.getVersionName())
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            start(activity, fileInfo);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            start(activity, fileInfo);
        }
    }

    private static void start(Context context, FileInfo fileInfo) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileInfo.getUrl()));
        request.setTitle(fileInfo.getName());
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileInfo.getName() + ".apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once, and the system service carries out the download.
        manager.enqueue(request);
    }
}
