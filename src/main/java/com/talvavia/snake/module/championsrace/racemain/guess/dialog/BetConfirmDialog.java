/*
 * Asks the user to confirm spending a fixed coin amount on one squad. The constructor stores the
 * squad and amount, loads the layout and fills the prompt. A single listener serves both buttons:
 * cancel closes the dialog, and OK submits the bet through BetManager. On success it closes the
 * dialog and posts the remaining balance as an IntValueHolder event.
 */
package com.talvavia.snake.module.championsrace.racemain.guess.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.ui.RaceBaseDialog;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.activity.champion.guess.BetResultModel;
import com.talvavia.snake.module.championsrace.racemain.guess.BetManager;
import com.talvavia.snake.module.home.main.event.value.IntValueHolder;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认投注二次确认对话框
 */

public class BetConfirmDialog extends RaceBaseDialog {
    private int betAmount;
    private int squadId;
    private TextView amountText;
    private TextView cancelText;
    private TextView okText;
    public BetConfirmDialog(Context context,int squadId ,int betAmount) {
        super(context);
        setContentView(R.layout.bet_confirm_dialog);
        // The fields are stored before initView because it reads betAmount for the prompt.
        // clickListener is already set at this point because instance initializers run before the
        // constructor body.
        this.betAmount = betAmount;
        this.squadId = squadId;
        setDialogSize(300,164);
        initView();
    }

    private void initView(){
        amountText = (TextView) findViewById(R.id.bet_confirm_amount_tv);
        cancelText = (TextView) findViewById(R.id.bet_confirm_cancel_tv);
        okText = (TextView) findViewById(R.id.bet_confirm_ok_tv);

        amountText.setText("确定消耗"+betAmount);

        cancelText.setOnClickListener(clickListener);
        okText.setOnClickListener(clickListener);

    }

    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            // The one listener tells the two buttons apart by view identity.
            if (v == cancelText){
                close();
            }else if (v == okText){
                BetManager.getInstance().submitBet(squadId, betAmount, new BaseHandler.ResultCallback<BetResultModel>() {
                    @Override
                    public void onSuccess(BetResultModel model, String msg) {
                        ToastUtil.show("下注成功");
                        close();
                        // The remaining balance is posted after closing; BetStoreDialog is one
                        // subscriber that updates its shown balance from it.
                        EventBus.getDefault().post(new IntValueHolder(model.betCoinLeft));
                    }

                    @Override
                    public void onError(String msg) {
                        // On failure the dialog stays open, so the user can retry or cancel.
                        ToastUtil.show(msg);
                    }
                });
            }
        }
    };

    public static void show(Context context,int squadId,int betAmount){
        BetConfirmDialog dialog = new BetConfirmDialog(
                context,
                squadId,
                betAmount);
        DialogBuilder.create().setContentView(dialog).setMode(1).build();
    }
}
