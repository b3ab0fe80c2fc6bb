/*
 * Keeps the app's storage folders as public static path strings, each ending in "/" and built
 * under one base directory. Their defaults sit under the public Downloads folder. initFolder moves
 * them to the app-specific external files directory and falls back to the defaults when the
 * download folder cannot be made there. Callers read the fields directly, so code that reads them
 * before initFolder runs sees the Downloads paths.
 */
package com.talvavia.snake.lib.storage;

import android.os.Environment;
import android.util.Log;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;

import java.io.File;

public class FileConfig {
    public static String baseDir = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/snake/");
    public static String downloadDir = (baseDir + "download/");
    public static String imgDir = (baseDir + "img/");
    public static String crashDir = (baseDir + "crash/");
    public static String adlogDir = (baseDir + "adlog/");
    public static String audioDir = (baseDir + "audio/");
    public static String skinDir = (baseDir + "skin/");
    public static String lottieDir = (baseDir + "lottie/");
    public static String tinkerDir = (baseDir + "tinker/");
    public static String giftDir = (baseDir + "gift/");
    public static String weddingDir = (baseDir + "wedding/");
    public static String templateDir = (baseDir + "template/");
    public static String onlineVideoDir = (baseDir + "online_video/");
    public static String littleGameDir = (baseDir + "little_game/");

    /**
     * Tries a subfolder of the image loader's cache directory, first with external storage
     * preferred and then without. It returns the path of the first one that exists or can be
     * created, or null when both fail. mkdir creates only the last level.
     */
    static String createFolder(String name) {
        File rootPath = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(SkApplication.getInstance(), true);
        File dir = new File(rootPath, name);
        if (dir.exists() || dir.mkdir()) {
            return dir.getPath();
        }
        File rootPath2 = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(SkApplication.getInstance(), false);
        File dir2 = new File(rootPath2, name);
        if (dir2.exists() || dir2.mkdir()) {
            return dir2.getPath();
        }
        return null;
    }

    public static void initFolder() {
        try {
            // getExternalFilesDir can return null when external storage is unavailable, and the
            // resulting exception sends control to the catch, which restores the defaults.
            baseDir = SkApplication.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/";
            downloadDir = baseDir + "download/";
            imgDir = baseDir + "img/";
            crashDir = baseDir + "crash/";
            adlogDir = baseDir + "adlog/";
            audioDir = baseDir + "audio/";
            lottieDir = baseDir + "lottie/";
            tinkerDir = baseDir + "tinker/";
            skinDir = baseDir + "skin/";
            giftDir = baseDir + "gift/";
            weddingDir = baseDir + "wedding/";
            templateDir = baseDir + "template/";
            onlineVideoDir = baseDir + "online_video/";
            littleGameDir = baseDir + "little_game/";
            // The download folder acts as the test for whether the chosen base directory is
            // writable. When it cannot be made, every field is reset to the Downloads defaults.
            if (!isDownloadDirReady()) {
                useDefaultFolders();
            } else {
                // Runs on a pool thread and removes the lottie folder under the fixed Downloads
                // path, not the current lottieDir.
                NormalThreadPool.getInstance().execute(FileConfig::cleanLottieFolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            useDefaultFolders();
        }
        Log.i("999", "------->FileConfig initFolder BASE_FOLDER=" + baseDir);
    }

    /**
     * Resets every field to the Downloads location. If the gift folder cannot be created there,
     * giftDir alone is moved to a "gift" folder from createFolder, with a trailing "/" added,
     * while the other fields stay unchanged.
     */
    public static void useDefaultFolders() {
        baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/snake/";
        downloadDir = baseDir + "download/";
        imgDir = baseDir + "img/";
        crashDir = baseDir + "crash/";
        adlogDir = baseDir + "adlog/";
        audioDir = baseDir + "audio/";
        skinDir = baseDir + "skin/";
        lottieDir = baseDir + "lottie/";
        tinkerDir = baseDir + "tinker/";
        giftDir = baseDir + "gift/";
        weddingDir = baseDir + "wedding/";
        templateDir = baseDir + "template/";
        onlineVideoDir = baseDir + "online_video/";
        littleGameDir = baseDir + "little_game/";
        if (!FileUtil.makeDirs(new File(baseDir + "gift"))) {
            String folder = createFolder("gift");
            if (folder != null && FileUtil.makeDirs(new File(folder))) {
                giftDir = folder + "/";
            }
        }
    }

    /**
     * Also creates the folder as a side effect; the result is whatever FileUtil.makeDirs reports
     * for downloadDir.
     */
    public static boolean isDownloadDirReady() {
        return FileUtil.makeDirs(new File(downloadDir));
    }

    static void cleanLottieFolder() {
        FileUtil.deleteDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/snake/lottie/");
    }
}
