/*
 * Adapts a list of RaceGroupModel entries for the grouped squad screen. It uses the same
 * RaceGroupItemHolder as the all-groups dialog but inflates its own row layout.
 */
package com.talvavia.snake.module.championsrace.racedetail.raceteam.teamgrouplistadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.FriendListAdapter;
import com.talvavia.snake.model.entity.activity.champion.championrace.RaceGroupModel;

/**
 * 参赛战队界面适配器（分组方式）
 */

public class RaceGroupListAdapter extends FriendListAdapter {


    /**
     * This layout is bound by RaceGroupItemHolder, so it must contain that holder's rank, logo and
     * name ids.
     */
    public RaceGroupItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.champion_race_group_content_item_layout, parent, false);
        return new RaceGroupItemHolder(view);
    }

    public void bindItemHolder(RaceGroupItemHolder holder, final int position) {
        // The inherited dataList must hold RaceGroupModel items.
        holder.bindGroup((RaceGroupModel) dataList.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((RaceGroupItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
