// Stand-in for azhon AppUpdate (com.azhon.appupdate) DownloadManager: a working replacement that downloads the apk
// over HTTP (OkHttp) into the app's external cache (else internal cache) under appupdate/<apkName>, reporting
// progress on the main thread. When done, Constant.APK_PATH names the downloaded file; a failure is logged.
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.azhon.appupdate.config.Constant;
import com.azhon.appupdate.listener.OnDownloadListenerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final String apkUrl;
    private final String apkName;
    private final OnDownloadListenerAdapter listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean downloading;

    private DownloadManager(Builder b) {
        context = b.activity.getApplicationContext();
        apkUrl = b.apkUrl;
        apkName = b.apkName;
        listener = b.listener;
    }

    /** Starts the download on a background thread; a call while one runs is ignored. */
    public synchronized void download() {
        if (downloading) return;
        downloading = true;
        new Thread(this::run, "appupdate-download").start();
    }

    private void run() {
        try {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            File dir = new File(base, "appupdate");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File apk = new File(dir, apkName);
            // Bytes go to a .part file first, so an earlier complete apk of the same name stays in
            // place until the new one has fully arrived.
            File part = new File(dir, apkName + ".part");
            try (Response response = CLIENT.newCall(new Request.Builder().url(apkUrl).build()).execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + apkUrl);
                ResponseBody body = response.body();
                long length = body.contentLength();
                int max = length > 0 && length <= Integer.MAX_VALUE ? (int) length : -1;
                int done = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        int percent = max > 0 ? (int) (done * 100L / max) : -1;
                        // With a known length, progress is posted at most once per whole percent
                        // and never at done == max; the final call comes only after the rename. An
                        // unknown or over-int length gives no progress before that.
                        if (max > 0 && percent != lastPercent && done < max) {
                            lastPercent = percent;
                            final int progress = done;
                            main.post(() -> listener.downloading(max, progress));
                        }
                    }
                }
                if (max > 0 && done != max) throw new IOException("download ended at " + done + " of " + max + " bytes");
                if (apk.exists() && !apk.delete()) throw new IOException("cannot replace " + apk);
                if (!part.renameTo(apk)) throw new IOException("cannot rename to " + apk);
                Constant.APK_PATH = apk.getAbsolutePath();
                final int total = done;
                main.post(() -> listener.downloading(total, total));
            }
        } catch (Throwable e) {
            // Failures are only logged: the listener hears nothing and APK_PATH keeps its earlier
            // value.
            Log.e("DownloadManager", "download failed", e);
        } finally {
            downloading = false;
        }
    }

    public static final class Builder {
        private final Activity activity;
        private String apkUrl;
        private String apkName;
        private OnDownloadListenerAdapter listener;

        public Builder(Activity activity) {
            this.activity = activity;
            Constant.AUTHORITIES = activity.getPackageName() + ".fileProvider";
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        public Builder onDownloadListener(OnDownloadListenerAdapter listener) {
            this.listener = listener;
            return this;
        }

        /** This replacement shows no download notification, so the icon is not used. */
        public Builder smallIcon(int smallIcon) {
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
