/*
 * Downloads an APK on an io thread and hands it to the package installer on the main thread. In
 * fetch, the response body is streamed into a .part file under files/apk, and the file gets its
 * final name only once the whole body is written. Then install opens that file through the
 * FileProvider. Any exception from fetch reaches the error consumer, which only shows a toast.
 */
package com.brarolia.dxshy.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads a new version's APK into the app's own storage (files/apk/) and then offers to
 * install it through the system's package installer.
 */
public class ApkDownloader {
    /** The FileProvider, declared in the manifest, that hands the APK to the installer. */
    static final String AUTHORITY = "com.brarolia.dxshy.fileprovider";

    public static void download(Context context, String url) {
        // The callbacks capture only the application context, not the caller's, because they run
        // after the download ends.
        Context app = context.getApplicationContext();
        ToastUtils.show(R.string.update_downloading);
        Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return fetch(app, url);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File apk) {
                        install(app, apk);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        ToastUtils.show(R.string.update_download_fail);
                    }
                });
    }

    private static File fetch(Context context, String url) throws IOException {
        File dir = new File(context.getFilesDir(), "apk");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        // The file is named after the URL's last path segment, so .../v2/app-1.3.apk is written as
        // app-1.3.apk.part and then becomes app-1.3.apk.
        File apk = new File(dir, Uri.parse(url).getLastPathSegment());
        File part = new File(dir, apk.getName() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // Any status other than 200 fails the download, so an error page is never saved as the
            // APK.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
        // An interrupted download leaves only the .part file, never a half-written file under the
        // APK's name.
        if (!part.renameTo(apk)) {
            throw new IOException("can't write " + apk);
        }
        return apk;
    }

    private static void install(Context context, File apk) {
        // A content URI plus FLAG_GRANT_READ_URI_PERMISSION lets the installer read a file in
        // private storage. FLAG_ACTIVITY_NEW_TASK is needed because the context is the
        // application's, not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, AUTHORITY, apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
