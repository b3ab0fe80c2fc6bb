/*
 * Shows a flat reward list as rows of five. Each position is a LinearLayout with weight sum 5,
 * rebuilt on bind with RewardItemWholeView children for one five-item slice. The animate and
 * reveal flags decide at bind time whether new items animate at once or stay invisible, and one
 * click listener is put on every row.
 */
package com.talvavia.snake.module.reward.generalReward;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.reward.base.RewardItemWholeView;

import java.util.List;

public class GeneralRewardAdapter extends RecyclerView.Adapter {

    /**
     * This is the caller's list itself, not a copy. Rows are slices of it, so changes appear only
     * after the affected rows are rebound.
     */
    List<RewardInfo> rewards;
    private int itemSize = 200;
    private boolean revealEnabled = true;
    private boolean deferReveal;
    private View.OnClickListener itemClickListener;

    public GeneralRewardAdapter(List<RewardInfo> rewards, boolean animate) {
        this.rewards = rewards;
        this.deferReveal = animate;
    }


    private void populateRow(LinearLayout row, List<RewardInfo> data) {
        RewardItemWholeView itemView;
        RewardInfo rewardInfo;
        // A recycled row still holds the previous slice's children.
        row.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            itemView = new RewardItemWholeView(row.getContext());

            // Width 0, match-parent height and weight 1: with the weight sum of 5 each item gets
            // one fifth, so a short last row leaves the rest empty.
            row.addView(itemView, new LinearLayout.LayoutParams(0, -1, 1));
            rewardInfo = data.get(i);
            itemView.setData(rewardInfo);
            // Items are hidden only when both deferReveal and revealEnabled are true; otherwise
            // their animation refreshes now. Rows already bound keep their state until rebound.
            if (!deferReveal || !revealEnabled) {
                itemView.refreshValuableAnim();
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        LinearLayout container = (LinearLayout) inflater.inflate(
                R.layout.general_reward_item_container, parent, false);
        container.setTag(viewType);
        container.setClipChildren(false);
        container.setClipToPadding(false);
        container.setWeightSum(5);
        return new RowViewHolder(container);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RowViewHolder rowHolder = (RowViewHolder) holder;
        LinearLayout row = (LinearLayout) rowHolder.itemView;

        int start = position * 5;
        // Example: with 12 rewards, position 2 gives start 10 and end 12.
        int end = Math.min((position + 1) * 5, rewards.size());
        List<RewardInfo> rowData = rewards.subList(start, end);
        populateRow(row, rowData);
        row.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        // This is the ceiling of size/5: 12 gives 11/5+1 = 3. An empty list still yields one row,
        // which binds an empty slice and ends up with no children.
        return (rewards.size() - 1) / 5 + 1;
    }

    public void setRevealEnabled(boolean revealEnabled) {
        this.revealEnabled = revealEnabled;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {

        public RowViewHolder(View itemView) {
            super(itemView);
        }
    }
}
