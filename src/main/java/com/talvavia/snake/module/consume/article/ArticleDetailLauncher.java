/*
 * Opens the detail view that fits a reward, given its numeric reward type and item id. Types 3 and
 * 5 go to dedicated skin and kill-style views. Any other type that a currency in CurrencyStore
 * carries, except 7, opens a small dialog built from that currency. Every remaining type is looked
 * up as a good in one of several per-type stores and shown in the same small dialog. When the
 * currency or good cannot be found, no dialog opens.
 */
package com.talvavia.snake.module.consume.article;

import android.content.Context;

import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.model.store.item.SkinManager;
import com.talvavia.snake.model.entity.article.Currency;
import com.talvavia.snake.model.entity.article.good.GoodInfoModel;
import com.talvavia.snake.model.article.store.CurrencyStore;
import com.talvavia.snake.model.article.store.GiftStore;
import com.talvavia.snake.model.article.store.HeadFrameStore;
import com.talvavia.snake.model.article.store.MaterialStore;
import com.talvavia.snake.model.article.store.PropStore;
import com.talvavia.snake.model.article.store.RingStore;
import com.talvavia.snake.model.article.store.SkinMaterialStore;
import com.talvavia.snake.module.consume.article.itemdetail.killstyle.KsDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.skin.SkinDetailView;

import java.util.List;

/**
 * desc : 根据奖励类型和物品id打开物品详情
 */

public class ArticleDetailLauncher {

    /**
     * 显示物品详情
     *
     * @param itemId     物品的id
     * @param rewardType 物品奖励类型
     * @param context    打开的上下文
     */
    public static void showDetail(int itemId, int rewardType, Context context) {
        // Types 3 and 5 are tested before the currency check, so they open their own views even if
        // a currency also carries that type.
        if (rewardType == 3) {
            SkinDetailView.show(context, SkinManager.getInstance().getSkin(itemId), 3);
        } else if (rewardType == 5) {
            KsDetailView.open(context, KillStyleManager.getInstance().getKillStyleById(itemId), 3);
        } else if (isCurrencyType(rewardType)) {
            // A fresh snapshot is taken here, separate from the one isCurrencyType read; the first
            // currency with a matching type wins, so later duplicates are ignored.
            List<Currency> currencies = CurrencyStore.getInstance().snapshot();
            Currency result = null;
            for (Currency currency : currencies) {
                if (currency.getRewardType() == rewardType) {
                    result = currency;
                    break;
                }
            }
            // If no currency matches, the method returns without opening anything.
            if (result != null) {
                SmallItemDetailView.showDetail(context, result.getName(), result.getDesc(), result.getGetDesc(), result.getThumbnailOrImgUrl(), rewardType, itemId);
            }
        } else {
            // getGoodInfo may return null, and showGoodDetail then opens nothing.
            GoodInfoModel goodInfoModel = getGoodInfo(rewardType, itemId);
            SmallItemDetailView.showGoodDetail(context, goodInfoModel, rewardType, itemId);
        }

    }

    /**
     * Type 7 is excluded even when a currency carries it, so it falls through to getGoodInfo's
     * PropStore case.
     */
    private static boolean isCurrencyType(int rewardType) {
        List<Currency> currencies = CurrencyStore.getInstance().snapshot();
        for (Currency currency : currencies) {
            if (currency.getRewardType() == rewardType && rewardType != 7) {
                return true;
            }
        }
        return false;
    }

    private static GoodInfoModel getGoodInfo(int rewardType, int id) {
        try {
            // Example: rewardType 7 with id 42 reads article 42 from PropStore; any type not
            // listed here returns null.
            switch (rewardType) {
                case 4:
                    return SkinMaterialStore.reorderByIds().getArticle(id).getGoodInfoModel();
                case 6:
                    return MaterialStore.reorderByIds().getArticle(id).getGoodInfoModel();
                case 7:
                    return PropStore.reorderByIds().getArticle(id).getGoodInfoModel();
                case 9:
                    return GiftStore.reorderByIds().getArticle(id).getGoodInfoModel();
                case 12:
                    // Head frames are fetched through getHeadFrameModel rather than getArticle.
                    return HeadFrameStore.reorderByIds().getHeadFrameModel(id).getGoodInfoModel();
                case 17:
                    return RingStore.reorderByIds().getArticle(id).getGoodInfoModel();
                default:
                    return null;
            }
        } catch (NullPointerException exception) {
            return null;
        }
    }

}
