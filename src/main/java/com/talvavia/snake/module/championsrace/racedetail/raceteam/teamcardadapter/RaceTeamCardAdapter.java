/*
 * Adapts a list of RaceSquadModel entries into squad cards. Two display settings, rank visibility
 * and rank type, are held here and passed to every RaceTeamCardHolder on each bind together with
 * the row position.
 */
package com.talvavia.snake.module.championsrace.racedetail.raceteam.teamcardadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.adapter.FriendListAdapter;
import com.talvavia.snake.model.entity.activity.champion.championrace.RaceSquadModel;

/**
 * 战队卡片样式Adapter
 */

public class RaceTeamCardAdapter extends FriendListAdapter {
    /**
     * Defaults to false, so no card shows a rank until setShowRank(true) is called.
     */
    private boolean showRank;
    /**
     * Defaults to 0. Only the value 1 switches the cards to the alternative score and kill titles.
     */
    private int rankType;

    public RaceTeamCardHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.champion_race_team_card_item_layout, parent, false);
        return new RaceTeamCardHolder(view);
    }

    public void bindItemHolder(RaceTeamCardHolder holder, final int position) {
        holder.bindSquad((RaceSquadModel) dataList.get(position), position, showRank, rankType);
    }

    /**
     * The setters only store the value. Rows that are already bound keep their old look until
     * RecyclerView binds them again.
     */
    public void setShowRank(boolean showRank) {
        this.showRank = showRank;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((RaceTeamCardHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
