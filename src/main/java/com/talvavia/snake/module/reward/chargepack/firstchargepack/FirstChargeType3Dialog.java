/*
 * Shows the type 3 first-charge pack, with two tier buttons, each with its own product and
 * animation, in place of the shared action button. Each tier's state in rewardList3 goes from 0 to
 * 1 after a successful payment and to 2 after a successful claim, and refreshButtons redraws the
 * buttons from those states. bindContent runs bindViews before bindButtons because the parallel
 * arrays built there are what refreshButtons and purchase index into. Claims leave the dialog
 * open, so the other tier stays usable.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.event.FirstChargeEvent;
import com.talvavia.snake.model.event.FirstChargeUpdatedEvent;
import com.talvavia.snake.model.event.PurchaseSuccessEvent;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeBaseModel;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeRewardInfo3;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.module.pay.callback.ApplePayResultListener;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.order.PayOrderBuilder;
import com.talvavia.snake.module.reward.chargepack.ChargePackBaseDialog;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.util.ChargePackUtil;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class FirstChargeType3Dialog extends ChargePackBaseDialog {
    FirstChargeRewardInfo3 rewardInfo;

    /**
     * Products for the first and second tiers; either stays null when rewardList3 is shorter or no
     * AppleInfo is configured.
     */
    AppleInfo firstApple, secondApple;

    /**
     * rewardButtons, rewardAnimations and apples are parallel arrays: index 0 is the first tier
     * and index 1 the second.
     */
    TextView[] rewardButtons;
    LottieBaseView[] rewardAnimations;


    AppleInfo[] apples;



    public FirstChargeType3Dialog(Context context) {
        super(context);
    }


    private void bindViews() {
        if (rewardInfo.rewardList3.size() > 0) {
            firstApple = findAppleInfo(rewardInfo.rewardList3.get(0).chargeId);
        }
        if (rewardInfo.rewardList3.size() > 1) {
            secondApple = findAppleInfo(rewardInfo.rewardList3.get(1).chargeId);
        }

        rewardButtons = new TextView[] {lv1Text, lv2Text};
        rewardAnimations = new LottieBaseView[] {firstChargeLv1Btn, firstChargeLv2Btn};
        // apples takes the references held at this moment, so later assignments to firstApple or
        // secondApple would not reach it.
        apples = new AppleInfo[] {firstApple, secondApple};
    }

    /**
     * With ids 10 and 20, chargeId 20 gives the second entry and chargeId 30 falls back to the
     * first; a null or empty list gives null.
     */
    private AppleInfo findAppleInfo(int chargeId) {
        ArrayList<AppleInfo> appleInfos = ConfigManager.getInstance().config.orderConfig.appleInfos;
        if (appleInfos != null && appleInfos.size() > 0) {
            AppleInfo targetAppleInfo = null;

            //find appInfo
            for (AppleInfo info : appleInfos) {
                if (info.goods_id == chargeId) {
                    targetAppleInfo = info;
                    break;
                }
            }

            //not find also use first
            if (targetAppleInfo == null) {
                targetAppleInfo = appleInfos.get(0);
            }

            return targetAppleInfo;
        }

        return null;
    }

    private void claimReward(final int index) {
        // The third argument is the tier number counted from 1, so index 0 is sent as 1; the skin
        // argument is 0 for this pack.
        FirstChargeRewardManager.getInstance().requestPackReward(3, 0, index + 1, new FirstChargeRewardManager.RewardCallback() {
            @Override
            public void onRewardsReceived(final ArrayList<RewardInfo> rewards) {
                ToastUtil.show("领取成功");

                // Only the claimed tier moves to state 2; the dialog is not closed, so the other
                // tier's button stays on screen.
                rewardInfo.rewardList3.get(index).state = 2;

                EventBus.getDefault().post(new FirstChargeUpdatedEvent());

                refreshButtons();

                // The rewards are shown and applied 200 ms after the buttons refresh.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 发奖品
                        GeneralRewardView.showReward(getContext(), rewards);
                        RewardDispatcher.applyRewardList(rewards);
                    }
                }, 200);
            }

            @Override
            public void onComplete() {

            }
        });
    }




    private void purchase(final int index) {
        // A tier with no resolved product ignores the click.
        if (apples[index] == null) {
            return;
        }

        //支付后刷新UI
        PayManager.payOrder(getContext(), PayOrderBuilder.of(apples[index]).setNeedLogin(true), new ApplePayResultListener() {
            @Override
            public void onPaySuccess(AppleInfo info, final ArrayList<RewardInfo> rewards) {
                // Tier 0 reports S003 and any other tier S005, and then both report S007.
                ChargePackUtil.toastIfNotLoggedIn(getContext(), index == 0 ? "S003" : "S005");
                ChargePackUtil.toastIfNotLoggedIn(getContext(), "S007");
                // 发奖品
                GeneralRewardView.showReward(getContext(), rewards);
                EventBus.getDefault().post(new PurchaseSuccessEvent());
                EventBus.getDefault().post(new FirstChargeEvent());
                // The charged flag lives in the manager shared by every pack type, while the
                // buttons here read the tier's own state.
                FirstChargeRewardManager.getInstance().setCharged(true);
                // Moving the tier to state 1 makes its button offer the claim on this refresh.
                rewardInfo.rewardList3.get(index).state = 1;
                refreshButtons();
            }

            @Override
            public void onPayFail(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }



    /**
     * Swaps the shared action button for the two tier buttons, draws their current states and
     * installs one listener for both.
     */
    private void bindButtons() {
        //隐藏默认按钮
        actionBtn.setVisibility(View.GONE);
        //显示自定义按钮
        lvBtnLayout.setVisibility(View.VISIBLE);
        //初始化状态
        refreshButtons();

        //点击事件
        SingleClickListener listener = new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The listener tells the tiers apart by view identity: state 0 pays, state 1
                // claims and state 2 does nothing.
                if (v == lv1Text) {
                    if (rewardInfo.rewardList3.get(0).state == 0) {
                        purchase(0);
                        // S002 is reported right after payOrder is called, not after the payment
                        // succeeds.
                        ChargePackUtil.toastIfNotLoggedIn(getContext(), "S002");
                    } else if (rewardInfo.rewardList3.get(0).state == 1) {
                        claimReward(0);
                    }
                } else if (v == lv2Text) {
                    if (rewardInfo.rewardList3.get(1).state == 0) {
                        purchase(1);
                        ChargePackUtil.toastIfNotLoggedIn(getContext(), "S004");
                    } else if (rewardInfo.rewardList3.get(1).state == 1) {
                        claimReward(1);
                    }
                }
            }
        };
        lv1Text.setOnClickListener(listener);
        lv2Text.setOnClickListener(listener);
    }


    // 更新按钮状态
    private void refreshButtons() {
        // The loop goes by rewardList3.size() but the arrays hold two entries, so more than two
        // tiers would overrun them. A state-0 tier whose apple is null shows no price.
        for (int i = 0; i < rewardInfo.rewardList3.size(); i++) {
            FirstChargeRewardInfo3.RewardScope scope = rewardInfo.rewardList3.get(i);
            // A state outside 0 to 2 leaves that button as it was.
            if (scope.state == 0) {  // 充值
                rewardButtons[i].setBackgroundResource(R.drawable.shape_gradient_ffe566_ffa227_corners120);
                rewardButtons[i].setText(apples[i] != null ? "充值" + apples[i].goods_price + "元" : "充值");
                rewardButtons[i].setTextColor(getResources().getColor(R.color.brown_ab570c));
                rewardButtons[i].setEnabled(true);
                playLottie(rewardAnimations[i], "lottie/first_charge_small_btn.json");
            } else if (scope.state == 1) {  // 已充值但未领取
                rewardButtons[i].setBackgroundResource(R.drawable.shape_gradient_289ef7_0b55b7_corners120);
                rewardButtons[i].setText("点击领取");
                rewardButtons[i].setTextColor(getResources().getColor(R.color.sk_white));
                rewardButtons[i].setEnabled(true);
                hideLottie(rewardAnimations[i]);
            } else if (scope.state == 2) {  // 已领取
                rewardButtons[i].setBackgroundResource(R.drawable.shape_c6c4c4_corners120);
                rewardButtons[i].setText("已领取");
                rewardButtons[i].setTextColor(getResources().getColor(R.color.sk_white));
                rewardButtons[i].setEnabled(false);
                hideLottie(rewardAnimations[i]);
            }
        }
    }


    final void adjustLayout() {
        // 按背景图的实际尺寸换算按钮区域的右边距
        int bgWidth = bgImg.getWidth() / 2;
        int bgHeight = bgImg.getHeight() / 2;

        // With a 1000 by 600 px background and dp2px at 1 px per dp, bgWidth is 500 and bgHeight
        // 300. So v = (500 - 222) * 543 / 288 ≈ 524.1, and the right margin becomes 524.
        double v = (bgWidth - DensityUtil.dp2px(222)) * ( 1.81 * (double) bgHeight ) / (double) DensityUtil.dp2px(288);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lvBtnLayout.getLayoutParams();
        // Only the right margin changes; the others are copied from the current params.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, (int) v, layoutParams.bottomMargin);
        lvBtnLayout.setLayoutParams(layoutParams);
    }


    @Override
    protected void bindContent() {
        FirstChargeBaseModel baseModel = FirstChargeRewardManager.getInstance().getFirstChargeInfo();

        if (baseModel instanceof FirstChargeRewardInfo3) {
            rewardInfo = (FirstChargeRewardInfo3) baseModel;
            if (rewardInfo != null) {

                bindViews();

                //extend base model
                bindData(rewardInfo);

                //按钮状态
                bindButtons();

                //调整布局
                MainThreadExecutor.runDelayed(() -> adjustLayout(), 50);

                ChargePackUtil.toastIfNotLoggedIn(getContext(), "S001");
            }
        }
    }
}
