/*
 * Writes the server's product configuration into local stores. saveProduct first marks items read
 * when needed. It then uses Gson to deserialize each typed item list into the repository
 * registered for that type, applies the per-type sort orders, and finally hands each property list
 * to its store. Props and rings are post-processed before saving: props are filtered, and both can
 * be flagged new from NewTagHelper state.
 */
package com.talvavia.snake.model.article;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.impl.NewTagHelper;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.model.good.type.ArticleType;
import com.talvavia.snake.model.good.type.ArticleTypeRegistry;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.server.productModel.ArticleSortServerModel;
import com.talvavia.snake.model.entity.article.good.server.productModel.ProductServerModel;
import com.talvavia.snake.model.store.item.PropManager;
import com.talvavia.snake.model.store.item.RingManager;
import com.talvavia.snake.model.article.store.BorderConfigStore;
import com.talvavia.snake.model.article.store.CurrencyStore;
import com.talvavia.snake.model.store.DefaultSkinStore;
import com.talvavia.snake.model.article.store.HeadFrameStore;
import com.talvavia.snake.model.article.store.RecommendGoodStore;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 物品保存
 */

public class ArticleSaver {

    private static void saveArticleListToRepo(int type, JsonArray item_list, Gson gson) {
        ArticleType articleType = ArticleTypeRegistry.getInstance().getType(type);
        if (articleType == null) {
            ErrorReporter.report(new IllegalArgumentException("saveArticlelistToRepo 保存配置出现未知类型 type = " + type));
            return;
        }
        // The type's item Type drives Gson, so each list holds that type's model class; the raw
        // List lets one code path serve every type.
        List list = gson.fromJson(item_list, articleType.getItemType());

        // Type codes 7 and 17 need model-specific handling; every other type is saved as parsed.
        switch (type) {
            case 7: // 道具
                list = filterProps(list);
                break;
            case 17: // 戒指
                list = markNewRings(list);
                break;
            default:
                break;
        }

        // The repository receives the post-processed list, so dropped props never reach storage.
        articleType.getRepository().updateArticles(list);
    }

    /**
     * 保存物品列表
     */
    public static void saveArticleList(JsonArray articles) {
        if (articles == null) {
            return;
        }
        // One Gson instance is reused for every typed list.
        Gson gson = new Gson();
        for (JsonElement jsonElement : articles) {
            JsonObject element = jsonElement.getAsJsonObject();
            // An unknown type is reported and skipped inside the helper, so the remaining elements
            // are still saved.
            saveArticleListToRepo(element.get("type").getAsInt(), element.get("items").getAsJsonArray(), gson);
        }
    }

    public static void saveProduct(ProductServerModel productServerModel) {
        // Runs first, so on a first full sync every item is already marked read by the time its
        // list is saved.
        markNewTags(productServerModel);
        saveArticleList(productServerModel.item_list);
        saveSortList(productServerModel.sort_list);
        HeadFrameStore.reorderByIds().replaceOrderedIds(productServerModel.property.avatar_box_tag);
        CurrencyStore.getInstance().replaceAll(productServerModel.property.currency_list);
        BorderConfigStore.getInstance().replaceAll(productServerModel.property.thumbnail_border);
        RecommendGoodStore.getInstance().replaceAll(productServerModel.property.recommend_list);
        DefaultSkinStore.getInstance().saveDefaultSkinList(productServerModel.property.default_skin_list);
    }

    /**
     * 保存sort列表，遇到未知类型时停止
     */
    public static void saveSortList(List<ArticleSortServerModel> sortList) {
        // Orders already applied for earlier entries stay in place when the loop stops at an
        // unknown type.
        for (ArticleSortServerModel sortModel : sortList) {
            ArticleType articleType = ArticleTypeRegistry.getInstance().getType(sortModel.getType());
            if (articleType == null) {
                ErrorReporter.report(new IllegalArgumentException("saveArticleSortToRepo 保存配置出现未知类型 type = " + sortModel.getType()));
                return;
            }
            articleType.getRepository().updateOrder(sortModel.getSort());
        }
    }

    /**
     * 道具只保留本地支持的，装备全部保留
     */
    private static List<PropModel> filterProps(List<PropModel> totalPropModels) {
        List<PropModel> invalidProp = new ArrayList<>();
        List<Integer> loacalSupportProps = PropManager.getInstance().getSupportProps();
        List<Integer> allProps = PropManager.getInstance().getDefaultSupportIds();
        for (PropModel propModel : totalPropModels) {
            // A type 1 prop is kept only if its id is among the default supported ids, and it is
            // flagged new when the local support list lacks it. A type 2 prop is always kept and
            // flagged new when its config is new. Any other type is dropped. For example, a type 1
            // prop that is in the defaults but not in local support is kept and marked new.
            if (propModel.getInfo().getPropType() == 1) {
                if (allProps.contains(propModel.getId())) {
                    if (!loacalSupportProps.contains(propModel.getId())) {
                        propModel.setNew(true);
                    }
                    invalidProp.add(propModel);
                }
            } else if (propModel.getInfo().getPropType() == 2) {
                if (NewTagHelper.isItemConfigNew(propModel.getItemType(), propModel.getId())) {
                    propModel.setNew(true);
                }
                invalidProp.add(propModel);
            }
        }
        // Holds the kept props in their server order.
        return invalidProp;
    }

    private static void markNewTags(ProductServerModel productServerModel) {
        // 全量更新且本地没有new tag记录时，所有物品都设置已读
        if (productServerModel.isUpdateAll() && NewTagHelper.isNewTagSPEmpty() && productServerModel.item_list != null) {
            for (JsonElement jsonElement : productServerModel.item_list) {
                JsonObject element = jsonElement.getAsJsonObject();
                int type = element.get("type").getAsInt();
                JsonArray articles = element.get("items").getAsJsonArray();
                for (JsonElement articleJsonObject : articles) {
                    NewTagHelper.setRead(type, articleJsonObject.getAsJsonObject().get("item_id").getAsInt());
                }
            }
        }
    }

    private static List<RingModel> markNewRings(List<RingModel> ringModels) {
        for (RingModel ring : ringModels) {
            // A ring is flagged new only if RingManager reports it purchasable-only and its config
            // is new; the list is changed in place and returned as-is.
            if (RingManager.getInstance().hasOnlyPurchasableTypes(ring) &&
                NewTagHelper.isItemConfigNew(ring.getItemType(), ring.getId())) {
                ring.setNew(true);
            }
        }
        return ringModels;
    }
}
