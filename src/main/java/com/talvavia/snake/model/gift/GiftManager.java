/*
 * Looks up gifts in GiftStore, either across all gifts or only among owned ones, and changes owned
 * counts, posting PackGiftChangeEvent after each change so listeners can refresh.
 * getGiftAnimDuration asks GiftResourceManager whether a gift's animation assets are on disk and
 * derives a playback length from the loaded Lottie composition, otherwise falling back to fixed
 * durations. A single instance is created lazily on the first getInstance call.
 */
package com.talvavia.snake.model.gift;

import android.content.Context;
import android.support.annotation.Nullable;

import com.talvavia.snake.app.config.gift.GiftAnimLocalResModel;
import com.talvavia.snake.app.config.gift.GiftNumberAnimConfig;
import com.talvavia.snake.model.article.store.GiftStore;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.event.gift.PackGiftChangeEvent;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 礼物数据管理
 */

public class GiftManager {
    private static GiftManager instance;

    private GiftManager() {
    }

    public static GiftManager getInstance() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    public List<GiftModel> getAllGifts() {
        return GiftStore.reorderByIds().getArticles();
    }

    public List<GiftModel> getOwnedGifts() {
        return GiftStore.reorderByIds().getOwnedArticles();
    }

    @Nullable
    public GiftModel findGiftById(int gift_id) {
        // Searches only owned gifts, linearly; it returns null for an unknown id or a null list,
        // while getGiftModel searches all gifts.
        List<GiftModel> gifts = getOwnedGifts();
        if (gifts == null) {
            return null;
        }

        for (int i = 0; i < gifts.size(); i++) {
            if (gifts.get(i).getId() == gift_id) {
                return gifts.get(i);
            }
        }
        return null;
    }

    @Nullable
    public GiftModel getGiftModel(int giftId) {
        return GiftStore.reorderByIds().getArticle(giftId);
    }

    public int getGiftCount(int giftId) {
        final GiftModel model = findGiftById(giftId);
        // An unowned gift reports a count of 0.
        return (model != null) ? model.getBelongInfo().getCount() : 0;
    }

    public void setGiftCount(int id, int count) {
        // An id missing from the store is ignored silently, and in that case no event is posted.
        GiftModel model = GiftStore.reorderByIds().getArticle(id);
        if (model != null) {
            model.getBelongInfo().setCount(count);
            EventBus.getDefault().post(new PackGiftChangeEvent());
        }
    }

    public void addGiftCount(int giftId, int count) {
        GiftModel model = GiftStore.reorderByIds().getArticle(giftId);
        if (model != null) {
            // Adds to the existing count instead of replacing it as setGiftCount does.
            model.getBelongInfo().add(count);
            EventBus.getDefault().post(new PackGiftChangeEvent());
        }
    }

    public void addDefaultGift(int giftCount) {
        // Always targets the fixed gift id 30001.
        addGiftCount(30001, giftCount);
    }

    public void getGiftAnimDuration(Context context, int giftId, int coinCost, BaseHandler.ResultCallback<Long> callback) {
        // Result in milliseconds: 2500 for an unknown gift, for an uncached non-default animation,
        // or when no composition loads; 2400 for a default or missing config; otherwise
        // composition duration times lottieAnimSpeed, so 3000 ms at speed 1.5 gives 4500.
        final GiftModel gift = this.getGiftModel(giftId);
        if (gift == null) {
            if (callback != null) {
                callback.onSuccess((long) 2500, null);
            }
            return;
        }

        GiftNumberAnimConfig animConfig = gift.getGiftNumberAnimConfig(coinCost);
        if (animConfig != null && !animConfig.isDefault()) {
            if (!GiftResourceManager.getInstance().isGiftAnimCached(gift, coinCost)) {
                if (callback != null) {
                    callback.onSuccess((long) 2500, null);
                }
                return;
            }

            // This can return null when the Lottie file fails to parse, and in that case it also
            // starts a background re-download.
            final GiftAnimLocalResModel localResModel = GiftResourceManager.getInstance().getLocalAnimRes(gift, coinCost);
            if (localResModel != null && localResModel.lottieComposition != null) {
                float speed = animConfig.lottieAnimSpeed;
                if (callback != null) {
                    callback.onSuccess((long) (localResModel.lottieComposition.getDuration() * speed), null);
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess((long) 2500, null);
            }
        } else {
            if (callback != null) {
                callback.onSuccess((long) 2400, null);
            }
        }
    }

    // 检查是否有礼物支持该货币
    public boolean supportsCurrency(int objectCurrency) {
        // Returns true at the first gift whose goods info supports the currency; a null list or no
        // match gives false.
        List<GiftModel> gifts = getAllGifts();
        if (gifts != null) {
            for (GiftModel gift : gifts) {
                if (gift.getGoodInfoModel().isSupportCurrency(objectCurrency)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
