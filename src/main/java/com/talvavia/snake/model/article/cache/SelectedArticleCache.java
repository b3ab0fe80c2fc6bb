/*
 * Extends the usable-article cache with two id lists, equipped and pinned, that choose and order
 * which limited articles are shown. It also looks up articles that share a base level.
 * setEquippedIds and setPinnedIds hand in the lists, markEquipped and markPinned move an id to the
 * front, and getLimitedArticles reads both lists to build its result. The articles come from the
 * parent's lock-guarded map, while the two lists have no lock of their own.
 */
package com.talvavia.snake.model.article.cache;

import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 已选中物品 缓存
 */
public class SelectedArticleCache<Info extends LookBaseModel,
        GameResourceConfig, Article extends AppearanceArticleBaseModel<Info, GameResourceConfig>>
        extends UseableArticleCache<Info, Article> {

    private List<Integer> equippedIds = new ArrayList<>();         // 已装备的皮肤 第一个元素为最新装备的皮肤
    private List<Integer> pinnedIds = new ArrayList<>();           // 置顶

    public void setEquippedIds(List<Integer> equippedIds) {
        // Keeps the caller's list itself, not a copy, so markEquipped later changes that same
        // list. A null list makes markEquipped skip it.
        this.equippedIds = equippedIds;
    }

    @Override
    public List<Article> getLimitedArticles() {
        // Result holds pinned ids first, then equipped ids; articles named by neither list are
        // dropped. An id in both lists yields the article once, in the pinned part.
        List<Article> limitedArticles = super.getLimitedArticles();
        // Example: pinned [3,1], equipped [1,5,8] and limited articles 1,3,5 give order [3,1,5,8]
        // and result 3,1,5. Id 8 has no limited article and is skipped.
        List<Integer> order = new ArrayList<>();
        if (!CollectionUtil.isEmpty(pinnedIds)) {
            order.addAll(pinnedIds);
        }
        if (!CollectionUtil.isEmpty(equippedIds)) {
            for (int id : equippedIds) {
                if (!order.contains(id)) {
                    order.add(id);
                }
            }
        }

        List<Article> result = new ArrayList<>();
        // Each id takes its first matching article, and the nested scan costs the order size times
        // the article count.
        for (int id : order) {
            for (Article article : limitedArticles) {
                if (id == article.getId()) {
                    result.add(article);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 同级
     */
    public List<Article> getSameLevelArticles(int articleId) {
        // getArticle returns null for an unknown id, so the id must already be cached.
        Article curArticle = getArticle(articleId);
        Info info = curArticle.getInfo();
        return getArticlesByBaseLevel(info.getBase_level_id());
    }

    /**
     * *****************置顶逻辑
     */
    public void setPinnedIds(List<Integer> pinnedIds) {
        // Stores the given list itself, so markPinned and markEquipped change the caller's list;
        // null makes both skip it.
        this.pinnedIds = pinnedIds;
    }

    public List<Article> getArticlesByBaseLevel(int baseLevelId) {
        List<Article> temps = new ArrayList<>();
        for (Article article : getArticles()) {
            if (baseLevelId == article.getInfo().getBase_level_id()) {
                temps.add(article);
            }
        }

        // Collections.sort is stable, so articles with equal levels keep the order they had in
        // getArticles.
        Collections.sort(temps, new Comparator<Article>() {
            @Override
            public int compare(Article article, Article t1) {
                return compareByLevel(article, t1);
            }

            public int compareByLevel(Article t0, Article t1) {
                return TextUtil.compareInts(t0.getInfo().getLevel(), t1.getInfo().getLevel());
            }
        });
        return temps;
    }

    public void markEquipped(int articleId) {
        if (equippedIds != null) {
            // The cast to Integer makes List.remove drop the value rather than the element at that
            // index. Equipping also unpins: the id moves to the front of equippedIds and leaves
            // pinnedIds.
            equippedIds.remove((Integer) articleId);
            equippedIds.add(0, articleId);
        }
        if (pinnedIds != null) {
            pinnedIds.remove((Integer) articleId);
        }
    }

    public void markPinned(int articleId) {
        if (pinnedIds != null) {
            // Moves the id to the front without duplicating it; equippedIds is not touched.
            pinnedIds.remove((Integer) articleId);
            pinnedIds.add(0, articleId);
        }
    }
}
