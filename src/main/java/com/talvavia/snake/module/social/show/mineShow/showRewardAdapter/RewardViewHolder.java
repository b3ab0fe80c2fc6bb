/*
 * Fills one reward row and opens the reward's detail page when the row is tapped. The constructor
 * looks up the icon and name views once. bindReward shows the icon with its own count hidden and
 * writes the count into the name view instead.
 */
package com.talvavia.snake.module.social.show.mineShow.showRewardAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.consume.article.ArticleDetailLauncher;
import com.talvavia.snake.module.reward.base.RewardWithNumView;

public class RewardViewHolder extends RecyclerView.ViewHolder{

    private RewardWithNumView iconView;

    private TextView nameView;

    public RewardViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View view) {
        iconView = (RewardWithNumView) view.findViewById(R.id.reward_item_icon_view);
        nameView = (TextView) view.findViewById(R.id.reward_item_name_view);
    }

    public void bindReward(final RewardInfo info) {
        iconView.setData(info);
        iconView.getRewardItemNumText().setVisibility(View.GONE);
        // Counts of zero or below are shown as one, e.g. num 0 gives "x1" and num 5 gives "x5".
        nameView.setText("x" + Math.max(info.num, 1));
        // The listener is replaced on every bind, so a recycled row opens the detail of the reward
        // it was last bound to.
        itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                ArticleDetailLauncher.showDetail(info.skinId, info.type, v.getContext());
            }
        });
    }
}
