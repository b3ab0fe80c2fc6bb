/*
 * Adds filters over articles whose belong info is the number-based kind: the articles the user
 * owns, and the articles that may appear on each store's shelf. Each method walks the copy from
 * getArticles, so it shares that method's loading step, lock and order, and returns a new list.
 */
package com.talvavia.snake.model.article.cache;

import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.NumBaseBelongInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 数量型物品 基类
 */
public class NumArticleCache<Info, Article extends ArticleBaseModel<Info, NumBaseBelongInfoModel>>
        extends ArticleCache<Info, NumBaseBelongInfoModel, Article> {

    /**
     * 获得自己拥有的物品
     */
    public List<Article> getOwnedArticles() {
        List<Article> ownArticles = new ArrayList<>();
        for (Article article : getArticles()) {
            // An article counts as owned when its belong info reports belongMe. Every cached
            // article here needs a non-null belong info.
            if (article.getBelongInfo().belongMe()) {
                ownArticles.add(article);
            }
        }
        return ownArticles;
    }

    /**
     * 彩币商店 未售板皮肤
     */
    public List<Article> getRobCoinStoreOnShelfArticles() {
        List<Article> robCoinStoreArticles = new ArrayList<>();
        for (Article article : getArticles()) {
            // Both tests must pass: the article is supported by the rob-coin store and can show in
            // the store. The normal-store method below follows the same pattern with
            // isSupportNormalStore.
            if (article.getGoodInfoModel().isSupportRobCoinStore()) {
                if (article.getGoodInfoModel().canShowInStore()) {
                    robCoinStoreArticles.add(article);
                }
            }
        }
        return robCoinStoreArticles;
    }

    /**
     * 普通商店数据处理 皮肤数据
     */
    public List<Article> getNormalStoreOnShelfArticles() {
        List<Article> normalStoreArticles = new ArrayList<>();
        for (Article article : getArticles()) {
            if (article.getGoodInfoModel().isSupportNormalStore()) {
                if (article.getGoodInfoModel().canShowInStore()) {
                    normalStoreArticles.add(article);
                }
            }
        }
        return normalStoreArticles;
    }
}
