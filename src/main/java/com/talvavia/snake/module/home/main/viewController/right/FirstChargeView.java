/*
 * Shows the first-charge reward entry on the home screen. refresh picks its state from
 * FirstChargeRewardManager: shown with a red dot, shown without one, or hidden. Tapping it opens
 * the first-charge dialog and logs an analytics event. setCheckFromHomeActivity arms a one-time
 * not-logged-in toast that the next visible refresh consumes.
 */
package com.talvavia.snake.module.home.main.viewController.right;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.module.home.main.widgets.IconWithStarView;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.FirstChargeDialogLauncher;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.util.ChargePackUtil;

public class FirstChargeView extends FrameLayout {
    private ImageView redDot;
    private IconWithStarView rewardIcon;

    /**
     * One-shot flag. It is set through setCheckFromHomeActivity and cleared by the first refresh
     * that shows the view, so the toast appears at most once per arming.
     */
    private boolean checkFromHomeActivity = false;

    public FirstChargeView(@NonNull Context context) {
        super(context);
        initView();
    }

    public FirstChargeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.home_first_charge_view, this);

        redDot = (ImageView) findViewById(R.id.first_charge_reward_red_dot);
        rewardIcon = (IconWithStarView) findViewById(R.id.first_charge_reward_img);
        rewardIcon.setAnimationPaths("lottie/first_charge/sc.json", "lottie/first_charge/images");

        setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                FirstChargeDialogLauncher.show(getContext(), 2, null);
                Analytics.trackEventWithParam(getContext(), "pack_icon_2_ui", "pack_type", "firstCharge");
            }
        });

        ViewHelper.applyStyle(FirstChargeView.this);
    }

    private void showView() {
        setVisibility(View.VISIBLE);
    }

    /**
     * A reward waiting to be received takes priority and shows the red dot. An unclaimed first
     * charge shows the entry without the dot. Otherwise the entry and its dot are hidden. The
     * toast flag is left untouched on the hide path, so it stays armed for a later refresh.
     */
    public void refresh() {
        if (FirstChargeRewardManager.getInstance().hasRewardToReceive()) {
            if (checkFromHomeActivity) {
                ChargePackUtil.toastIfNotLoggedIn(getContext(), "O010");
                checkFromHomeActivity = false;

            }
            showRedDot();
            showView();
        } else if (FirstChargeRewardManager.getInstance().hasUnclaimedFirstCharge()) {
            if (checkFromHomeActivity) {
                ChargePackUtil.toastIfNotLoggedIn(getContext(), "O010");
                checkFromHomeActivity = false;
            }
            redDot.setVisibility(View.GONE);
            showView();
        } else {
            hide();
        }
    }


    public void showRedDot(){
        redDot.setVisibility(View.VISIBLE);
    }


    /**
     * Also clears the red dot, so a later showView alone does not bring back a stale dot.
     */
    public void hide(){
        redDot.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    public void playRewardAnimation(){
        rewardIcon.restartAnimation();
    }

    public void setCheckFromHomeActivity(boolean checkFromHomeActivity) {
        this.checkFromHomeActivity = checkFromHomeActivity;
    }
}
