/*
 * Resolves skin, kill-style and team image URLs to local images and downloads the missing ones.
 * Each URL is reduced to its last path segment. That name is looked up first among the bundled
 * files in the skin asset folder, then in the skin cache directory. When nothing is found, both
 * getters start a download and return a fallback, so a later call can find the file. The asset
 * listing and the image loader are shared static state.
 */
package com.talvavia.snake.app.config.skin;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.libgl.texture.TextureLoader;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.game.source.config.SnakeResHelper;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.lib.crash.CrashReporter;
import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.screen.FileDownloader;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.article.store.KillStyleStore;
import com.talvavia.snake.model.article.store.OwnedSkinStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SkinCacheUtil {

    /**
     * Passed to FileDownloader as the retry count for every download started here.
     */
    private static final int RETRY_COUNT = 3;
    private static final String ASSET_DIR = "skin";

    /**
     * Names in the skin asset folder, listed on the first lookup and reused afterwards; stays null
     * until a listing succeeds.
     */
    private static String[] assetImages;
    private static ImageLoader imageLoader = ImageLoader.getInstance();


    public static void preloadAfterSkinConfigSuccess() {

        List<SkinModel> skins = OwnedSkinStore.reorderByIds().getArticles();
        List<KillStyleModel> killStyles = KillStyleStore.reorderByIds().getArticles();

        loadSkinsAndKillStyle(skins, killStyles);
    }

    /**
     * An empty URL counts as cached, so blank config entries never start a download. Lookup uses
     * only the file name: a/x/body.png and b/y/body.png both map to body.png and share one cache
     * file.
     */
    public static boolean isSkinCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String name = getUrlFileName(url);
        if (isInAssets(name) || isInLocal(name)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only if every URL is cached; an empty list gives true.
     */
    public static boolean isSkinCached(ArrayList<String> urls) {
        int length = urls.size();
        for (int i = 0; i < length; i++) {
            if (!isSkinCached(urls.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Never returns null. An empty name, a missing file or any load error, including running out
     * of memory, all yield TextureHelper's empty texture. A missing file also starts a download,
     * so a later call for the same URL can load it.
     */
    public static BitmapFont getGLTextureByUrl(String url) {
        BitmapFont font = null;
        try {
            String name = getUrlFileName(url);
            if (TextUtils.isEmpty(name)) {
                font = TextureHelper.getAlphaEmptyTexture();
            } else if (isInAssets(name)) {
                String fileName = ASSET_DIR + "/" + name;
                font = TextureLoader.loadAsset(fileName);
            } else if (isInLocal(name)) {
                font = TextureLoader.loadFile(getCachePath(name));
            } else {
                loadSingleImage(url);
                font = TextureHelper.getAlphaEmptyTexture();
            }
        } catch (OutOfMemoryError e) {
            ErrorReporter.report(e);
            CrashReporter.getInstance().report(e, "oom_image", "load texture");
            font = TextureHelper.getAlphaEmptyTexture();
        } catch (Throwable e) {
            ErrorReporter.report(e);
            font = TextureHelper.getAlphaEmptyTexture();
        }
        return font;
    }

    /**
     * Loads synchronously through the shared image loader, so it blocks the calling thread.
     * Returns null for an empty name or for an image not yet stored; in the second case it also
     * starts a download.
     */
    public static Bitmap getSkinBitmapByUrl(String url) {
        Bitmap bitmap = null;

        String name = getUrlFileName(url);
        if (!TextUtils.isEmpty(name)) {
            String imgUrl = null;
            if (isInAssets(name)) {
                imgUrl = "assets://" + ASSET_DIR + "/" + name;
            } else if (isInLocal(name)) {
                imgUrl = "file://" + getCachePath(name);
            }

            if (!TextUtils.isEmpty(imgUrl)) {
                bitmap = imageLoader.loadImageSync(imgUrl);
            } else {
                loadSingleImage(url);
            }
        }

        return bitmap;
    }

    /**
     * The directory is joined by plain concatenation, so skinDir must end with a separator.
     */
    private static String getCachePath(String name) {
        return FileConfig.skinDir + name;
    }

    /**
     * Takes the text after the last slash, so a/b/head.png gives head.png; a URL with no slash
     * gives an empty name.
     */
    private static String getUrlFileName(String url) {
        int index = url.lastIndexOf("/");
        String name = "";
        if (index >= 0) {
            name = url.substring(index + 1);
        }
        return name;
    }

    /**
     * If the listing fails, the cache stays null and the listing runs again on the next call.
     * Matching is an exact comparison against each listed name.
     */
    private static boolean isInAssets(String name) {
        if (assetImages == null) {
            try {
                assetImages = SkApplication.getInstance().getAssets().list(ASSET_DIR);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (assetImages != null) {
            for (String imgName : assetImages) {
                if (name.equals(imgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A zero-length file is treated as absent, so an empty leftover file is downloaded again.
     */
    private static boolean isInLocal(String name) {
        String path = getCachePath(name);
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /**
     * Rule-rendered skins preload their food and wreck images, plus either the static head, body,
     * tail and second-node images or the dynamic frame lists. Other skins use a zip resource,
     * which is prepared only when it is not yet available. After the skins come the kill-style
     * images and the team neck images from the global config.
     */
    private static void loadSkinsAndKillStyle(List<SkinModel> skins, List<KillStyleModel> killStyles) {
        // 预加载皮肤
        int skinLength = skins.size();
        for (int i = 0; i < skinLength; i++) {
            SkinModel skin = skins.get(i);
            SkinResourceConfig res = skin.getGameResource();
            if (res.isRuleRenderType()) {
                loadSingleImage(res.snake_food_img_url);
                loadImageArray(res.snake_wreck_img_urls);
                if (!res.isDynamicSkin()) {
                    SkinResourceConfig.StaticResource staticRes = res.staticResource;

                    loadSingleImage(staticRes.snake_head_img_url);
                    loadImageArray(staticRes.snake_body_img_urls);
                    loadSingleImage(staticRes.snake_tail_img_url);
                    loadSingleImage(staticRes.second_node_img_url);
                } else {
                    SkinResourceConfig.DynamicResource dynamicRes = res.dynamicResource;
                    loadImageArray(dynamicRes.dynamic_head_img_urls);
                    loadImageArray(dynamicRes.dynamic_tail_img_urls);
                    loadImageArray(dynamicRes.dynamic_body_img_urls);
                    loadImageArray(dynamicRes.dynamic_second_node_img_urls);
                }
            } else {
                if (!res.snakeResModel.isAvailable()) {
                    SnakeResHelper.prepareSnakeZipRes(res.snakeResModel.resourceUrl, null);
                }
            }
        }
        //预加载击杀动画
        int styleLength = killStyles.size();
        for (int i = 0; i < styleLength; i++) {
            KillStyleModel killStyle = killStyles.get(i);
            KillStyleGameConfig gameConfig = killStyle.getGameResource();
            loadImageArray(gameConfig.getImageUrls());
        }
        //预加载清剿战队贴图
        loadImageArray(ConfigManager.getInstance().config.olGameConfig.team_neck_urls);
    }

    private static void loadImageArray(ArrayList<String> urls) {
        int length = urls.size();
        for (int i = 0; i < length; i++) {
            loadSingleImage(urls.get(i));
        }
    }

    public static void loadSingleImage(String url) {
        loadUrlWithRetry(url, RETRY_COUNT);
    }

    private static void loadUrlWithRetry(final String url, final int retrycount) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isSkinCached(url)) {
            return;
        }
        // The save path uses the same name-only key as the cache checks, so a file written there
        // is found by isInLocal afterwards.
        String savePath = getCachePath(getUrlFileName(url));
        FileDownloader.download(url, savePath, retrycount, null);
    }

}
