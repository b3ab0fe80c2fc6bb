/*
 * Shows a list of RewardInfo entries in a RecyclerView, each row being an image loaded through
 * ImageLoader and a text label. The framework's onCreateViewHolder and onBindViewHolder delegate
 * to createHolder and bindHolder, which inflate the reward item layout and fill it from the list
 * given at construction. There is only one view type, so every holder is a RewardViewHolder.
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
import com.talvavia.snake.model.good.type.ArticleTypeRegistry;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class LotteryRewardAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference as passed in. It must not be null, because getItemCount calls size on it.
     */
    public ArrayList<RewardInfo> rewards;

    public Context context;

    public LotteryRewardAdapter(Context context, ArrayList<RewardInfo> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    /**
     * Normal-type rewards show only the name. Other rewards put the count in front with no
     * separator, so a num of 3 and a name of Coin give 3Coin.
     */
    private String rewardText(RewardInfo info) {
        return ArticleTypeRegistry.getInstance().isNormalType(info.type) ? info.name : info.num + info.name;
    }

    public RewardViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RewardViewHolder(LayoutInflater.from(context).inflate(R.layout.lottery_game_inner_reward_item, parent, false));
    }

    public void bindHolder(RewardViewHolder holder, int position) {
        RewardInfo info = rewards.get(position);
        ImageLoader.displayImage(info.imgUrl, holder.image);
        holder.name.setText(rewardText(info));
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a RewardViewHolder.
        bindHolder((RewardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public static class RewardViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        private TextView name;

        public RewardViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.lottery_game_inner_reward_iv);
            name = itemView.findViewById(R.id.lottery_game_inner_reward_name);
        }
    }
}
