/*
 * Slides a ring layout across this view over five seconds while fading it in and pulsing its
 * scale. startAnimation() binds the ring from the seat info and runs a linear 0-to-5 animator. Its
 * value, the elapsed seconds, feeds updateProgress(), which maps time to translation, scale and
 * alpha in pieces. The caller's listener is attached to that animator, which lets the ring-move
 * view chain its own timeline after the slide.
 */
package com.talvavia.snake.module.social.wedding.flowview.animationview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.widget.wedding.RingView;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;

/**
 * 小戒指横向移动动画
 */
public class WeddingSmallRingMoveView extends FrameLayout {

    private FrameLayout ringLayout;
    private ImageView bgImage;
    private RingView ringImage;

    public WeddingSmallRingMoveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wedding_flow_small_ring_move_view, this);
        bindViews();
    }

    private void bindViews() {
        ringLayout = findViewById(R.id.wedding_flow_ring_move_layout);
        bgImage = findViewById(R.id.wedding_flow_ring_move_bg_img);
        ringImage = findViewById(R.id.wedding_flow_ring_move_img);
    }

    /**
     * Between 1 and 5 s the layout slides from 0 to viewWidth − layoutWidth: with 1080 and 300 px
     * at 3 s it is 780 × 2 / 4 = 390. Translation is skipped until both widths are measured, but
     * scale and alpha below still apply.
     */
    public void updateProgress(float time) {
        int viewWidth = getWidth();
        int layoutWidth = ringLayout.getWidth();
        if (viewWidth > 0 && layoutWidth > 0) {
            int moveTranslate = viewWidth - layoutWidth;
            if (Float.compare(time, 1f) < 0) {
                ringLayout.setTranslationX(0f);
            } else if (Float.compare(time, 5f) < 0) {
                ringLayout.setTranslationX(moveTranslate * (time - 1f) / 4);
            } else {
                ringLayout.setTranslationX(viewWidth - layoutWidth);
            }
        }

        // Grows from 1 to 1.2 over 1.0–1.3 s (1.1 at 1.15), holds 1.2 until 4.7 s, then returns to
        // 1 by 5 s. The ring is enlarged for the whole slide.
        if (Float.compare(time, 1f) < 0) {
            RankViewHelper.setScale(ringLayout, 1f);
        } else if (Float.compare(time, 1f + 0.3f) < 0) {
            RankViewHelper.setScale(ringLayout, 1f + 0.2f * (time - 1f) / 0.3f);
        } else if (Float.compare(time, 5f - 0.3f) < 0) {
            RankViewHelper.setScale(ringLayout, 1.2f);
        } else if (Float.compare(time, 5f) < 0) {
            RankViewHelper.setScale(ringLayout, 1f + 0.2f * (5f - time) / 0.3f);
        } else {
            RankViewHelper.setScale(ringLayout, 1f);
        }

        // Fades in over the first 0.35 s, so alpha is 0.5 at 0.175 s.
        if (Float.compare(time, 0.35f) < 0) {
            ringLayout.setAlpha(time / 0.35f);
        } else {
            ringLayout.setAlpha(1f);
        }
    }

    private ValueAnimator animator;

    public void startAnimation(Animator.AnimatorListener listener) {
        ringImage.bindRingById(WeddingRoomManager.getInstance().getSitInfo().ring_id);

        // Only the old animator is cancelled; any listener attached to it stays on that animator.
        if (animator != null) animator.cancel();

        float limitTime = 5f;

        // 0 to 5 over 5000 ms with a linear interpolator, so the value is elapsed seconds.
        animator = ValueAnimator.ofFloat(limitTime);
        animator.setDuration((long) (1000 * limitTime));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);
        // A null listener is allowed; the slide then runs without an end callback.
        if (listener != null) {
            animator.addListener(listener);
        }

        animator.start();
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animatedValue = (float) animation.getAnimatedValue();
            updateProgress(animatedValue);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops further layout updates once the view is off the window.
        if (animator != null) animator.cancel();
    }
}
