/*
 * Binds one row per entry of a champion-race ranking list in a RecyclerView. The row type is fixed
 * at construction: mode 1 draws squadList rows and mode 2 draws userList rows. onBindViewHolder
 * routes through bindHolder, which draws the rank badge from the position and then the squad or
 * user fields. Each of those binders switches the other mode's views off, because holders are
 * recycled across rows. It then marks as selected the one stat named by the entry's
 * highLightIndex. Both lists are stored by reference.
 */
package com.talvavia.snake.module.championsrace.racemain.data.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.activity.champion.championdata.ChampionSquadDataModel;
import com.talvavia.snake.model.entity.activity.champion.championdata.ChampionUserDataModel;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.SquadDetailDialog;
import com.talvavia.snake.module.championsrace.squad.RaceSquadHeadView;
import com.talvavia.snake.module.user.UserInfoView;

import java.util.ArrayList;

public class ChampionDataAdapter extends RecyclerView.Adapter {

    /**
     * 1 selects squad rows and 2 selects player rows. getItemCount counts squadList only for 1 and
     * userList for every other value, while bindHolder fills stats only for 1 or 2.
     */
    private int mode;   //1.战队  2.玩家
    /**
     * The constructor always overwrites both initial lists with its arguments. A null list for the
     * active mode therefore makes getItemCount throw.
     */
    ArrayList<ChampionSquadDataModel> squadList = new ArrayList<>();
    ArrayList<ChampionUserDataModel> userList = new ArrayList<>();

    private Context context;


    public ChampionDataAdapter(Context context, int mode, ArrayList<ChampionSquadDataModel> squadList,
                               ArrayList<ChampionUserDataModel> userList) {
        this.context = context;
        this.mode = mode;
        this.squadList = squadList;
        this.userList = userList;
    }



    /**
     * Drops the fraction when the float holds a whole number: 12.0f gives "12" and 12.5f gives
     * "12.5". A value beyond int range casts to Integer.MAX_VALUE or MIN_VALUE and compares
     * unequal, so 3e9f falls back to Float's own text, "3.0E9". NaN likewise gives "NaN".
     */
    private String formatNumber(float value) {
        if (((int)value) == value) {
            return String.valueOf((int)value);
        }
        return String.valueOf(value);
    }

