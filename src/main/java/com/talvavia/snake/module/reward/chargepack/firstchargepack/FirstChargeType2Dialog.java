/*
 * Shows the type 2 first-charge pack: a horizontal list of skins and one product to pay for, after
 * which a selected skin can be claimed. bindContent resolves the product by the pack's chargeId
 * and restores the saved skin selection from UserPrefs. It then fills the list, refreshes the
 * action button and adds a looping animation that the adapter's callback positions. A click pays
 * while the pack is not charged, and otherwise claims the skin whose index is stored in UserPrefs.
 * adjustLayout shifts the list after a short delay.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.lib.widget.percentlayout.PercentFrameLayout;
import com.talvavia.snake.model.event.FirstChargeEvent;
import com.talvavia.snake.model.event.PurchaseSuccessEvent;
import com.talvavia.snake.model.event.IntValueE;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeBaseModel;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeRewardInfo2;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.module.pay.callback.ApplePayResultListener;
import com.talvavia.snake.module.pay.channel.PayManager;
import com.talvavia.snake.module.pay.order.PayOrderBuilder;
import com.talvavia.snake.module.reward.chargepack.ChargePackBaseDialog;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.adapter.FirstChargeSkinAdapter;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.util.ChargePackUtil;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class FirstChargeType2Dialog extends ChargePackBaseDialog {

    /**
     * Product paid for by this pack; it is null when the config lists no AppleInfo, and pay clicks
     * then return early.
     */
    AppleInfo targetApple;
    /**
     * Set only when the manager's model is a FirstChargeRewardInfo2; the skin list, the selection
     * and the claim all read it.
     */
    FirstChargeRewardInfo2 rewardInfo;

    FirstChargeSkinAdapter skinAdapter;
    /**
     * Created in bindViews and kept hidden until the adapter reports a location.
     */
    LottieBaseView skinAnimView;


    public FirstChargeType2Dialog(Context context) {
        super(context);
    }


    private void claimSkin(int skinId) {
        // -1 is the no-selection value from getTargetSkinId, so the player is asked to pick a skin
        // and no request is sent.
        if (skinId == -1) {
            ToastUtil.show("请先选择一款皮肤哦~");
            return;
        }

        FirstChargeRewardManager.getInstance().requestPackReward(2, skinId, 0, new FirstChargeRewardManager.RewardCallback() {
            @Override
            public void onRewardsReceived(final ArrayList<RewardInfo> rewards) {
                ToastUtil.show("领取成功");

                FirstChargeRewardManager.getInstance().setRewardReceived(true);

                EventBus.getDefault().post(new IntValueE(1));

                refreshButton();

                // Closes the dialog, then shows and applies the rewards, 200 ms after the button
                // refresh.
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


    private void showSkins(final FirstChargeRewardInfo2 rewardInfo) {
        skinRecycler.setVisibility(View.VISIBLE);

        // The adapter receives the rewardSkins list whose isSelected flags restoreSelectedSkin has
        // already set.
        skinAdapter = new FirstChargeSkinAdapter(getContext(), rewardInfo.rewardList2.rewardSkins);
        skinAdapter.setListener(new FirstChargeSkinAdapter.LocationListener() {
            @Override
            public void onLocationReady(int[] locations) {
                skinAnimView.setX(locations[0] - DensityUtil.dp2px(30));
                skinAnimView.setY(locations[1] - DensityUtil.dp2px(60));
                playItemAnimation(skinAnimView);
            }
        });



        skinRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        skinRecycler.addItemDecoration(new ListDividerDecoration(0, DensityUtil.dp2px(6), 0, 0));

        skinRecycler.setAdapter(skinAdapter);
    }





    private void playItemAnimation(final LottieBaseView anime) {
        anime.loop(true);
        anime.playAnimation();
        anime.setVisibility(View.VISIBLE);
    }


    private void bindViews() {
        // Builds a 130 by 220 dp Lottie view and adds it to contentLayout hidden; the showSkins
        // callback moves it and starts it.
        skinAnimView = new LottieBaseView(getContext());
        skinAnimView.setLayoutParams(new PercentFrameLayout.LayoutParams(DensityUtil.dp2px(130), DensityUtil.dp2px(220)));
        skinAnimView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        skinAnimView.setAnimation("lottie/first_charge_item_line.json");
        skinAnimView.setVisibility(View.GONE);
        contentLayout.addView(skinAnimView);
    }


    // 从SP中恢复选中状态
    private void restoreSelectedSkin() {
        // Only the skin at the stored index is marked selected, and all others are cleared; with
        // -1 or an index past the end, none is selected. For example, index 1 with three skins
        // selects just the second.
        int selectedIndex = UserPrefs.getInstance().getInt("KEY_FIRST_CHARGE_TYPE2_SELECTED_SKIN_INDEX", -1);
        for (int i = 0; i < rewardInfo.rewardList2.rewardSkins.size(); i++) {
            rewardInfo.rewardList2.rewardSkins.get(i).isSelected = i == selectedIndex;
        }
    }

    private void refreshButton() {
        // Not charged shows an enabled pay button with the product price. Once charged, the button
        // offers the claim while the reward is unreceived and is disabled after that.
        if (!FirstChargeRewardManager.getInstance().isCharged()) {
            actionBtn.setEnabled(true);
            actionBtn.setBackgroundResource(R.drawable.shape_gradient_ffe566_ffa227_corners120);
            // The price text comes from targetApple, which is null when the config has no
            // AppleInfos; the text is then left as it is.
            if (targetApple != null) {
                actionBtn.setText("充值" + targetApple.goods_price + "元");
            }
            actionBtn.setTextColor(getResources().getColor(R.color.brown_ab570c));
            playLottie(firstChargeActionBtn, "lottie/first_charge_btn.json");
        } else {
            hideLottie(firstChargeActionBtn);
            // Both charged states share the blue background and white text; only the label and the
            // enabled flag differ.
            if (!FirstChargeRewardManager.getInstance().isReceived()) {
                actionBtn.setBackgroundResource(R.drawable.shape_gradient_289ef7_0b55b7_corners120);
                actionBtn.setTextColor(getResources().getColor(R.color.sk_white));
                actionBtn.setText("点击领取");
                actionBtn.setEnabled(true);
            } else {
                actionBtn.setBackgroundResource(R.drawable.shape_gradient_289ef7_0b55b7_corners120);
                actionBtn.setTextColor(getResources().getColor(R.color.sk_white));
                actionBtn.setText("已领取");
                actionBtn.setEnabled(false);
            }
        }
    }


    final void adjustLayout() {
        // 按背景图的实际尺寸换算列表的左边距
        int bgWidth = bgImg.getWidth() / 2;
        int bgHeight = bgImg.getHeight() / 2;

        // With a 1000 by 600 px background and dp2px at 1 px per dp, bgWidth is 500 and bgHeight
        // 300. So v = (500 - 207) * 516 / 278 ≈ 543.8, and the left margin becomes 543.
        double v = (bgWidth - DensityUtil.dp2px(207)) * ( 1.72 * (double) bgHeight ) / (double) DensityUtil.dp2px(278);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) skinRecycler.getLayoutParams();
        // Only the left margin changes; the other three are copied from the current params.
        layoutParams.setMargins((int) v, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        skinRecycler.setLayoutParams(layoutParams);
    }


    private AppleInfo getTargetAppleInfo() {
        ArrayList<AppleInfo> appleInfos = ConfigManager.getInstance().config.orderConfig.appleInfos;
        // A null or empty list returns null, which leaves the pay click inert.
        if (appleInfos != null && appleInfos.size() > 0) {
            AppleInfo targetAppleInfo = null;

            //find appInfo
            for (AppleInfo info : appleInfos) {
                // The first entry whose goods_id equals the pack's chargeId wins. With ids 10 and
                // 20 and chargeId 20, the second is chosen; with chargeId 30, the fallback below
                // picks the first.
                if (info.goods_id == rewardInfo.chargeId) {
                    targetAppleInfo = info;
                    break;
                }
            }

            //not find also use first
            if (targetAppleInfo == null) {
                targetAppleInfo = appleInfos.get(0);
            }

            return  targetAppleInfo;
        }

        return null;
    }


    /**
     * The stored index is used directly; a stale index past the end of the current skin list
     * counts as no selection.
     */
    private int getTargetSkinId() {
        int selectedIndex = UserPrefs.getInstance().getInt("KEY_FIRST_CHARGE_TYPE2_SELECTED_SKIN_INDEX", -1);
        // Example: three skins and a stored index of 3 return -1, which claimSkin turns into the
        // pick-a-skin prompt.
        if (selectedIndex != -1 && selectedIndex < rewardInfo.rewardList2.rewardSkins.size()) {
            return rewardInfo.rewardList2.rewardSkins.get(selectedIndex).skinId;
        } else {
            return -1;
        }
    }


    @Override
    protected void bindContent() {
        FirstChargeBaseModel baseModel = FirstChargeRewardManager.getInstance().getFirstChargeInfo();

        // A model of another type skips all binding, but the click handler and the delayed layout
        // below are still installed.
        if (baseModel instanceof FirstChargeRewardInfo2) {
            rewardInfo = (FirstChargeRewardInfo2) baseModel;

            if (rewardInfo != null) {

                //获取targetApple
                targetApple = getTargetAppleInfo();

                //restore data
                restoreSelectedSkin();

                //extend base model
                bindData(rewardInfo);

                //绑定皮肤
                showSkins(rewardInfo);
            }

            //按钮状态
            refreshButton();

            //动画状态
            bindViews();

            ChargePackUtil.toastIfNotLoggedIn(getContext(), "T01");
        }


        // click
        actionBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // 点击充值
                if (!FirstChargeRewardManager.getInstance().isCharged()) {
                    if (null == targetApple) {
                        return;
                    }

                    ChargePackUtil.toastIfNotLoggedIn(getContext(), "T02");
                    //发起支付
                    PayManager.payOrder(getContext(), PayOrderBuilder.of(targetApple).setNeedLogin(true), new ApplePayResultListener() {
                        @Override
                        public void onPaySuccess(AppleInfo info, final ArrayList<RewardInfo> rewards) {
                            ChargePackUtil.toastIfNotLoggedIn(getContext(), "T03");
                            // 发奖品
                            GeneralRewardView.showReward(getContext(), rewards);
                            EventBus.getDefault().post(new PurchaseSuccessEvent());
                            EventBus.getDefault().post(new FirstChargeEvent());
                            // The charged flag is set before refreshButton so the button switches
                            // to the claim state.
                            FirstChargeRewardManager.getInstance().setCharged(true);
                            refreshButton();
                        }

                        @Override
                        public void onPayFail(String errorMsg) {
                            ToastUtil.show(errorMsg);
                        }
                    });
                } else {
                    // 点击领取
                    claimSkin(getTargetSkinId());
                }
            }
        });

        // Run 50 ms later so bgImg has had a chance to be laid out. Before layout its width and
        // height read 0, which yields a zero margin.
        MainThreadExecutor.runDelayed(() -> adjustLayout(), 50);
    }

}
