/*
 * Downloads and caches the animation assets for each gift and quantity (PNG image, Lottie JSON,
 * MP3) under FileConfig.giftDir, naming each file from gift id, quantity and the MD5 of its URL,
 * and treats assets as cached when the files exist. Preloading goes preloadAllGifts, then
 * GiftListLoadTask, then preloadGiftAnims, then downloadGiftAnim for each config; single loads go
 * fetchGiftAnim, then GiftAnimBindTask, then loadGiftAnim. getLocalAnimRes parses the Lottie JSON
 * through LottieCache and starts a forced re-download when parsing fails. checkGiftResVersion
 * copies bundled assets from the APK when the app version rises and records the version only after
 * the copy succeeds. The download methods block and are run on NormalThreadPool threads.
 */
package com.talvavia.snake.model.gift;

import android.content.res.AssetManager;
import android.util.Log;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.config.gift.GiftAnimLocalResModel;
import com.talvavia.snake.app.config.gift.GiftNumberAnimConfig;
import com.talvavia.snake.app.config.gift.GiftNumberConfig;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.lib.util.crypto.Md5Util;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.lib.util.screen.FileDownloader;
import com.talvavia.snake.lib.util.screen.NetworkUtil;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

/**
 * 礼物资源管理
 */
public class GiftResourceManager {
    /**
     * These folder names serve both as asset folders in the APK and as cache subfolders, so copied
     * and downloaded files land side by side.
     */
    private static String LOTTIE_DIR = "gift_lottie";
    private static String IMAGE_DIR = "gift_image";
    private static String AUDIO_DIR = "gift_audio";

    private static String JSON_EXT = ".json";
    private static String PNG_EXT = ".png";
    private static String MP3_EXT = ".mp3";

    private static GiftResourceManager instance;

    private GiftResourceManager() {
    }

    public static GiftResourceManager getInstance() {
        if (instance == null) {
            instance = new GiftResourceManager();
        }
        return instance;
    }

    /**
     * 资源缓存规则：礼物编号_数量_md5(资源URL).后缀名
     */
    private static String buildResourcePath(String dir, int giftId, int giftNum, String url, String ext) {
        // Gift 5, quantity 10 and a PNG URL give "5_10_<md5 of url>.png" inside
        // giftDir+"gift_image/". A changed URL yields a new name, so the old file stops counting
        // as cached. No separator is added between giftDir and dir.
        String name = giftId + "_" + giftNum + "_" + Md5Util.md5HexString(url) + ext;
        return FileConfig.giftDir + dir + "/" + name;
    }

    /**
     * 尝试下载礼物动效所需资源
     */
    private void downloadGiftAnim(GiftModel gift, int giftNum, GiftNumberAnimConfig animConfig, boolean refresh, BaseHandler.ResultCallback<GiftAnimLocalResModel> callback) {
        // Returns the existing files unless refresh forces a new download.
        if (isGiftAnimCached(gift, giftNum) && !refresh) {
            if (callback != null) {
                callback.onSuccess(getLocalAnimRes(gift, giftNum), null);
            }
            return;
        }

        // Each flag starts true so that resource types this config does not use count as fine.
        boolean isImageOK = true;
        boolean isLottieOK = true;
        boolean isBgmOK = true;

        if (animConfig.isDefault()) {
            isImageOK = downloadWithRetry(animConfig.imgUrl, buildResourcePath(IMAGE_DIR, gift.getId(), giftNum, animConfig.imgUrl, PNG_EXT), 3);
        }

        if (animConfig.isLottie()) {
            isLottieOK = downloadWithRetry(animConfig.lottieJsonUrl, buildResourcePath(LOTTIE_DIR, gift.getId(), giftNum, animConfig.lottieJsonUrl, JSON_EXT), 3);
        }

        if (animConfig.containAudio()) {
            isBgmOK = downloadWithRetry(animConfig.bgmUrl, buildResourcePath(AUDIO_DIR, gift.getId(), giftNum, animConfig.bgmUrl, MP3_EXT), 3);
        }

        if (callback != null) {
            // Success needs every attempted download to succeed and a final file check to pass;
            // any failure reports an empty error string.
            if (isImageOK && isLottieOK && isBgmOK && isGiftAnimCached(gift, giftNum)) {
                callback.onSuccess(getLocalAnimRes(gift, giftNum), null);
            } else {
                callback.onError("");
            }
        }
    }

