/*
 * Builds the store's list rows and wires each row's click to the detail screen for its model's
 * kind. Every row is an ArticleStoreItem in mode 1 filled by bind. bindView then picks the click
 * handler by checking the model's class in a fixed order: kill style, pack, prop, skin, ring. Each
 * detail opener receives the row's context, the model cast to its class, and 1.
 */
package com.talvavia.snake.module.consume.article.store.contentview.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.lib.widget.ListItemAdapter;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.module.consume.article.base.storeitem.ArticleStoreItem;
import com.talvavia.snake.module.consume.article.itemdetail.killstyle.KsDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw.ContinuousLotteryDrawDialog;
import com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw.PackDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.prop.PropDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.ring.RingDetail;
import com.talvavia.snake.module.consume.article.itemdetail.skin.SkinDetailView;

/**
 * 商城的物品条目 ListAdapter
 */
public class StoreItemAdapter extends ListItemAdapter<ArticleBaseModel> {

    @Override
    protected View createView(ViewGroup parent, ArticleBaseModel model) {
        // The model is not consulted: every row uses the same item view, created with 1.
        return new ArticleStoreItem(parent.getContext(), 1);
    }

    @Override
    protected void bindView(View view, final ArticleBaseModel model, int position) {
        ((ArticleStoreItem) view).bind(model);
        // The row is filled before any listener is set. The checks run in order and the first
        // matching class wins, so a model that matches none gets no new listener from this call.
        if (model instanceof KillStyleModel) {
            // Each bind sets a fresh listener capturing this model, replacing any listener from an
            // earlier bind of the same view.
            view.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    KsDetailView.open(view.getContext(), (KillStyleModel) model, 1);
                }
            });
        } else if (model instanceof PackModel) {
            view.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // Models whose info reports a pack open the pack detail view, and every other
                    // pack model opens the continuous draw dialog. The click is tracked in both
                    // cases.
                    if (((PackModel) model).getInfo().isPack()) {
                        PackDetailView.show(view.getContext(), (PackModel) model, 1);
                    } else {
                        ContinuousLotteryDrawDialog.show(view.getContext(), (PackModel) model, 1);
                    }
                    Analytics.trackEvent(view.getContext(), "store_2_ui");
                }
            });
        } else if (model instanceof PropModel) {
            view.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    PropDetailView.showDetail(view.getContext(), (PropModel) model, 1);
                }
            });
        } else if (model instanceof SkinModel) {
            view.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    SkinDetailView.show(view.getContext(), (SkinModel) model, 1);
                }
            });
        } else if (model instanceof RingModel) {
            view.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    RingDetail.showDetail(view.getContext(), (RingModel) model, 1);
                }
            });
        }
    }
}
