/*
 * Caches skin articles and keeps a separate list of owned skin ids. The id list is replaced as a
 * whole and answers ownership checks by a linear search. getOwnedSkinList instead reads the cached
 * models and keeps the same-level skins whose belong info reports belongMe, so the two sources can
 * disagree.
 */
package com.talvavia.snake.model.article.store;

import com.talvavia.snake.app.config.skin.SkinResourceConfig;
import com.talvavia.snake.model.article.cache.SelectedArticleCache;
import com.talvavia.snake.model.entity.article.good.articleInfo.SkinInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;

import java.util.ArrayList;
import java.util.List;

public class OwnedSkinStore extends SelectedArticleCache<SkinInfoModel, SkinResourceConfig, SkinModel> {

    /**
     * ensureLoaded returns this list directly, so holders of that reference see each replacement.
     */
    private ArrayList<Integer> ownedSkinIds = new ArrayList<>();

    private static class OwnedSkinStoreHolder {
        final static OwnedSkinStore instance = new OwnedSkinStore();
    }

    public static OwnedSkinStore reorderByIds() {
        return OwnedSkinStoreHolder.instance;
    }

    /**
     * The old ids are cleared before copying. A null argument makes addAll throw after the list
     * has already been emptied.
     */
    public void replaceOrderedIds(List<Integer> ownedSkinIds){
        this.ownedSkinIds.clear();
        this.ownedSkinIds.addAll(ownedSkinIds);
    }

    public boolean ownsSkin(int skinId) {
        // skinId is boxed and compared with equals, so matching is by value for any id, not by
        // identity.
        return ownedSkinIds.contains(skinId);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Integer> ensureLoaded(){
        return this.ownedSkinIds;
    }

    /**
     * The skins of the same family (base level) as skinId that the user owns for good.
     */
    public List<SkinModel> getOwnedSkinList(int skinId) {
        List<SkinModel> owned = new ArrayList<>();
        // An unknown skin id gives an empty list before any level lookup is attempted.
        if (getArticle(skinId) == null) {
            return owned;
        }
        for (SkinModel skin : getSameLevelArticles(skinId)) {
            if (skin.getBelongInfo().belongMe()) {
                owned.add(skin);
            }
        }
        return owned;
    }
}
