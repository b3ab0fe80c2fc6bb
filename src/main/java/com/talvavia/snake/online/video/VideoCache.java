/*
 * Process-wide singleton, created lazily through the holder class, that turns a URL into a local
 * cache file and reports it through LoadCallback on the main looper. The callbacks map is shared
 * with DownloadListener, which removes the entry for its path when the download ends. As a result
 * at most one download per path runs through here, and the last registered callback is the one
 * notified.
 */
package com.talvavia.snake.online.video;

import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.lib.util.screen.FileDownloader;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// API：loadFile(url, callback)
// 工作原理：
//拼出本地路径FileConfig.onlineVideoDir + fileName。
//如果本地存在则直接在主线程回调 onLoaded(path, false)
//否则将回调以路径为 key 存进 callbacks，用同一个 cachePath 去调用 FileDownloader.download(url, cachePath, listener)，
//下载成功后从 callbacks 里取出回调在主线程 onLoaded
//失败则也在主线程 onFailure
//注意：如果已经有同一个文件正在下载（callbacks 的 key 已存在），覆盖为最新回调而不再发起新的下载。
//取消/撤销：当前没有取消正在下载的 API。
public class VideoCache {
    public static VideoCache getInstance() {
        return Holder.INSTANCE;
    }

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by cache path; a null callback may be stored, and the listener then posts nothing.
     */
    final Map<String, LoadCallback> callbacks = Collections.synchronizedMap(new HashMap<>());

    public void loadFile(String url, LoadCallback callback) {
        String cachePath = buildCachePath(url);
        File f = new File(cachePath);
        // A file that exists but cannot be read goes down the download branch again.
        if (f.exists() && f.canRead()) {

            if (callback != null) {
                mainHandler.post(DeliverResultTask.create(callback, cachePath));
            }

        } else {
            synchronized (callbacks) {
                if (callbacks.containsKey(cachePath)) {
                    // 覆盖旧的回调为最新
                    callbacks.put(cachePath, callback);
                } else {
                    callbacks.put(cachePath, callback);
                    FileDownloader.download(url, cachePath, new DownloadListener(this, cachePath, callback));
                }
            }
        }
    }
    private static String buildCachePath(String url) {
        String fileName = getFileName(url);
        return FileConfig.onlineVideoDir + fileName;
    }
    /**
     * Takes the text after the last slash, so "a/b/match1.rec" gives "match1.rec"; a URL without a
     * slash gives an empty name.
     */
    private static String getFileName(String url) {
        String fileName;
        int fileNameStart = url.lastIndexOf("/");
        if (fileNameStart < 0) {
            fileName = "";
        } else {
            fileName = url.substring(fileNameStart + 1);
        }
        return fileName;
    }
    static void deliverResult(LoadCallback callback, String path) {
        callback.onLoaded(path, false);
    }
    private static class Holder {
         private static final VideoCache INSTANCE = new VideoCache();
    }

    public interface LoadCallback {
        void onFailure();

        void onLoaded(String localPath, boolean waited);
    }
}
