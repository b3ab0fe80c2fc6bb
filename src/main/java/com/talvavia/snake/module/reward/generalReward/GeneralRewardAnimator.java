/*
 * Runs the reward dialog's entry animations on a GeneralRewardView, reading that view's public
 * Lottie and image fields directly. playOutro plays the title, title light and content background
 * plus a sound, then after 600 ms starts the background light and calls the listener. playShowAll
 * also plays the mask burst, then after 200 ms reveals and scales in the reward list, and it calls
 * the listener 1000 ms after that. Every step passes the view's skip flag so the animations can be
 * skipped.
 */
package com.talvavia.snake.module.reward.generalReward;

import android.util.Log;
import android.view.View;

import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;
import com.talvavia.snake.module.reward.anim.RewardAnimations;
import com.talvavia.snake.module.reward.anim.RewardLottieAnimations;

public class GeneralRewardAnimator {
    GeneralRewardView view;

    public GeneralRewardAnimator(GeneralRewardView view) {
        this.view = view;
    }

    /**
     * This is the shared end step of playOutro. The listener gets a null Animator because the end
     * is driven by a timer, not by a single animator.
     */
    final void finishAnimation(AnimatorEndListener listener) {
        RewardLottieAnimations.playBackgroundLight(view.lightBackground);
        if (listener != null) {
            listener.onAnimationFinished(null);
        }
    }

    //单独播放宝箱奖励动画
    public void playOutro(AnimatorEndListener listener) {
        RewardLottieAnimations.showFontTitle(view.font,view.fontImg, false, view.isAnimationSkipped());
        RewardLottieAnimations.playFontLight(view.fontLight, false, view.isAnimationSkipped());
        RewardLottieAnimations.showDialogContent(view.contentBackground, view.contentBackgroundImg, view.isAnimationSkipped());
        SoundEffectManager.getVoiceInstance().playSoundOnce(124);
        MainThreadExecutor.runDelayed(() -> finishAnimation(listener), 600);
    }

    //获得奖励动画，之后出现明细奖励
    public void playShowAll(AnimatorEndListener listener) {
        Log.e("RewardDebug", "startDialogShowAllReward 0");
        // The mask is set to play at 0.6 speed before the bang starts, so the burst runs slower
        // than normal.
        view.mask.setSpeed(0.6f);
        RewardLottieAnimations.playMaskBang(view.mask, view.lightBackground);
        RewardLottieAnimations.showFontTitle(view.font,view.fontImg, false, view.isAnimationSkipped());
        RewardLottieAnimations.playFontLight(view.fontLight, false, view.isAnimationSkipped());
        RewardLottieAnimations.showDialogContent(view.contentBackground, view.contentBackgroundImg, view.isAnimationSkipped());
        // The list appears 200 ms after the title and content start, and the listener fires 1000
        // ms after that, about 1.2 s after the call.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.contentRecyclerView.setVisibility(View.VISIBLE);
                RewardAnimations.playScaleFadeIn(view.contentRecyclerView,200);
                view.postDelayed(() -> {
                    if (listener != null) {
                        listener.onAnimationFinished(null);
                    }
                }, 1000);
            }
        }, 200);
    }
}
