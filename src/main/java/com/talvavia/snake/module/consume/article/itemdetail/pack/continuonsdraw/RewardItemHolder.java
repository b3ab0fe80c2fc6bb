/*
 * Holds one reward cell. The constructor restyles the count label once; bind fills the icon and
 * count and makes a tap open that reward's detail page.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.continuonsdraw;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.ArticleDetailLauncher;
import com.talvavia.snake.module.reward.base.RewardWithNumView;

class RewardItemHolder extends RecyclerView.ViewHolder {
    private RewardWithNumView rewardView;

    public RewardItemHolder(View itemView) {
        super(itemView);
        rewardView = itemView.findViewById(R.id.reward_item_view);

        rewardView.getRewardItemNumText().setBackgroundResource(R.drawable.card_bag_item_number_background);
        rewardView.getRewardItemNumText().setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPixelDimensionFromApp(R.dimen.text_small_size_8dp));
    }

    public void bind(RewardInfo rewardInfo) {
        rewardView.loadIcon(rewardInfo.type, rewardInfo.skinId, rewardInfo.imgUrl);
        rewardView.setNum(rewardInfo.num);
        // The listener is replaced on every bind, so a recycled cell always opens the reward it
        // currently shows.
        rewardView.setOnClickListener(v -> onRewardClick(rewardInfo, v));
    }

    /**
     * Opens the detail page by the reward's skin id and type, using the tapped view's context.
     */
    static void onRewardClick(RewardInfo rewardInfo, View view) {
        ArticleDetailLauncher.showDetail(rewardInfo.skinId, rewardInfo.type, view.getContext());
    }
}
