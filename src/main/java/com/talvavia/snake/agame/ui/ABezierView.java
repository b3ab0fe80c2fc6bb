/*
 * Animates a trail of shrinking dots along a quadratic curve between two points inside this
 * layout. startAnimation builds the curve, and a 400 ms linear ValueAnimator walks its length.
 * Each update reads the point at that distance, and every third frame plus the last one calls
 * addDot, which places a 40dp image centred on the point and scales it to zero. The frameCount and
 * nextDotIndex fields are shared across these calls and reset only when a run finishes, after
 * which the registered BezierCallback is told.
 */
package com.talvavia.snake.agame.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;

public class ABezierView extends FrameLayout {
    /**
     * Counts update frames in the current run; it is compared with nextDotIndex to decide which
     * frames get a dot.
     */
    int frameCount = 0;
    int nextDotIndex = 0;
    public ABezierView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);//默认为true  表示 不能超出父类边界
        setClipToPadding(false);//表示 可以绘制到padding 默认为 true
    }

    /**
     * Optional; when null, the end of a run is not reported to anyone.
     */
    private BezierCallback callback;

    public interface BezierCallback {
        void onFinished();
    }

    /**
     * position is [path x, path y] as filled by getPosTan. Because startAnimation builds the path
     * with swapped axes, position[0] goes to topMargin and position[1] to leftMargin, which
     * restores the caller's order. Subtracting 20dp, half the 40dp size, centres the dot on the
     * point.
     */
    private void addDot(float[] position) {
        final ImageView mDot = new ImageView(getContext());
        mDot.setLayoutParams(new FrameLayout.LayoutParams(DensityUtil.dp(40.0f), DensityUtil.dp(40.0f)));
        mDot.setImageResource(R.drawable.agame_levelup_light_dot);
        FrameLayout.LayoutParams dotLayoutParams = (LayoutParams) mDot.getLayoutParams();
        dotLayoutParams.topMargin = (int) position[0] - DensityUtil.dp(20.0f);
        dotLayoutParams.leftMargin = (int) position[1] - DensityUtil.dp(20.0f);
        addView(mDot, dotLayoutParams);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mDot,
            PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
            PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f)).
            setDuration(300);
        // The dot is hidden once it has shrunk, but it stays a child view until the next
        // startAnimation clears it with removeAllViews.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mDot.setVisibility(GONE);
            }
        });
        animator.start();
    }

    /**
     * Both arrays are read as index 0, then index 1. The path uses index 1 as its x and index 0 as
     * its y, so the swaps here and in addDot must be changed together. Making this layout
     * clickable lets it take touches while the animation plays.
     */
    public void startAnimation(int startPosition[], int endPosition[]) {
        setClickable(true);
        removeAllViews();
        final int startY = startPosition[1];
        final int startX = startPosition[0];
        final int endY = endPosition[1];
        final int endX = endPosition[0];

        final float[] position = new float[2];
        final Path path = new Path();
        path.moveTo(startY, startX); // 起点
        // The control point takes the start's index-0 coordinate and the midpoint of the two
        // index-1 coordinates, so the curve leaves the start moving along index 1. Example: start
        // [100, 800] and end [500, 200] give moveTo(800, 100), control (500, 100) and end (200,
        // 500).
        path.quadTo((startY + endY) / 2, startX, endY, endX);
        final PathMeasure measure = new PathMeasure(path, false);

        // Animates distance along the curve rather than a time fraction, so with the linear
        // interpolator the point moves at constant speed along the curve.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, measure.getLength());
        valueAnimator.setDuration(400);
        TimeInterpolator interpolator = new LinearInterpolator();
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                measure.getPosTan(progress, position, null);
                Log.e("TAG", "mCurrentPosition = [ " + position[0] + ", " + position[1] + " ]");
                // Dots land on frames 0, 3, 6 and so on. The length check gives the final frame,
                // whose value is the full length, a dot even when that frame falls between steps.
                if (frameCount == nextDotIndex || progress == measure.getLength()) {
                    addDot(position);
                    nextDotIndex += 3;
                }
                frameCount++;
            }
        });

        valueAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animation) {
                // Reset so that the next run starts its dot schedule at frame 0.
                frameCount = 0;
                nextDotIndex = 0;
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        valueAnimator.start();

    }

    public void setBezierCallback(BezierCallback bc) {
        this.callback = bc;
    }
}
