/*
 * Downloads run one at a time on a single daemon thread. Each goes into a .tmp file that is
 * renamed to the cache name only after the whole body is written, so a partly written file does
 * not show up under the cache name. init sets the cache dir from a Context; until then the calling
 * Activity's cache dir is used. hasDownloadedFile only checks the disk.
 */
package com.telvirio.baselib.network.download;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.norvilor.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * File cache of images, keyed by URL: each URL is stored once as a file in the app's cache dir,
 * named by the MD5 of the URL. Listeners are called on the main thread.
 */
public class DownloadManager {
    /**
     * In milliseconds; applies both to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 15000;

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * One thread runs downloads in order, so two requests for the same URL never write the same
     * .tmp file at once; as a daemon it does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "sdk-download");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Null until init is called; fileFor then falls back to the Activity's cache dir.
     */
    private File cacheDir;

    public interface HasFileListener {
        void exist(String path);

        void unExist();
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "bk_download");
    }

    // exist(path) when the URL's file is cached, else unExist().
    public void hasDownloadedFile(Activity activity, String url, final HasFileListener listener) {
        final File file = fileFor(activity, url);
        // A download that is still writing its .tmp file reports unExist.
        if (file != null && file.isFile()) {
            runOnMain(() -> listener.exist(file.getAbsolutePath()));
        } else {
            runOnMain(listener::unExist);
        }
    }

    // Downloads the URL into the cache in the background; the listener may be null.
    public void download(Activity activity, final String url, final HasFileListener listener) {
        final File file = fileFor(activity, url);
        if (file == null) {
            if (listener != null) {
                runOnMain(listener::unExist);
            }
            return;
        }
        executor.execute(() -> {
            File tmp = new File(file.getPath() + ".tmp");
            try {
                download(url, tmp);
                // renameTo returns false instead of throwing, so the failure becomes an
                // IOException and shares the cleanup below.
                if (!tmp.renameTo(file)) {
                    throw new IOException("cannot store " + file);
                }
                if (listener != null) {
                    runOnMain(() -> listener.exist(file.getAbsolutePath()));
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Removes any partial .tmp file so that a later download starts from an empty
                // file.
                tmp.delete();
                if (listener != null) {
                    runOnMain(listener::unExist);
                }
            }
        });
    }

    private void download(String url, File target) throws IOException {
        File dir = target.getParentFile();
        // The cache dir may not exist yet on first use.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // getResponseCode opens the connection and sends the GET request.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    // The cache file of the URL; null without a URL or a cache dir.
    private File fileFor(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = cacheDir;
        if (dir == null && activity != null) {
            dir = new File(activity.getCacheDir(), "bk_download");
        }
        return dir == null ? null : new File(dir, Md5Utils.md5(url));
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the listener runs at once, so hasDownloadedFile called from the UI
        // answers before it returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
