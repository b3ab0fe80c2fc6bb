/*
 * Shows one squad's logo, name, stats and member list in a dialog. The data is requested from
 * BetManager at construction and bound when the callback succeeds. A static reference tracks the
 * dialog last opened through show, so initView can close it from anywhere. onDetachedFromWindow
 * clears that reference only while it still points at the detaching instance. The constructor must
 * run setContentView, then bindViews, then loadSquadInfo, because the success callback writes into
 * the view fields that bindViews fills.
 */
package com.talvavia.snake.module.championsrace.racemain.guess.dialog;

import android.content.Context;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.ui.RaceBaseDialog;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadInfoModel;
import com.talvavia.snake.module.championsrace.racemain.guess.SquadMembersView;
import com.talvavia.snake.module.championsrace.racemain.guess.BetManager;
import com.talvavia.snake.module.championsrace.squad.RaceSquadHeadView;
import com.talvavia.snake.module.network.api.BaseHandler;

public class SquadDetailDialog extends RaceBaseDialog {

    /**
     * Set only by show. A dialog built directly with the constructor is never tracked here.
     */
    private static SquadDetailDialog currentDialog;
    private RaceSquadHeadView headView;
    private TextView nameView;
    private TextView winCountView;

    private TextView winRateView;
    private TextView killView;
    private TextView avgKillView;
    private TextView avgEatView;

    private SquadMembersView membersView;

    private int squadId;

    public SquadDetailDialog(Context context, int squadId) {
        super(context);
        this.squadId = squadId;
        setContentView(R.layout.squad_detail_dialog);
        bindViews();
        // Runs last because bindSquad, reached from the callback, needs every view field already
        // bound.
        loadSquadInfo();
    }

    /**
     * Closes and forgets the tracked dialog, and does nothing when none is tracked.
     */
    public static void initView() {
        if (currentDialog != null) {
            // close the dialog that is currently shown
            currentDialog.close();
            currentDialog = null;
        }
    }

    public static void show(Context context, int squadId) {
        // The new instance replaces the tracked reference before the builder displays it.
        currentDialog = new SquadDetailDialog(context, squadId);
        DialogBuilder.create().setContentView(currentDialog).setMode(1).build();
    }

    private void bindSquad(SquadInfoModel squadInfoModel) {
        headView.setLogo(squadInfoModel.logoId);
        nameView.setText(squadInfoModel.name);

        // Concatenation turns each stat into text with a leading space, so a win count of 12
        // displays as " 12".
        winCountView.setText(" " + squadInfoModel.squadState.winCount);
        winRateView.setText(" " + squadInfoModel.squadState.winRate);
        killView.setText(" " + squadInfoModel.squadState.kill);
        avgKillView.setText(" " + squadInfoModel.squadState.avgKill);
        avgEatView.setText(" " + squadInfoModel.squadState.avgEat);

        // The member list goes to SquadMembersView as received, with no filtering or sorting here.
        membersView.setMembers(squadInfoModel.squadMembers);
    }

    private void bindViews() {
        headView = (RaceSquadHeadView) findViewById(R.id.squad_detail_icon_view);
        nameView = (TextView) findViewById(R.id.squad_detail_squad_name);
        winCountView = (TextView) findViewById(R.id.squad_detail_squad_win_count_tv);
        winRateView = (TextView) findViewById(R.id.squad_detail_squad_win_rate_tv);
        killView = (TextView) findViewById(R.id.squad_detail_squad_kill_tv);
        avgKillView = (TextView) findViewById(R.id.squad_detail_squad_avg_kill_tv);
        avgEatView = (TextView) findViewById(R.id.squad_detail_squad_avg_eat_tv);

        membersView = (SquadMembersView) findViewById(R.id.squad_detail_members_rv);
    }

    private void loadSquadInfo() {
        BetManager.getInstance().fetchSquadInfo(squadId, new BaseHandler.ResultCallback<SquadInfoModel>() {
            @Override
            public void onSuccess(SquadInfoModel squadInfoModel, String msg) {
                bindSquad(squadInfoModel);
            }

            @Override
            public void onError(String errMsg) {
                // On failure only the error message is toasted, and the views keep whatever the
                // layout gave them.
                ToastUtil.show(errMsg);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The identity check stops an older dialog that detaches late from clearing the reference
        // to a newer one opened since.
        if (currentDialog == this) {
            currentDialog = null;
        }

    }
}
