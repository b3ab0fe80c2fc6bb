/*
 * Runs the 14-cell prize board: a click checks the event and the currency, sends a draw request,
 * and on success stores the returned rewards and starts a background loop that moves a highlight
 * one cell every 60 ms. After a fixed warm-up the loop stops on the cell of each result; single
 * and free draws stop once, while ten-draws pause on each of the ten results, blink it and add it
 * to a grid. The worker thread and UI tasks queued with post share tickCount, paused and
 * rewardIndex. showResult then shows the reward popup and reports back through RewardCallback.
 */
package com.talvavia.snake.module.lottery;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.SpaceItemDecoration;
import com.talvavia.snake.lib.widget.lottery.ColorfulTextView;
import com.talvavia.snake.lib.widget.lottery.LotteryStarView;
import com.talvavia.snake.model.entity.activity.lotterygame.BigRewardModel;
import com.talvavia.snake.model.entity.activity.lotterygame.LotteryGameResultModel;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.module.lottery.adapter.LotteryRewardAdapter;
import com.talvavia.snake.module.lottery.dialog.RealLotteryRecordDialog;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.pay.callback.ApplePayCallback;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.channel.PayParams;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 抽奖转盘视图
 * <p>
 * 负责 14 格奖池动画（单抽/十抽/免费次）、按钮交互、奖励队列展示逻辑。
 * 使用线程池异步执行循环动画，避免阻塞 UI 线程。
 */
public class LotteryGameView extends FrameLayout {

    /** 当前抽奖模式：1=单抽或免费, 2=十抽 */
    private int spinMode = 2;
    /** 当前转盘指向的格子索引 [0, 13] */
    private int currentIndex = 0;
    /** 转盘经过的总 tick 次数 */
    private int tickCount = 0;
    /** 超过该 tick 数后开始累加 overThresholdCount */
    private int startThreshold = 34;
    /** 超过 startThreshold 之后累加的 tick 次数 */
    private int overThresholdCount;
    /** 本次抽奖的结果列表 */
    ArrayList<RewardInfo> rewardResults;
    /** 格子动画播放期间暂停转动 */
    private volatile boolean paused;
    /** 已开出的奖励数量 */
    private int rewardIndex = 0;
    /** 是否包含真实奖励 */
    boolean hasRealReward = false;
    /** 动画循环执行器 */
    private ExecutorService executor;
    /** 转盘动画 Runnable */
    private Runnable spinRunnable;
    /** 是否正在抽奖 */
    private boolean spinning = false;
    /**
     * Set by the hosting page; showResult checks for null before each use.
     */
    private RewardCallback rewardCallback;
    /** 奖池格子 View 列表，共 14 个格子 */
    private ArrayList<LotteryPrizeView> prizeViews;
    /** 奖池奖励数据列表，索引对应 prizeViews */
    private ArrayList<RewardInfo> prizeRewards;
    /** 当次抽奖中已开出的奖励（列表展示） */
    private ArrayList<RewardInfo> wonRewards;
    /** 单抽按钮费用文本 */
    private TextView singleCostText;
    /** 十抽按钮费用文本 */
    private TextView multiCostText;
    /** 幸运值显示 */
    private ColorfulTextView luckyIndexText;
    /** 幸运进度条（星星） */
    private LotteryStarView starView;
    /** 底部操作面板（免费/单抽/十抽按钮） */
    private LinearLayout operatePanel;
    /** 免费次按钮容器 */
    private RelativeLayout freeLayout;
    /** 付费次按钮容器（免费次耗尽后显示） */
    private RelativeLayout singleCostLayout;
    /** 免费抽按钮布局（点击区域） */
    private RelativeLayout freeButton;
    /** 单抽按钮布局（点击区域） */
    private LinearLayout singleButton;
    /** 十抽按钮布局（点击区域） */
    private LinearLayout multiButtonLayout;
    /** 单抽货币图标 */
    private ImageView singleCurrencyIcon;
    /** 十抽货币图标 */
    private ImageView multiCurrencyIcon;
    /**
     * The fields are declared out of order, but initViews adds them to prizeViews in numeric order
     * 0 to 13, so a list index matches the box id's number.
     */
    private LotteryPrizeView prizeBox1, prizeBox0, prizeBox2, prizeBox3, prizeBox4, prizeBox5, prizeBox6, prizeBox9,
            prizeBox8, prizeBox7, prizeBox10, prizeBox11, prizeBox12, prizeBox13;
    private RecyclerView rewardRecycler;
    private LotteryRewardAdapter rewardAdapter;
    /**
     * Holds prices, currency type, free count and state; its state object is read and changed
     * directly by this view.
     */
    private LotteryManager manager = LotteryManager.getInstance();

