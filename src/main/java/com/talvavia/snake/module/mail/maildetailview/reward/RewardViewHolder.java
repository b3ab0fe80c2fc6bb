/*
 * Holds one reward row: the constructor looks up the RewardWithNameView by id once, and bind
 * passes each RewardInfo to it, so a recycled row shows new data without another lookup.
 */
package com.talvavia.snake.module.mail.maildetailview.reward;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.reward.base.RewardWithNameView;

public class RewardViewHolder extends RecyclerView.ViewHolder {
    public RewardWithNameView rewardView;

    public RewardViewHolder(View itemView) {
        super(itemView);
        rewardView = itemView.findViewById(R.id.reward_item_view);
    }

    public void bind(RewardInfo rewardInfo) {
        rewardView.setData(rewardInfo);
    }
}
