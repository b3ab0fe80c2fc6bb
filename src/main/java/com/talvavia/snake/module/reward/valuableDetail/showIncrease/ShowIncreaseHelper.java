/*
 * Chooses between Lottie animations and static fallbacks for the increase and level-up reward
 * screen, always keyed on GlobalSwitch.isEnabled(). When that returns true, backgrounds and titles
 * show their placeholder view, and the two increase animations hide the Lottie view and report
 * completion after a fixed delay. When it returns false, each call hands an asset folder pair to
 * RewardAnimations.playLottie. Callers can therefore wait on the AnimatorEndListener in both
 * modes.
 */
package com.talvavia.snake.module.reward.valuableDetail.showIncrease;

import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.model.store.GlobalSwitch;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;
import com.talvavia.snake.module.reward.anim.RewardAnimations;

public class ShowIncreaseHelper {
    public static void showDialogBackground(LottieBaseView lottieView, View placeholder) {
        showDialogBackground(lottieView, placeholder, GlobalSwitch.isEnabled());
    }

    /**
     * The flag passed in is GlobalSwitch.isEnabled(). When it is true, the placeholder is made
     * visible and no Lottie asset is loaded.
     */
    private static void showDialogBackground(LottieBaseView lottieView, View placeholder, boolean animDisabled) {
        if (animDisabled) {
            placeholder.setVisibility(View.VISIBLE);
        } else {
            RewardAnimations.playLottie(lottieView,
                "lottie/show/show_dialog_bg/jm01.json",
                "lottie/show/show_dialog_bg/images",
                null);
        }
    }

    public static void showTitle(LottieBaseView lottieView, ImageView placeholder, boolean isLevelUp) {
        showTitle(lottieView, placeholder, isLevelUp, GlobalSwitch.isEnabled());
    }

    /**
     * In placeholder mode isLevelUp picks the drawable, in the same way it picks between the two
     * Lottie title folders in animated mode.
     */
    private static void showTitle(LottieBaseView lottieView, ImageView placeholder, boolean isLevelUp, boolean animDisabled) {
        if (animDisabled) {
            placeholder.setVisibility(View.VISIBLE);
            if (isLevelUp) {
                placeholder.setImageResource(R.drawable.show_level_increase_title);
            } else {
                placeholder.setImageResource(R.drawable.show_increase_title);
            }
        } else {
            if (isLevelUp) {
                RewardAnimations.playLottie(lottieView,
                    "lottie/show/show_level_increase_title/bt01.json",
                    "lottie/show/show_level_increase_title/images",
                    null);
            } else {
                RewardAnimations.playLottie(lottieView,
                    "lottie/show/show_increase_title/bt02.json",
                    "lottie/show/show_increase_title/images",
                    null);
            }
        }
    }

    public static void playIncreaseAnimation(LottieBaseView lottieView, AnimatorEndListener listener) {
        if (GlobalSwitch.isEnabled()) {
            lottieView.setVisibility(View.GONE);
            // Completion is reported 500 ms later through the view's message queue with a null
            // animator. The listener is called directly on this path, so it must be non-null here.
            lottieView.postDelayed(() -> notifyIncreaseDone(listener), 500);
        } else {
            RewardAnimations.playLottie(lottieView,
                "lottie/show/show_increase/zj01.json",
                "lottie/show/show_increase/images",
                listener);
        }
    }

    public static void playLevelIncreaseAnimation(LottieBaseView lottieView, AnimatorEndListener listener) {
        if (GlobalSwitch.isEnabled()) {
            lottieView.setVisibility(View.GONE);
            lottieView.postDelayed(() -> notifyLevelIncreaseDone(listener), 500);
        } else {
            RewardAnimations.playLottie(lottieView,
                "lottie/show/show_level_increase/dj01.json",
                "lottie/show/show_level_increase/images",
                listener);
        }
    }

    /**
     * Both notify methods call the listener with null in place of an animator, so listeners
     * reached through the delayed path must accept a null argument.
     */
    static void notifyLevelIncreaseDone(AnimatorEndListener listener) {
        listener.onAnimationFinished(null);
    }

    static void notifyIncreaseDone(AnimatorEndListener listener) {
        listener.onAnimationFinished(null);
    }
}