    /**
     * Sound 54 plays before the active check, so it also plays when the event has ended.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundEffectManager.getVoiceInstance().playSoundOnce(54);
            if (!canSpin()) {
                showEventEnded();
                return;
            }
            // resetSpin runs before spin's currency check, so the counters and won list are
            // cleared even when spin then returns without drawing.
            resetSpin();
            if (v == freeButton) {
                // spinMode decides the stop behaviour in tickSpin: 1 stops at the first match, 2
                // collects ten matches.
                spinMode = 1;
                spin(1, 1);
            } else if (v == singleButton) {
                spinMode = 1;
                spin(0, 1);
            } else if (v == multiButtonLayout) {
                spinMode = 2;
                spin(0, 10);
            }
        }
    };

    public LotteryGameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        prizeViews = new ArrayList<>();
        prizeRewards = new ArrayList<>();
        wonRewards = new ArrayList<>();
        rewardResults = new ArrayList<>();
        // The cached pool reuses an idle thread or creates one for each startSpinLoop call.
        executor = Executors.newCachedThreadPool();
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.lottery_game_layout, this);
        luckyIndexText = (ColorfulTextView) findViewById(R.id.lottery_game_lucky_index);
        multiButtonLayout = (LinearLayout) findViewById(R.id.lottery_game_opreate_multi_cost_layout);

        multiCostText = (TextView) findViewById(R.id.lottery_game_cost_multi);
        rewardRecycler = (RecyclerView) findViewById(R.id.lottery_game_reward_display_rv);

        operatePanel = (LinearLayout) findViewById(R.id.lottery_game_opreate_pannel);
        freeLayout = (RelativeLayout) findViewById(R.id.lottery_game_opreate_free_layout);
        singleCostLayout = (RelativeLayout) findViewById(R.id.lottery_game_opreate_single_cost_layout);
        singleButton = (LinearLayout) findViewById(R.id.lottery_game_opreate_single);
        singleCostText = (TextView) findViewById(R.id.lottery_game_cost_single);
        starView = (LotteryStarView) findViewById(R.id.lottery_game_star_view);
        freeButton = (RelativeLayout) findViewById(R.id.lottery_game_opreate_free_lay);
        singleCurrencyIcon = (ImageView) findViewById(R.id.lottery_game_cost_single_currency_iv);
        multiCurrencyIcon = (ImageView) findViewById(R.id.lottery_game_cost_multi_currency_iv);
        prizeBox0 = (LotteryPrizeView) findViewById(R.id.lottery_game_box_0);
        prizeBox1 = (LotteryPrizeView) findViewById(R.id.lottery_game_box_1);
        prizeBox2 = (LotteryPrizeView) findViewById(R.id.lottery_game_box_2);
        prizeBox3 = (LotteryPrizeView) findViewById(R.id.lottery_game_box_3);
        prizeBox4 = (LotteryPrizeView) findViewById(R.id.lottery_game_box_4);
        prizeBox5 = (LotteryPrizeView) findViewById(R.id.lottery_game_box_5);
        prizeBox6 = (LotteryPrizeView) findViewById(R.id.lottery_game_box_6);
        prizeBox9 = (LotteryPrizeView) findViewById(R.id.lottery_game_box_9);
        prizeBox8 = (LotteryPrizeView) findViewById(R.id.lottery_game_box_8);
        prizeBox7 = (LotteryPrizeView) findViewById(R.id.lottery_game_box_7);
        prizeBox10 = (LotteryPrizeView) findViewById(R.id.lottery_game_box_10);
        prizeBox11 = (LotteryPrizeView) findViewById(R.id.lottery_game_box_11);
        prizeBox12 = (LotteryPrizeView) findViewById(R.id.lottery_game_box_12);
        prizeBox13 = (LotteryPrizeView) findViewById(R.id.lottery_game_box_13);
        prizeViews.add(prizeBox0);
        prizeViews.add(prizeBox1);
        prizeViews.add(prizeBox2);
        prizeViews.add(prizeBox3);
        prizeViews.add(prizeBox4);
        prizeViews.add(prizeBox5);
        prizeViews.add(prizeBox6);
        prizeViews.add(prizeBox7);
        prizeViews.add(prizeBox8);
        prizeViews.add(prizeBox9);
        prizeViews.add(prizeBox10);
        prizeViews.add(prizeBox11);
        prizeViews.add(prizeBox12);
        prizeViews.add(prizeBox13);
        singleButton.setOnClickListener(clickListener);
        multiButtonLayout.setOnClickListener(clickListener);
        freeButton.setOnClickListener(clickListener);
        // Won rewards in a ten-draw are shown five per row with 5 dp spacing.
        rewardRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rewardRecycler.addItemDecoration(
                new SpaceItemDecoration(0, DensityUtil.dp2px(5.0F), DensityUtil.dp2px(5.0F)));
        rewardAdapter = new LotteryRewardAdapter(getContext(), wonRewards);
        rewardRecycler.setAdapter(rewardAdapter);
        // Runs before any state request, so it uses whatever free count the manager already holds.
        refreshFreeState();
        refreshCostText();
    }

    /**
     * 发起抽奖：先校验货币，货币不足时按货币类型引导支付或提示。
     *
     * @param type 0=付费, 1=免费
     * @param num  抽奖次数（1 或 10）
     */
    private void spin(int type, int num) {
        if (type == 0) {
            // For example, a ten-draw checks manager.getPriceTen() in the manager's current
            // currency type.
            int needGems = num == 1 ? manager.getPriceOne() : manager.getPriceTen();
            if (!CurrencyHelper.getInstance().checkCurrencyEnough(needGems, manager.getCurrencyType())) {
                // 货币不足：类型 2 或 10 时弹出支付，其他货币仅提示
                if (manager.getCurrencyType() == 2 || manager.getCurrencyType() == 10) {
                    PayManager.payWithCurrency(getContext(), manager.getCurrencyType(), needGems, "LP09", PayParams.forType(20), new ApplePayCallback() {
                        @Override
                        public void onFail(String msg) {
                            ToastUtil.show(msg);
                        }

                        @Override
                        public void onSuccess(AppleInfo info) {

                        }
                    });
                } else {
                    ToastUtil.show(CurrencyHelper.getInstance().getCurrencyUnitName(manager.getCurrencyType()) + "不足");
                }
                // Returning here leaves the buttons enabled, since disableButtons is only reached
                // once the currency check passes.
                return;
            }
        }
        // Buttons stay unclickable until onError or onSpinResult re-enables them, which blocks a
        // second draw while one is running.
        disableButtons();

        final int finalType = type;
        final int finalNum = num;
        manager.requestLottery(type, num, manager.getCurrencyType(), new BaseHandler.ResultCallback<LotteryGameResultModel>() {
            @Override
            public void onSuccess(LotteryGameResultModel lotteryGameResultModel, String s) {
                // 非免费抽奖时按次数（1 或 10）通知
                if (finalType != 1) {
                    // Paid draws only: a ten-draw adds 10 default gifts and any other count adds
                    // 1.
                    int giftNum = finalNum == 10 ? 10 : 1;
                    GiftManager.getInstance().addDefaultGift(giftNum);
                }
                if (lotteryGameResultModel.hasRealReward()) {
                    // The flag is only set here; showRecordDialog clears it after it opens the
                    // record dialog.
                    hasRealReward = true;
                }
                // tickSpin and showResult both read this list; it is replaced before the loop
                // starts.
                rewardResults = lotteryGameResultModel.reslutRewards;
                // 应用抽奖结果
                manager.applyResult(lotteryGameResultModel);
                RewardDispatcher.getInstance().grantRewards((lotteryGameResultModel.reslutRewards));
                // The server's remainCurrencyNum is passed to addCurrency for the manager's
                // currency type.
                CurrencyHelper.getInstance().addCurrency(manager.getCurrencyType(), lotteryGameResultModel.remainCurrencyNum);
                // 免费抽消耗免费次数
                if (finalType == 1) {
                    // Free draws reduce the local count right away; at zero, refreshFreeState
                    // swaps the free button for the paid one.
                    manager.state.freeNum--;
                    refreshFreeState();
                }
                // In a ten-draw the button panel gives way to the reward grid; onSpinResult
                // reverses this.
                if (spinMode == 2) {
                    operatePanel.setVisibility(GONE);
                    rewardRecycler.setVisibility(VISIBLE);
                }
                // spinning was already set to true by resetSpin in the click handler, so the loop
                // starts running at once.
                startSpinLoop();
            }

            @Override
            public void onError(String s) {
                // A failed request re-enables the buttons and leaves the board where it is.
                enableButtons();
                ToastUtil.show(s);
            }
        });
    }

