/*
 * Kill-style store manager: points the shared appearance logic at KillStyleStore.reorderByIds(),
 * fetched on every call, and at KillStyleCache's upgradable models, and adds KillStyleModel-typed
 * wrappers that cast the base results. One instance is made lazily under a class lock.
 */
package com.talvavia.snake.model.store.item;

import com.talvavia.snake.model.article.store.KillStyleStore;
import com.talvavia.snake.model.article.cache.SelectedArticleCache;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.article.cache.KillStyleCache;

import java.util.ArrayList;
import java.util.List;

public class KillStyleManager extends AppearanceManager {

    /**
     * volatile lets the unlocked check in getInstance see a fully built instance without taking
     * the lock.
     */
    private static volatile KillStyleManager instance = null;

    private KillStyleManager() {
    }

    public static KillStyleManager getInstance() {
        if (instance == null) {
            synchronized (KillStyleManager.class) {
                if (instance == null) {
                    instance = new KillStyleManager();
                }
            }
        }
        return instance;
    }

    @Override
    public SelectedArticleCache getRepository() {
        return KillStyleStore.reorderByIds();
    }

    /**
     * Goes through getKillStyleById, which calls super.getItemById, so this override does not
     * recurse.
     */
    @Override
    public AppearanceArticleBaseModel getItemById(int id) {
        return getKillStyleById(id);
    }

    @Override
    public List<KillStyleModel> getAvailableItems() {
        return (List<KillStyleModel>) super.getAvailableItems();
    }

    @Override
    public List<KillStyleModel> getDisplayItems() {
        return (List<KillStyleModel>) super.getDisplayItems();
    }

    public List<KillStyleModel> getKillStylesByType(int baseLevelId) {
        return (List<KillStyleModel>) super.getItemsByType(baseLevelId);
    }

    public KillStyleModel getKillStyleById(int id) {
        return (KillStyleModel) super.getItemById(id);
    }

    /**
     * The list cast holds because the base method builds an ArrayList; the element type relies on
     * the store holding KillStyleModel objects.
     */
    public ArrayList<KillStyleModel> getKillStylesByIds(ArrayList<Integer> ids) {
        return (ArrayList<KillStyleModel>) super.filterByIds(ids);
    }

    @Override
    public List<AppearanceArticleBaseModel> loadAllItems() {
        return KillStyleCache.getInstance().getUpgradableModels();
    }
}
