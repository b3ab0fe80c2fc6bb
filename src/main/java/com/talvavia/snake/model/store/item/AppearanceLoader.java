/*
 * Loads skin data in two stages behind a LoadCallback: load asks ConfigManager for the skin config
 * and, only after that reports loaded, asks SkinManager for the skin list, then passes on a bare
 * success or failure. A null callback is allowed and just drops the outcome. One shared instance
 * is created lazily through a holder class.
 */
package com.talvavia.snake.model.store.item;

import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.module.network.handler.config.SkinConfigHandler;

import java.util.List;

public class AppearanceLoader {
    public static AppearanceLoader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Forwards only the outcome of SkinManager.loadSkins; neither the skin list nor the error
     * message reaches the caller.
     */
    private void loadSkinData(final LoadCallback callback) {
        SkinManager.getInstance().loadSkins(new SkinManager.SkinListCallback() {
            @Override
            public void onSuccess(List<SkinModel> skins) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });

    }

    /**
     * Skin data is requested only after the skin config loads; a config error reports failure
     * without loading.
     */
    public void load(final LoadCallback callback) {
        com.talvavia.snake.model.store.ConfigManager.getInstance().fetchSkinConfig(new SkinConfigHandler.SkinCallback() {
            @Override
            public void onLoaded() {
                loadSkinData(callback);
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public static interface LoadCallback {
        public void onSuccess();

        public void onFailure();
    }

    /**
     * Class initialization runs on the first getInstance call, and the JVM makes it happen once
     * even across threads.
     */
    private static class SingletonHolder {
        static final AppearanceLoader instance = new AppearanceLoader();
    }
}