    /**
     * 每开出一个奖励时：播放格子动画并暂停转动，同时加入结果列表。
     */
    private void addWonReward(RewardInfo info) {
        // On the tenth reward no blink runs; tickSpin has already called stopSpin, and showResult
        // blinks the final cell instead.
        if (rewardIndex != 10) {
            FadeAnimHelper.blink(getTargetBackgroundView(), new FadeAnimHelper.AnimCallback() {
                @Override
                public void onStart() {
                    VibrateHelper.vibrateOnWin();
                    // tickSpin returns at once while paused, so the worker loop keeps checking
                    // until onEnd clears the flag and the highlight moves on.
                    paused = true;
                }

                @Override
                public void onEnd() {
                    paused = false;
                }
            });
        }
        wonRewards.add(info);
        rewardAdapter.notifyDataSetChanged();
    }

    private void refreshCostText() {
        // Appending an empty string turns the integer price into text, so setText gets a string
        // rather than a resource id.
        singleCostText.setText(manager.getPriceOne() + "");
        multiCostText.setText(manager.getPriceTen() + "");
    }

    /**
     * Runs on the UI thread through post from tickSpin, because addWonReward touches views and the
     * adapter.
     */
    final void onReward(RewardInfo info) {
        addWonReward(info);
    }

    /**
     * 根据剩余免费次数决定显示免费按钮还是付费按钮。
     */
    private void refreshFreeState() {
        // A free count above zero shows the free button; zero or below shows the paid single-draw
        // button.
        if (manager.state.freeNum > 0) {
            freeLayout.setVisibility(VISIBLE);
            singleCostLayout.setVisibility(GONE);
        } else {
            freeLayout.setVisibility(GONE);
            singleCostLayout.setVisibility(VISIBLE);
        }
        // Both cost icons load the image URL of the manager's current currency type.
        ImageLoader.displayImage(CurrencyHelper.getInstance().getCurrencyImageUrl(manager.getCurrencyType()), singleCurrencyIcon);
        ImageLoader.displayImage(CurrencyHelper.getInstance().getCurrencyImageUrl(manager.getCurrencyType()), multiCurrencyIcon);
    }

