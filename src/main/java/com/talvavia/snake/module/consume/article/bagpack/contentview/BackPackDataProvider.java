/*
 * Supplies the lists shown in the backpack tabs. getItems maps a numeric category to one of the
 * private fetchers, and each fetcher reads from a singleton cache or manager. Kill styles, gifts,
 * skins and both material lists come straight from their source. Rings and props are filtered down
 * to the entries the logged-in user holds at least one of. Any category outside 3 to 8 falls back
 * to owned skins, and every category gets the same empty-state text.
 */
package com.talvavia.snake.module.consume.article.bagpack.contentview;

import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.model.store.item.PropManager;
import com.talvavia.snake.model.store.item.RingManager;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.module.consume.article.displayview.ArticleDataSource;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;
import java.util.List;

public class BackPackDataProvider implements ArticleDataSource {

    private List<KillStyleModel> getKillStyles() {
        return KillStyleCache.getInstance().getAllKillStyles();
    }

    private List<RingModel> getRings() {
        List<RingModel> allRings = RingManager.getInstance().getRings();

        ArrayList<RingModel> ringModels = new ArrayList<>();
        for (RingModel model : allRings) {
            // Rings are counted with getInventoryCount, while props below use getItemCount, so the
            // two filters read different counters.
            int count = LoginUserStore.getInventoryCount(model.getId());
            if (count > 0) {
                ringModels.add(model);
            }
        }
        return ringModels;
    }

    private ArrayList<PropModel> getProps() {
        List<PropModel> allProps = PropManager.getInstance().getAllProps();

        ArrayList<PropModel> propModels = new ArrayList<>();
        for (PropModel model : allProps) {
            // A prop with a zero count is dropped, so an unheld prop never reaches the list.
            int count = LoginUserStore.getItemCount(model.getId());
            //排除id为20004的道具
            if (count > 0 && model.getId() != 20004) {
                propModels.add(model);
            }
        }
        return propModels;
    }

    private List<MaterialBaseModel> getMaterials() {
        return SkinManager.getInstance().getAllMaterials();
    }

    private List<MaterialBaseModel> getChipMaterials() {
        return KillStyleCache.getInstance().getAllMaterials();
    }

    private List<GiftModel> getGifts() {
        return GiftManager.getInstance().getOwnedGifts();
    }

    private List<SkinModel> getSkins() {
        return SkinManager.getInstance().getOwnedSkins();
    }


    @Override
    public List getItems(int type) {
        // Example: type 4 returns the filtered props and type 8 returns the kill-style cache's
        // materials, while a type such as 2 or 9 falls to default and returns owned skins.
        switch (type) {
            case 3:
                return getKillStyles();
            case 4:
                return getProps();
            case 5:
                return getRings();
            case 6:
                return getGifts();
            case 7:
                return getMaterials();
            case 8:
                return getChipMaterials();
            default:
                return getSkins();
        }
    }


    @Override
    public String getEmptyDesc(int type) {
        // The type argument is ignored, so every tab shows the same message when empty.
        return "你还没有此项物品";
    }
}
