/*
 * Shows one reward as an icon-with-count tile, a name label and two Lottie layers that are used
 * only for valuable rewards. Callers must call setData first, because refreshValuableAnim and
 * playEnterAnim do nothing while the stored RewardInfo is null. playEnterAnim gives the entrance:
 * a valuable reward gets the whole-view show animation plus the bang animation, and a plain reward
 * gets only the show animation. refreshValuableAnim jumps straight to the settled state with no
 * entrance.
 */
package com.talvavia.snake.module.reward.base;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;
import com.talvavia.snake.module.reward.anim.RewardLottieAnimations;

public class RewardItemWholeView extends FrameLayout {
    private RewardWithNumView iconView;
    /**
     * Passed first to playValuableBang during a valuable entrance; refreshValuableAnim always
     * hides it.
     */
    private LottieBaseView ingAnimView;
    /**
     * Settled layer for valuable rewards: refreshValuableAnim shows it and starts the repeating
     * animation on it, and hides it for plain rewards.
     */
    private LottieBaseView edAnimView;
    private TextView nameView;

    private RewardInfo rewardInfo;

    public RewardItemWholeView(Context context) {
        super(context);
        initViews();
    }

    public RewardItemWholeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.reward_item_base_whole_view, this);
        iconView = (RewardWithNumView) findViewById(R.id.reward_item_icon_view);
        ingAnimView = (LottieBaseView) findViewById(R.id.reward_valuable_ing_anim_view);
        edAnimView = (LottieBaseView) findViewById(R.id.reward_valuable_ed_anim_view);
        nameView = (TextView) findViewById(R.id.reward_item_name_view);
    }

    public void refreshValuableAnim() {
        if (rewardInfo != null) {
            ingAnimView.setVisibility(GONE);
            if (rewardInfo.isValuable()) {
                edAnimView.setVisibility(View.VISIBLE);
                RewardLottieAnimations.playValuableRepeat(edAnimView);
            } else {
                edAnimView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The listener may be null. For a valuable reward the listener goes to playValuableBang. For a
     * plain reward it fires when the show animation ends. The view is made visible before either
     * animation starts.
     */
    public void playEnterAnim(final AnimatorEndListener listener) {
        if (rewardInfo != null) {
            setVisibility(VISIBLE);
            if (rewardInfo.isValuable()) {
                // Passed no end listener here, since completion is reported through
                // playValuableBang instead.
                RewardLottieAnimations.showRewardWhole(this, null);
                RewardLottieAnimations.playValuableBang(ingAnimView, edAnimView, listener);
            } else {
                RewardLottieAnimations.showRewardWhole(this, new AnimatorEndListener() {
                    @Override
                    public void onAnimationFinished(Animator animation) {
                        if (listener != null) {
                            listener.onAnimationFinished(animation);
                        }
                    }
                });
            }

        }
    }

    public RewardInfo getRewardInfo() {
        return rewardInfo;
    }

    /**
     * A null value is still stored, which turns the animation methods into no-ops, but the icon
     * and name keep showing the previous reward.
     */
    public void setData(RewardInfo data) {
        this.rewardInfo = data;
        if (data != null) {
            iconView.setData(data);
            nameView.setText(data.name);
        }
    }
}