    private void bindPrizes() {
        for (int i = 0; i < prizeViews.size(); i++) {
            // Even indices get true and odd get false, giving alternating cell styles;
            // prizeRewards needs at least 14 entries.
            prizeViews.get(i).bind(prizeRewards.get(i), i % 2 == 0);
        }
    }

    /**
     * 开启循环动画线程，直到 {@link #spinning} 为 false。
     */
    private void startSpinLoop() {
        // The Runnable is built once and reused; each draw submits it again to the executor.
        if (spinRunnable == null) {
            spinRunnable = new Runnable() {
                @Override
                public void run() {
                    // The loop ends once stopSpin sets spinning to false.
                    while (spinning) {
                        tickSpin();
                    }
                }
            };
        }
        executor.execute(spinRunnable);
    }

    /**
     * 每个 tick 的转盘逻辑：
     * <ol>
     *     <li>暂停：若正在播放格子动画，跳过本 tick</li>
     *     <li>累加计数，每 tick 间隔 60ms</li>
     *     <li>超过阈值后，当前格子与目标奖励格子一致时停下或开出奖励</li>
     * </ol>
     */
    private void tickSpin() {
        if (paused) {
            return;
        }
        // overThresholdCount starts counting on the tick that begins with tickCount 35, so it
        // passes 2 on the tick that begins with 37.
        if (tickCount > startThreshold) {
            ++overThresholdCount;
        }
        SystemClock.sleep(60);
        tickCount += 1;
        // Worked example: that tick raises tickCount to 38, so currentIndex is 38 % 14 = 10; a
        // target cell 3 is then reached at tickCount 45, after about 45 × 60 ms = 2.7 s.
        currentIndex = tickCount % 14;
        postTick();
        if (overThresholdCount > 2) {
            RewardInfo info = rewardResults.get(rewardIndex);
            // The target cell comes from matching the current result against the prize list in the
            // manager.
            int targetIndex = manager.indexOfReward(info);
            if (currentIndex == targetIndex) {
                if (spinMode == 1) {
                    stopSpin();
                } else {
                    // Pausing here, before onReward is posted, keeps the loop from moving off the
                    // cell before the blink starts.
                    paused = true;
                    // After the pause the highlight must move on, so two results on the same cell
                    // are a full 14-tick lap apart.
                    rewardIndex = rewardIndex + 1;
                    post(() -> onReward(info));
                    // 已开出全部 10 个奖励
                    if (rewardIndex == 10) {
                        stopSpin();
                    }
                }
            }
        }
    }

