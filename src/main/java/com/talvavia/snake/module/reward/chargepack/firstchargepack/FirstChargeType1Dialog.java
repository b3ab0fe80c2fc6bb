/*
 * Shows the type 1 first-charge pack, where one action button moves through three states: pay,
 * claim and claimed. bindContent binds the data and sets the click handler. Paying uses the first
 * configured AppleInfo and marks the pack charged in FirstChargeRewardManager. Claiming asks the
 * manager for the rewards, marks them received, then closes the dialog and shows and applies them.
 * bindViews rereads the manager's charged and received flags after each step, so the button
 * follows them.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.event.FirstChargeEvent;
import com.talvavia.snake.model.event.IntValueE;
import com.talvavia.snake.model.event.PurchaseSuccessEvent;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.pay.callback.ApplePayResultListener;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.order.PayOrderBuilder;
import com.talvavia.snake.module.reward.chargepack.ChargePackBaseDialog;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.util.ChargePackUtil;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class FirstChargeType1Dialog extends ChargePackBaseDialog {

    public FirstChargeType1Dialog(Context context) {
        super(context);
    }

    /**
     * Requests the pack rewards with the given arguments; only the success callback acts, and
     * onComplete does nothing.
     */
    private void claimReward(int rewardType, int skinKind, int rechargeId) {
        FirstChargeRewardManager.getInstance().requestPackReward(rewardType, skinKind, rechargeId, new FirstChargeRewardManager.RewardCallback() {
            @Override
            public void onRewardsReceived(final ArrayList<RewardInfo> rewards) {
                ToastUtil.show("领取成功");


                // The received flag is set before bindViews runs, because bindViews reads the
                // manager's received state to pick the label.
                FirstChargeRewardManager.getInstance().setRewardReceived(true);

                EventBus.getDefault().post(new IntValueE(1));

                bindViews();

                // The dialog closes first, and only then are the rewards shown and applied, 200 ms
                // after the button was refreshed.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        close();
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

    /**
     * Returns true after opening the login dialog for a guest user, which makes the click handler
     * stop before paying; otherwise it returns false.
     */
    private static boolean showLoginIfNeeded(Context context) {
        if (LoginUserStore.isGuestLogin()) {
            LoginDialog.show(context, "LP09", null);
            return true;
        }

        return false;
    }

    private void bindViews() {
        // 第一档的充值按钮
        if (!FirstChargeRewardManager.getInstance().isCharged()) {
            actionBtn.setEnabled(true);
            actionBtn.setBackgroundResource(R.drawable.shape_gradient_ffe566_ffa227_corners120);
            actionBtn.setText("充值6元");
            playLottie(firstChargeActionBtn, "lottie/first_charge_btn.json");
        } else {
            hideLottie(firstChargeActionBtn);
            if (!FirstChargeRewardManager.getInstance().isReceived()) {
                actionBtn.setBackgroundResource(R.drawable.shape_f3d35c_corner18);
                actionBtn.setText("点击领取");
                actionBtn.setEnabled(true);
            } else {
                actionBtn.setBackgroundResource(R.drawable.shape_c6a32f_corner18);
                actionBtn.setText("已领取");
                actionBtn.setEnabled(false);
            }
        }
    }


    @Override
    protected void bindContent() {
        //绑定数据
        bindData(FirstChargeRewardManager.getInstance().getFirstChargeInfo());
        //按钮和动画状态
        bindViews();

        ChargePackUtil.toastIfNotLoggedIn(getContext(), "O01");

        // click
        actionBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // 点击充值
                if (!FirstChargeRewardManager.getInstance().isCharged()) {
                    ChargePackUtil.toastIfNotLoggedIn(getContext(), "O02");
                    ArrayList<AppleInfo> appleInfos = ConfigManager.getInstance().config.orderConfig.appleInfos;
                    // The guest check runs only when the list is non-empty, because || stops at
                    // the first true test. An empty config therefore returns silently without
                    // prompting login.
                    if (appleInfos == null || appleInfos.size() <= 0 || showLoginIfNeeded(getContext())) {
                        return;
                    }

                    //发起支付
                    AppleInfo targetAppleInfo = appleInfos.get(0);
                    PayManager.payOrder(getContext(), PayOrderBuilder.of(targetAppleInfo).setNeedLogin(true), new ApplePayResultListener() {
                        @Override
                        public void onPaySuccess(AppleInfo info, final ArrayList<RewardInfo> rewards) {
                            ChargePackUtil.toastIfNotLoggedIn(getContext(), "O03");
                            // 发奖品
                            GeneralRewardView.showReward(getContext(), rewards);
                            EventBus.getDefault().post(new PurchaseSuccessEvent());
                            EventBus.getDefault().post(new FirstChargeEvent());
                            // Marking the pack charged before bindViews turns the button into the
                            // claim state.
                            FirstChargeRewardManager.getInstance().setCharged(true);
                            bindViews();
                        }

                        @Override
                        public void onPayFail(String errorMsg) {
                            ToastUtil.show(errorMsg);
                        }
                    });
                    // This return keeps a pay click from falling through to the claim call below.
                    return;
                }

                // 领取奖励
                claimReward(1, 0, 0);
            }
        });
    }

}
