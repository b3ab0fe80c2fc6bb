/*
 * Prompt for the life pack, built on ChargePackBaseDialog. checkAndShow opens it at once, or first
 * waits for FirstChargeRewardManager to fetch reward data when isUnpurchased(2) is true.
 * bindContent binds the pack model, logs a view event, sets the buy button from the pack's active
 * state, and starts an in-app purchase on click. On success it applies the rewards, marks the pack
 * inactive, posts an IntValueE carrying 3 and replaces the pack id in the stored popup order.
 * After 200 ms it closes and shows the reward view.
 */
package com.talvavia.snake.module.reward.chargepack;

import android.content.Context;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.over.AliveLifePopupManager;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.event.IntValueE;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.reward.LifePackInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.pay.callback.ApplePayResultListener;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class LifePackDialog extends ChargePackBaseDialog {


    public LifePackDialog(Context context) {
        super(context);
    }

    /**
     * type is recorded by PackTracker when the dialog opens; listener becomes the dialog's dismiss
     * listener.
     */
    public static void checkAndShow(final Context context, final int type,
                                    final OnShowListener listener) {
        final Runnable showTask = () -> openDialog(context, type, listener);
        if (FirstChargeRewardManager.getInstance().isUnpurchased(2)) {
            // The dialog opens from the runnable handed to the fetch instead of immediately.
            FirstChargeRewardManager.getInstance().fetchRewardAndNotify(showTask);
        } else {
            showTask.run();
        }
    }


    /**
     * The button follows isLifePackActive. When the pack is active the button shows the price, so
     * a goods_price of 6 gives "¥6购买", and this needs getLifePackInfo and its goodsInfo to be
     * non-null. When inactive, the button shows "已购买" and is disabled.
     */
    private void bindViews() {
        if (FirstChargeRewardManager.getInstance().isLifePackActive()) {
            actionBtn.setEnabled(true);
            actionBtn.setBackgroundResource(R.drawable.shape_f3d35c_corner18);
            int price = FirstChargeRewardManager.getInstance().getLifePackInfo().goodsInfo.goods_price;
            actionBtn.setText("¥"+price+"购买");
        } else {
            actionBtn.setBackgroundResource(R.drawable.shape_c6a32f_corner18);
            actionBtn.setText("已购买");
            actionBtn.setEnabled(false);
        }
    }

    /**
     * Unlike RMBPackDialog, it neither closes nor sets ChargePackBaseDialog.current.
     */
    static void openDialog(Context context, int type, OnShowListener listener) {
        LifePackDialog promptDialog = new LifePackDialog(context);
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
        final LifePackInfo lifePackInfo = FirstChargeRewardManager.getInstance().getLifePackInfo();
        bindData(lifePackInfo);
        HashMap<String, String> map = new HashMap<>();
        // The goods name is added only when present, so the event may be sent with an empty map.
        if (lifePackInfo != null && lifePackInfo.goodsInfo != null){
            map.put("goodsName", lifePackInfo.goodsInfo.goods_name);
        }
        Analytics.trackEventWithParams(getContext(), "pack_excite_2_ui", map);
        bindViews();
        actionBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // The code 3 is also used for trackClick and the IntValueE posted on success.
                PackTracker.trackShow(getContext(), 3, lifePackInfo.goodsInfo.goods_name);
                PayManager.buyApple(
                        getContext(),
                        lifePackInfo.goodsInfo,
                        lifePackInfo.pack_id,
                        new ApplePayResultListener() {
                            @Override
                            public void onPaySuccess(AppleInfo appleInfo, final ArrayList<RewardInfo> rewardInfos) {
                                // Read before the rewards are applied, so the reward view gets the
                                // value from before this purchase.
                                final int TOTAL_SHOW = LoginUserStore.getTotalShow();
                                RewardDispatcher.applyRewards(rewardInfos);
                                RewardDispatcher.applyRewardList(rewardInfos);
                                PackTracker.trackClick(getContext(), 3, lifePackInfo.goodsInfo.goods_name);
                                ToastUtil.show("购买成功");
                                // Marking the pack inactive before bindViews turns the button into
                                // its disabled purchased state.
                                FirstChargeRewardManager.getInstance().setLifePackState(false);
                                bindViews();
                                EventBus.getDefault().post(new IntValueE(3));

                                AliveLifePopupManager.getPopupOrderList();
                                UserPrefs pf = UserPrefs.getInstance();
                                String results = pf.getString("alive_life_popup_order");
                                // Every occurrence of the pack id's text becomes "-1"; for
                                // example, an order of "5,7" with pack_id 7 becomes "5,-1".
                                results = results.replace(String.valueOf(lifePackInfo.pack_id), "-1");
                                pf.putString("alive_life_popup_order", results);
                                // Closing and showing the rewards are deferred 200 ms, after the
                                // toast and the button update.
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
