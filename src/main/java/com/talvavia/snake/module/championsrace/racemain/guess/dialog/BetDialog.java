/*
 * Lets the user pick a bet amount for one squad and submit it. At construction it reads the
 * squad's existing bet total, the amount options and the rate from BetManager, and builds a
 * horizontal amount list whose selection is stored in selectedAmount. Race step 8 only changes the
 * title and tip text. On submit it checks the amount, blocks repeat submits with the submitting
 * flag, and on success posts the new balance, starts a rate refresh whose description is posted as
 * an event, and closes.
 */
package com.talvavia.snake.module.championsrace.racemain.guess.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.ui.RaceBaseDialog;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.entity.activity.champion.guess.BetRateResultModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetResultModel;
import com.talvavia.snake.module.championsrace.racemain.guess.BetManager;
import com.talvavia.snake.module.championsrace.racemain.guess.adapter.BetAmountAdapter;
import com.talvavia.snake.module.home.main.event.value.IntValueHolder;
import com.talvavia.snake.module.home.main.event.value.StringValueHolder;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 投注猜猜
 */

public class BetDialog extends RaceBaseDialog {
    private TextView rateText;
    private TextView guessButton;
    private float rate;
    private int squadId;
    private int selectedAmount;
    private ArrayList<Integer> amounts = new ArrayList<>();
    private RecyclerView amountRecycler;
    private TextView titleText;
    private TextView tipText;
    private BetAmountAdapter amountAdapter;
    private TextView hasBetText;
    private int hasBetAmount;
    /**
     * Set when a request starts and cleared only on error. After success the dialog closes, so the
     * flag stays set.
     */
    private boolean submitting;
    public BetDialog(Context context, int squadId) {
        super(context);
        setContentView(R.layout.guess_bet_dialog);
        this.squadId = squadId;
        setDialogSize(450,260);
        initView();
        setRaceTitle("投注猜猜");
    }

    private void initView(){
        rateText = (TextView) findViewById(R.id.bet_rate);
        amountRecycler = (RecyclerView) findViewById(R.id.bet_amount_rv);
        guessButton = (TextView) findViewById(R.id.bet_guess_tv);
        // The existing total, amount options and rate are read once here, so the dialog does not
        // follow later changes while it is open.
        hasBetAmount = BetManager.getInstance().getBetNum(squadId);

        amounts = BetManager.getInstance().getBetConfig();
        rate = BetManager.getInstance().getRate(squadId);
        titleText = (TextView) findViewById(R.id.bet_dialog_title);
        tipText = (TextView) findViewById(R.id.bet_dialog_tip);
        hasBetText = (TextView) findViewById(R.id.bet_dialog_has_bet_amount_tv);

        // 第8阶段改用冠军奖励倍率的文案
        if (ChampionRaceManager.getInstance().getRaceInfo().step == 8){
            titleText.setText("冠军奖励倍率");
            tipText.setText("该队伍获得冠军后，将根据实时奖励倍率发放奖励");
        }

        hasBetText.setText("已投注猜猜币: " + hasBetAmount);

        guessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGuessClicked(v);
            }
        });

        amountAdapter = new BetAmountAdapter(getContext(),amounts);
        amountAdapter.setOnAmountSelectedListener(new BetAmountAdapter.OnAmountSelectedListener() {
            @Override
            public void onAmountSelected(int amount) {
                // selectedAmount stays 0 until the adapter reports a choice, and onGuessClicked
                // rejects 0.
                selectedAmount = amount;
            }
        });

        amountRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        amountRecycler.setAdapter(amountAdapter);

        // A rate of exactly 0 shows as a dash. Other values use the default float text, so 2 shows
        // as "2.0" and 1.5 shows as "1.5".
        if (rate == 0.0f){
            rateText.setText(" - ");
        }else {
            rateText.setText(""+rate);
        }

    }

    public static void show(Context context, int squadId){
        BetDialog dialog = new BetDialog(context,squadId);
        DialogBuilder.create().setContentView(dialog).setMode(1).build();
    }

    final void onGuessClicked(View v){
        // This check runs before the submitting check, so the toast can appear even while a
        // request is pending.
        if (selectedAmount <= 0){
            ToastUtil.show("请选择下注金额");
            return;
        }

        if (submitting){
            return;
        }
        submitting = true;
        BetManager.getInstance().submitBet(squadId,selectedAmount,new BaseHandler.ResultCallback<BetResultModel>(){

            @Override
            public void onSuccess(BetResultModel model, String msg) {
                ToastUtil.show("下注成功");
                EventBus.getDefault().post(new IntValueHolder(model.betCoinLeft));
                // The rate refresh starts only after the bet is accepted. A refresh error is
                // ignored, and closing does not wait for the refresh.
                BetManager.getInstance().fetchRates(new BaseHandler.ResultCallback<BetRateResultModel>(){

                    @Override
                    public void onSuccess(BetRateResultModel model, String msg) {
                        EventBus.getDefault().post(new StringValueHolder(model.desc));
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
                close();
            }

            @Override
            public void onError(String msg) {
                submitting = false;
                ToastUtil.show(msg);
            }
        });
    }
}
