/*
 * Shared ownership and selection logic for appearance articles, with subclasses supplying three
 * stores and the preference plumbing through the abstract getters. Selection reads go through
 * getEffectiveId, which drops back to the fallback id when the selected article's limited
 * ownership has run out. Selection writes go through saveSelected. Granting paths (useModel,
 * applyReward, grantForever) update an article's belong info and then mark it in storage. Compose
 * lookups combine material counts from the inventory with levels from the model cache and storage,
 * and chip collection progress is kept as a comma-separated id list under the subclass's
 * preference key.
 */
package com.talvavia.snake.model.article.cache;

import android.text.TextUtils;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.model.store.item.AppearanceManager;
import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.entity.article.good.server.GoodsComposedModel;
import com.talvavia.snake.model.entity.article.good.server.LimitSkinServerModel;
import com.talvavia.snake.model.entity.article.good.server.MaterialComposedModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.base.detail.CollectProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class ArticleCacheBase {
    public abstract NumArticleCache getInventory();

    public abstract AppearanceManager getModelCache();

    public abstract SelectedArticleCache getStorage();

    public abstract int getNoneId();

    public abstract int getCurrentId();

    /**
     * Persists the chosen id; applyState and grantForever write selection only through this
     * method.
     */
    public abstract void saveSelected(boolean isUse, int model_id);

    /**
     * Preference key holding the comma-separated chip id list used by syncChipItems and
     * saveChipIds.
     */
    public abstract String getPrefKey();

    /**
     * Subtracted from the count of non-limited top-level models in getFreeCount.
     */
    public abstract int getReservedCount();

    /**
     * Items of this type get their per-slot selections for types 1, 2 and 3 carried over in
     * grantForever.
     */
    private static boolean isTypeThree(int type) {
        return type == 3;
    }

    /**
     * The type argument is ignored here, so every type shares the one current id.
     */
    public int getSelectedId(int type) {
        return getCurrentId();
    }

    /**
     * Type is ignored; the fallback is the none id for every type.
     */
    public int getFallbackId(int type) {
        return getNoneId();
    }

    /**
     * Example: if the selected article is limited and already out of its limit, the fallback id is
     * returned instead; an id with no stored article is returned unchanged.
     */
    public int getEffectiveId(int type) {
        int selectedId = getSelectedId(type);
        AppearanceArticleBaseModel model = (AppearanceArticleBaseModel) getStorage().getArticle(selectedId);
        if (model != null && model.getBelongInfo().isLimit() && model.getBelongInfo().isOutLimit()) {
            return getFallbackId(type);
        }
        return selectedId;
    }

    public int getDefaultEffectiveId() {
        return getEffectiveId(0);
    }

    /**
     * Type is ignored; the state is written straight through saveSelected.
     */
    public void applyState(int type, boolean isUse, int model_id) {
        saveSelected(isUse, model_id);
    }

    public boolean isEffective(int type, int model_id) {
        return model_id == getEffectiveId(type);
    }

    public boolean isDefault(int model_id) {
        return isEffective(0, model_id);
    }

    public AppearanceArticleBaseModel getModel(int item_id) {
        return (AppearanceArticleBaseModel) getStorage().getArticle(item_id);
    }

    public boolean hasModel(int item_id) {
        return getModel(item_id) != null;
    }

    /**
     * Overwrites rather than adds, and returns null without changing anything when the item is not
     * in the inventory.
     */
    public MaterialBaseModel setBelongCount(int item_id, int count) {
        MaterialBaseModel belong = (MaterialBaseModel) getInventory().getArticle(item_id);
        if (belong == null) {
            return null;
        }
        belong.getBelongInfo().setCount(count);
        return belong;
    }

    /**
     * New count is owned minus price, e.g. 5 owned and price 3 leaves 2; an item missing from the
     * inventory reads as 0 owned and then yields null from setBelongCount.
     */
    public MaterialBaseModel consumeCount(int item_id, int price) {
        return setBelongCount(item_id, getOwnedCount(item_id) - price);
    }

    /**
     * Unlike setBelongCount this adds to the existing count, and does nothing for an item not in
     * the inventory.
     */
    public void addBelong(int item_id, int cnt) {
        MaterialBaseModel belong = (MaterialBaseModel) getInventory().getArticle(item_id);
        if (belong != null) {
            belong.getBelongInfo().add(cnt);
        }
    }

    /**
     * Limited articles get a remaining time from their info's use limit and are marked equipped
     * directly, skipping the group selection handling in grantForever.
     */
    public void useModel(AppearanceArticleBaseModel model) {
        if (((LookBaseModel) model.getInfo()).isLimit()) {
            model.getBelongInfo().setLimitWithRemainTime(((LookBaseModel) model.getInfo()).getUse_limit_time());
            getStorage().markEquipped(model.getId());
            return;
        }
        grantForever(model);
    }

    public void applyLimitSkin(LimitSkinServerModel limitSkin) {
        AppearanceArticleBaseModel model = getModelCache().getItemById(limitSkin.skin_id);
        if (model != null) {
            model.getBelongInfo().setLimit(limitSkin.expire_time, limitSkin.remain_time);
        }
    }

    /**
     * Nothing happens when the reward's skin is not in storage.
     */
    public void applyReward(RewardInfo rewardInfo) {
        AppearanceArticleBaseModel model = (AppearanceArticleBaseModel) getStorage().getArticle(rewardInfo.skinId);
        if (model != null) {
            // A use_time that is empty, not all digits, or not positive grants the skin
            // permanently; e.g. "0" gives forever, while "3600" makes it limited with 3600 as the
            // remaining time.
            if (TextUtils.isEmpty(rewardInfo.use_time) || !TextUtil.isDigitsOnly(rewardInfo.use_time) || Integer.valueOf(rewardInfo.use_time).intValue() <= 0) {
                model.getBelongInfo().setForever();
                getStorage().markEquipped(rewardInfo.skinId);
                return;
            }
            model.getBelongInfo().setLimitWithRemainTime(Integer.valueOf(rewardInfo.use_time).intValue());
            // Limited rewards are pinned instead of equipped.
            getStorage().markPinned(rewardInfo.skinId);
        }
    }

    public void grantForever(AppearanceArticleBaseModel model) {
        if (model != null) {
            // The group is looked up by the granted model's id; if it is null, neither the
            // selection carry-over nor the forever grant below happens.
            List models = getModelCache().getItemsByType(model.getId());
            if (models != null) {
                for (AppearanceArticleBaseModel groupItem : (List<AppearanceArticleBaseModel>) models) {
                    // When a group member is the currently effective default, the selection moves
                    // to the newly granted model.
                    if (isDefault(groupItem.getId())) {
                        saveSelected(true, model.getId());
                    }
                    // For type-3 members, each of slots 2, 1 and 3 that currently resolves to the
                    // member is switched to the new model.
                    if (isTypeThree(groupItem.getItemType())) {
                        if (isEffective(2, groupItem.getId())) {
                            applyState(2, true, model.getId());
                        }
                        if (isEffective(1, groupItem.getId())) {
                            applyState(1, true, model.getId());
                        }
                        if (isEffective(3, groupItem.getId())) {
                            applyState(3, true, model.getId());
                        }
                    }
                }
                model.getBelongInfo().setForever();
                getStorage().markEquipped(model.getId());
            }
        }
    }

    /**
     * True as soon as one owned member of the item's group has a level at or above the item's own;
     * false when the item or its group is missing.
     */
    public boolean hasHigherOwned(int itemId) {
        AppearanceArticleBaseModel base = getModelCache().getItemById(itemId);
        List models = getModelCache().getItemsByType(itemId);
        if (base == null || models == null) {
            return false;
        }
        Iterator it = models.iterator();
        while (it.hasNext()) {
            AppearanceArticleBaseModel model = (AppearanceArticleBaseModel) it.next();
            if (model.getBelongInfo().belongMe() && ((LookBaseModel) model.getInfo()).getLevel() >= ((LookBaseModel) base.getInfo()).getLevel()) {
                return true;
            }
        }
        return false;
    }

    public int getOwnedCount(int item_id) {
        MaterialBaseModel belong = (MaterialBaseModel) getInventory().getArticle(item_id);
        if (belong != null) {
            return belong.getBelongInfo().getCount();
        }
        return 0;
    }

    /**
     * Only personal materials with at least one compose entry qualify; the first entry names the
     * article looked up.
     */
    public AppearanceArticleBaseModel getComposeItem(int id) {
        MaterialBaseModel item = (MaterialBaseModel) getInventory().getArticle(id);
        if (item == null || !item.getInfo().isPersonal() || item.getInfo().getCompose_list() == null || item.getInfo().getCompose_list().size() < 1) {
            return null;
        }
        int compose_id = item.getInfo().getCompose_list().get(0).getItemId();
        return getModelCache().getItemById(compose_id);
    }

    public AppearanceArticleBaseModel findComposeTarget(int item_id, int price) {
        MaterialBaseModel belong = (MaterialBaseModel) getInventory().getArticle(item_id);
        if (belong != null && belong.getInfo().isPersonal() && belong.getInfo().getCompose_list() != null && belong.getInfo().getCompose_list().size() >= 1) {
            int compose_id = belong.getInfo().getCompose_list().get(0).getItemId();
            AppearanceArticleBaseModel model = getModelCache().getItemById(compose_id);
            if (model == null) {
                return null;
            }
            // The first compose entry only decides which base-level series is inspected.
            int base_id = ((LookBaseModel) model.getInfo()).getBase_level_id();
            List models = getStorage().getArticlesByBaseLevel(base_id);
            int level = 0;
            int count = models.size();
            for (AppearanceArticleBaseModel temp : (List<AppearanceArticleBaseModel>) models) {
                // Finds the highest level owned forever in that series; level stays 0 when none
                // is.
                if (temp.getBelongInfo().isForever() && ((LookBaseModel) temp.getInfo()).getLevel() > level) {
                    level = ((LookBaseModel) temp.getInfo()).getLevel();
                }
            }
            // When the highest forever level equals the series size nothing is returned, e.g.
            // three articles with the level-3 one owned forever gives 3 == 3.
            if (level == count) {
                return null;
            }
            // next level above the highest one owned forever
            int target_level = level + 1;
            AppearanceArticleBaseModel target = null;
            // Searches the whole compose list, not only its first entry, for the article at the
            // target level; no match returns null.
            Iterator it = belong.getInfo().getCompose_list().iterator();
            while (it.hasNext()) {
                AppearanceArticleBaseModel appearance = getModelCache().getItemById(((GoodsComposedModel) it.next()).getItemId());
                if (appearance != null && ((LookBaseModel) appearance.getInfo()).getLevel() == target_level) {
                    target = appearance;
                    break;
                }
            }
            if (target == null) {
                return null;
            }
            // An article whose collection is already complete is returned regardless of price.
            if (CollectProgress.create(target).isComplete()) {
                return target;
            }
            // A price of -1 skips the material count check.
            if (price == -1) {
                return target;
            }
            int ownMaterialCnt = getOwnedCount(item_id);
            Iterator materialIt = ((LookBaseModel) target.getInfo()).getMaterial_list().iterator();
            while (materialIt.hasNext()) {
                MaterialComposedModel materialComposedModel = (MaterialComposedModel) materialIt.next();
                if (materialComposedModel.getItemId() == item_id) {
                    // Example: 10 owned, price 2 and a recipe needing 5 gives 8 > 5, so null; with
                    // price 6 it gives 4, not above 5, so the target is returned. If the target's
                    // material list lacks this item, the target is returned after the loop.
                    return ownMaterialCnt - price > materialComposedModel.getNum() ? null : target;
                }
            }
            return target;
        }
        return null;
    }

    public List<MaterialBaseModel> getAllMaterials() {
        return getInventory().getOwnedArticles();
    }

    public boolean syncChipItems() {
        int append = 0;
        // The stored list is split on commas into a mutable list so ids can be added to it.
        List<String> keys = new ArrayList(Arrays.asList(UserPrefs.getInstance().getString(getPrefKey()).split(",")));
        for (AppearanceArticleBaseModel model : getModelCache().getAvailableItems()) {
            if (model.getGoodInfoModel().isGetByChip()) {
                if (CollectProgress.create(model).isComplete()) {
                    // A complete item counts toward the result only when its id is not yet in the
                    // stored list.
                    if (!CollectionUtil.containsValue(keys, String.valueOf(model.getId()))) {
                        append++;
                    }
                } else {
                    // Incomplete chip items have their ids added to the list.
                    CollectionUtil.addValue(keys, String.valueOf(model.getId()));
                }
            }
        }
        // The list is written back even when nothing was counted; the return value reports whether
        // any complete item was missing from it.
        UserPrefs.getInstance().putString(getPrefKey(), CollectionUtil.join(keys));
        if (append > 0) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the stored list under the same key with only the ids of complete chip items.
     */
    public void saveChipIds() {
        StringBuilder builder = new StringBuilder();
        for (AppearanceArticleBaseModel model : getModelCache().getAvailableItems()) {
            if (model.getGoodInfoModel().isGetByChip() && CollectProgress.create(model).isComplete()) {
                builder.append(model.getId()).append(",");
            }
        }
        String value = builder.toString();
        if (value.length() > 0) {
            // Drops the trailing comma, e.g. "4,9," becomes "4,9".
            value = value.substring(0, value.length() - 1);
        } else {
            value = "";
        }
        UserPrefs.getInstance().putString(getPrefKey(), value);
    }

    /**
     * Starts from the storage's limited articles and keeps each one whose level equals the highest
     * owned (forever or limited) level among its same-level articles.
     */
    public List<? extends AppearanceArticleBaseModel> getTopLevelModels() {
        List models = getStorage().getLimitedArticles();
        List<AppearanceArticleBaseModel> result = new ArrayList();
        for (AppearanceArticleBaseModel model : (List<AppearanceArticleBaseModel>) models) {
            List articles = getStorage().getSameLevelArticles(model.getId());
            int level = ((LookBaseModel) model.getInfo()).getLevel();
            int max = 0;
            for (AppearanceArticleBaseModel temp : (List<AppearanceArticleBaseModel>) articles) {
                // Example: same-level articles at levels 1, 2 and 3 with levels 1 and 2 owned give
                // max 2, so only the level-2 model is kept; with none owned, max stays 0.
                if ((temp.getBelongInfo().isForever() || temp.getBelongInfo().isLimit()) && ((LookBaseModel) temp.getInfo()).getLevel() > max) {
                    max = ((LookBaseModel) temp.getInfo()).getLevel();
                }
            }
            if (level == max) {
                result.add(model);
            }
        }
        return result;
    }

    public List<AppearanceArticleBaseModel> getUpgradableModels() {
        List<AppearanceArticleBaseModel> list = new ArrayList();
        for (AppearanceArticleBaseModel model : getTopLevelModels()) {
            List group = getModelCache().getItemsByType(model.getId());
            // Kept only when not limited and its group has more than one member.
            if (!model.getBelongInfo().isLimit() && group != null && group.size() > 1) {
                list.add(model);
            }
        }
        return list;
    }

    public int getFreeCount() {
        int index = 0;
        for (AppearanceArticleBaseModel model : getTopLevelModels()) {
            if (!model.getBelongInfo().isLimit()) {
                index++;
            }
        }
        // Non-limited top-level count minus the reserved count; it goes negative when the reserved
        // count is larger, e.g. 1 model and reserved 2 gives -1.
        return index - getReservedCount();
    }
}
