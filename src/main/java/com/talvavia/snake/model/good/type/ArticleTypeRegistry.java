/*
 * Maps article type ids to ArticleType handlers and answers item lookups through them. One shared
 * instance, built on the first getInstance call by way of the Holder class, registers ten handlers
 * in its constructor. The methods getArticle, getWorthLevel and getShowWorth first resolve the
 * handler and then ask its cache for the item by id. An unknown type id, or an item the cache
 * lacks, yields null or 0 rather than an exception.
 */
package com.talvavia.snake.model.good.type;

import android.util.Log;

import com.talvavia.snake.model.entity.article.good.articleInfo.LookBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.HashMap;

/**
 * 类型注册中心
 */
public class ArticleTypeRegistry {
    /**
     * The map is keyed by getTypeId, so a second handler with the same id would replace the first.
     */
    private HashMap<Integer, ArticleType> types = new HashMap<>();


    public ArticleTypeRegistry() {
        register(new CardBagType());
        register(new PackType());
        register(new GiftType());
        register(new HeadFrameType());

        register(new KsMaterialType());
        register(new KillStyleType());

        register(new PropType());
        register(new RingType());

        register(new SkinMaterialType());
        register(new SkinType());
    }

    public static ArticleTypeRegistry getInstance() {
        return ArticleTypeRegistry.Holder.INSTANCE;
    }

    private void register(ArticleType type) {
        types.put(type.getTypeId(), type);
    }

    /**
     * An unknown id such as 8 logs an error and returns null.
     */
    public ArticleType getType(int type) {
        if (!types.containsKey(type)) {
            Log.e("articletype", "不支持的类型");
            return null;
        }
        return types.get(type);
    }

    public ArticleBaseModel getArticle(int type, int id) {
        ArticleType at = ArticleTypeRegistry.getInstance().getType(type);
        if (at == null) {
            return null;
        }
        return ArticleTypeRegistry.getInstance().getType(type).getRepository().getArticle(id);
    }

    public int getWorthLevel(int type, int id) {
        ArticleBaseModel articleBaseModel = getArticle(type, id);
        if (articleBaseModel == null) {
            return 0;
        }
        return articleBaseModel.getGoodInfoModel().getWorth_level();
    }

    /**
     * Returns false only for 5, 3 and 12; any unregistered id also counts as normal.
     */
    public boolean isNormalType(int type) {
        return !(type == 5
                || type == 3
                || type == 12); // 头像框
    }

    public int getShowWorth(int type, int id) {
        int showWorth = 0;
        // Requires a registered show type (5 or 3), and then an appearance article whose info is
        // read as a LookBaseModel.
        if (ArticleTypeRegistry.getInstance().isShowType(type)
                && ArticleTypeRegistry.getInstance().getType(type) != null) {
            ArticleBaseModel articleBaseModel = ArticleTypeRegistry.getInstance().getType(type).getRepository().getArticle(id);
            if (articleBaseModel != null && articleBaseModel instanceof AppearanceArticleBaseModel) {
                LookBaseModel lookBaseModel = (LookBaseModel) ((AppearanceArticleBaseModel) articleBaseModel).getInfo();
                showWorth = lookBaseModel.getShow_worth();
            }
        }
        return showWorth;
    }

    // 外观（炫耀度）
    public boolean isShowType(int type) {
        return type == 5 || type == 3;
    }

    public void addShowWorth(int type, int id) {
        int showWorth = getShowWorth(type, id);
        // A show worth of zero, for example for type 12, adds nothing to the user's total.
        if (showWorth > 0) {
            LoginUserStore.addTotalShow(showWorth);
        }
    }

    /**
     * The JVM initializes Holder on first use, so the instance is built lazily and only once.
     */
    private static class Holder {
        private static final ArticleTypeRegistry INSTANCE = new ArticleTypeRegistry();
    }
}
