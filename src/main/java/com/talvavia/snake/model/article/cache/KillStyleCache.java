/*
 * Kill-style version of ArticleCacheBase: storage comes from KillStyleStore, materials from
 * MaterialStore and the model cache from KillStyleManager, while the selection lives in an int
 * preference where 0 means none. Static helpers route through the holder-created singleton, so
 * selection reads pass through getEffectiveId and its expiry fallback. Buying and renewing call
 * the server first and change local ownership and selection only in the success callback, then
 * forward the outcome to the optional caller callback.
 */
package com.talvavia.snake.model.article.cache;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.model.store.item.AppearanceManager;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.event.ItemChangedEvent;
import com.talvavia.snake.model.article.store.KillStyleStore;
import com.talvavia.snake.model.article.store.MaterialStore;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.SimpleHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class KillStyleCache extends ArticleCacheBase {
    public static boolean isCurrentSelected(int model_id) {
        return model_id == getCurrentSelectedId();
    }

    /**
     * 默认杀人步
     */
    public static int getCurrentSelectedId() {
        // Goes through getEffectiveId, so a selected style whose limited ownership has run out
        // reads as 0.
        return getInstance().getDefaultEffectiveId();
    }

    public static void applySelected(boolean isUse, int model_id) {
        getInstance().saveSelected(isUse, model_id);
    }

    private static class KillStyleHolder {
        private static KillStyleCache instance = new KillStyleCache();
    }

    public static KillStyleCache getInstance() {
        return KillStyleCache.KillStyleHolder.instance;
    }

    /**
     * Whether the user owns the kill style for good.
     */
    public boolean isOwned(int item_id) {
        // Ownership is judged by belongMe on the stored article; an unknown id counts as not
        // owned.
        AppearanceArticleBaseModel model = getModel(item_id);
        return model != null && model.getBelongInfo().belongMe();
    }

    public KillStyleModel getKillStyle(int item_id) {
        return (KillStyleModel) getModel(item_id);
    }

    @Override
    public SelectedArticleCache getStorage() {
        return KillStyleStore.reorderByIds();
    }

    public void buyKillStyle(final KillStyleModel model, int price, final SimpleHandler.SimpleCallback callback) {
        // Ownership is granted through useModel only after the server reports success; on error
        // nothing local changes.
        ServerApi.buyItem(model.getId(), price, 5, 1, new SimpleHandler.SimpleCallback() {
            @Override
            public void onSuccess() {
                useModel(model);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }

    public void renewKillStyle(final KillStyleModel model, final SimpleHandler.SimpleCallback callback) {
        ServerApi.fetchKsInfo(model.getId(), new SimpleHandler.SimpleCallback() {
            @Override
            public void onSuccess() {
                // Seconds since the epoch; the new expiry is now plus the style's use limit, e.g.
                // 1,000,000 + 86,400 gives 1,086,400.
                long time = System.currentTimeMillis() / 1000;
                long expire_time = model.getInfo().getUse_limit_time() + time;
                model.getBelongInfo().setExpire_time(expire_time);
                // The renewed style also becomes the selected one.
                KillStyleCache.applySelected(true, model.getId());
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }

    @Override
    public NumArticleCache getInventory() {
        return MaterialStore.reorderByIds();
    }

    @Override
    public AppearanceManager getModelCache() {
        return KillStyleManager.getInstance();
    }

    @Override
    public int getCurrentId() {
        return UserPrefs.getInstance().getInt("kill_style_id", 0);
    }

    @Override
    public int getNoneId() {
        return 0;
    }

    @Override
    public void saveSelected(boolean isUse, int model_id) {
        String id = "kill_style_id";
        // Unselecting stores 0, the same value getNoneId returns.
        if (!isUse) {
            model_id = 0;
        }
        UserPrefs.getInstance().putInt(id, model_id);
    }

    @Override
    public int getReservedCount() {
        return 0;
    }

    @Override
    public AppearanceArticleBaseModel findComposeTarget(int item_id, int price) {
        // Routed through a helper that calls super explicitly, since calling findComposeTarget
        // here would recurse into this override.
        return getKillStyleModel(item_id, price);
    }

    @Override
    public String getPrefKey() {
        return "KEY_COMPLETE_KILL_STYLE_IDS";
    }

    public void notifyChanged(int item_id, int price) {
        // The event is posted only when the material exists in the inventory.
        MaterialBaseModel baseMode = consumeCount(item_id, price);
        if (baseMode != null) {
            EventBus.getDefault().post(new ItemChangedEvent());
        }
    }

    public List<KillStyleModel> getAllKillStyles() {
        // Unchecked cast: the elements are KillStyleModel only if storage holds kill-style
        // articles.
        return (List<KillStyleModel>) getTopLevelModels();
    }

    @Override
    public AppearanceArticleBaseModel getComposeItem(int id) {
        // Same explicit-super routing as findComposeTarget, so the base lookup runs without
        // recursing.
        return getUnlockedKillStyle(id);
    }

    public KillStyleModel getKillStyleModel(int item_id, int price) {
        return (KillStyleModel) super.findComposeTarget(item_id, price);
    }

    public KillStyleModel getUnlockedKillStyle(int id) {
        return (KillStyleModel) super.getComposeItem(id);
    }
}
