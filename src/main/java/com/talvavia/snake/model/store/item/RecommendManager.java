/*
 * Turns the RecommendGoodStore snapshot into a display list of goods in config order: each
 * config's type chooses which manager looks up its id, and the found item is kept only when it
 * passes that type's filter. Configs with other types or with ids that resolve to null are
 * dropped.
 */
package com.talvavia.snake.model.store.item;

import com.talvavia.snake.model.article.store.RecommendGoodStore;
import com.talvavia.snake.model.entity.article.good.RecommandGoodConfig;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;

import java.util.ArrayList;
import java.util.List;

public class RecommendManager {
    public static RecommendManager getInstance() {
        return SingletonHolder.instance;
    }

    public List<ArticleBaseModel> getRecommendedGoods() {
        List<ArticleBaseModel> good = new ArrayList<>();
        List<ArticleBaseModel> packs = new ArrayList<>();
        List<RecommandGoodConfig> configs = RecommendGoodStore.getInstance().snapshot();
        for (RecommandGoodConfig config : configs) {
            int type = config.getType();
            int goodId = config.getId();
            // Skins and kill styles are skipped when the item itself, or any item in its
            // base-level group, is owned forever.
            if (type == 3) {
                SkinModel skinModel = SkinManager.getInstance().getSkin(goodId);
                if (skinModel != null && !skinModel.getBelongInfo().isForever() && !SkinManager.getInstance().hasForeverItem(skinModel.getInfo().getBase_level_id())) {
                    good.add(skinModel);
                }
            } else if (type == 5) {
                KillStyleModel killStyleModel = KillStyleManager.getInstance().getKillStyleById(goodId);
                if (killStyleModel != null && !killStyleModel.getBelongInfo().isForever() && !KillStyleManager.getInstance().hasForeverItem(killStyleModel.getInfo().getBase_level_id())) {
                    good.add(killStyleModel);
                }
            } else if (type == 7) {
                // Props are kept whenever the id resolves, with no ownership check.
                PropModel propModel = PropManager.getInstance().getPropById(goodId);
                if (propModel != null)
                    good.add(propModel);
            } else if (type == 15) {
                PackModel packModel = PackManager.getInstance().getPackById(goodId);
                // Packs must support the normal store; those that have hit their purchase limit
                // are held in packs and appended after every other good. Example: configs [maxed
                // pack P, skin S] give [S, P].
                if (packModel != null && packModel.getGoodInfoModel().isSupportNormalStore()) {
                    if (packModel.hasReachMaxCanBuyTimes()) {
                        packs.add(packModel);
                    } else {
                        good.add(packModel);
                    }
                }
            }
        }
        good.addAll(packs);
        return good;
    }

    private static class SingletonHolder {
        static final RecommendManager instance = new RecommendManager();
    }
}
