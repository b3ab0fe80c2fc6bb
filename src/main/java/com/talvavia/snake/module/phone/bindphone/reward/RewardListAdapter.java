/*
 * Feeds a RecyclerView with reward entries. setRewards copies a list into an internal list, and
 * getItemCount reports that list's size. The framework's create and bind callbacks are forwarded
 * to typed helpers, which inflate the reward item layout and hand each RewardInfo to a
 * RewardViewHolder.
 */
package com.talvavia.snake.module.phone.bindphone.reward;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

public class RewardListAdapter extends RecyclerView.Adapter{

    /**
     * This is the adapter's own copy of the rewards. It is never null, so getItemCount returns 0
     * before any setRewards call.
     */
    private List<RewardInfo> rewards = new ArrayList<>();

    public RewardViewHolder createRewardHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.dialog_bind_reward_item_view, null);

        return new RewardViewHolder(itemView);
    }

    public void bindRewardHolder(RewardViewHolder holder, int position) {
        holder.bindReward(rewards.get(position));
    }

    public void setRewards(List<RewardInfo> rewards) {

        // The list is cleared first, so passing null empties it instead of keeping the old
        // rewards.
        this.rewards.clear();

        if(rewards != null){
            this.rewards.addAll(rewards);
        }
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRewardHolder((RewardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRewardHolder(parent, viewType);
    }

}
