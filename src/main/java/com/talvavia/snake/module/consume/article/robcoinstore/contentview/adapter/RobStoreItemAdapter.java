/*
 * Creates and binds store list cells. Each cell is an ArticleStoreItem built with code 4. On
 * binding, the click listener is chosen by the model's runtime class, so a kill style, pack, prop
 * or skin opens its own detail screen. Pack clicks pass code 2, and the other three pass 4.
 */
package com.talvavia.snake.module.consume.article.robcoinstore.contentview.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.lib.widget.ListItemAdapter;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.articleModel.base.ArticleBaseModel;
import com.talvavia.snake.module.consume.article.base.storeitem.ArticleStoreItem;
import com.talvavia.snake.module.consume.article.itemdetail.killstyle.KsDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw.ContinuousLotteryDrawDialog;
import com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw.PackDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.prop.PropDetailView;
import com.talvavia.snake.module.consume.article.itemdetail.skin.SkinDetailView;

public class RobStoreItemAdapter extends ListItemAdapter<ArticleBaseModel> {
    @Override
    protected View createItemView(ViewGroup parent, ArticleBaseModel data) {
        return new ArticleStoreItem(parent.getContext(), 4);
    }

    @Override
    protected void bindItemView(View itemView, ArticleBaseModel data, int position) {
        ((ArticleStoreItem) itemView).bind(data);

        // Models of any other type, such as RingModel from kind 5, get no click listener set here.
        if (data instanceof KillStyleModel) {
            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // data and itemView are captured from this bind call, so a click opens the
                    // model that was bound at that time.
                    KsDetailView.open(itemView.getContext(), (KillStyleModel) data, 4);
                }
            });
        } else if (data instanceof PackModel) {
            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // The analytics event is logged for every pack click, before choosing which
                    // screen to open.
                    Analytics.trackEvent(itemView.getContext(), "store_2_promotion_2_ui");
                    // Packs whose info reports isPack open the pack detail view. Others open the
                    // continuous lottery draw dialog.
                    if (((PackModel) data).getInfo().isPack()) {
                        PackDetailView.show(itemView.getContext(), (PackModel) data, 2);
                    } else {
                        ContinuousLotteryDrawDialog.show(itemView.getContext(), (PackModel) data, 2);
                    }
                }
            });
        } else if (data instanceof PropModel) {
            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    PropDetailView.showDetail(itemView.getContext(), (PropModel) data, 4);
                }
            });
        } else if (data instanceof SkinModel) {
            itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    SkinDetailView.show(itemView.getContext(), (SkinModel) data, 4);
                }
            });
        }
    }
}
