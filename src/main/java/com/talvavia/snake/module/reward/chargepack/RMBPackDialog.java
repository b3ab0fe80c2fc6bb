/*
 * Prompt for the RMB reward pack, built on ChargePackBaseDialog. It follows the life pack flow but
 * is keyed on isRmbRewardTaken and uses the code 2. openDialog closes any dialog held in
 * ChargePackBaseDialog.current before registering the new one, so only one instance is tracked at
 * a time. bindContent binds the RMB reward model, logs a show event, sets the buy button and
 * starts a purchase on click. On success it applies the rewards, marks the reward taken, posts
 * IntValueE(2) and, after 200 ms, closes and shows the reward view.
 */
package com.talvavia.snake.module.reward.chargepack;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.event.IntValueE;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.reward.RMBRewardInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.pay.callback.ApplePayResultListener;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class RMBPackDialog extends ChargePackBaseDialog {

    public RMBPackDialog(Context context) {
        super(context);
    }


    /**
     * Opens at once, unless isUnpurchased(2) holds; then the dialog opens from the runnable passed
     * to the fetch.
     */
    public static void checkAndShow(final Context context,final int type,
                                    final OnShowListener listener) {
        final Runnable showTask = () -> openDialog(context, type, listener);
        if (FirstChargeRewardManager.getInstance().isUnpurchased(2)){
            FirstChargeRewardManager.getInstance().fetchRewardAndNotify(showTask);
        } else {
            showTask.run();
        }
    }

    /**
     * The button is buyable until the RMB reward is taken; a goods_price of 30 shows "¥30购买". The
     * buyable branch needs getRmbRewardInfo and its goodsInfo to be non-null.
     */
    private void bindViews() {
        if(!FirstChargeRewardManager.getInstance().isRmbRewardTaken()){
            actionBtn.setEnabled(true);
            actionBtn.setBackgroundResource(R.drawable.shape_f3d35c_corner18);
            int price = FirstChargeRewardManager.getInstance().getRmbRewardInfo().goodsInfo.goods_price;
            actionBtn.setText("¥"+price+"购买");
        } else {
            actionBtn.setBackgroundResource(R.drawable.shape_c6a32f_corner18);
            actionBtn.setText("已购买");
            actionBtn.setEnabled(false);
        }
    }


    static void openDialog(Context context, int type, OnShowListener listener) {
        // close resets current to null, and the new dialog is stored there just after.
        if (current != null){
            current.close();
        }
        RMBPackDialog promptDialog = new RMBPackDialog(context);
        current = promptDialog;
        PackTracker.setPackType(type);
        DialogBuilder.create().setContentView(promptDialog)
                .setMode(1)
                .setOnDismissListener(listener)
                .build();
    }

    @Override
    protected void bindContent() {
        // Read once; the click handler uses this snapshot and expects it and its goodsInfo to be
        // non-null.
        final RMBRewardInfo rmbRewardInfo = FirstChargeRewardManager.getInstance().getRmbRewardInfo();
        bindData(rmbRewardInfo);
        HashMap<String, String> map = new HashMap<>();
        if (rmbRewardInfo != null && rmbRewardInfo.goodsInfo != null){
            map.put("goodsName", rmbRewardInfo.goodsInfo.goods_name);
        }
        Analytics.trackEventWithParams(getContext(), "Pack_rmb_alert_show", map);
        bindViews();

        actionBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The code 2 is also used for trackClick and the posted IntValueE; the life pack
                // uses 3.
                PackTracker.trackShow(getContext(), 2, rmbRewardInfo.goodsInfo.goods_name);
                PayManager.buyApple(
                        getContext(),
                        rmbRewardInfo.goodsInfo,
                        rmbRewardInfo.packId,
                        new ApplePayResultListener() {
                            @Override
                            public void onPaySuccess(AppleInfo appleInfo, final ArrayList<RewardInfo> rewardInfos) {
                                // Read before the rewards are applied, so the reward view gets the
                                // value from before this purchase.
                                final int TOTAL_SHOW = LoginUserStore.getTotalShow();
                                RewardDispatcher.applyRewards(rewardInfos);
                                RewardDispatcher.applyRewardList(rewardInfos);
                                PackTracker.trackClick(getContext(), 2, rmbRewardInfo.goodsInfo.goods_name);
                                ToastUtil.show("购买成功");
                                // Marking the reward taken before bindViews switches the button to
                                // its disabled purchased state.
                                FirstChargeRewardManager.getInstance().setRmbRewardTaken(true);
                                bindViews();
                                EventBus.getDefault().post(new IntValueE(2));
                                // After 200 ms, close also clears current, then the rewards are
                                // shown.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        close();
                                        GeneralRewardView.showRewardAt(getContext(), rewardInfos, TOTAL_SHOW, false, null);
                                    }
                                }, 200);
                            }

                            @Override
                            public void onPayFail(String msg) {
                                ToastUtil.show(msg);
                            }
                        }
                );
            }

        });
    }
}