    /**
     * Each visibility is set explicitly because a recycled holder may last have shown a player
     * row.
     */
    private void bindSquad(ChampionDataHolder holder, final ChampionSquadDataModel squad) {
        holder.headView.setVisibility(View.GONE);
        holder.mvpText.setVisibility(View.GONE);
        holder.countAndRateLayout.setVisibility(View.VISIBLE);

        holder.squadHeadView.setVisibility(View.VISIBLE);
        holder.squadHeadView.setLogoWithClick(squad.logoId, squad.squadId);
        holder.nameText.setText(squad.name);
        // Concatenating with "" turns the int into text. Passing the int straight to setText would
        // be read as a string resource id.
        holder.countText.setText("" + squad.winCount);
        // For example, winRate 62.5 shows "62.5%" and 50.0 shows "50%".
        holder.rateText.setText(formatNumber(squad.winRate) + "%");
        holder.killText.setText("" + squad.kill);
        holder.avgKillText.setText(formatNumber(squad.avgKill));
        holder.avgEatText.setText(formatNumber(squad.avgEat));

        // The listener is reassigned on every bind, so a recycled row opens the dialog for its
        // current squad id.
        holder.nameText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                SquadDetailDialog.show(context, squad.squadId);
            }
        });

        highlightSquad(holder, squad);
    }

    /**
     * Player-row counterpart of bindSquad. The win count/rate group and squad logo are hidden, and
     * the avatar and MVP count are shown.
     */
    private void bindUser(ChampionDataHolder holder, final ChampionUserDataModel user) {
        holder.countAndRateLayout.setVisibility(View.GONE);
        holder.squadHeadView.setVisibility(View.GONE);
        holder.mvpText.setVisibility(View.VISIBLE);

        holder.headView.setVisibility(View.VISIBLE);
        holder.headView.showAvatar(user);
        holder.nameText.setText(user.nickname);
        holder.mvpText.setText("" + user.mvp);
        holder.killText.setText("" + user.kill);
        holder.avgKillText.setText(formatNumber(user.avgKill));
        holder.avgEatText.setText(formatNumber(user.avgEat));

        holder.headView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                UserInfoView.show(context, -1, user.getUid());
            }
        });
        holder.nameText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                UserInfoView.show(context, -1, user.getUid());
            }
        });
        highlightUser(holder, user);
    }

    /**
     * The text is cleared first so a recycled row does not keep an old number under a badge.
     * Positions 0 to 2 get the first, second and third badge drawables. Any later position loses
     * its background and shows position + 1, so position 3 reads "4".
     */
    private void bindRank(ChampionDataHolder holder, int position) {
        holder.rankText.setText("");
        if (position == 0) {
            holder.rankText.setBackgroundResource(R.drawable.champion_race_rank_first_ic);
        } else if (position == 1) {
            holder.rankText.setBackgroundResource(R.drawable.champion_race_rank_second_ic);
        } else if (position == 2) {
            holder.rankText.setBackgroundResource(R.drawable.champion_race_rank_third_ic);
        } else {
            holder.rankText.setBackgroundDrawable(null);
            holder.rankText.setText("" + (position + 1));
        }
    }

    /**
     * Every stat cell is unselected before one is chosen, so a recycled row never keeps an old
     * highlight. highLightIndex 0 to 4 maps to win count, win rate, kills, average kills and
     * average eat. Any other value selects nothing.
     */
    private void highlightSquad(ChampionDataHolder holder, ChampionSquadDataModel squad) {
        holder.countText.setSelected(false);
        holder.rateText.setSelected(false);
        holder.killText.setSelected(false);
        holder.avgKillText.setSelected(false);
        holder.avgEatText.setSelected(false);

        switch (squad.highLightIndex) {
            case 0:
                holder.countText.setSelected(true);
                break;
            case 1:
                holder.rateText.setSelected(true);
                break;
            case 2:
                holder.killText.setSelected(true);
                break;
            case 3:
                holder.avgKillText.setSelected(true);
                break;
            case 4:
                holder.avgEatText.setSelected(true);
                break;
        }
    }

    /**
     * Same reset-then-select pattern with the player column order: 0 MVP, 1 kills, 2 average
     * kills, 3 average eat. Index 1 therefore means a different column here than for squads, and
     * values outside 0 to 3 select nothing.
     */
    private void highlightUser(ChampionDataHolder holder, ChampionUserDataModel user) {
        holder.mvpText.setSelected(false);
        holder.killText.setSelected(false);
        holder.avgKillText.setSelected(false);
        holder.avgEatText.setSelected(false);

        switch (user.highLightIndex) {
            case 0:
                holder.mvpText.setSelected(true);
                break;
            case 1:
                holder.killText.setSelected(true);
                break;
            case 2:
                holder.avgKillText.setSelected(true);
                break;
            case 3:
                holder.avgEatText.setSelected(true);
                break;
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view itself; the parent is passed
     * so the layout params resolve.
     */
    public ChampionDataHolder createHolder(ViewGroup parent, int viewType) {
        return new ChampionDataHolder(LayoutInflater.from(context).inflate(R.layout.champion_data_item,
                parent, false));
    }

    /**
     * The rank comes only from the adapter position, so the lists must already be in ranking
     * order.
     */
    public void bindHolder(ChampionDataHolder holder, int position) {

        bindRank(holder, position);

        if (mode == 1) {
            bindSquad(holder, squadList.get(position));
        } else if (mode == 2) {
            bindUser(holder, userList.get(position));
        }
    }

    /**
     * Looks up each row view once at creation, so binding does not search the view tree again.
     */
    public static class ChampionDataHolder extends RecyclerView.ViewHolder {

        private TextView rankText;

        private LinearLayout identifyLayout;
        private HeadIconView headView;
        private RaceSquadHeadView squadHeadView;
        private TextView nameText;

        private LinearLayout countAndRateLayout;
        private TextView countText;
        private TextView rateText;
        private TextView mvpText;

        private TextView killText;
        private TextView avgKillText;
        private TextView avgEatText;

        public ChampionDataHolder(View view) {
            super(view);

            rankText = (TextView) view.findViewById(R.id.champion_data_item_index_tv);

            identifyLayout = (LinearLayout) view.findViewById(R.id.champion_data_item_identify_layout);
            headView = (HeadIconView) view.findViewById(R.id.champion_data_item_head_iv);
            squadHeadView = (RaceSquadHeadView) view.findViewById(R.id.champion_data_item_squad_iv);
            nameText = (TextView) view.findViewById(R.id.champion_data_item_name_tv);

            countAndRateLayout = (LinearLayout) view.findViewById(R.id.champion_data_item_count_and_rate_lay);
            countText = (TextView) view.findViewById(R.id.champion_data_item_count_tv);
            rateText = (TextView) view.findViewById(R.id.champion_data_item_rate_tv);
            mvpText = (TextView) view.findViewById(R.id.champion_data_item_mvp_tv);

            killText = (TextView) view.findViewById(R.id.champion_data_item_kill_tv);
            avgKillText = (TextView) view.findViewById(R.id.champion_data_item_avg_kill_tv);
            avgEatText = (TextView) view.findViewById(R.id.champion_data_item_avg_eat_tv);
        }
    }

    @Override
    public int getItemCount() {
        return mode == 1 ? squadList.size() : userList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ChampionDataHolder.
        bindHolder((ChampionDataHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