    private void stopSpin() {
        spinning = false;
        // showResult touches views, so it is queued on the UI thread rather than run on the
        // worker.
        post(() -> showResult());
    }

    /**
     * 获取当前转盘指向格子的根背景 View（用于闪烁动画）。
     */
    private View getTargetBackgroundView() {
        // tickCount % 14 gives the same cell as currentIndex, which is the cell where the loop
        // stopped.
        return prizeViews.get(tickCount % 14).rootBgView;
    }

    /**
     * 重置动画状态，准备下一轮抽奖。
     */
    private void resetSpin() {
        overThresholdCount = 0;
        tickCount = 0;
        rewardIndex = 0;
        spinning = true;
        // Clearing paused matters because the last ten-draw reward leaves it set to true.
        paused = false;
        wonRewards.clear();
        rewardAdapter.notifyDataSetChanged();
    }

    /**
     * 动画结束后刷新 UI：解禁按钮、恢复操作面板、更新幸运值和进度。
     */
    final void onSpinResult() {
        enableButtons();
        operatePanel.setVisibility(VISIBLE);
        rewardRecycler.setVisibility(GONE);
        // Reads the manager's state, which applyResult received during the draw response.
        luckyIndexText.setText(manager.state.luckyNum);
        starView.setProgress(manager.state.luckyRate);
    }

    private void postTick() {
        // Each tick queues one highlight on the UI thread; the task reads tickCount when it runs,
        // not when it was posted.
        post(() -> highlightSelected());
    }

    private void disableButtons() {
        freeButton.setClickable(false);
        singleButton.setClickable(false);
        multiButtonLayout.setClickable(false);
    }

