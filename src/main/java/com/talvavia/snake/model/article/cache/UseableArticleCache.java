/*
 * Adds filters over articles whose belong info is the usable kind. Each filter walks the copy from
 * getArticles and returns a new list in cache order.
 */
package com.talvavia.snake.model.article.cache;

import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.UseableBaseBelongInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拥有的物品 基类
 */
public class UseableArticleCache<Info, Article extends ArticleBaseModel<Info, UseableBaseBelongInfoModel>>
        extends ArticleCache<Info, UseableBaseBelongInfoModel, Article> {
    /**
     * 有限皮肤
     */
    public List<Article> getLimitedArticles() {
        List<Article> limitArticles = new ArrayList<>();
        for (Article article : getArticles()) {
            // An article passes when its belong info reports either isForever or isLimit.
            // SelectedArticleCache overrides this method and then picks and orders from the
            // result.
            if (article.getBelongInfo().isForever() || article.getBelongInfo().isLimit()) {
                limitArticles.add(article);
            }
        }
        return limitArticles;
    }

    /**
     * 彩币商店 有限皮肤数据
     */
    public List<Article> getRobCoinStoreLimitedArticles() {

        List<Article> robCoinStoreArticles = new ArrayList<>();
        for (Article article : getArticles()) {
            // Unlike getLimitedArticles, the store lists leave out forever articles. Example: a
            // forever article that the rob-coin store supports and can show appears in
            // getLimitedArticles but not here.
            if (article.getGoodInfoModel().isSupportRobCoinStore() &&
                    !article.getBelongInfo().isForever()) {
                if (article.getGoodInfoModel().canShowInStore()) {
                    robCoinStoreArticles.add(article);
                }
            }
        }

        return robCoinStoreArticles;
    }

    /**
     * 普通商店 有限皮肤数据
     */
    public List<Article> getNormalStoreLimitedArticles() {

        List<Article> normalStoreArticles = new ArrayList<>();
        for (Article article : getArticles()) {
            if (article.getGoodInfoModel().isSupportNormalStore()
                    && !article.getBelongInfo().isForever()) {
                if (article.getGoodInfoModel().canShowInStore()) {
                    normalStoreArticles.add(article);
                }
            }
        }

        return normalStoreArticles;
    }

}
