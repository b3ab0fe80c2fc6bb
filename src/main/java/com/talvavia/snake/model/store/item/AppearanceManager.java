/*
 * Abstract base that derives store lists, counts and new-tag flags for appearance items; a
 * subclass supplies the article cache through getRepository and the upgradable models through
 * loadAllItems. Every method asks getRepository afresh and keeps no state of its own.
 * getAvailableItems picks, from each normal-store group, the next level the player can obtain, and
 * getMultiLevelItems, countNonLimitedItems and countRemainingItems build on that result.
 */
package com.talvavia.snake.model.store.item;

import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.model.article.cache.SelectedArticleCache;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;

import java.util.ArrayList;
import java.util.List;

public abstract class AppearanceManager {

    public abstract SelectedArticleCache getRepository();

    public List<AppearanceArticleBaseModel> getAllItems() {
        return getRepository().getArticles();
    }

    public List<? extends AppearanceArticleBaseModel> getItemsByType(int articleId) {
        return getRepository().getSameLevelArticles(articleId);
    }

    public AppearanceArticleBaseModel getItemById(int articleId) {
        return (AppearanceArticleBaseModel) getRepository().getArticle(articleId);
    }

    /**
     * Returns 0 when the cache gives null for the group instead of failing.
     */
    public int countByType(int articleId) {
        List<? extends AppearanceArticleBaseModel> articles = getItemsByType(articleId);
        return (articles != null) ? articles.size() : 0;
    }

    /**
     * Keeps a normal-store article only when it is the next level to obtain in its group:
     * currentMask is the highest level owned forever in the group, size is the group's length.
     * Example with a 3-level group: owning nothing keeps only level 1; owning level 1 forever
     * keeps only level 2; owning level 3 gives currentMask 3 == size and drops every level.
     */
    public List<? extends AppearanceArticleBaseModel> getAvailableItems() {
        List<? extends AppearanceArticleBaseModel> upgradeSourceArticles = getRepository().getNormalStoreLimitedArticles();

        List<AppearanceArticleBaseModel> upgradables = new ArrayList<>();
        for (AppearanceArticleBaseModel article : upgradeSourceArticles) {
            AppearanceArticleBaseModel topModel = article;
            Integer topMask = ((LookBaseModel) topModel.getInfo()).getLevel();
            Integer currentMask = 0;
            // Levels of copies that are not owned forever are ignored; only forever ownership
            // raises currentMask.
            List<? extends AppearanceArticleBaseModel> sameLevelArticles = getRepository().getSameLevelArticles(article.getId());
            for (AppearanceArticleBaseModel m : sameLevelArticles) {
                if (m.getBelongInfo().isForever() && ((LookBaseModel) m.getInfo()).getLevel() > currentMask) {
                    currentMask = ((LookBaseModel) m.getInfo()).getLevel();
                }
            }
            Integer size = sameLevelArticles.size();

            //未持有正式版
            if (currentMask == 0 && topMask != 1) {
                continue;
            }
            //已持有一个版本,整数序列，并且不是已经持有最上位
            if (currentMask < size && currentMask > 0 && topMask != (currentMask + 1)) {
                continue;
            }
            //过滤已经是最上位的，
            if (currentMask == size) {
                continue;
            }
            upgradables.add(article);
        }
        return upgradables;
    }

    public List<? extends AppearanceArticleBaseModel> getDisplayItems() {
        return getRepository().getRobCoinStoreLimitedArticles();
    }

    /**
     * True if any article in the topId group is owned forever; an empty group gives false.
     */
    public boolean hasForeverItem(int topId) {
        List<? extends AppearanceArticleBaseModel> baseAppearanceArticleBaseModels = getRepository().getArticlesByBaseLevel(topId);
        for (AppearanceArticleBaseModel articleBaseModel : baseAppearanceArticleBaseModels) {
            if (articleBaseModel.getBelongInfo().isForever()) {
                return true;
            }
        }

        return false;
    }

    public boolean hasNewAvailableItems() {
        return NewTagHelper.containNewTag(getAvailableItems());
    }

    public boolean hasNewItems() {
        return NewTagHelper.containNewTag(getDisplayItems());
    }

    /**
     * Clears tags on the whole normal-store list, not only the subset that getAvailableItems
     * keeps.
     */
    public void resetAvailableNewTags() {
        NewTagHelper.resetNewTag(getRepository().getNormalStoreLimitedArticles());
    }

    public void resetOwnedNewTags() {
        NewTagHelper.resetNewTag(getRepository().getLimitedArticles());
    }

    /**
     * The result follows the order of getAllItems, not of ids, and duplicate ids add a model only
     * once because of the break; an empty ids list gives an empty result.
     */
    public ArrayList<? extends AppearanceArticleBaseModel> filterByIds(ArrayList<Integer> ids) {
        List<? extends AppearanceArticleBaseModel> allItems = getAllItems();
        ArrayList<AppearanceArticleBaseModel> result = new ArrayList<>();
        for (AppearanceArticleBaseModel model : allItems) {
            for (Integer id : ids) {
                if (id.intValue() == model.getId()) {
                    result.add(model);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Available items that are not marked limit and whose group holds more than one article.
     */
    public List<? extends AppearanceArticleBaseModel> getMultiLevelItems() {
        List<AppearanceArticleBaseModel> result = new ArrayList<>();
        List<? extends AppearanceArticleBaseModel> availables = getAvailableItems();
        for (AppearanceArticleBaseModel article : availables) {
            if (((LookBaseModel) article.getInfo()).isLimit()) {
                continue;
            }
            List<? extends AppearanceArticleBaseModel> sameLevelItems = getItemsByType(article.getId());
            if (sameLevelItems.size() > 1) {
                result.add(article);
            }
        }
        return result;
    }

    public int countNonLimitedItems() {
        List<? extends AppearanceArticleBaseModel> availables = getAvailableItems();
        int count = 0;
        for (AppearanceArticleBaseModel article : availables) {
            if (((LookBaseModel) article.getInfo()).isLimit()) {
                continue;
            }
            count++;
        }

        return count;
    }

    public abstract List<AppearanceArticleBaseModel> loadAllItems();

    /**
     * Counts cached upgradable models that share a base_level_id with any multi-level item, each
     * model at most once, and subtracts that from the non-limited available count. Example: 5
     * non-limited items and 2 cached models in multi-level groups give 3.
     */
    public int countRemainingItems() {
        List<AppearanceArticleBaseModel> cloneCached = loadAllItems();
        List<? extends AppearanceArticleBaseModel> cloneMulti = getMultiLevelItems();
        int count = 0;
        for (AppearanceArticleBaseModel cached : cloneCached) {
            for (AppearanceArticleBaseModel multi : cloneMulti) {
                if (((LookBaseModel) cached.getInfo()).getBase_level_id() == ((LookBaseModel) multi.getInfo()).getBase_level_id()) {
                    count++;
                    break;
                }
            }
        }

        return countNonLimitedItems() - count;
    }
}
