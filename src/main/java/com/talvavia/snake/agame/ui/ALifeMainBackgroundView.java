/*
 * Fills a FrameLayout with one bottom-aligned background image held at a fixed aspect ratio, and
 * can slide that image back to y = 0 over 500 ms. animateToOrigin starts a ValueAnimator whose
 * update callback, updateBackgroundOffset, shrinks the starting offset as the animated value nears
 * 1.
 */
package com.talvavia.snake.agame.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.ViewAnimator;
import com.talvavia.snake.lib.widget.AspectRatioImageView;

public class ALifeMainBackgroundView extends FrameLayout {
    private AspectRatioImageView backgroundImage;

    public ALifeMainBackgroundView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ALifeMainBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        // Children aren't clipped, so the image can still draw when moved past the frame's edges.
        setClipChildren(false);
        backgroundImage = new AspectRatioImageView(getContext(), null);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImage.setAspectRatio(0.5934164f);
        backgroundImage.setBackgroundColor(0xFF81E5F6);
        backgroundImage.setImageResource(R.drawable.agame_home_large_bg);
        addView(backgroundImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity
                .BOTTOM));
    }

    /**
     * The new y is yOffset × (1 − v). With a yOffset of −200, v 0.5 puts the image at −100 and v 1
     * puts it at 0.
     */
    final void updateBackgroundOffset(float yOffset, ValueAnimator valueAnimator) {
        Float v = (Float) valueAnimator.getAnimatedValue();
        backgroundImage.setY(yOffset * (1 - v));
    }

    private ValueAnimator slideAnimator;

    /**
     * Cancels any running slide first, then runs only when the image sits above its origin. For y
     * of 0 or more it returns without calling endAction.
     */
    public void animateToOrigin(final Runnable endAction) {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        float startY = backgroundImage.getY();
        if (startY >= 0) {
            return;
        }
        // The hardware layer is on only for the slide and is turned off in onAnimationEnd.
        ViewAnimator.enableHardwareLayer(backgroundImage);
        slideAnimator = ValueAnimator.ofFloat(1);
        slideAnimator.setDuration(500);
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.addUpdateListener(animation -> updateBackgroundOffset(startY, animation));
        slideAnimator.start();
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewAnimator.disableHardwareLayer(backgroundImage);
                if (endAction != null) {
                    endAction.run();
                }
                // Clearing the listeners once the slide ends leaves the animator with no
                // callbacks.
                slideAnimator.removeAllUpdateListeners();
                slideAnimator.removeAllListeners();
            }
        });
    }

}
