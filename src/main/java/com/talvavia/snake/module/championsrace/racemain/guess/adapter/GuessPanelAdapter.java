/*
 * Shows the guess panel as a list of rows, each showing up to three squads side by side with a
 * logo, a name and either a 选TA button or a has-bet marker. onCreateViewHolder builds a
 * GuessPanelViewHolder that caches the fifteen slot views, and bindItem fills or clears each slot
 * from the row's group. Whether the button is enabled comes from BetManager's betting window at
 * bind time. A click checks the user's coin balance in LoginUserStore against BetManager's single
 * bet amount, then either shows a toast or opens BetConfirmDialog for that squad.
 */
package com.talvavia.snake.module.championsrace.racemain.guess.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.activity.champion.guess.BetSquadModel;
import com.talvavia.snake.module.championsrace.racemain.guess.BetManager;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.BetConfirmDialog;
import com.talvavia.snake.module.championsrace.squad.RaceSquadHeadView;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.List;

/**
 * 猜猜面板组适配器
 */

public class GuessPanelAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Each outer entry is one row, and its inner list supplies the squads for slots one to three
     * in order. The list is kept by reference, so a caller that changes it must notify the
     * adapter.
     */
    private List<List<BetSquadModel>> groups;

    public GuessPanelAdapter(Context context, List<List<BetSquadModel>> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout, which keeps the cast in
        // onBindViewHolder valid.
        return createGroupViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GuessPanelViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public GuessPanelViewHolder createGroupViewHolder(ViewGroup parent,int viewType){
        return new GuessPanelViewHolder(LayoutInflater.from(context).inflate(R.layout.match_guess_panel_group_item,parent,false));
    }

    /**
     * Only the first three entries of a group are shown; extra entries are ignored. Slots with a
     * missing or null squad are cleared and hidden, so a recycled holder does not keep the previous
     * row's squad in that slot.
     */
    public void bindItem(GuessPanelViewHolder holder,int position){
        // Each group must be non-null; only its entries may be missing or null.
        List<BetSquadModel> group = groups.get(position);

        if (group.size() > 0 && group.get(0) != null) {
            bindSquadHead(holder.squadHead1,holder.squadName1,
                    holder.betText1,holder.hasBetText1,
                    holder.hasBetIcon1,group.get(0));
        } else {
            clearSquadHead(holder.squadHead1,holder.squadName1,
                    holder.betText1,holder.hasBetText1,holder.hasBetIcon1);
        }


        if (group.size() > 1 && group.get(1) != null ) {
            bindSquadHead(holder.squadHead2,holder.squadName2,
                    holder.betText2,holder.hasBetText2,
                    holder.hasBetIcon2,group.get(1));
        } else {
            clearSquadHead(holder.squadHead2,holder.squadName2,
                    holder.betText2,holder.hasBetText2,holder.hasBetIcon2);
        }


        if (group.size() > 2 && group.get(2) != null) {
            bindSquadHead(holder.squadHead3,holder.squadName3,
                    holder.betText3,holder.hasBetText3,
                    holder.hasBetIcon3,group.get(2));
        } else {
            clearSquadHead(holder.squadHead3,holder.squadName3,
                    holder.betText3,holder.hasBetText3,holder.hasBetIcon3);
        }
    }

    private void bindSquadHead(RaceSquadHeadView squadHead,
                               TextView squadName,TextView betText,
                               TextView hasBetText,ImageView hasBetIcon,
                               final BetSquadModel squad){
        // Every view of the slot is set again on each bind, because clearSquadHead may have hidden
        // them during an earlier use of this holder.
        squadHead.setVisibility(View.VISIBLE);
        squadName.setVisibility(View.VISIBLE);
        squadName.setText(squad.name);
        squadHead.setLogoWithClick(squad.logoId,squad.squadId);
        // The has-bet icon and text and the 选TA button never show together: hasBet true shows the
        // icon and text and hides the button, and false does the reverse.
        hasBetIcon.setVisibility(squad.hasBet ? View.VISIBLE : View.GONE);
        hasBetText.setVisibility(squad.hasBet ? View.VISIBLE : View.GONE);

        //处理选他按钮
        betText.setVisibility(squad.hasBet ? View.GONE : View.VISIBLE);
        betText.setText("选TA");

        // The betting window is read only when the row is bound, so the enabled state changes only
        // after a rebind. A disabled TextView does not fire the listener set below.
        if (!BetManager.getInstance().isInBetWindow()){
            betText.setTextColor(context.getResources().getColor(R.color.dark_gray_494848));
            betText.setEnabled(false);
        }else{
            betText.setTextColor(context.getResources().getColor(R.color.black));
            betText.setEnabled(true);
        }

        betText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The balance is checked at click time against the single bet amount. For example,
                // a balance of 50 with a single bet of 100 shows the toast, while a balance equal
                // to the bet opens the confirm dialog.
                if (LoginUserStore.getBetCoin() < BetManager.getInstance().getSingleBetNumber()){
                    ToastUtil.show("猜猜币不足");
                }else{
                    BetConfirmDialog.show(context,squad.squadId,BetManager.getInstance().getSingleBetNumber());
                }
            }
        });
    }

    private void clearSquadHead(RaceSquadHeadView squadHead, TextView squadName, TextView betText,
                                TextView hasBetText, ImageView hasBetIcon){
        // INVISIBLE keeps the space of the head and name reserved so the other slots do not shift,
        // while the buttons use GONE.
        squadHead.setVisibility(View.INVISIBLE);
        squadName.setVisibility(View.INVISIBLE);
        betText.setVisibility(View.GONE);
        // Dropping the listener keeps a cleared slot from opening a bet for the squad it showed
        // before the holder was recycled.
        betText.setOnClickListener(null);
        hasBetText.setVisibility(View.GONE);
        hasBetIcon.setVisibility(View.GONE);
    }

    /**
     * Holds the five views of each of the three slots; suffixes 1, 2 and 3 match group indexes 0,
     * 1 and 2.
     */
    public static class GuessPanelViewHolder extends RecyclerView.ViewHolder{
        private RaceSquadHeadView squadHead1,squadHead2,squadHead3;
        private TextView squadName1,squadName2,squadName3;
        private TextView betText1,betText2,betText3;
        private TextView hasBetText1,hasBetText2,hasBetText3;
        private ImageView hasBetIcon1,hasBetIcon2,hasBetIcon3;
        public GuessPanelViewHolder(View itemView) {
            super(itemView);
            squadHead1 = (RaceSquadHeadView) itemView.findViewById(R.id.guess_panel_item_squad_iv_1);
            squadName1 = (TextView) itemView.findViewById(R.id.guess_panel_item_squad_name_tv_1);
            betText1 = (TextView) itemView.findViewById(R.id.guess_panel_item_bet_tv_1);
            hasBetText1 = (TextView) itemView.findViewById(R.id.guess_panel_item_has_bet_tv_1);
            hasBetIcon1 = (ImageView) itemView.findViewById(R.id.guess_panel_item_has_bet_iv_1);

            squadHead2 = (RaceSquadHeadView) itemView.findViewById(R.id.guess_panel_item_squad_iv_2);
            squadName2 = (TextView) itemView.findViewById(R.id.guess_panel_item_squad_name_tv_2);
            betText2 = (TextView) itemView.findViewById(R.id.guess_panel_item_bet_tv_2);
            hasBetText2 = (TextView) itemView.findViewById(R.id.guess_panel_item_has_bet_tv_2);
            hasBetIcon2 = (ImageView) itemView.findViewById(R.id.guess_panel_item_has_bet_iv_2);

            squadHead3 = (RaceSquadHeadView) itemView.findViewById(R.id.guess_panel_item_squad_iv_3);
            squadName3 = (TextView) itemView.findViewById(R.id.guess_panel_item_squad_name_tv_3);
            betText3 = (TextView) itemView.findViewById(R.id.guess_panel_item_bet_tv_3);
            hasBetText3 = (TextView) itemView.findViewById(R.id.guess_panel_item_has_bet_tv_3);
            hasBetIcon3 = (ImageView) itemView.findViewById(R.id.guess_panel_item_has_bet_iv_3);
        }
    }
}
