/*
 * Keeps a cache of articles keyed by id in a LinkedHashMap whose insertion order is the display
 * order, plus a separate list of ids that sets that order. Reads go through getArticle or
 * getArticles. Each first asks StoreConfig to load its local config if loading has not finished,
 * then reads under the article read lock. The filtered getters all build on the copy from
 * getArticles. updateArticles merges incoming data into a copy and swaps it in under the article
 * write lock, while updateOrder replaces the id list under its own lock and then rebuilds the map
 * in that order.
 */
package com.talvavia.snake.model.article.cache;

import com.talvavia.snake.model.store.StoreConfig;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.BaseBelongInfoModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 物品缓存
 */
public class ArticleCache<Info, Belong extends BaseBelongInfoModel,
        Article extends ArticleBaseModel<Info, Belong>> {

    /**
     * Guarded by orderLock and read only by reorderByIds, so changing it alone never reorders the
     * map.
     */
    private List<Integer> orderedIds = new ArrayList<>();          // 物品顺序（有序）
    /**
     * Guarded by the article lock; its iteration order is the order getArticles returns.
     */
    private LinkedHashMap<Integer, Article> articlesById = new LinkedHashMap<>();   // 物品信息

    // 写锁Key防止并发交叉写
    private ReentrantReadWriteLock articleLock = new ReentrantReadWriteLock();
    private ReentrantReadWriteLock.ReadLock articleReadLock = articleLock.readLock();
    private ReentrantReadWriteLock.WriteLock articleWriteLock = articleLock.writeLock();

    // 防止order在其他修改过程中被修改
    private ReentrantReadWriteLock orderLock = new ReentrantReadWriteLock();
    private ReentrantReadWriteLock.ReadLock orderReadLock = orderLock.readLock();
    private ReentrantReadWriteLock.WriteLock orderWriteLock = orderLock.writeLock();

    private void reorderByIds() {
        // Locks are taken order lock first, then article lock, and released in reverse.
        // updateOrder has already released the order write lock by the time it calls this, so the
        // order read lock can be taken.
        orderReadLock.lock();
        articleWriteLock.lock();
        try {
            // With no order ids the map keeps its current order untouched.
            if (orderedIds.isEmpty()) return;

            // Example: map order 5,7,9 with orderedIds [9,4,5] becomes 9,5,7. Id 4 has no article
            // and is skipped, and 7, missing from the list, goes after the listed ones in its old
            // relative order.
            LinkedHashMap<Integer, Article> articlesSnapshot = new LinkedHashMap<>();
            articlesSnapshot.putAll(articlesById);
            articlesById.clear();

            for (Integer articleId : orderedIds) {
                // remove rather than get, so that whatever stays in the snapshot afterwards is
                // exactly the set of unlisted articles.
                Article article = articlesSnapshot.remove(articleId);
                if (article != null) {
                    articlesById.put(articleId, article);
                }
            }

            // 未在ordered中的物品放在最后
            articlesById.putAll(articlesSnapshot);

        } finally {
            articleWriteLock.unlock();
            orderReadLock.unlock();
        }
    }

    private void replaceArticles(LinkedHashMap<Integer, Article> newArticles) {
        // Called from updateArticles while that method already holds the write lock; the lock is
        // reentrant, so this nested lock and unlock only change the hold count.
        articleWriteLock.lock();
        articlesById.clear();
        articlesById.putAll(newArticles);
        articleWriteLock.unlock();
    }

    private void replaceOrderedIds(List<Integer> newOrderIds) {
        // A null list empties the order, which makes the following reorderByIds return without
        // changes.
        orderWriteLock.lock();
        orderedIds.clear();
        if (newOrderIds != null) {
            orderedIds.addAll(newOrderIds);
        }
        orderWriteLock.unlock();
    }

    /**
     * Copies under the read lock; updateArticles holds the write lock across this merge and
     * replaceArticles, so no other write lands in between.
     */
    private LinkedHashMap<Integer, Article> buildUpdatedArticles(List<Article> articles) {
        LinkedHashMap<Integer, Article> updatedArticles = new LinkedHashMap<>();
        articleReadLock.lock();
        updatedArticles.putAll(articlesById);
        articleReadLock.unlock();

        //  merge新数据
        for (Article article : articles) {
            // The cached article's belong info is carried onto the incoming article before
            // initFromServer runs, so a refresh keeps it.
            Article localArticle = updatedArticles.get(article.getId());
            if (localArticle != null) {
                article.setBelongInfo(localArticle.getBelongInfo());
            }

            article.initFromServer();

            // put on an existing key keeps that key's position in the LinkedHashMap, while new ids
            // are appended at the end. Inactive incoming articles are dropped even if they were
            // cached before.
            if (!article.isActive()) {        // 过期需要去除
                updatedArticles.remove(article.getId());
            } else {
                updatedArticles.put(article.getId(), article);
            }
        }
        return updatedArticles;
    }

    private void ensureLoaded() {
        // Runs before every read, so the first reader can trigger the local config load.
        if (!StoreConfig.getInstance().isLoadFinished()) {
            // 未加载完成时加载本地配置
            StoreConfig.getInstance().loadLocalConfig();
        }
    }

    /**
     * return article by id
     */
    public Article getArticle(int articleId) {
        ensureLoaded();
        articleReadLock.lock();
        try{
            // Returns null for an id that is not cached.
            return articlesById.get(articleId);
        }finally {
            articleReadLock.unlock();
        }
    }

    public List<Article> getArticles() {
        ensureLoaded();
        articleReadLock.lock();
        try{
            // Copies the values in map order so callers can iterate without holding the lock; the
            // Article objects themselves are still the cached ones.
            return new ArrayList<>(articlesById.values());
        }finally {
            articleReadLock.unlock();
        }
    }

    /**
     * 更新皮肤顺序
     */
    public void updateOrder(List<Integer> newOrderIds) {
        // The id list must be replaced before reorderByIds reads it. The two steps are separate
        // lock sections, so another updateOrder can run between them.
        replaceOrderedIds(newOrderIds);
        reorderByIds();
    }   // update order

    /**
     * 彩币商店 皮肤数据
     */
    public List<Article> getRobCoinArticles() {
        // Filters the copy from getArticles and keeps its order.
        List<Article> robCoinArticles = new ArrayList<>();
        for (Article article : getArticles()) {
            if (article.getGoodInfoModel().isSupportRobCoinStore()) {
                robCoinArticles.add(article);
            }
        }
        return robCoinArticles;
    }

    /**
     * 更新物品
     */
    public void updateArticles(List<Article> articles) {
        articleWriteLock.lock();
        try {
            // New ids land at the end of the map and only move into place when updateOrder runs
            // reorderByIds again.
            replaceArticles(buildUpdatedArticles(articles));
        } finally {
            articleWriteLock.unlock();
        }
    }

    /**
     * 普通商店 皮肤数据
     */
    public List<Article> getNormalArticles() {
        List<Article> normalArticles = new ArrayList<>();
        for (Article article : getArticles()) {
            if (article.getGoodInfoModel().isSupportNormalStore()) {
                normalArticles.add(article);
            }
        }
        return normalArticles;
    }

    /**
     * clear belongs
     */
    public void clearBelongInfos() {
        // Changes the cached Article objects outside any lock, because getArticles copied only the
        // list of references.
        for (Article article : getArticles()) {
            article.clearBelongInfo();
        }
    }



}
