/*
 * Plays a frame-animation drawable as this view's background whenever the view becomes visible,
 * and hides the view once all frames have played. setVisibility drives the cycle: VISIBLE starts
 * the drawable and schedules hide on a handler, and hide sets GONE, which goes back through
 * setVisibility and stops the drawable.
 */
package com.talvavia.snake.agame.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;

public class AGameLevelUpView extends ImageView {
    private AnimationDrawable animDrawable;
    private final Handler hideHandler = new Handler();
    private final Runnable hideRunnable = () -> hide();

    public AGameLevelUpView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.agame_level_up_anim);
        setBackgroundDrawable(animDrawable);
    }

    /**
     * The delay is the sum of all frame durations; for example, 10 frames of 80 ms give 800 ms.
     * Any pending hide is removed first, so only one stays scheduled.
     */
    private void scheduleHide() {
        int animationDuration = 0;
        for (int i = 0; i < animDrawable.getNumberOfFrames(); i++) {
            animationDuration += animDrawable.getDuration(i);
        }
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, animationDuration);
    }

    final void hide() {
        setVisibility(View.GONE);
    }

    protected void startAnim() {
        // Skipped while the drawable is already running, so a repeated VISIBLE neither restarts
        // the frames nor reschedules the hide.
        if (animDrawable != null && !animDrawable.isRunning()) {
            animDrawable.start();
            scheduleHide();
        }
    }

    protected void stopAnim() {
        if (animDrawable != null && animDrawable.isRunning()) {
            animDrawable.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startAnim();
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stopAnim();
        }
    }
}
