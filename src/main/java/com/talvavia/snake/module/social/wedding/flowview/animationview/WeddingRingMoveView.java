/*
 * Runs the ring stage of the wedding flow in two parts. showRing() binds the seat's ring, shows
 * the empty ring box and starts the small-ring slide. When that slide ends, a 5.2-second linear
 * timeline starts the balloons for 2.5 s. The same timeline drives three update methods from one
 * value in seconds: big ring fade-in and shrink, white-light flash with the ring hand-off, and
 * groom and bride moving toward each other. At its end the Lottie view starts and the balloons
 * stop. setWeddingFlowView must be called before showRing(), because the updates read the groom,
 * bride and ring box from it.
 */
package com.talvavia.snake.module.social.wedding.flowview.animationview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;
import com.talvavia.snake.module.social.wedding.flowview.WeddingFlowView;

/**
 * 婚礼动画 - 大戒指展示，新人相互靠近
 */
public class WeddingRingMoveView extends FrameLayout {
    /**
     * The field is static, so every new instance overwrites the one 65 dp value that all instances
     * share.
     */
    private static int ringTravel;
    private WeddingFlowView flowView;
    private ValueAnimator animator;
    private WeddingSmallRingMoveView smallRingView;
    private RingView bigRing;
    private WeddingLottieView lottieView;
    private View whiteLightView;
    private WeddingBalloonAnimView balloonView;

    public WeddingRingMoveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        ringTravel = DensityUtil.dpToPx(65);
        inflate(context, R.layout.wedding_flow_ring_move_view, this);
        bindViews();

        // Both stay invisible until the timeline reaches their time windows.
        bigRing.setAlpha(0);
        whiteLightView.setAlpha(0);
    }

    private void startAnimation() {
        float time = 5.2f;

        if (animator != null) animator.cancel();

        balloonView.start(2500);

        // 0 to 5.2 over 5200 ms with a linear interpolator, so the animated value equals elapsed
        // seconds.
        animator = ValueAnimator.ofFloat(time);
        animator.setDuration((long) (time * 1000));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);

        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
                lottieView.init();
                balloonView.stop();
            }
        });

        animator.start();
    }

    private void bindViews() {
        smallRingView = findViewById(R.id.wedding_flow_small_ring_move_layout);
        bigRing = findViewById(R.id.wedding_flow_ring_move_big_ring_img);
        lottieView = findViewById(R.id.wedding_flow_ring_lottie_view);
        whiteLightView = findViewById(R.id.wedding_flow_white_light_view);
        balloonView = findViewById(R.id.wedding_flow_balloon_view);
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animatedValue = (float) animation.getAnimatedValue();
            updateRingAlpha(animatedValue);
            updateLightAlpha(animatedValue);
            updateTranslation(animatedValue);
        }
    };

    /**
     * 对外入口
     */
    public void showRing() {
        // The big ring and the small ring both read ring_id from the same seat info.
        bigRing.bindRingById(WeddingRoomManager.getInstance().getSitInfo().ring_id);

        flowView.ringBoxView.setImageResource(R.drawable.wedding_flow_ring_box_empty);
        smallRingView.startAnimation(new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
                startAnimation();
            }
        });
    }

    /**
     * Fades in between 1.9 and 2.2 s: at 2.05 alpha is 0.5. It then shrinks from 1 to 0.5 between
     * 3.2 and 5.2 s: at 4.2 the scale is 1 − 1.0 × 0.25 = 0.75.
     */
    public void updateRingAlpha(float value) {
        if (Float.compare(value, 1.9f) < 0) {
            bigRing.setAlpha(0f);
        } else if (Float.compare(value, 1.9f + 0.3f) < 0) {
            bigRing.setAlpha((value - 1.9f) / 0.3f);
        } else {
            bigRing.setAlpha(1f);
        }

        if (Float.compare(value, 3.2f) < 0) {
            RankViewHelper.setScale(bigRing, 1f);
        } else if (Float.compare(value, 5.2f) < 0) {
            RankViewHelper.setScale(bigRing, 1f - ((value - 3.2f) * 0.5f / 2));
        } else {
            RankViewHelper.setScale(bigRing, 0.5f);
        }
    }

    /**
     * The light jumps to full at 1.2 s, then fades: at 2.2 it is (3.2 − 2.2) / 2 = 0.5, and at 3.2
     * it is 0. The ring hand-off block runs on every frame from 1.2 s on, not once, so wearRing is
     * called many times.
     */
    public void updateLightAlpha(float value) {
        if (Float.compare(value, 1.2f) < 0) {
            whiteLightView.setAlpha(0f);
        } else if (Float.compare(value, 1.2f + 2.f) < 0) {
            whiteLightView.setAlpha((3.2f - value) / 2);
        } else {
            whiteLightView.setAlpha(0f);
        }

        if (Float.compare(value, 1.2f) >= 0) {
            flowView.groomView.wearRing();
            flowView.brideView.wearRing();
            flowView.ringBoxView.setAlpha(0);
            balloonView.setAlpha(0);
            smallRingView.setAlpha(0);
        }
    }

    /**
     * Between 3.2 and 5.2 s the groom moves right and the bride left by ringTravel × (t − 3.2) /
     * 2. With ringTravel 170 px, at 4.2 s that is +85 and −85; the final frame holds them at
     * ±ringTravel.
     */
    public void updateTranslation(float value) {
        View groomView = flowView.groomView;
        View brideView = flowView.brideView;

        if (Float.compare(value, 3.2f) < 0) {
            groomView.setTranslationX(0f);
            brideView.setTranslationX(0f);
        } else if (Float.compare(value, 5.2f) < 0) {
            groomView.setTranslationX((ringTravel * (value - 3.2f) / 2f));
            brideView.setTranslationX(-(ringTravel * (value - 3.2f) / 2f));
        } else {
            groomView.setTranslationX(ringTravel);
            brideView.setTranslationX(-ringTravel);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the update methods from touching the flow view's children after detach.
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * This must be set before showRing() or the first animation frame.
     */
    public void setWeddingFlowView(WeddingFlowView weddingFlowView) {
        this.flowView = weddingFlowView;
    }
}
