/*
 * Adds the skin-specific actions to the shared appearance-article detail presenter: buying goes to
 * the cached SkinManager, and getItems loads every skin of the current series from the store
 * SkinManager, or an empty list if that returns null. onAction moves the inherited model to the
 * skin one level higher and asks the view to redraw. If no such level exists, it closes the view
 * instead. onShow records the shown skin id in SkinManager as the current skin.
 */
package com.talvavia.snake.module.consume.article.itemdetail.skin;

import com.talvavia.snake.app.config.skin.SkinResourceConfig;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.entity.article.good.articleInfo.SkinInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.module.consume.article.base.detail.action.AppearanceArticleDetailPresenter;
import com.talvavia.snake.module.consume.article.base.detail.action.ArticleDetailContract;
import com.talvavia.snake.module.network.api.SimpleHandler;

import java.util.ArrayList;
import java.util.List;

public class SkinDetailPresenter extends AppearanceArticleDetailPresenter<SkinInfoModel, SkinResourceConfig> {


    public SkinDetailPresenter(AppearanceArticleBaseModel<SkinInfoModel, SkinResourceConfig> model, ArticleDetailContract.ArticleDetailView detailView, int scene) {
        super(model, detailView, scene);
    }

    /**
     * 买皮肤
     *
     * @param priceInfoModel 售价
     * @param simpleCallback 回调
     */
    @Override
    public void onBeforeBuy(PriceInfoModel priceInfoModel, SimpleHandler.SimpleCallback simpleCallback) {
        // The cast assumes the model passed to the constructor is a SkinModel; only the chosen
        // price's type is forwarded, and the callback reports the purchase result.
        SkinManager.getInstance().purchaseSkin((SkinModel) model, priceInfoModel.type, simpleCallback);
    }

    @Override
    public void onAction(boolean notDismiss) {
        // Runs only when a higher level is already owned or the caller asks to keep the page open;
        // otherwise nothing changes. The loop has no break, so if two skins share the next level
        // the last one in list order wins.
        if (SkinManager.getInstance().hasHigherOwned(model.getId()) || notDismiss) {
            List<SkinModel> models = getItems();
            SkinModel nextIndex = null;
            for (SkinModel tempModel : models) {
                if (tempModel.getInfo().getLevel() == model.getInfo().getLevel() + 1) {
                    nextIndex = tempModel;
                }
            }
            //有下一级皮肤
            if (nextIndex != null) {
                // Replacing model makes refresh rebuild the page for the new level; e.g. from
                // level 2 the skin with level 3 is picked.
                model = nextIndex;
                detailView.refresh();
            }
            //没有就关闭
            else {
                detailView.close();
            }
        }
    }


    @Override
    public List<SkinModel> getItems() {
        List<SkinModel> skinModels = new ArrayList<>();
        // The lookup runs twice; its result is returned as is, and the local empty list is
        // returned only when it is null, so callers never get null.
        List<SkinModel> skinIds = com.talvavia.snake.model.store.item.SkinManager.getInstance().getSkinsByType(model.getId()) != null ?
                com.talvavia.snake.model.store.item.SkinManager.getInstance().getSkinsByType(model.getId()) : skinModels;
        return skinIds;
    }

    @Override
    public void onShow() {
        SkinManager.setCurrentSkinId(model.getId());
    }
}
