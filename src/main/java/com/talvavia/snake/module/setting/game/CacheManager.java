/*
 * Measures and deletes cached files: the Universal Image Loader disk cache directory plus the
 * fixed directories in cachePaths. Sizes are summed by walking the file tree. Clearing runs on a
 * new thread, where an AtomicBoolean in CacheClearTask lets only one clear proceed at a time, and
 * the outcome is reported through a BaseHandler.ResultCallback.
 */
package com.talvavia.snake.module.setting.game;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class CacheManager {
    /**
     * Both getCacheSize and the clearing task iterate this same list, so a directory added here is
     * both counted and deleted.
     */
    static String[] cachePaths = {FileConfig.downloadDir, FileConfig.imgDir, FileConfig.crashDir, FileConfig.adlogDir, FileConfig.onlineVideoDir};

    /**
     * 读取缓存大小
     *
     * @return
     */
    public static long getCacheSize() {
        long cacheSize = 0;
        try {
            // Only direct files of the image loader's directory are counted. Any exception here,
            // such as from a null listFiles result, skips the rest including every cachePaths
            // entry; it is reported and the sum so far is returned.
            File imageCacheDir = new File(ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath());
            cacheSize += getSubFilesSize(imageCacheDir);
            for (String path : cachePaths) {
                cacheSize += getPathSize(path);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return cacheSize;
    }


    /**
     * 取得文件大小
     *
     * @param file f
     * @return long
     */
    private static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The size is the available() count of a freshly opened stream, which is an int. A
                // missing or unreadable file counts as 0.
                size = fis.available();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e) {

                }
            }
        } else {
            Log.e("nightq", "获取文件大小文件不存在!");
        }
        return size;
    }

    public static long
    getPathSize(String path) {
        File f = new File(path);
        long size = 0;
        try {
            // A failure anywhere in the recursion makes this whole path count as 0 rather than a
            // partial sum. For example, listFiles can return null inside getDirectorySize.
            if (f.isDirectory()) {
                size = getDirectorySize(f);
            } else {
                size = getFileSize(f);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("nightq", "获取文件大小获取失败!");
        }
        return size;
    }

    /**
     * 清除缓存
     */
    public static void clearCache(final BaseHandler.ResultCallback callback){
        // This is an early check only; the task checks and sets the flag again in one atomic step.
        if (CacheClearTask.isClearing.get()) {
            // When a clear is already running, the callback gets the busy message on the caller's
            // thread and no thread is started.
            if (callback != null) {
                callback.onError("正在清除，请稍后");
            }
            return;
        }

        CacheClearTask task = new CacheClearTask(callback);
        new Thread(task).start();
    }


    private static class CacheClearTask implements Runnable {
        //锁清理
        public static AtomicBoolean isClearing = new AtomicBoolean(false);
        BaseHandler.ResultCallback callback;


        public CacheClearTask(BaseHandler.ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // compareAndSet makes the check and the claim one step, so two tasks started together
            // cannot both clear.
            if (!isClearing.compareAndSet(false, true)) {
                if (callback != null) {
                    callback.onError("正在清除，请稍后");
                }
                return;
            }

            boolean success = true;
            // The size before deletion is used only for the log line after a success.
            long oldSize = getCacheSize();
            try {
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                for (String path : cachePaths) {
                    boolean s = FileUtil.deleteFile(path);
                    // The non-short-circuit & still deletes every path after an earlier failure,
                    // while recording that one failed.
                    success = success & s;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                success = false;
            }

            // The flag is reset before the callback, and every exception above is caught, so it
            // never stays set after a run.
            isClearing.set(false);

            // The callback runs on this worker thread. A failed clear sends the same text as the
            // busy case.
            if (callback != null) {
                if (!success) {
                    callback.onError("正在清除，请稍后");
                } else {
                    callback.onSuccess(null, String.format("清理完毕～"));
                    Log.e("nightq", "clear cache size = " + TextUtil.formatFileSize(oldSize));
                }
            }
        }

    }


    private static long getDirectorySize(File f) {
        long size = 0;
        File flist[] = f.listFiles();
        // Recurses into subdirectories. A null listFiles result throws, and getPathSize catches
        // it.
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 获取指定目录下的所有文件,不包括文件夹
     *
     * @param dir
     * @return
     */
    private static long getSubFilesSize(File dir) {
        long size = 0;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    size = size + getFileSize(files[i]);
                }
            }
        }
        return size;
    }
}
