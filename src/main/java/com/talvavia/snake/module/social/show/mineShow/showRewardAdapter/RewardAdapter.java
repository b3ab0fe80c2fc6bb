/*
 * Binds reward entries into rows of a recycler list. onCreateViewHolder hands off to
 * inflateHolder, which inflates the row layout without attaching it to the parent.
 * onBindViewHolder casts the holder back, and bindHolder takes the item at that position from the
 * base adapter and passes it to the row.
 */
package com.talvavia.snake.module.social.show.mineShow.showRewardAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.BaseRecyclerAdapter;
import com.talvavia.snake.model.entity.system.RewardInfo;

public class RewardAdapter extends BaseRecyclerAdapter {

    public RewardViewHolder inflateHolder(ViewGroup parent, int viewType) {
        return new RewardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.show_mine_reward_item_view, parent, false));
    }

    public void bindHolder(RewardViewHolder holder, int position) {
        // Every item held by the base adapter is expected to be a RewardInfo, since any other type
        // fails this cast.
        RewardInfo info = (RewardInfo) getItem(position);
        holder.bindReward(info);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RewardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

}
