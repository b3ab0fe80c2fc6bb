/*
 * Caches head frame articles and keeps a separate list of head box tags. Lookups by id never yield
 * null, because the getArticle override substitutes a new empty HeadFrameModel for a missing id.
 * The tag list is replaced as a whole and handed back by reference.
 */
package com.talvavia.snake.model.article.store;

import com.talvavia.snake.model.article.cache.UseableArticleCache;
import com.talvavia.snake.model.entity.article.good.articleModel.HeadFrameModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.server.productModel.HeadBoxTag;

import java.util.ArrayList;
import java.util.List;

public class HeadFrameStore extends UseableArticleCache {

    /**
     * ensureLoaded returns this list itself, so callers see later replacements and share any
     * changes they make.
     */
    private List<HeadBoxTag> headBoxTags = new ArrayList<HeadBoxTag>();

    private static class HeadFrameStoreHolder {
        final static HeadFrameStore instance = new HeadFrameStore();
    }

    public static HeadFrameStore reorderByIds() {
        return HeadFrameStoreHolder.instance;
    }

    public HeadFrameModel getHeadFrameModel(int article_id){
        // Calling super avoids recursing into the getArticle override below. The cast assumes
        // every cached article here is a HeadFrameModel.
        HeadFrameModel headFrame = (HeadFrameModel) super.getArticle(article_id);
        if (headFrame == null) {
            headFrame = new HeadFrameModel();
        }
        return headFrame;
    }

    @Override
    public ArticleBaseModel getArticle(int article_id) {
        // Routes base-type lookups through the non-null fallback above.
        return getHeadFrameModel(article_id);
    }

    /**
     * Old tags are always cleared; a null argument leaves the list empty. The parameter is a raw
     * List, so element types are not checked when added.
     */
    public void replaceOrderedIds(List headBoxTags){
        this.headBoxTags.clear();
        if (headBoxTags != null) {
            this.headBoxTags.addAll(headBoxTags);
        }
    }

    public List<HeadBoxTag> ensureLoaded(){
        return this.headBoxTags;
    }
}
