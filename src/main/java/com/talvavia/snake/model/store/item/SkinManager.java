/*
 * Adapts AppearanceManager to skins. The overrides name the owned-skin store as repository, take
 * the item list from the cache-side SkinManager, and route id lookups to getSkin. The typed
 * getters narrow the base class's results to SkinModel with unchecked casts, so they depend on the
 * base class holding only SkinModel items.
 */
package com.talvavia.snake.model.store.item;

import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.article.store.OwnedSkinStore;
import com.talvavia.snake.model.article.cache.SelectedArticleCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Skin store coordinator.
 * Delegates data access to OwnedSkinStore.
 */
public class SkinManager extends AppearanceManager {

    /**
     * Created lazily with double-checked locking; volatile lets other threads see a fully built
     * instance.
     */
    private static volatile SkinManager instance = null;

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    @Override
    public SelectedArticleCache getRepository() {
        return OwnedSkinStore.reorderByIds();
    }

    @Override
    public List<AppearanceArticleBaseModel> loadAllItems() {
        // The item list comes from the cache-side SkinManager of the same simple name, as
        // KillStyleManager takes it from KillStyleCache.
        return com.talvavia.snake.model.article.cache.SkinManager.getInstance().getUpgradableModels();
    }

    @Override
    public AppearanceArticleBaseModel getItemById(int id) {
        // No recursion: getSkin calls super.getItemById, not this override.
        return getSkin(id);
    }

    @Override
    public List<SkinModel> getAvailableItems() {
        return (List<SkinModel>) super.getAvailableItems();
    }

    @Override
    public List<SkinModel> getDisplayItems() {
        return (List<SkinModel>) super.getDisplayItems();
    }

    public ArrayList<SkinModel> getSkinsByIds(ArrayList<Integer> ids) {
        // The raw cast is checked at run time only against ArrayList, so filterByIds must return
        // an ArrayList.
        return (ArrayList) super.filterByIds(ids);
    }

    public List<SkinModel> getSkinsByType(int type) {
        return (List<SkinModel>) super.getItemsByType(type);
    }

    public SkinModel getSkin(int id) {
        return (SkinModel) super.getItemById(id);
    }
}
