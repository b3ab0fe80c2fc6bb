/*
 * Supplies the store's item lists by category number: 0 recommended goods, 1 packs, 2 skins, 3
 * kill styles, 4 props and 5 rings, each fetched from its manager singleton on every call. Packs
 * and props are filtered into new lists, while the other categories return the manager's list
 * directly. Any other number falls back to skins, and getEmptyDesc gives the text shown when a
 * list is empty.
 */
package com.talvavia.snake.module.consume.article.store.contentview;

import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.model.store.item.PackManager;
import com.talvavia.snake.model.store.item.PropManager;
import com.talvavia.snake.model.store.item.RecommendManager;
import com.talvavia.snake.model.store.item.RingManager;
import com.talvavia.snake.model.store.item.SkinManager;
import com.talvavia.snake.module.consume.article.displayview.ArticleDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城数据源实现
 */
public class StoreItemProvider implements ArticleDataSource {

    private List<ArticleBaseModel> getBaseModels() {
        return RecommendManager.getInstance().getRecommendedGoods();
    }

    private List<PackModel> getPackModels() {
        // Keeps only packs whose goods info allows showing in the store, in the manager's order.
        ArrayList<PackModel> packModels = new ArrayList<PackModel>();
        for (PackModel packModel : PackManager.getInstance().getNewPacks()) {
            if (packModel.getGoodInfoModel().canShowInStore()) {
                packModels.add(packModel);
            }
        }
        return packModels;
    }

    private List<KillStyleModel> getKillStyleModels() {
        return KillStyleManager.getInstance().getAvailableItems();
    }

    private ArrayList<PropModel> getPropModels() {
        // Free props are left out, so this list can be empty even when the manager has recommended
        // props.
        ArrayList<PropModel> propModels = new ArrayList<PropModel>();
        List<PropModel> availableModels = PropManager.getInstance().getRecommendedProps();
        for (PropModel model : availableModels) {
            if (!PropManager.getInstance().isFreeProp(model)) {
                propModels.add(model);
            }
        }
        return propModels;
    }

    private List<SkinModel> getSkinModels() {
        return SkinManager.getInstance().getAvailableItems();
    }

    private List<RingModel> getRingModels() {
        // Only rings of type 1 are offered.
        return RingManager.getInstance().getRingsByType(1);
    }

    @Override
    public List getItems(int type) {
        switch (type) {
            case 0: {
                return getBaseModels();
            }

            case 1: {
                return getPackModels();
            }

            case 2: {
                return getSkinModels();
            }

            case 3: {
                return getKillStyleModels();
            }

            case 4: {
                return getPropModels();
            }

            case 5: {
                return getRingModels();
            }
        }
        // Unknown category numbers, negatives included, fall back to the skin list rather than
        // returning null.
        return getSkinModels();
    }

    @Override
    public String getEmptyDesc(int type) {
        // Packs get their own empty message; every other category shares one generic message.
        if (type == 1) {
            return "暂无任何礼包哦,敬请期待!";
        } else {
            return "暂无此项物品出售";
        }
    }
}