    // 复制apk中的gift资源文件到 /FileConfig.giftDir 下面 以gift_lottie为例
    // 复制前：apk/assets/gift_lottie
    // 复制后：/FileConfig.giftDir/gift_lottie/
    public static void preloadResources(final Runnable runnable) {
        final AssetManager assetManager = SkApplication.getInstance().getAssets();
        // Runs on a pool thread, and runnable runs only after all three folders copy without an
        // exception, so the version is not saved after a failed copy and the copy is tried again
        // on the next check.
        Runnable copyTask = new Runnable() {
            @Override
            public void run() {
                try {
                    copyAssetDirectory(assetManager, LOTTIE_DIR, FileConfig.giftDir);
                    copyAssetDirectory(assetManager, IMAGE_DIR, FileConfig.giftDir);
                    copyAssetDirectory(assetManager, AUDIO_DIR, FileConfig.giftDir);
                    if (runnable != null) {
                        runnable.run();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        NormalThreadPool.getInstance().execute(copyTask);
    }

    // 下载所有礼物的资源，这里是从GiftModel的config解析出所需资源然后下载
    // 已经有了则不下载
    void preloadGiftAnims(List<GiftModel> gifts) {
        // The nested loops skip null gifts and gifts without number configs, then download each
        // config that has an animation, one after another on this thread; with refresh false,
        // files already present are skipped.
        Iterator<GiftModel> iterator = gifts.iterator();
        while (true) {
            GiftModel model;
            do {
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    model = iterator.next();
                } while (model == null);
            } while (model.getNumConfig() == null || model.getNumConfig().size() == 0);

            Iterator configIterator = model.getNumConfig().iterator();

            while (configIterator.hasNext()) {
                GiftNumberConfig numConfig = (GiftNumberConfig) configIterator.next();
                if (numConfig != null && numConfig.anim != null) {
                    this.downloadGiftAnim(model, numConfig.num, numConfig.anim, false, null);
                }
            }
        }
    }

    // 下载资源到localPath 会尝试多次
    private static boolean downloadWithRetry(String url, String localPath, int tryTimes) {
        // With tryTimes 3, the loop makes up to four attempts, as retry goes 0 to 3, sleeping 1 s
        // after each failure; it stops early once the network is reported unavailable.
        int retry = 0;
        boolean isOk = false;
        do {
            Log.i("999", "------>start load url=" + url + " count=" + retry);
            isOk = FileDownloader.download(url, localPath);
            if (isOk) {
                break;
            }
            retry++;
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (retry <= tryTimes && NetworkUtil.isNetworkAvailable());

        return isOk;
    }

    static void saveLastVersion(int versionCode) {
        SnakePrefs.getInstance().commitInt("GIFT_RES_LAST_VERSION", versionCode);
    }

    // 把apk里的资源文件复制到指定路径
    private static void copyAssetDirectory(AssetManager assetManager, String assetDir, String localDir) throws Exception {
        // Copies only the entries listed directly under assetDir to localDir+assetDir+"/"+name; an
        // exception on one file stops the remaining copies.
        String[] remoteFiles = assetManager.list(assetDir);

        for (String remoteFileName : remoteFiles) {
            InputStream ins = assetManager.open(assetDir + "/" + remoteFileName);
            LocalStorage.copyStreamTo(ins, localDir + assetDir + "/" + remoteFileName);
            Log.i("999", "------>start process apk from=" + assetDir + "/" + remoteFileName + " to=" + localDir + assetDir + "/" + remoteFileName);
        }
    }

    // 同步加载  没有就下载
    final void loadGiftAnim(GiftModel gift, int giftNum, boolean refresh, BaseHandler.ResultCallback callback) {
        if (isGiftAnimCached(gift, giftNum) && !refresh) {
            // A null result here means the cached Lottie file would not parse; the error is
            // reported while getLocalAnimRes re-downloads in the background.
            GiftAnimLocalResModel model = this.getLocalAnimRes(gift, giftNum);
            if (model != null) {
                if (callback != null) {
                    callback.onSuccess(model, null);
                }
                return;
            }
            // getLocalAnimRes已在后台重新下载
            if (callback != null) {
                callback.onError("");
            }
            return;
        }
        // When files are missing or refresh is set, the download runs synchronously on the calling
        // thread before the callback fires.
        GiftNumberConfig config = gift.getNumberConfig(giftNum);
        if (config != null && config.anim != null) {
            this.downloadGiftAnim(gift, giftNum, config.anim, refresh, callback);
        } else if (callback != null) {
            callback.onError("");
        }
    }

    // 异步加载 子线程调用load
    public void fetchGiftAnim(final GiftModel gift, final int giftNum, final boolean refresh, final BaseHandler.ResultCallback<GiftAnimLocalResModel> callback) {
        // A null gift reports an error on the caller's thread; every other result is delivered
        // from a pool thread.
        if (gift == null) {
            if (callback != null) {
                callback.onError("");
            }
            return;
        }

        NormalThreadPool.getInstance().execute(GiftAnimBindTask.create(this, gift, giftNum, refresh, callback));
    }

    // 检查资源是否下载完成
    public boolean isGiftAnimCached(GiftModel gift, int giftNum) {
        if (gift == null) {
            return false;
        }

        GiftNumberConfig config = gift.getNumberConfig(giftNum);
        if (config == null || config.anim == null) {
            return false;
        }

        // 检查所有资源的下载完成情况 本地文件是否存在
        GiftNumberAnimConfig animConfig = config.anim;
        // Each file is required only when its resource type is enabled, so a config that enables
        // none counts as cached.
        if (
                (!animConfig.isDefault() || FileUtil.exists(buildResourcePath(IMAGE_DIR, gift.getId(), giftNum, animConfig.imgUrl, PNG_EXT)))
                        && (!animConfig.isLottie() || FileUtil.exists(buildResourcePath(LOTTIE_DIR, gift.getId(), giftNum, animConfig.lottieJsonUrl, JSON_EXT)))
                        && (!animConfig.containAudio() || FileUtil.exists(buildResourcePath(AUDIO_DIR, gift.getId(), giftNum, animConfig.bgmUrl, MP3_EXT)))
        ) {
            return true;
        }

        return false;
    }

    // 获取本地资源路径，lottie会同步加载，加载失败时返回null并在后台重新下载
    public GiftAnimLocalResModel getLocalAnimRes(final GiftModel gift, final int giftNum) {
        if (gift == null) {
            return null;
        }

        GiftNumberConfig config = gift.getNumberConfig(giftNum);
        if (config != null && config.anim != null) {
            final GiftNumberAnimConfig animConfig = config.anim;
            // Only the URL and path fields of the enabled resource types are filled.
            GiftAnimLocalResModel localResModel = new GiftAnimLocalResModel();
            if (animConfig.isDefault()) {
                localResModel.imgUrl = animConfig.imgUrl;
                localResModel.imgPath = buildResourcePath(GiftResourceManager.IMAGE_DIR, gift.getId(), giftNum, animConfig.imgUrl, GiftResourceManager.PNG_EXT);
            }

            if (animConfig.isLottie()) {
                localResModel.lottieUrl = animConfig.lottieJsonUrl;
                localResModel.lottieComposition = LottieCache.loadComposition(buildResourcePath(LOTTIE_DIR, gift.getId(), giftNum, animConfig.lottieJsonUrl, JSON_EXT));
                // An unreadable composition leads to a forced background download and a null
                // return, so callers must try again later.
                if (localResModel.lottieComposition == null) {
                    // 后台重新下载
                    NormalThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                downloadGiftAnim(gift, giftNum, animConfig, true, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    return null;
                }
            }

            if (animConfig.containAudio()) {
                localResModel.bgmUrl = animConfig.bgmUrl;
                localResModel.bgmPath = buildResourcePath(GiftResourceManager.AUDIO_DIR, gift.getId(), giftNum, animConfig.bgmUrl, GiftResourceManager.MP3_EXT);
            }

            return localResModel;
        } else {
            return null;
        }
    }

    // 预加载gift
    public void preloadAllGifts() {
        List<GiftModel> gifts = GiftManager.getInstance().getAllGifts();
        // Nothing is scheduled for a null or empty gift list.
        if (gifts != null && gifts.size() != 0) {
            NormalThreadPool.getInstance().execute(GiftListLoadTask.create(this, gifts));
        }
    }

    public void checkGiftResVersion() {
        int currentVersionCode = AppInfo.getVersionCode();
        // The stored default of -1 means any real version code is greater, so the first run always
        // copies the bundled assets.
        int lastVersionCode = SnakePrefs.getInstance().getInt("GIFT_RES_LAST_VERSION", -1);
        if (currentVersionCode > lastVersionCode) {
            preloadResources(GiftVersionTask.create(currentVersionCode));
        }
    }
}
