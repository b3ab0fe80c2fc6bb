/*
 * Fetches images by URL through a two-level cache. An in-memory map holds soft references to
 * decoded bitmaps, and a file in the app cache directory holds the downloaded bytes. load rejects
 * empty URLs and hands real ones to ImageLoadTask, which calls getBitmap in the background.
 * getBitmap checks memory, then calls downloadToCache, which downloads only when no cache file of
 * that name exists, then decodes the file and remembers the result.
 */
package com.tencent.ysdk.module.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ysdk.framework.SdkEnvironment;
import com.tencent.ysdk.libware.encrypt.HashUtil;
import com.tencent.ysdk.libware.file.ChannelLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
    /**
     * Keys are URLs and values are SoftReferences, so the garbage collector may clear the bitmaps
     * under memory pressure. A concurrent map is used because getBitmap runs on AsyncTask worker
     * threads.
     */
    private static ConcurrentHashMap cache = new ConcurrentHashMap();

    private static Bitmap loadBitmapFromFile(File file) {
        // A null file, meaning the download failed, yields a null bitmap instead of a decode
        // attempt.
        return file == null ? null : decodeFile(file);
    }

    public static void load(String url, ImageView imageView, ImageLoadCallback callback) {
        // An empty URL fails synchronously on the calling thread without starting a task.
        if (TextUtils.isEmpty(url)) {
            ChannelLog.debug("Image url is empty");
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        new ImageLoadTask(imageView, callback, url).execute();

    }

    private static Bitmap decodeFile(File f) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // With bounds-only decoding off, BitmapFactory returns the full pixel bitmap, or null if
        // the file cannot be decoded.
        opt.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        File localfile = f;
        bitmap = BitmapFactory.decodeFile(localfile.getPath(), opt);
        return bitmap;
    }

    /**
     * Returns an existing file without checking its contents.
     */
    private static File downloadToCache(String url) {
        // The cache file is named by HashUtil.hash of the URL, so the file name rather than the
        // URL decides whether a download happens.
        String fileName = HashUtil.hash(url);
        File cacheDir = SdkEnvironment.getInstance().getContext().getCacheDir();
        File file = new File(cacheDir.toString(), fileName);
        int byteread = 0;
        InputStream inStream = null;
        OutputStream outStream = null;
        // The file is created before the download starts and is deleted again if the download
        // fails, in which case the method returns null.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                return null;
            }
            try {
                URL pictureUrl = new URL(url);
                URLConnection connection = pictureUrl.openConnection();
                inStream = connection.getInputStream();
                // Copies the stream in chunks of up to 1024 bytes until read returns -1.
                int bytesize = 1024;
                byte[] buf = new byte[bytesize];
                outStream = new FileOutputStream(file);
                while ((byteread = inStream.read(buf)) != -1) {
                    outStream.write(buf, 0, byteread);

                }
                outStream.close();
                inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                closeQuietly(outStream);
                file.delete();
                file = null;
            } finally {
                closeQuietly(outStream);
                closeQuietly(inStream);
            }
        }
        return file;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static Bitmap getBitmap(String url) {
        // A missing entry or a cleared soft reference both leave bitmap null and fall through to
        // the file cache.
        SoftReference softReference = (SoftReference) cache.get(url);
        Bitmap bitmap = null;
        if (softReference != null) {
            bitmap = (Bitmap) softReference.get();
        }
        if (bitmap == null) {
            // After a cleared reference, the cache file normally still exists, so the bitmap is
            // decoded again without a download.
            bitmap = loadBitmapFromFile(downloadToCache(url));
            // Failed decodes are not stored in memory, so the next call tries the file again.
            if (bitmap != null) {
                cache.put(url, new SoftReference(bitmap));
            }
        }

        return bitmap;
    }

    //-------------------------------------------------------------------------------
    // 内部类 回调
    //
    //-------------------------------------------------------------------------------
    public interface ImageLoadCallback {
        void onSuccess();

        void onError();
    }
}
