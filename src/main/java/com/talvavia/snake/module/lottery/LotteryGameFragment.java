/*
 * Hosts the lottery page: it inflates the main layout, fills the title, period and prize cells
 * from the shared LotteryManager singleton, then asks the server for the current state and passes
 * it to refreshState. After each draw, LotteryGameView reports back through its RewardCallback,
 * which updates the big-reward text and the record entry. The page is opened through the static
 * show, which only builds it while HomePieceManager reports the entry banner. Removing the page
 * from its window posts a LotteryGameDetachEvent.
 */
package com.talvavia.snake.module.lottery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.entity.activity.lotterygame.BigRewardModel;
import com.talvavia.snake.model.entity.activity.lotterygame.LotteryStateModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.event.lottery.LotteryGameDetachEvent;
import com.talvavia.snake.model.activity.reward.HomePieceManager;
import com.talvavia.snake.module.lottery.dialog.LotteryGameExplainDialog;
import com.talvavia.snake.module.lottery.dialog.RealLotteryRecordDialog;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 抽奖活动主界面
 * <p>
 * 负责活动标题、期数、大奖文字、规则说明等信息的展示，
 * 并管理 {@link LotteryGameView}。活动结束后不再打开。
 */
public class LotteryGameFragment extends FragmentLayoutBase {

    /**
     * Same singleton that LotteryGameView reads, so prices, state and prize list agree between the
     * page and the board.
     */
    private LotteryManager manager = LotteryManager.getInstance();
    private LotteryGameView gameView;
    private TextView titleView;
    private TextView periodView;
    private TextView superRewardView;
    private TextView recordView;
    private ImageView explainView;
    private ImageView backView;

    /**
     * Building the views here also starts the state request in initData, so each new instance
     * triggers one network call.
     */
    public LotteryGameFragment(Context context) {
        super(context);
        initViews();
    }

    /**
     * When HomePieceManager reports no entry banner, only an ended toast is shown and no page is
     * created.
     */
    public static void show(Context context) {
        if (!HomePieceManager.hasEnterBanner()) {
            ToastUtil.show("活动已结束");
        } else {
            FragmentUtil.showFragment(context, new LotteryGameFragment(context));
        }
    }

    /**
     * 用后端返回的状态数据刷新大奖文字、幸运值、进度和记录入口
     */
    private void refreshState(LotteryStateModel lotteryStateModel) {
        // Only the first entry of this list is shown; any later entries are not displayed.
        ArrayList<BigRewardModel> bigRewardModelsList = lotteryStateModel.bigRewardModels;

        // 有大奖数据时显示大奖文字，否则隐藏
        if (bigRewardModelsList != null && bigRewardModelsList.size() > 0) {
            superRewardView.setVisibility(View.VISIBLE);
            BigRewardModel model = bigRewardModelsList.get(0);
            superRewardView.setText(model.getBigRewardText());
        } else {
            superRewardView.setVisibility(View.GONE);
        }

        // The lucky number and the progress rate go straight to the board's text and star view.
        gameView.setLuckyNum(lotteryStateModel.luckyNum);
        gameView.setLotteryRate(lotteryStateModel.luckyRate);
        // 有真实奖励记录时显示"领取记录"入口
        if (lotteryStateModel.realRewardHistoryList != null && lotteryStateModel.realRewardHistoryList.size() != 0) {
            recordView.setVisibility(View.VISIBLE);
        } else {
            recordView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // Inflates into this layout itself, so the findViewById calls below search this page's own
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.lottery_game_main_layout, this);
        backView = (ImageView) findViewById(R.id.lottery_game_main_back_iv);
        titleView = (TextView) findViewById(R.id.lottery_game_main_title);
        periodView = (TextView) findViewById(R.id.lottery_game_main_period);
        gameView = (LotteryGameView) findViewById(R.id.lottery_game_main_game_view);
        recordView = (TextView) findViewById(R.id.lottery_game_main_record_tv);
        explainView = (ImageView) findViewById(R.id.lottery_game_main_explain_iv);
        superRewardView = (TextView) findViewById(R.id.lottery_game_main_super_reward_tv);

        // 注册 GameView 的回调，监听大奖和奖励历史更新
        gameView.setRewardResultCallback(new LotteryGameView.RewardCallback() {
            // Called from LotteryGameView.showResult after a draw, with the first big reward's
            // text from the manager's state.
            @Override
            public void onSuperReward(String superRewardString) {
                // 有大奖时显示大奖文字
                superRewardView.setVisibility(View.VISIBLE);
                superRewardView.setText(superRewardString);
            }

            // Receives the manager's real reward history; a null or empty list hides the record
            // entry again.
            @Override
            public void onRewardHistory(ArrayList<RewardInfo> rewardInfoList) {
                // 有奖励历史时显示"领取记录"入口
                if (rewardInfoList != null && rewardInfoList.size() != 0) {
                    recordView.setVisibility(View.VISIBLE);
                } else {
                    recordView.setVisibility(View.GONE);
                }
            }
        });

        // "说明"按钮：打开规则弹窗
        explainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rules dialog with the description text held by the manager.
                LotteryGameExplainDialog.show(getContext(), manager.getDesc());
            }
        });

        // Must run after every view above is found, because initData writes into those views and
        // sets their listeners.
        initData();
    }

    private void initData() {
        // Prize data is bound before the state request, so the cells are filled even while the
        // request is pending.
        gameView.setPrizes(manager.getPrizeList());
        titleView.setText(manager.getTitle());
        periodView.setText(manager.getActivityTimeText());

        // 向服务器拉取最新状态
        manager.requestState(new BaseHandler.ResultCallback<LotteryStateModel>() {
            @Override
            public void onSuccess(LotteryStateModel lotteryStateModel, String s) {
                // A successful response goes through refreshState, which sets visibility for both
                // the big-reward text and the record entry.
                refreshState(lotteryStateModel);
            }

            @Override
            public void onError(String s) {
            }
        });

        // "领取记录"按钮：弹出真实奖励领取记录列表
        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealLotteryRecordDialog.show(getContext());
            }
        });

        // 返回按钮
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LotteryGameFragment.this.finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        VibrateHelper.setVibrationEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        VibrateHelper.setVibrationEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels FadeAnimHelper animations, which the board uses for cell highlights and blinks,
        // when the page is destroyed.
        FadeAnimHelper.cancelAll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 页面移除时发送事件
        EventBus.getDefault().post(new LotteryGameDetachEvent());
    }
}
