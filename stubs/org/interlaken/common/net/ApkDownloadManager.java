package org.interlaken.common.net;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Stand-in for the maker's download library, which is not served: hands the download to
 * Android's DownloadManager, saving the APK to the public Downloads folder.
 */
public class ApkDownloadManager {

    private final Context context;

    public ApkDownloadManager(Context context) {
        this.context = context;
    }

    /**
     * The caller's source id is not used by this stand-in.
     */
    public long download(DownloadInfo info, String sourceId) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.url))
                .setTitle(info.title)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        info.packageName + ".apk");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }

    public static class DownloadInfo {
        public String url;
        public String title;
        public String packageName;
    }
}
