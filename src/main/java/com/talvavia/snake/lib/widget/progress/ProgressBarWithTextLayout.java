/*
 * Lays a horizontal ProgressBar and a centered white TextView over each other, both filling the
 * frame. setProgress (and its two aliases) either sets the bar at once or, when animation is on,
 * passes the work to setProgressAnimated, which runs a ValueAnimator from the bar's current
 * progress to the target. The one animator field is shared by both paths, and each path cancels
 * the running animator first, so an older animation cannot overwrite newer progress.
 */
package com.talvavia.snake.lib.widget.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A horizontal progress bar with its text (e.g. "3/10") on top. Progress changes can be
 * animated.
 */
public class ProgressBarWithTextLayout extends FrameLayout {
    private static final long DEFAULT_DURATION = 300L;

    private final ProgressBar progressBar;
    private final TextView textView;
    private boolean animated;
    /**
     * In milliseconds; it is read only when an animation starts, so changing it does not affect
     * one already running.
     */
    private long animDuration = DEFAULT_DURATION;
    private ValueAnimator animator;

    public ProgressBarWithTextLayout(Context context) {
        this(context, null);
    }

    public ProgressBarWithTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(false);
        // Added before the text view, so the text is drawn on top of the bar.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Every new instance starts with the green style (any type other than 1).
        setProgressBackgroundWithType(0);
    }

    /** Type 1 is the yellow bar of collect progress; other types a green one. */
    public void setProgressBackgroundWithType(int type) {
        int color = type == 1 ? Color.parseColor("#FFC629") : Color.parseColor("#5CD65C");
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#66000000"));
        background.setCornerRadius(100f);
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(color);
        bar.setCornerRadius(100f);
        // The ClipDrawable shows the start-side fraction of the bar that matches progress/max,
        // e.g. progress 3 of max 10 shows 30% of its width.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background,
                new ClipDrawable(bar, Gravity.START, ClipDrawable.HORIZONTAL)});
        // ProgressBar looks up its layers by these two ids; without them the custom colors would
        // not track progress.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        progressBar.setProgressDrawable(layers);
    }

    public void setTextSize(int sp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setAnimDuration(long duration) {
        this.animDuration = duration;
    }

    /** Shows the text and progress of max; animated from the current progress when set so. */
    public void setProgress(String text, int progress, int max) {
        if (animated) {
            // The start is the bar's present value and delta is the distance to the target, e.g.
            // bar at 3 and target 7 animates 3 to 7 with delta 4.
            setProgressAnimated(text, progressBar.getProgress(), max, progress - progressBar.getProgress());
            return;
        }
        // Stops any running animation, which would otherwise keep writing older values over the
        // progress set below.
        cancelAnimation();
        textView.setText(text);
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }

    public void updateProgress(String text, int progress, int max) {
        setProgress(text, progress, max);
    }

    public void showProgress(String text, int progress, int max) {
        setProgress(text, progress, max);
    }

    /** Shows the text and moves the progress from start to start + delta (of max). */
    public void setProgressAnimated(String text, int start, int max, int delta) {
        cancelAnimation();
        textView.setText(text);
        progressBar.setMax(max);
        // The bar jumps to start first, so the animation begins from the given value even if the
        // bar showed something else.
        progressBar.setProgress(start);
        animator = ValueAnimator.ofInt(start, start + delta);
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the interpolated whole value; ProgressBar itself keeps it
                // within 0..max.
                progressBar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            // Cleared so a later cancel is a no-op until a new animator exists.
            animator = null;
        }
    }
}
