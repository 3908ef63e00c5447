/*
 * Starts a download of the launcher APK from the URL built from theme.prop, tagged with the
 * launcher package name and a display title.
 */
package com.lanvavik.theme.util;

import android.content.Context;

import org.interlaken.common.net.ApkDownloadManager;

public class LauncherDownloader {

    public static void startLauncherDownload(Context context) {
        // The manager gets the application context, never the caller's Activity.
        context = context.getApplicationContext();
        ApkDownloadManager downloader = new ApkDownloadManager(context);
        ApkDownloadManager.DownloadInfo params = new ApkDownloadManager.DownloadInfo();
        params.url = new ThemeConfig(context).getLauncherUrl();
        params.title = "Sample Home";
        params.packageName = "com.lanvavik.launcher";
        downloader.download(params, "100273");
    }

}
