/*
 * Adapts a list of RaceGroupModel entries for the all-groups dialog, with one RaceGroupItemHolder
 * per group row. RecyclerView's create and bind callbacks forward to typed helpers that inflate
 * the row layout and bind the group.
 */
package com.talvavia.snake.module.championsrace.racedetail.allgroupdialog.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.FriendListAdapter;
import com.talvavia.snake.model.entity.activity.champion.championrace.RaceGroupModel;
import com.talvavia.snake.module.championsrace.racedetail.raceteam.teamgrouplistadapter.RaceGroupItemHolder;

/**
 * 全分组弹框适配器
 */

public class RaceAllGroupAdapter extends FriendListAdapter {


    /**
     * Every row uses the same layout, so viewType is ignored; inflating with attachToRoot false
     * leaves adding the row to RecyclerView.
     */
    public RaceGroupItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.champion_race_all_group_item_layout, parent, false);
        return new RaceGroupItemHolder(view);
    }

    public void bindItemHolder(RaceGroupItemHolder holder, final int position) {
        // The inherited dataList must hold RaceGroupModel items, or this cast throws
        // ClassCastException.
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
