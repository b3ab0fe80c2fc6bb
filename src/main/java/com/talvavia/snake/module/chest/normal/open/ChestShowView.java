/*
 * Lays out up to seven reward slots for an opened chest. The slots are fetched once from the
 * inflated layout in a fixed order. setRewards fills them from the front of the reward list,
 * binding each through ChestShowItemView.bind and toggling a container layout by reward count.
 */
package com.talvavia.snake.module.chest.normal.open;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

public class ChestShowView extends FrameLayout {

    private LinearLayout layout;
    /**
     * Index 0 holds chest_show_item1_view through index 6 for chest_show_item7_view, matching
     * reward order.
     */
    private List<ChestShowItemView> itemViews = new ArrayList<>();

    public ChestShowView(Context context) {
        this(context, null);
    }

    public ChestShowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.chest_normal_show_view, this);
        layout = (LinearLayout) findViewById(R.id.chest_show_layout);
        itemViews.add((ChestShowItemView) findViewById(R.id.chest_show_item1_view));
        itemViews.add((ChestShowItemView) findViewById(R.id.chest_show_item2_view));
        itemViews.add((ChestShowItemView) findViewById(R.id.chest_show_item3_view));
        itemViews.add((ChestShowItemView) findViewById(R.id.chest_show_item4_view));
        itemViews.add((ChestShowItemView) findViewById(R.id.chest_show_item5_view));
        itemViews.add((ChestShowItemView) findViewById(R.id.chest_show_item6_view));
        itemViews.add((ChestShowItemView) findViewById(R.id.chest_show_item7_view));
    }

    public void setRewards(List<RewardInfo> rewards) {
        if (rewards != null && !rewards.isEmpty()) {
            // One to three rewards hide the layout with GONE, and four or more show it; a null or
            // empty list changes nothing at all.
            if (rewards.size() <= 3) {
                // 数量不超过3个时隐藏该布局
                layout.setVisibility(GONE);
            } else {
                layout.setVisibility(VISIBLE);
            }

            for (int i = 0; i < rewards.size(); i++) {
                // Rewards past the seventh are dropped: a list of 9 binds indexes 0–6 and stops at
                // 7.
                if (i >= itemViews.size()) {
                    break;
                }
                RewardInfo rewardInfo = rewards.get(i);
                ChestShowItemView itemView = itemViews.get(i);
                // Bound slots are made visible; slots past the list's size keep whatever
                // visibility they already had.
                itemView.setVisibility(VISIBLE);
                itemView.bind(rewardInfo);
            }
        }
    }
}
