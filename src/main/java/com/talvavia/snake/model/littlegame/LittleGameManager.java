/*
 * Fetches a little-game config through PassThroughApi and keeps the last one that parsed. For each
 * source entry it downloads a zip into a directory named by the MD5 hex of the source URL, checks
 * the zip's MD5 against the entry, and unpacks it. Resources bundled in assets under
 * little_game/<md5> take precedence over the downloaded directory. launchGame finds the entry for
 * a game id, requires its resources to be present, starts CocosAppActivity with their path, and
 * records the id and start time that reportPlayTime later sends as elapsed milliseconds.
 */
package com.talvavia.snake.model.littlegame;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.activity.HomeActivity;
import com.talvavia.snake.cocos.CocosAppActivity;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.unzip.ZipUnpacker;
import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.util.screen.FileDownloader;
import com.talvavia.snake.lib.util.crypto.Md5Util;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.entity.LittleGameConfig;
import com.talvavia.snake.module.network.api.PassThroughApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.online.main.render.GameConnect;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 小游戏管理器：负责配置拉取、zip 下载、md5 校验与解压、打开游戏。
 *
 * <p>下载前判断解压目录存在即跳过；优先使用 assets 内置资源。</p>
 */
public class LittleGameManager {
    /** 防止重复下载同一个 src，以解压目录路径作为唯一 key */
    private static volatile ConcurrentLinkedQueue<String> downloadingUnzipDirs = new ConcurrentLinkedQueue<>();

