/*
 * Lists the user's physical-reward history in a RecyclerView, with an image, the reward name and a
 * labelled reward time in each row. The data is the realRewardHistoryList of the LotteryManager
 * singleton's state, read when the adapter is built rather than passed in by the caller. The
 * framework callbacks delegate to createHolder and bindHolder. There is a single view type, so
 * every holder is a RealRewardViewHolder.
 */
package com.talvavia.snake.module.lottery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.lottery.LotteryManager;

import java.util.ArrayList;

public class RealRewardAdapter extends RecyclerView.Adapter {

    /**
     * Captures the list reference at construction. Items later added to that same list appear
     * after a rebind, but if state is later pointed at a new list, this adapter keeps reading the
     * old one.
     */
    public ArrayList<RewardInfo> rewardHistory =
            LotteryManager.getInstance().state.realRewardHistoryList;

    public Context context;

    public RealRewardAdapter(Context context) {
        this.context = context;
    }

    public RealRewardViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.real_reward_item, parent, false);
        return new RealRewardViewHolder(view);
    }

    public void bindHolder(RealRewardViewHolder holder, int position) {
        RewardInfo info = rewardHistory.get(position);
        ImageLoader.displayImage(info.imgUrl, holder.image);
        holder.name.setText(info.name);
        // The text returned by getRewardTime is appended after a fixed label prefix.
        holder.achieveTime.setText("中奖时间: " + info.getRewardTime());
    }

    @Override
    public int getItemCount() {
        return rewardHistory.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RealRewardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class RealRewardViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        private TextView name;

        private TextView achieveTime;

        public RealRewardViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.real_reward_iv);
            name = itemView.findViewById(R.id.real_reward_name);
            achieveTime = itemView.findViewById(R.id.real_reward_achieve_time);
        }
    }
}
