/*
 * Binds one reward to a PromotionItemDetailView cell and opens that reward's article detail, by
 * skin id and type, when the cell is tapped.
 */
package com.talvavia.snake.module.consume.article.itemdetail.cardbag.cardbagdetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.ArticleDetailLauncher;
import com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw.PromotionItemDetailView;

class PromotionItemHolder extends RecyclerView.ViewHolder {

    private PromotionItemDetailView detailView;

    public PromotionItemHolder(View itemView) {
        super(itemView);
        // The cast requires the item view to be a PromotionItemDetailView, which the adapter's
        // createItemHolder supplies.
        detailView = (PromotionItemDetailView) itemView;
    }

    public void bind(final RewardInfo info) {
        detailView.bind(info.imgUrl, 0, info.name, info.type, info.skinId);
        // The listener is replaced on every bind and captures this reward, so a recycled cell
        // opens the item it currently shows.
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArticleDetail(info, v);
            }
        });

    }


    private static void openArticleDetail(RewardInfo articleInfo, View v) {
        ArticleDetailLauncher.showDetail(articleInfo.skinId, articleInfo.type, v.getContext());
    }
}
