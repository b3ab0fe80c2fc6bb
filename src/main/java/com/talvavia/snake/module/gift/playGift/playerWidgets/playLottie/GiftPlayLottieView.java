/*
 * Plays a Lottie gift once over the whole layer, at a speed picked from the gift's animation
 * config for the number sent. The animation's end calls onPlayEnd, which reports onHide; release
 * stops it for reuse.
 */
package com.talvavia.snake.module.gift.playGift.playerWidgets.playLottie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.talvavia.snake.app.config.gift.GiftNumberAnimConfig;
import com.talvavia.snake.module.gift.playGift.data.model.LottieGiftData;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;

/**
 * Lottie gift: plays the gift's composition once, at the configured speed.
 */
public class GiftPlayLottieView extends GiftPlayBaseView<LottieGiftData> {
    private LottieAnimationView lottieView;

    public GiftPlayLottieView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        lottieView = new LottieAnimationView(context);
        addView(lottieView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void play(LottieGiftData data) {
        float speed = GiftNumberAnimConfig.DefaultSpeed;
        if (data.source != null && data.source.gift != null) {
            GiftNumberAnimConfig anim = data.source.gift.getGiftNumberAnimConfig(data.source.connectNumber);
            // The configured speed is used only when it is positive; otherwise DefaultSpeed stays.
            if (anim != null && anim.lottieAnimSpeed > 0) {
                speed = anim.lottieAnimSpeed;
            }
        }
        lottieView.setComposition(data.composition);
        lottieView.setSpeed(speed);
        lottieView.setRepeatCount(0);
        // Rewinds a reused view to the start; a repeat count of 0 plays the composition once.
        lottieView.setProgress(0f);
        // Clears the listener from an earlier play, so only one listener reports the end.
        lottieView.removeAllAnimatorListeners();
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onPlayEnd();
            }
        });
        lottieView.playAnimation();
    }

    @Override
    public void release() {
        super.release();
        // Listeners go before cancelAnimation, so cancelling does not report onPlayEnd for a
        // released view.
        lottieView.removeAllAnimatorListeners();
        lottieView.cancelAnimation();
    }
}
