/*
 * Fetches a URL over HttpURLConnection into a ".tmp" file next to the target, then renames it into
 * place. downloadSync does the work on the calling thread and returns success. The callback form
 * runs it on NormalThreadPool with retries and posts onSuccess or onFailed through
 * MainThreadExecutor. Any non-2xx status, IOException or RuntimeException counts as failure.
 */
package com.talvavia.snake.lib.util.screen;

import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file. The file is written under a temporary name and renamed when
 * complete, so a file at the path is always whole.
 */
public class FileDownloader {
    private static final int TIMEOUT_MILLIS = 15000;

    /** Result of a download, on the main thread. */
    public interface Callback {
        void onSuccess();

        void onFailed();
    }

    /**
     * DownloadCallback and DownloadListener add nothing to Callback, so an implementation of
     * either can be passed wherever a Callback is taken.
     */
    public interface DownloadCallback extends Callback {
    }

    public interface DownloadListener extends Callback {
    }

    /** Downloads on the calling thread. */
    public static boolean downloadSync(String url, String path) {
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the directories can't be made, opening the FileOutputStream below fails and the
            // download returns false.
            parent.mkdirs();
        }
        File temp = new File(path + ".tmp");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Integer division keeps only the status class. 200 or 206 give 2 and the download
            // goes on; 304 gives 3 and 404 gives 4, and both return false.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Closed before the rename so all bytes are written under the temp name. Setting out
            // to null keeps the finally block from closing it a second time.
            out.close();
            out = null;
            if (target.exists()) {
                target.delete();
            }
            return temp.renameTo(target);
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
            // After a successful rename the temp file no longer exists; otherwise any partial
            // download is removed here.
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    /** Downloads on the calling thread. */
    public static boolean download(String url, String path) {
        return downloadSync(url, path);
    }

    public static void download(String url, String path, Callback callback) {
        download(url, path, 1, callback);
    }

    /**
     * Downloads in the background, trying up to {@code tries} times; the callback (may be null)
     * gets the result on the main thread.
     */
    public static void download(final String url, final String path, final int tries, final Callback callback) {
        NormalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                // Math.max turns zero or negative tries into one attempt. The loop stops at the
                // first success, so tries = 3 with a first success makes one request.
                for (int i = 0; i < Math.max(1, tries) && !ok; i++) {
                    ok = downloadSync(url, path);
                }
                if (callback == null) {
                    return;
                }
                // ok changes in the loop and can't be captured by the inner Runnable, hence the
                // final copy.
                final boolean success = ok;
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        });
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
