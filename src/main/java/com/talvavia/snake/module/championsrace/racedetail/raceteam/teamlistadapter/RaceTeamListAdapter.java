/*
 * Adapts a list of RaceSquadModel entries into squad rows, handing each RaceTeamItemHolder the
 * squad's own index as its rank.
 */
package com.talvavia.snake.module.championsrace.racedetail.raceteam.teamlistadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.FriendListAdapter;
import com.talvavia.snake.model.entity.activity.champion.championrace.RaceSquadModel;

/**
 * 参赛战队界面适配器
 */

public class RaceTeamListAdapter extends FriendListAdapter {

    public RaceTeamItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.champion_race_normal_content_item_layout, parent, false);
        return new RaceTeamItemHolder(view);
    }

    public void bindItemHolder(RaceTeamItemHolder holder, final int position) {
        // The rank passed is the squad's index field, not the adapter position. A squad with index
        // -1 is therefore shown as not ranked wherever it sits in the list.
        holder.bindTeam(((RaceSquadModel) dataList.get(position)).index, (RaceSquadModel) dataList.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((RaceTeamItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
