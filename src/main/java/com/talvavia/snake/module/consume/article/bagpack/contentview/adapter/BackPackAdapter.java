/*
 * Builds the backpack grid cells. Each cell is a fresh ArticleBagPackItem bound to its model, then
 * given a click handler chosen by the model's runtime class. Materials open the chip transaction
 * dialog, while gifts, kill styles, props, rings and skins open their own detail views with 2 as
 * the last argument. Only the prop branch listens back. When the prop detail view reports an
 * event, the adapter either redraws itself or posts a BroadcastEvent on the default EventBus.
 */
package com.talvavia.snake.module.consume.article.bagpack.contentview.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.lib.widget.ListItemAdapter;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.MaterialBaseModel;
import com.talvavia.snake.model.event.BroadcastEvent;
import com.talvavia.snake.module.consume.article.bagpack.contentview.item.ArticleBagPackItem;
import com.talvavia.snake.module.consume.article.itemdetail.gift.GiftDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.killstyle.KsDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.prop.PropDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.ring.RingDetail;
import com.talvavia.snake.module.consume.article.itemdetail.skin.SkinDetailView;
import com.talvavia.snake.module.consume.chip.ChipTransactionDialog;
import com.talvavia.snake.module.login.LoginUserStore;

import org.greenrobot.eventbus.EventBus;

public class BackPackAdapter extends ListItemAdapter<ArticleBaseModel> {

    @Override
    protected View createView(ViewGroup parent, ArticleBaseModel model) {
        // The model is not used here, so every cell starts as the same item view and takes on its
        // content only in bindView.
        return new ArticleBagPackItem(parent.getContext());
    }

    @Override
    protected void bindView(View view, final ArticleBaseModel model, int position) {
        ((ArticleBagPackItem) view).bind(model);
        // The instanceof checks run in order and the first match wins, so MaterialBaseModel is
        // tested before the concrete types. A model that matches none of them gets no new listener
        // in this method.
        if (model instanceof MaterialBaseModel) {
            view.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    ChipTransactionDialog.show(v.getContext(), (MaterialBaseModel) model);
                }
            });
        } else if (model instanceof GiftModel) {
            view.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    GiftDetailView.show(view.getContext(), (GiftModel) model, 2);
                }
            });
        } else if (model instanceof KillStyleModel) {
            view.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    KsDetailView.open(view.getContext(), (KillStyleModel) model, 2);
                }
            });
        } else if (model instanceof PropModel) {
            view.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // showDetail can return null; in that case no callback is registered and the
                    // list is not refreshed by this click.
                    PropDetailView detailView = PropDetailView.showDetail(view.getContext(), (PropModel) model, 2);
                    if (detailView != null) {
                        detailView.setOnPropEventCallback(() -> {
                            onPropCountChanged(model);
                        });
                    }
                }

                // While the user still holds at least one of the prop, notifyDataSetChanged
                // redraws the cells so the shown count updates. Once the count reaches zero, a
                // BroadcastEvent is posted instead of a redraw.
                void onPropCountChanged(ArticleBaseModel model) {
                    if (LoginUserStore.getItemCount(model.getId()) > 0) {
                        // This resolves to the enclosing adapter's method, reached from inside the
                        // anonymous listener.
                        notifyDataSetChanged();
                    } else {
                        EventBus.getDefault().post(new BroadcastEvent());
                    }
                }
            });
        } else if (model instanceof RingModel) {
            view.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    RingDetail.showDetail(view.getContext(), (RingModel) model, 2);
                }
            });
        } else if (model instanceof SkinModel) {
            view.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    SkinDetailView.show(view.getContext(), (SkinModel) model, 2);
                }
            });
        }
    }
}