    /**
     * Holder-class idiom: the single manager is created on the first call, when InstanceHolder is
     * first loaded.
     */
    public static LittleGameManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 当前缓存的配置对象，拉取成功后由 {@link #applyConfig} 替换。
     */
    private LittleGameConfig config;

    /** 上一次打开游戏的时间戳（毫秒），由 {@link #reportPlayTime} 上报后重置 */
    private static long lastLaunchTime;
    /** 上一次打开的 game_id，由 {@link #reportPlayTime} 上报 */
    private static long lastGameId;

    /**
     * Starts from a default-constructed config, which stays in place until a fetch yields a parsed
     * one.
     */
    private LittleGameManager() {
        config = new LittleGameConfig();
    }

    private static class InstanceHolder {
        final static LittleGameManager INSTANCE = new LittleGameManager();
    }

    /**
     * Plain concatenation with no separator added, so the result is littleGameDir followed
     * directly by the md5 name.
     */
    private static String getUnzipDirPathForName(String md5Path) {
        return FileConfig.littleGameDir + md5Path;
    }

    /**
     * A null response or a failed parse leaves the previous config in place, so a bad fetch never
     * drops games that were already known.
     */
    private void applyConfig(JsonObject data) {
        if (data != null) {
            LittleGameConfig parsed = parseConfig(data);
            if (parsed != null) {
                config = parsed;
            }
        }
    }

    /**
     * Maps the nested "data" object to LittleGameConfig with Gson; any Gson exception is swallowed
     * and null is returned, which applyConfig treats as no change.
     */
    private LittleGameConfig parseConfig(JsonObject jsonData) {
        JsonObject data = jsonData.getAsJsonObject("data");
        if (data.isJsonObject()) {
            Type typeCardsList = new TypeToken<LittleGameConfig>() { }.getType();
            try {
                Gson gson = new Gson();
                return gson.fromJson(data, typeCardsList);
            }catch (Exception ignored) { }
        }
        return null;
    }

    /**
     * One md5 key serves both locations: the relative assets path little_game/<md5> if assets
     * lists files there, otherwise the absolute cache path under littleGameDir.
     */
    private static String resolveUnzipDirPathForSrc(String src) {
        String md5Path = Md5Util.md5Hex(src);
        return checkFileInAssets(md5Path) ? toAssetsCacheUnzipDirPath(md5Path) : getUnzipDirPathForName(md5Path);
    }

    /**
     * Returns early if the target directory already exists or is already queued; otherwise the zip
     * is written beside it as <dir>.zip.
     */
    private static void downloadSrc(LittleGameConfig.SrcListBean srcListBean) {
        String src = srcListBean.getSrc();
        final String unzipDirPath = resolveUnzipDirPathForSrc(src);
        File unzipDir = new File(unzipDirPath);
        if (unzipDir.exists()) return;
        try {
            // Keyed by directory path, so two entries with the same src share a single download.
            if (downloadingUnzipDirs.contains(unzipDirPath)) return;
            final String zipPath = unzipDirPath + ".zip";
            // Marked before the download starts; the success, failure and exception paths all
            // remove the mark, so a later fetchConfig can try again.
            downloadingUnzipDirs.add(unzipDirPath);
            FileDownloader.download(src, zipPath, 3, new FileDownloader.DownloadCallback() {
                @Override
                public void onSuccess() {
                    downloadingUnzipDirs.remove(unzipDirPath);
                    File file = new File(zipPath);
                    // Compares the downloaded file's MD5 with the config's md5. On a mismatch
                    // nothing is unpacked and the directory still does not exist, so the next
                    // fetchConfig downloads again.
                    String md5 = LocalStorage.fileMd5(file);
                    Log.e("litte_game", "onSuccess: md5" + md5);
                    if (md5.equals(srcListBean.getMd5())) {
                        // The zip is deleted only after a successful unpack; if unpacking throws,
                        // the zip stays on disk.
                        if (copyFile(zipPath, unzipDirPath))
                            FileUtil.deleteFile(zipPath);
                    }
                }

                @Override
                public void onFailed() {
                    downloadingUnzipDirs.remove(unzipDirPath);
                }
            });
        }catch(Exception e) {
            downloadingUnzipDirs.remove(unzipDirPath);
            ErrorReporter.report(e);
        }

    }

    /**
     * Unpacks the zip into the directory; returns false and reports the error if ZipUnpacker
     * throws.
     */
    private static boolean copyFile(String zipPath, String unzipDirPath) {
        try {
            ZipUnpacker.unzip(zipPath, unzipDirPath);
        } catch (Exception e) {
            ErrorReporter.report(e);
            return false;
        }
        return true;
    }

    /**
     * assets 中内置资源目录的相对路径。
     */
    private static String toAssetsCacheUnzipDirPath(String md5Path) {
        return "little_game/" + md5Path;
    }

    /**
     * Resources count as usable if they are bundled in assets or the cache directory exists; the
     * directory's contents are not checked.
     */
    private boolean checkAssetsCache(LittleGameConfig.SrcListBean srcListBean) {
        String src = srcListBean.getSrc();
        String md5Path = Md5Util.md5Hex(src);
        if (checkFileInAssets(md5Path)) return true;
        String unzipDirPath = getUnzipDirPathForName(md5Path);
        File cacheFile = new File(unzipDirPath);
        return cacheFile.exists();
    }

    /**
     * The argument is the md5 name, not a URL. A non-empty listing of little_game/<name> counts as
     * bundled, and an IOException is reported and treated as absent.
     */
    private static boolean checkFileInAssets(String src) {
        try {
            String[] files = SkApplication.getInstance().getAssets().list(toAssetsCacheUnzipDirPath(src));
            return files.length > 0;
        } catch (IOException e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    final void fetchConfig() {
        PassThroughApi.sendRequest(new BaseHandler() {
            @Override
            public void handleData(JsonObject data) {
                applyConfig(data);
                // Runs over the current config even when this response did not parse, so entries
                // from the previous config get another download attempt.
                for (LittleGameConfig.SrcListBean srcListBean : config.getSrc_list()) {
                    downloadSrc(srcListBean);
                }
            }

            @Override
            public void handleError(String errorMsg, JsonObject data) {

            }
        });
    }

    /**
     * 打开小游戏
     * @param context 启动 Activity 的上下文；类型为 {@link HomeActivity} 时先 {@code onBackground()} 再
     *                 {@code startActivityForResult(..., 100002)}；其它 Context 使用普通跳转。
     * @param gameId  如果 LittleGameConfig srcList 中已有该游戏资源 则打开
     */
    public void launchGame(Context context, int gameId) {
        // Returns silently if the list is empty, no entry matches, or the resources are not
        // present yet; the caller gets no signal.
        if(CollectionUtil.isEmpty(config.getSrc_list())) return;
        LittleGameConfig.SrcListBean srcListBean = null;
        // The first entry with a matching game_id wins.
        for (LittleGameConfig.SrcListBean srcList : config.getSrc_list()) {
            if(srcList.getGame_id() == gameId) {
                srcListBean = srcList;
                break;
            }
        }
        if(srcListBean != null) {
            if(!checkAssetsCache(srcListBean)) return;
            Intent intent = new Intent(context, CocosAppActivity.class);
            intent.putExtra("game_id", gameId);
            // Depending on resolveUnzipDirPathForSrc, this is either a relative assets path or an
            // absolute file path.
            intent.putExtra("path", resolveUnzipDirPathForSrc(srcListBean.getSrc()));
            // From a HomeActivity the game starts for result with request code 100002; any other
            // Context needs FLAG_ACTIVITY_NEW_TASK, because a non-Activity context cannot start an
            // activity without it.
            if (context instanceof HomeActivity) {
                HomeActivity activity = (HomeActivity) context;
                activity.onBackground();
                activity.startActivityForResult(intent, 100002);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            GameConnect.getInstance().sendSingleGameState(1, 2000);
            // 记录打开信息，退出时上报
            lastGameId = gameId;
            // Both values are set after the launch call; a second launch before reportPlayTime
            // overwrites them, so only the latest game is reported.
            lastLaunchTime = System.currentTimeMillis();
        }

    }

    /**
     * 游戏退出时上报停留时长到 littlegame 事件
     */
    public void reportPlayTime() {
        // Example: launched at 10000 ms and reported at 70000 ms sends time "60000". The reset
        // below runs either way, so a repeat call with no new launch sends nothing.
        if (lastLaunchTime > 0) {
            new Analytics.EventBuilder(null)
                    .setEventName("littlegame")
                    .addParam("time", String.valueOf(System.currentTimeMillis() - lastLaunchTime))
                    .addParam("game_id", String.valueOf(lastGameId))
                    .send();
        }
        lastLaunchTime = 0;
    }

    /**
     * 异步预加载：将配置拉取投递到 {@link MainThreadExecutor}。
     */
    public void preloadAsync() {
        // Posts fetchConfig to MainThreadExecutor rather than calling it directly.
        MainThreadExecutor.post(this::fetchConfig);
    }
}