    private void enableButtons() {
        freeButton.setClickable(true);
        singleButton.setClickable(true);
        multiButtonLayout.setClickable(true);
    }

    private boolean canSpin() {
        // Draws are allowed only while the manager reports the event as active.
        if (manager.isActive()) {
            return true;
        }
        return false;
    }

    private void showEventEnded() {
        // With a non-empty real reward history the ended toast also asks the user to check the
        // delivery details they entered.
        if (manager.state.realRewardHistoryList != null && manager.state.realRewardHistoryList.size() > 0) {
            ToastUtil.show("活动已结束,请确认收货信息已填写");
        } else {
            ToastUtil.show("活动已结束");
        }
    }

    /**
     * 动画播放中：给当前格子设置选中背景并在 300ms 内淡出。
     */
    final void highlightSelected() {
        int targetIndex = tickCount % 14;
        LotteryPrizeView box = prizeViews.get(targetIndex);
        box.setSelectedBgStyle(R.drawable.shape_ffebce_corners4_stroke3_ffffff);
        // The selected background fades out over 300 ms, so at 60 ms per tick several cells show a
        // fading trail.
        FadeAnimHelper.fadeOut(box.rootBgView, 300);
    }

    /**
     * 转动结束后播放格子动画，随后展示奖励并通知回调。
     */
    final void showResult() {
        FadeAnimHelper.blink(getTargetBackgroundView(), new FadeAnimHelper.AnimCallback() {
            @Override
            public void onStart() {
                VibrateHelper.vibrateOnWin();
            }

            @Override
            public void onEnd() {
                VibrateHelper.vibrateOnTap();
                // The reward popup follows 300 ms after the blink ends.
                postDelayed(() -> showGeneralReward(), 300L);
            }

            final void showGeneralReward() {
                SoundEffectManager.getVoiceInstance().playSoundAfterDelay(22, 100);
                // The popup shows every reward from this draw; closing it runs showRecordDialog.
                GeneralRewardView.showRewardWithCallback(getContext(), rewardResults, () -> showRecordDialog());
                // onSpinResult runs as soon as the popup is shown, so the buttons come back
                // without waiting for the popup to close.
                onSpinResult();
            }

            final void showRecordDialog() {
                if (hasRealReward) {
                    RealLotteryRecordDialog.show(getContext());
                    hasRealReward = false;
                }
            }
        });
        // The page is notified before the blink finishes, using the state passed to applyResult
        // during this draw.
        if (rewardCallback != null) {
            ArrayList<BigRewardModel> bigRewardList = manager.state.bigRewardModels;
            if (bigRewardList != null && bigRewardList.size() > 0) {
                rewardCallback.onSuperReward(manager.state.bigRewardModels.get(0).getBigRewardText());
            }
            rewardCallback.onRewardHistory(manager.state.realRewardHistoryList);
        }
    }

    public void setLotteryRate(int rate) {
        starView.setProgress(rate);
    }

    public void setLuckyNum(int luckNum) {
        luckyIndexText.setText(luckNum);
    }

    /**
     * 设置奖池 14 个格子的奖励数据并绑定到对应 PrizeView。
     */
    public void setPrizes(ArrayList<RewardInfo> prizeRewards) {
        // The list is stored as given and bound at once; later changes to it are not shown until
        // setPrizes runs again.
        this.prizeRewards = prizeRewards;
        bindPrizes();
    }

    public void setRewardResultCallback(RewardCallback callback) {
        this.rewardCallback = callback;
    }

    /**
     * 抽奖结果回调：大奖/领取记录通知 Fragment 更新页面文案。
     */
    public interface RewardCallback {
        /**
         * Receives the text of the first big reward; it is only called when the big-reward list is
         * non-empty.
         */
        void onSuperReward(String superRewardString);

        /**
         * Receives the manager's real reward history after each draw; it may be null.
         */
        void onRewardHistory(ArrayList<RewardInfo> rewardInfoList);
    }
}
