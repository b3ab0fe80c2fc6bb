/*
 * Finds, downloads and reads Lottie animations kept per URL in a folder named by the URL's MD5.
 * getCachePath maps a URL to that folder, first copying a bundled assets folder lottie/<md5> into
 * it when one exists. loadAsync runs loadInternal on a pool thread: a missing folder starts
 * download, which fetches <folder>.zip, unzips it and then queues loadAsync again. An existing
 * folder is scanned for valid JSON and an image sub-folder, and the result is posted to the main
 * thread through notifyResult.
 */
package com.talvavia.snake.helper.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.airbnb.lottie.LottieImageAsset;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talvavia.libgl.util.JsonFileReader;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.unzip.ZipUnpacker;
import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.crypto.Md5Util;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.lib.util.screen.FileDownloader;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LottieCache {

    /**
     * Folder paths whose download is in progress; a path is added before the download starts and
     * removed on success, on failure or when starting it throws.
     */
    private static volatile ConcurrentLinkedQueue<String> pendingQueue = new ConcurrentLinkedQueue<>();
    private static LruCache<String, String> memCache;

    static {
        // LruCache sizes by entry count unless sizeOf is overridden, so this holds up to
        // 4*1024*1024 JSON strings, keyed by folder path.
        memCache = new LruCache<>(4 * 1024 * 1024);
    }

    private static String getRootPath(String md5) {
        return FileConfig.lottieDir + md5;
    }

    private static String assetDirPath(String md5) {
        return "lottie/" + md5;
    }

    private static boolean existsInAssets(String md5) {
        boolean exists = false;
        try {
            // AssetManager.list gives an empty array for a file or a missing path, so only a
            // folder with entries counts as bundled.
            exists = SkApplication.getInstance().getAssets().list(assetDirPath(md5)).length > 0;
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
        return exists;
    }

    /**
     * Copies the bundled folder, with its sub-folders, to targetPath unless that exists already;
     * returns targetPath.
     */
    private static String copyFromAssets(String assetPath, String targetPath) {
        // An existing target is taken as already copied, so bundled files are copied into the
        // cache only the first time.
        if (!new File(targetPath).exists()) {
            try {
                for (String name : SkApplication.getInstance().getAssets().list(assetPath)) {
                    String assetFile = assetPath + "/" + name;
                    // An entry that lists children is a folder and is copied recursively; anything
                    // else is streamed to a file of the same name.
                    if (SkApplication.getInstance().getAssets().list(assetFile).length > 0) {
                        copyFromAssets(assetFile, targetPath + File.separator + name);
                    } else {
                        LocalStorage.copyStreamTo(SkApplication.getInstance().getAssets().open(assetFile), targetPath + File.separator + name);
                    }
                }
            } catch (IOException e) {
                ErrorReporter.report(e);
            }
        }
        return targetPath;
    }

    public static class LottieInfo {
        public String json;
        public String dirPath;

        public String getJson() {
            return json;
        }

        public void setJson(String json) {
            this.json = json;
        }

        public void setDirPath(String dirPath) {
            this.dirPath = dirPath;
        }
    }

    /**
     * catchRootPath is the animation's URL; it is hashed again to find the folder, and the image
     * is read from <folder>/<asset dir>/<asset file>. Null comes back when asset is null or
     * decoding fails.
     */
    public static Bitmap loadImage(String catchRootPath, LottieImageAsset asset) {
        Bitmap bitmap = null;
        if (asset != null) {
            try {
                String path = getCachePath(catchRootPath);
                bitmap = BitmapFactory.decodeFile(path + File.separator + asset.getDirName() + File.separator + asset.getFileName());
            } catch (Throwable t) {
                ErrorReporter.report(t);
            }
        }
        return bitmap;
    }

    /**
     * The key is the MD5 of the URL. A bundled asset folder lottie/<md5> is copied into the cache
     * directory, where it is read like a downloaded one, so it needs no download.
     */
    public static String getCachePath(String url) {
        String md5 = Md5Util.md5Hex(url);
        String cachePath;
        if (existsInAssets(md5)) {
            cachePath = copyFromAssets(assetDirPath(md5), getRootPath(md5));
        } else {
            cachePath = getRootPath(md5);
        }
        return cachePath;
    }

    /**
     * Both methods run on the main thread, posted there by LottieResultTask.
     */
    public interface LoadCallback {
        void onLoaded(LottieInfo info);

        void onEmpty();
    }

    /**
     * Only the hand-off to the pool is synchronized; the load itself runs later on the pool
     * thread.
     */
    public static synchronized void loadAsync(final String url, final LoadCallback callback) {
        NormalThreadPool.getInstance().execute(LottieLoadTask.create(url, callback));
    }

    static void loadInternal(final String url, final LoadCallback callback) {

        LottieInfo info = new LottieInfo();

        String path = getCachePath(url);
        File dir = new File(path);
        // After a successful download the whole load is queued again, so the second pass finds the
        // folder; on a failed download the callback is not called.
        if (!dir.exists()) {
            download(url, new DownloadCallback() {
                @Override
                public void onSuccess() {
                    loadAsync(url, callback);
                }

                @Override
                public void onFailed() {

                }
            });

        } else {
            try {
                loadFromDir(path, info);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.report(e);
            }
            // The result is posted even when reading threw; info may then lack JSON, and
            // notifyResult deletes the folder.
            MainThreadExecutor.post(LottieResultTask.create(callback, info, path));

        }
    }

    private static void loadFromDir(final String path, LottieInfo info) {
        File dir = new File(path);
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                if (file.getName().endsWith(".json")) {
                    String json;
                    // The key is the folder path, not the file, so once a folder's JSON is cached
                    // later scans of that folder reuse the text without reading the disk.
                    if (memCache.get(path) != null) {
                        json = memCache.get(path);
                    } else {
                        json = JsonFileReader.read(file.getAbsolutePath());
                        memCache.put(path, json);
                    }
                    // Invalid JSON leaves info.json unset, which makes the load count as empty.
                    if (isValidJson(json)) {
                        info.setJson(json);
                    }
                } else {
                    // Among sub-folders, the last one listed that is not __MACOSX becomes dirPath;
                    // the order is whatever File.listFiles returns.
                    if (file.isDirectory()) {
                        // mac上压缩的文件会自动带点__MACOSX，需做特殊处理
                        if (!file.getName().contains("__MACOSX")) {
                            info.setDirPath(file.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    static void notifyResult(final LoadCallback callback, final LottieInfo info, String path) {
        if (callback != null) {
            if (hasContent(info)) {
                callback.onLoaded(info);
            } else {
                // A folder without usable JSON is deleted so that a later load downloads it again.
                FileUtil.deleteDir(path);
                callback.onEmpty();
            }
        }
    }

    public interface DownloadCallback {
        void onSuccess();

        void onFailed();
    }

    public static void download(String url, final DownloadCallback callback) {
        final String path = getCachePath(url);
        File dir = new File(path);

        // 可能lottie没有获取到结果，此处还是需要去重，避免多次触发下载
        if (dir.exists()) {
            return;
        }

        try {
            // If this folder is already downloading, the method returns at once and this caller
            // gets no callback.
            if (pendingQueue.contains(path)) return;

            final String targetZipPath = path + ".zip";
            pendingQueue.add(path);

            logPrepare(targetZipPath);

            FileDownloader.download(url, targetZipPath, 3, new FileDownloader.DownloadListener() {
                @Override
                public void onSuccess() {
                    // If unzipping fails, the zip is kept and onFailed is called.
                    boolean unzipped = unzip(targetZipPath, path);
                    pendingQueue.remove(path);
                    if (unzipped) {
                        FileUtil.deleteFile(targetZipPath);
                    }

                    if (callback != null) {
                        if (unzipped) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed();
                        }
                    }
                }

                @Override
                public void onFailed() {
                    pendingQueue.remove(path);

                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            });
        } catch (Exception e) {
            ErrorReporter.report(e);
            pendingQueue.remove(path);
        }
    }

    /**
     * Content means a non-empty JSON string; an image folder is not required.
     */
    private static boolean hasContent(LottieInfo info) {
        return info != null && !TextUtils.isEmpty(info.getJson());
    }


    private static boolean unzip(String zipPath, String targetPath) {
        boolean success = true;
        try {
            ZipUnpacker.unzip(zipPath, targetPath);
        } catch (Exception e) {
            ErrorReporter.report(e);
            success = false;
        }
        return success;
    }

    /**
     * Any text Gson can parse passes, including a bare number or string; Gson returns null rather
     * than throwing for null or empty input, so those pass too and hasContent rejects them later.
     */
    private static boolean isValidJson(String content) {
        boolean valid = false;
        try {
            new Gson().fromJson(content, Object.class);
            valid = true;
        } catch (JsonSyntaxException ex) {
            valid = false;
        }
        return valid;
    }

    private static void logPrepare(String path) {
        Log.i("lottie_prepare", path);
    }
}
