/*
 * Shows a relive pack for sale and runs its purchase. show matches the pack to goods in the order
 * config, logs an exposure event and hands a bound dialog to DialogBuilder. The buy button calls
 * PayManager.buyApple. On success it grants rewards, removes the pack id from the stored popup
 * order and clears a matching active life pack. It then marks the button as bought and, 200ms
 * later, shows the reward view. That view's completion removes the relive pack and closes the
 * dialog.
 */
package com.talvavia.snake.module.reward.chargepack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.reward.RelivePackInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.pay.callback.ApplePayResultListener;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.ArrayList;

/**
 * 复活礼包弹窗
 */
public class RelivePackDialog extends ChargePackBaseDialog {

    public RelivePackDialog(Context context) {
        super(context);
    }

    public static void show(Context context, RelivePackInfo relivePackInfo, OnShowListener listener) {
        // Defaults the dialog mode to 1.
        show(context, relivePackInfo, listener, 1);
    }

    @SuppressLint("WrongConstant")
    public static void show(Context context, RelivePackInfo packInfo, OnShowListener listener, int dialogPriority) {
        // Without a pack nothing is shown, but the listener is still told onShow, so the caller's
        // callback fires either way.
        if (packInfo == null) {
            if (listener != null) {
                listener.onShow();
            }
            return;
        }

        // 查找对应的 AppleInfo
        AppleInfo appleInfo = null;
        // The first configured goods whose goods_id equals the pack's goods_id is used; if none
        // matches, the method ends the same way as for a null pack.
        for (AppleInfo info : ConfigManager.getInstance().config.orderConfig.packInfos) {
            if (info.goods_id == packInfo.goods_id) {
                appleInfo = info;
                break;
            }
        }

        if (appleInfo == null) {
            if (listener != null) {
                listener.onShow();
            }
            return;
        }
        // Written onto the caller's pack object; bindInfo and the click handler read the goods
        // name and price from goodsInfo, so this must happen before bindInfo.
        packInfo.goodsInfo = appleInfo;

        // Example: goods_name A with tag T gives A_T, the same name format used by both click
        // events.
        String packName = String.format("%s_%s", appleInfo.goods_name, AppInfo.getTag());
        Analytics.trackEventWithParam(context, "excite_gameEnd_relive_pack", "goodsName",
                packName);

        RelivePackDialog dialog = new RelivePackDialog(context);
        dialog.bindInfo(packInfo);

        // The OnShowListener is given to DialogBuilder as the dismiss listener.
        DialogBuilder.create()
                .setContentView(dialog)
                .setMode(dialogPriority)
                .setOnDismissListener(listener)
                .build();
    }

    private void bindInfo(final RelivePackInfo info) {
        bindData(info);
        // A state of 0 makes the button buyable at the goods price; any other state shows it as
        // already bought.
        updateButton(info.state == 0, info.goodsInfo.goods_price);
        actionBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Analytics 统计 - 1
                String packName = String.format("%s_%s", info.goodsInfo.goods_name, AppInfo.getTag());
                Analytics.trackEventWithParam(getContext(), "excite_gameEnd_relive_pack_2_click",
                        "goodsName",
                        packName);

                PayManager.buyApple(getContext(), info.goodsInfo, info.pack_id, new ApplePayResultListener() {

                    @Override
                    public void onPaySuccess(AppleInfo appleInfo, final ArrayList<RewardInfo> rewards) {
                        // Read before any reward is applied, so the reward view receives the count
                        // from before this purchase.
                        int totalShowBefore = LoginUserStore.getTotalShow();
                        // 奖励发放
                        RewardDispatcher.applyRewards(rewards);

                        // Analytics 统计 - 2
                        String packName = String.format("%s_%s", info.goodsInfo.goods_name, AppInfo.getTag());
                        Analytics.trackEventWithParam(getContext(), "excite_gameEnd_relive_pack_2_click_2_ss",
                                "goodsName",
                                packName);

                        UserPrefs prefs = UserPrefs.getInstance();
                        String order = prefs.getString("alive_life_popup_order");
                        // Every occurrence of the pack id's digits in the stored order string
                        // becomes -1, e.g. 3,5,7 with pack_id 5 becomes 3,-1,7.
                        order = order.replace(String.valueOf(info.pack_id), "-1");
                        prefs.putString("alive_life_popup_order", order);

                        // 如果刚好购买的礼包在当前有效状态中，主动删除
                        FirstChargeRewardManager manager = FirstChargeRewardManager.getInstance();
                        // Only clears the active life pack when its pack_id equals the one just
                        // bought.
                        if (manager.isLifePackActive() && manager.getLifePackInfo().pack_id
                                == info.pack_id) {
                            manager.setLifePackState(false);
                        }
                        ToastUtil.show("购买成功");

                        // Locks the button right away so it stays disabled while the delayed
                        // reward view is pending.
                        updateButton(false, 0);
                        // 这里先发专属奖励和通用奖励，再延迟200ms展示通用奖励弹窗
                        RewardDispatcher.applyRewardList(rewards);
                        postDelayed(() -> showReward(rewards, totalShowBefore, info), 200);
                    }

                    @Override
                    public void onPayFail(String errorMessage) {
                        ToastUtil.show(errorMessage);
                    }

                    /**
                     * 移除已购买的礼包并关闭弹窗
                     */
                    private void finishPurchase(RelivePackInfo info) {
                        // Runs only as the reward view's completion action: drops the relive pack
                        // by goods_id, then closes this dialog.
                        FirstChargeRewardManager manager = FirstChargeRewardManager.getInstance();
                        manager.removeRelivePack(info.goods_id);
                        close();
                    }

                    /**
                     * 显示奖励弹窗
                     */
                    void showReward(ArrayList<RewardInfo> rewards, int totalShowBefore, RelivePackInfo info) {
                        GeneralRewardView.showRewardAt(getContext(), rewards, totalShowBefore, false, () -> finishPurchase(info));
                    }
                });
            }
        });
    }

    @Override
    protected void bindContent() {

    }

    /**
     * price is used only in the enabled branch, e.g. 6 shows 6元购买; the disabled branch ignores it,
     * which is why the success path passes 0.
     */
    private void updateButton(boolean enable, int price) {
        if (enable) {
            actionBtn.setEnabled(true);
            actionBtn.setBackgroundResource(R.drawable.shape_gradient_ffe566_ffa227_corners120);
            actionBtn.setText(price + "元购买");
            actionBtn.setTextColor(getResources().getColor(R.color.brown_8c484b));
            playLottie(firstChargeActionBtn, "lottie/first_charge_btn.json");
        } else {
            hideLottie(firstChargeActionBtn);
            actionBtn.setBackgroundResource(R.drawable.shape_c6a32f_corner18);
            actionBtn.setText("已购买");
            actionBtn.setEnabled(false);
        }
    }
}
