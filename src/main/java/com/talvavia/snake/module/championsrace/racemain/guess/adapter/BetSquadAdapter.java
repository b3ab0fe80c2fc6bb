/*
 * Binds one betting row per squad, showing its name, its logo and its current reward rate on a bet
 * button. The button is greyed and disabled outside BetManager's bet window. A tap shows a loading
 * dialog and refreshes rates through BetManager.fetchRates. It then posts the returned description
 * on the EventBus as a StringValueHolder and opens BetDialog for that squad. On failure the error
 * is toasted and the dialog is closed.
 */
package com.talvavia.snake.module.championsrace.racemain.guess.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.activity.champion.guess.BetRateResultModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetSquadModel;
import com.talvavia.snake.module.championsrace.racemain.guess.BetManager;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.BetDialog;
import com.talvavia.snake.module.championsrace.squad.RaceSquadHeadView;
import com.talvavia.snake.module.home.main.event.value.StringValueHolder;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BetSquadAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<BetSquadModel> squads;

    public BetSquadAdapter(Context context, ArrayList<BetSquadModel> squads) {
        this.context = context;
        this.squads = squads;
    }

    public BetSquadViewHolder createSquadHolder(ViewGroup parent, int viewType) {
        return new BetSquadViewHolder(LayoutInflater.from(context).inflate(R.layout.match_guess_panel_item_large, parent, false));
    }

    public void bindSquadHolder(BetSquadViewHolder holder, int position) {

        // 对话框
        final DialogManager dialogManager = new DialogManager();
        // Created on each bind and captured by the click listener, so show and both dismiss calls
        // act on the same instance.
        final BetSquadModel squad = squads.get(position);

        holder.nameTv.setText(squad.name);
        // The logo view gets the squad id along with the logo id.
        holder.headView.setLogoWithClick(squad.logoId, squad.squadId);

        // Enabled state and colour are reset at the start because holders are recycled.
        holder.betTv.setEnabled(true);
        holder.betTv.setTextColor(holder.defaultBetTextColors);
        // A rate of 0 is shown as a placeholder instead of a number; BetManager.getRate also
        // returns 0 for squads it does not know.
        if (squad.rate == 0) {
            holder.betTv.setText("奖励倍率 - ");
        } else {
            holder.betTv.setText("奖励倍率" + squad.rate);
        }

        // The window check reads server time when the row is bound, so the button's state changes
        // only when the row is bound again.
        if (!BetManager.getInstance().isInBetWindow()) {
            holder.betTv.setTextColor(context.getResources().getColor(R.color.dark_gray_494848));
            holder.betTv.setEnabled(false);
        }

        SingleClickListener singleClickListener = new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                // Only clicks from the bet button act.
                if (view == holder.betTv) {
                    dialogManager.show(context, "", true);
                    BetManager.getInstance().fetchRates(new BaseHandler.ResultCallback<BetRateResultModel>() {
                        @Override
                        public void onSuccess(BetRateResultModel model, String callbackJson) {
                            // fetchRates has already written the new rates into BetManager's
                            // cached squads before this runs.
                            dialogManager.dismiss();

                            EventBus.getDefault().post(new StringValueHolder(model.desc));

                            BetDialog.show(context, squad.squadId);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            ToastUtil.show(errorMsg);
                            dialogManager.dismiss();
                        }
                    });
                }
            }
        };
        // Set on every bind, replacing the listener left by the row's previous squad.
        holder.betTv.setOnClickListener(singleClickListener);
    }

    @Override
    public int getItemCount() {
        return squads.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSquadHolder((BetSquadViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSquadHolder(parent, viewType);
    }

    public static class BetSquadViewHolder extends RecyclerView.ViewHolder {
        private RaceSquadHeadView headView;
        private TextView nameTv;
        private TextView betTv;
        private ImageView hasBetIv;
        private TextView hasBetTv;
        private ColorStateList defaultBetTextColors;

        public BetSquadViewHolder(View itemView) {
            super(itemView);

            headView = itemView.findViewById(R.id.guess_panel_item_squad_iv);
            nameTv = itemView.findViewById(R.id.guess_panel_item_squad_name_tv);
            betTv = itemView.findViewById(R.id.guess_panel_item_bet_tv);
            // Captured from the layout when the holder is created, so each bind can restore the
            // normal colours after a disabled row was greyed.
            defaultBetTextColors = betTv.getTextColors();
            // 已投注
            hasBetIv = itemView.findViewById(R.id.guess_panel_item_has_bet_iv);
            hasBetTv = itemView.findViewById(R.id.guess_panel_item_has_bet_tv);
        }
    }
}
