/*
 * Renders one row per spectator group in a RecyclerView: the group label, up to three squad slots,
 * a viewer count and a watch button. Each holder's bind resets every slot it does not fill,
 * because rows are recycled. The stage icon comes from the global race step in
 * ChampionRaceManager, not from the row's model. Taps go to SquadDetailDialog for a squad, or
 * through openWatch, which opens the spectator activity only when the group's state is 2.
 */
package com.talvavia.snake.module.championsrace.spectator.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionWatchListModel;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.SquadDetailDialog;
import com.talvavia.snake.module.championsrace.squad.RaceSquadHeadView;
import com.talvavia.snake.online.spectators.TGameActivity;

import java.util.ArrayList;

public class ChampionWatchListAdapter extends RecyclerView.Adapter<ChampionWatchListAdapter.ChampionWatchItemHolder> {
    /**
     * The caller's list is kept by reference, not copied. Changes to it only show after the caller
     * notifies the adapter.
     */
    public ArrayList<ChampionWatchListModel> models;
    public Context context;

    public ChampionWatchListAdapter(Context context, ArrayList<ChampionWatchListModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public ChampionWatchItemHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params. RecyclerView then attaches the view itself; attaching here as well would add the
        // view twice.
        return new ChampionWatchItemHolder(LayoutInflater.from(context).inflate(R.layout.champion_watch_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ChampionWatchItemHolder holder, int position) {
        // Position indexes models directly, and getItemCount uses the same list, so the two stay
        // within bounds.
        ChampionWatchListModel model = models.get(position);
        holder.bind(context, model);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public static class ChampionWatchItemHolder extends RecyclerView.ViewHolder{
        private ImageView titleIcon;
        private TextView groupText;
        private RaceSquadHeadView clanIcon1;
        private TextView clanTitle1;
        private RaceSquadHeadView clanIcon2;
        private TextView clanTitle2;
        private RaceSquadHeadView clanIcon3;
        private TextView clanTitle3;
        private TextView numberText;
        private TextView watchText;

        public ChampionWatchItemHolder(View itemView) {
            super(itemView);
            titleIcon = (ImageView)itemView.findViewById(R.id.champion_watch_item_title_iv);
            groupText = (TextView)itemView.findViewById(R.id.champion_watch_item_group_tv);
            clanIcon1 = (RaceSquadHeadView)itemView.findViewById(R.id.champion_watch_item_clan_iv_1);
            clanTitle1 = (TextView)itemView.findViewById(R.id.champion_watch_item_clan_title_1);
            clanIcon2 = (RaceSquadHeadView)itemView.findViewById(R.id.champion_watch_item_clan_iv_2);
            clanTitle2 = (TextView)itemView.findViewById(R.id.champion_watch_item_clan_title_2);
            clanIcon3 = (RaceSquadHeadView)itemView.findViewById(R.id.champion_watch_item_clan_iv_3);
            clanTitle3 = (TextView)itemView.findViewById(R.id.champion_watch_item_clan_title_3);
            numberText = (TextView)itemView.findViewById(R.id.champion_watch_item_number_tv);
            watchText = (TextView)itemView.findViewById(R.id.champion_watch_item_watch_tv);

        }

        /**
         * Counts under 10000 print as they are. Larger counts are divided by 10000 and printed
         * with one decimal in the default locale: 12345 gives "1.2" and 15678 gives "1.6". No unit
         * is added here; bind only appends the viewer suffix.
         */
        private String formatWatchNum(int num){
            if(num < 10000){
                return String.valueOf(num);
            }
            return String.format("%.1f",(float)num/10000.0f);
        }

        /**
         * The step is read from ChampionRaceManager on every bind, so all rows show the same stage
         * icon. Steps 5 to 8 map to the four drawables. Any other step leaves the background as it
         * was, which on a recycled row is the icon from its last bind.
         */
        private void setGroupIcon(ImageView icon){
            ChampionRaceInfo raceInfo = ChampionRaceManager.getRaceInfo();
            if(raceInfo.step == 5) {
                icon.setBackgroundResource(R.drawable.champion_race_group1_icon);
            } else if(raceInfo.step == 6){
                icon.setBackgroundResource(R.drawable.champion_race_group2_icon);
            } else if(raceInfo.step == 7){
                icon.setBackgroundResource(R.drawable.champion_race_half_icon);
            } else if(raceInfo.step == 8){
                icon.setBackgroundResource(R.drawable.champion_race_final_icon);
            }
        }

        /**
         * State 2 launches TGameActivity from the activity behind the context. State 4 does
         * nothing, since the row already says the match has ended. Every other state shows a toast
         * saying the match has not started.
         */
        static void openWatch(final ChampionWatchListModel model, Context context, View v){
            if(model.state == 2) {
                TGameActivity.launch(ContextUtil.getActivity(context), model);
            }else if(model.state != 4){
                ToastUtil.show("比赛还未开始");
            }
        }
        /**
         * Slots are filled only for squads that exist and are non-null; a missing squad hides the
         * slot's logo and clears its name and click listener.
         */
        public void bind(Context context, final ChampionWatchListModel model){
            // This must run on every bind, because the step can change between binds and recycled
            // rows keep their old background.
            setGroupIcon(titleIcon);
            groupText.setText("第"+model.groupIndex+"组");
            // The size check comes before get(0), so an empty or short list never throws. The else
            // branch matters for recycling: without it, a reused row would keep the previous
            // group's logo, name and click.
            if(model.squadModels.size() > 0 && model.squadModels.get(0) != null){
                clanIcon1.setVisibility(View.VISIBLE);
                clanIcon1.setLogoWithClick(model.squadModels.get(0).logoId, model.squadModels.get(0).squadId);
                clanTitle1.setText(model.squadModels.get(0).name);
                clanTitle1.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        // The squad is looked up again at click time. It is not captured at bind,
                        // so this reads whatever is in the model's list at that moment.
                        SquadDetailDialog.show(context, model.squadModels.get(0).squadId);
                    }
                });
            }else{
                clanIcon1.setVisibility(View.INVISIBLE);
                clanTitle1.setText("");
                clanTitle1.setOnClickListener(null);
            }
            if(model.squadModels.size() > 1 && model.squadModels.get(1) != null){
                clanIcon2.setVisibility(View.VISIBLE);
                clanIcon2.setLogoWithClick(model.squadModels.get(1).logoId, model.squadModels.get(1).squadId);
                clanTitle2.setText(model.squadModels.get(1).name);
                clanTitle2.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        SquadDetailDialog.show(context, model.squadModels.get(1).squadId);
                    }
                });
            }else{
                clanIcon2.setVisibility(View.INVISIBLE);
                clanTitle2.setText("");
                clanTitle2.setOnClickListener(null);
            }
            if(model.squadModels.size() > 2 && model.squadModels.get(2) != null){
                clanIcon3.setVisibility(View.VISIBLE);
                clanIcon3.setLogoWithClick(model.squadModels.get(2).logoId, model.squadModels.get(2).squadId);
                clanTitle3.setText(model.squadModels.get(2).name);
                clanTitle3.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onClicked(View v) {
                        SquadDetailDialog.show(context, model.squadModels.get(2).squadId);
                    }
                });
            }else{
                clanIcon3.setVisibility(View.INVISIBLE);
                clanTitle3.setText("");
                clanTitle3.setOnClickListener(null);
            }
            // For example, 23456 viewers show as "2.3" followed by the suffix.
            numberText.setText(formatWatchNum(model.watchNum)+"人正在观看");

            // An ended group (state 4) keeps its click listener, but openWatch ignores state 4, so
            // the tap does nothing.
            if(model.state == 4){
                watchText.setText("已结束");
            }else{
                watchText.setText("观战");
            }
            // Setting a new lambda on each bind replaces the listener from the row's previous
            // model.
            watchText.setOnClickListener(view -> openWatch(model, context, view));
        }
    }
}
