/*
 * Shows a list of rewards in a RecyclerView, one row per reward with its name and an animated
 * image. The framework's onCreateViewHolder and onBindViewHolder pass straight to createHolder and
 * bindHolder. createHolder inflates champion_race_reward_item. bindHolder fills the row, putting a
 * skin-type reward in the skin image view and any other type in the normal one.
 */
package com.talvavia.snake.module.championsrace.dialog.reward;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.AutoGifImageView;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class FriendListAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference exactly as passed in, so the item count and rows follow later changes to
     * that same list once the adapter is notified.
     */
    public ArrayList<RewardInfo> rewardList;
    public Context context;

    public FriendListAdapter(Context context, ArrayList<RewardInfo> rewardList) {
        this.context = context;
        this.rewardList = rewardList;
    }

    public RewardViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        return new RewardViewHolder(LayoutInflater.from(context).inflate(R.layout.champion_race_reward_item, parent, false));
    }

    public void bindHolder(final RewardViewHolder holder, int position) {
        // Both image views are hidden first because holders are recycled; without this a row last
        // bound as a skin could show both images after being rebound as a normal reward.
        holder.normalIv.setVisibility(View.GONE);
        holder.skinIv.setVisibility(View.GONE);

        RewardInfo rewardInfo = rewardList.get(position);
        if (rewardInfo.type == RewardInfo.REWARD_SKIN) {
            holder.skinIv.setVisibility(View.VISIBLE);
            holder.skinIv.loadGif(rewardInfo.imgUrl);
        } else {
            holder.normalIv.setVisibility(View.VISIBLE);
            holder.normalIv.loadGif(rewardInfo.imgUrl);
        }
        holder.nameTv.setText(rewardInfo.name);
    }

    public static class RewardViewHolder extends RecyclerView.ViewHolder {
        private AutoGifImageView skinIv;
        private AutoGifImageView normalIv;
        private TextView nameTv;

        public RewardViewHolder(View itemView) {
            super(itemView);

            skinIv = (AutoGifImageView) itemView.findViewById(R.id.champion_race_reward_item_skin_iv);
            normalIv = (AutoGifImageView) itemView.findViewById(R.id.champion_race_reward_item_normal_iv);
            nameTv = (TextView) itemView.findViewById(R.id.champion_race_reward_item_name);
        }
    }

    @Override
    public int getItemCount() {
        return rewardList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RewardViewHolder instances.
        bindHolder((RewardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
