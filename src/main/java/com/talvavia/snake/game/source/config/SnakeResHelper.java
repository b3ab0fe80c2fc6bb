/*
 * Finds a skin's resource folder, named by the MD5 hex of its plist id, either in APK assets under
 * "skin/" or under FileConfig.skinDir on storage. Assets win whenever that asset folder lists any
 * entry. checkSnakeRes compares required file names with the folder listing, and getAtlas and
 * getConfig read from whichever location was chosen. prepareSnakeZipRes downloads a zip into the
 * storage folder through FileDownloader, unpacks it and reports through PrePareCallback.
 * downRecode keeps a second download of the same folder from starting while one is running.
 */
package com.talvavia.snake.game.source.config;

import android.content.res.AssetManager;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.game.source.config.model.NameModel;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.plist.PathType;
import com.talvavia.snake.game.source.plist.PlistParse;
import com.talvavia.snake.helper.unzip.ZipUnpacker;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.screen.FileDownloader;
import com.talvavia.snake.lib.util.crypto.Md5Util;
import com.talvavia.libgl.util.JsonFileReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SnakeResHelper {
    private static final String TAG = "snake_res_prepare";
    private static final String ASSET_DIR = "skin";
    private static String[] assetImages;
    /**
     * Passed to FileDownloader as the retry count.
     */
    private static final int DOWN_RETRY_COUNT = 3;

    /**
     * Codes handed to onFile: 0 when an exception is thrown while starting, 1 when the download
     * fails, 2 when unpacking fails.
     */
    public static final int ERROR_UNNONE = 0;
    public static final int ERROR_DOWN = 1;
    public static final int ERROR_UNZIP = 2;

    /**
     * Storage folder paths with a download in progress. An entry is added before the download
     * starts and removed on every outcome.
     */
    private static volatile ConcurrentLinkedQueue<String> downRecode = new ConcurrentLinkedQueue<>();

    /**
     * 检查对应资源的完整性
     */
    public static boolean checkSnakeRes(String plistId, ArrayList<NameModel> list) {

        try {
            // Resolves the folder the same way the readers do, so the check covers the copy that
            // will actually be read.
            FileType fold = getCacheFoldPath(plistId);
            log("checkRes: foldPath \t" + fold);
            List<String> filenames = new ArrayList<>();
            // Storage folders are listed through FileUtil.listFiles, collecting names; asset
            // folders are listed through AssetManager.
            if (fold.pathType == PathType.FROM_SDCARD) {
                FileUtil.listFiles(fold.fileName, f -> filenames.add(f.getName()));
            } else {
                filenames.addAll(listAssets(fold.fileName));
            }

            // Every name in every NameModel must appear in the listing; an empty list passes.
            for (NameModel nameModel : list) {
                for (String name : nameModel.names) {
                    if (!filenames.contains(name)) {
                        return false;
                    }
                }
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception starts a download with no callback, and the method still returns
            // false.
            prepareSnakeZipRes(plistId, null);
            return false;
        }
    }

    /**
     * Empty body, so every log message is discarded.
     */
    private static void log(String msg) {
    }

    private static String getAssetFoldPath(String foldName) {
        return ASSET_DIR + "/" + foldName;
    }

    /**
     * No separator is inserted between skinDir and the folder name here.
     */
    private static String getResFoldPath(String foldName) {
        return FileConfig.skinDir + foldName;
    }

    /**
     * Pairs a folder path with where it lives, so callers pick the asset or file reader.
     */
    static class FileType {
        String fileName;
        PathType pathType;

        public FileType(String fileName, PathType type) {
            this.fileName = fileName;
            pathType = type;
        }
    }


    /**
     * 获取的资源目录
     */
    public static FileType getCacheFoldPath(String plistId) {
        // Uses the same derivation as prepareSnakeZipRes, so downloaded files land where the
        // storage branch looks.
        String foldername = Md5Util.md5Hex(plistId);
        // A storage copy is used only when the asset folder has no entries or cannot be listed.
        boolean inAssets = isInAssets(foldername);
        if (inAssets) {
            return new FileType(getAssetFoldPath(foldername), PathType.FROM_ASSET);
        } else {
            return new FileType(getResFoldPath(foldername), PathType.FROM_SDCARD);
        }
    }

    /**
     * 判断资源是否在assets
     */
    private static boolean isInAssets(String foldname) {

        try {
            AssetManager assetManager = SkApplication.getInstance().getAssets();
            String[] listFile = assetManager.list(getAssetFoldPath(foldname));
            // An empty listing or an IOException both count as not in assets.
            if (listFile.length > 0) {
                return true;
            }
        } catch (IOException e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    private static List<String> listAssets(String path) {
        List<String> files;
        try {
            AssetManager assetManager = SkApplication.getInstance().getAssets();
            String[] listFile = assetManager.list(path);
            // Arrays.asList gives a fixed-size view; checkSnakeRes copies it with addAll.
            files = Arrays.asList(listFile);
        } catch (IOException e) {
            ErrorReporter.report(e);
            // On failure the listing is empty, so checkSnakeRes fails for any required name.
            files = new ArrayList<>();
        }
        return files;
    }

    public static synchronized AtlasEntity getAtlas(String plistId, String plistName) {
        FileType fold = getCacheFoldPath(plistId);
        // Parsing reads from the asset or storage folder, depending on the resolved path type.
        return PlistParse.parse(fold.fileName, plistName, fold.pathType);
    }

    /**
     * 读取资源目录下的文件，需要加后缀
     */
    public static synchronized String getConfig(String plistId, String plistName) {
        // Stays at its initial value when resolving or reading throws.
        String json = "";
        try {
            FileType fold = getCacheFoldPath(plistId);
            String filePath = fold.fileName + "/" + plistName;
            if (fold.pathType == PathType.FROM_ASSET) {
                json = JsonFileReader.readFromAssets(filePath, SkApplication.getInstance().getResources());
            } else {
                json = JsonFileReader.read(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }

        return json;
    }

    /**
     * 下载zip资源 解压
     */
    public static void prepareSnakeZipRes(final String plistId, final PrePareCallback callback) {

        // Downloads always target the storage folder, even when the same folder exists in assets.
        String foldername = Md5Util.md5Hex(plistId);
        final String foldPath = getResFoldPath(foldername);

        try {
            boolean isNew;
            synchronized (downRecode) {
                // Check and add happen under one lock so two callers cannot both start; a caller
                // whose folder is already in progress gets no callback.
                isNew = !downRecode.contains(foldPath) && downRecode.add(foldPath);
            }
            if (isNew) {
                // The zip is saved inside the target folder as the folder name plus ".zip".
                final String zipFileName = foldPath + "/" + foldername + ".zip";
                log("start down zip");
                log(zipFileName);
                FileDownloader.download(plistId, zipFileName, DOWN_RETRY_COUNT, new FileDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // Unpacks into the same folder the zip sits in.
                        boolean isOk = unZipFolder(zipFileName, foldPath);
                        // The mark is removed only after the zip is deleted, so a new request
                        // cannot start while cleanup is still running.
                        if (isOk) {
                            // Only a successful unpack deletes the zip.
                            FileUtil.delete(zipFileName);
                            downRecode.remove(foldPath);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            // On unpack failure the zip is left in place and the mark is cleared,
                            // so a later call can retry.
                            downRecode.remove(foldPath);
                            if (callback != null) {
                                callback.onFile(ERROR_UNZIP, "解压失败");
                            }
                        }
                    }

                    @Override
                    public void onFailed() {
                        // Clears the mark so a later call can start a new download.
                        downRecode.remove(foldPath);
                        if (callback != null) {
                            callback.onFile(ERROR_DOWN, "下载文件异常");
                        }
                    }
                });
            }

        } catch (Exception e) {
            // An exception before or during the download call clears the mark and reports code 0.
            downRecode.remove(foldPath);
            ErrorReporter.report(e);

            if (callback != null) {
                callback.onFile(ERROR_UNNONE, "未知错误");
            }
        }
    }

    private static boolean unZipFolder(String srcZIPFileName, String dstFolderName) {
        try {
            log("start unzip");
            // Any exception from ZipUnpacker is reported and counted as failure.
            return ZipUnpacker.unzip(srcZIPFileName, dstFolderName);
        } catch (Exception e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    /**
     * onFile receives one of the ERROR_ codes and a message.
     */
    public interface PrePareCallback {
        void onSuccess();

        void onFile(int errorCode, String errorMsg);

    }

}
