/*
 * Answers ArticleDataSource queries for the store. For each numeric kind, it fetches the item list
 * from the matching singleton manager. Packs are filtered down to those whose goods info allows
 * store display. The other kinds return the manager's list as it comes.
 */
package com.talvavia.snake.module.consume.article.robcoinstore.contentview;

import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.model.store.item.PackManager;
import com.talvavia.snake.model.store.item.PropManager;
import com.talvavia.snake.model.store.item.RingManager;
import com.talvavia.snake.model.store.item.SkinManager;
import com.talvavia.snake.module.consume.article.displayview.ArticleDataSource;

import java.util.ArrayList;
import java.util.List;

public class RobStoreDataProvider implements ArticleDataSource {

    private List<PackModel> getPackList() {
        List<PackModel> packList = new ArrayList<>();
        // Matches are copied into a new list, so filtering leaves the manager's pack list
        // untouched.
        for (PackModel packModel : PackManager.getInstance().getStorePacks()) {
            if (packModel.getGoodInfoModel().canShowInStore()) {
                packList.add(packModel);
            }
        }
        return packList;
    }

    private List<KillStyleModel> getKillStyleList() {
        return KillStyleManager.getInstance().getDisplayItems();
    }

    private List<PropModel> getPropList() {
        return PropManager.getInstance().getSaleProps();
    }

    private List<RingModel> getRingList() {
        // Only rings of type 2 are listed.
        return RingManager.getInstance().getRingsByType(2);
    }

    private List<SkinModel> getSkinList() {
        return SkinManager.getInstance().getDisplayItems();
    }

    @Override
    public List getItems(int kind) {
        // Kind 4 gives props, 1 packs, 3 kill styles and 5 rings. Any other kind, including 2, the
        // skin id in RobCoinStoreView, falls through to the skin list.
        switch (kind) {
            case 4:
                return getPropList();
            case 1:
                return getPackList();
            case 3:
                return getKillStyleList();
            case 5:
                return getRingList();
        }
        return getSkinList();
    }

    @Override
    public String getEmptyDesc(int kind) {
        // Every kind shares the same empty-list message.
        return "暂无此项物品出售";
    }
}
