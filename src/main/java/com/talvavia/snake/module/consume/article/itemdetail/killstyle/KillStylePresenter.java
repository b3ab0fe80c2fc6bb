/*
 * Drives the kill-style detail screen: it lists the levels of one kill style, steps to the next
 * level after an action, and passes buying and selection to KillStyleCache. Results go back
 * through the detail view's close and refresh, and unsupported also posts an IntValue event
 * carrying the item type on the default EventBus.
 */
package com.talvavia.snake.module.consume.article.itemdetail.killstyle;

import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.entity.article.good.articleInfo.KillStyleInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.server.PriceInfoModel;
import com.talvavia.snake.model.event.IntValue;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.module.consume.article.base.detail.action.AppearanceArticleDetailPresenter;
import com.talvavia.snake.module.consume.article.base.detail.action.ArticleDetailContract;
import com.talvavia.snake.module.network.api.SimpleHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class KillStylePresenter extends AppearanceArticleDetailPresenter<KillStyleInfoModel, KillStyleGameConfig> {
    public KillStylePresenter(AppearanceArticleBaseModel model, ArticleDetailContract.ArticleDetailView detailView, int mode) {
        super(model, detailView, mode);
    }

    @Override
    public void onBeforeBuy(PriceInfoModel priceInfoModel, SimpleHandler.SimpleCallback callback) {
        // The cast assumes the model given to the constructor is a KillStyleModel.
        KillStyleCache.getInstance().buyKillStyle((KillStyleModel) this.model, priceInfoModel.type, callback);
    }

    @Override
    public void onAction(boolean showDetail) {
        if (KillStyleCache.getInstance().hasModel(model.getId()) || showDetail) {
            List<KillStyleModel> models = this.getItems();
            KillStyleModel nextModel = null;
            for (KillStyleModel temp : models) {
                // Looks for the item one level up, e.g. from level 2 to level 3; if several items
                // match, the last one in the list wins.
                if (temp.getInfo().getLevel() == model.getInfo().getLevel() + 1) {
                    nextModel = temp;
                }
            }
            // No next level, as when the current item is the highest in the list, closes the view;
            // otherwise the presenter switches its model and the view redraws for it.
            if (nextModel == null) {
                detailView.close();
            } else {
                this.model = nextModel;
                detailView.refresh();
            }
        }
    }

    @Override
    public List<KillStyleModel> getItems() {
        List<KillStyleModel> temp = new ArrayList<>();
        // Queries the manager twice with the current id and falls back to a new empty list, so
        // callers never get null.
        return KillStyleManager.getInstance().getKillStylesByType(model.getId()) != null ? KillStyleManager.getInstance().getKillStylesByType(model.getId()) : temp;
    }

    @Override
    public void onShow() {
        KillStyleCache.applySelected(true, model.getId());
        detailView.close();
    }

    @Override
    public void unsupported() {
        KillStyleCache.applySelected(false, model.getId());
        EventBus.getDefault().post(new IntValue(model.getItemType()));
    }
}
