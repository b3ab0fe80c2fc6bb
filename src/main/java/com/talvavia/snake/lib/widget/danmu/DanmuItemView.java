/*
 * Shows one message as a text item and moves it horizontally across its parent with a linear
 * ValueAnimator. setData fills the text, and playAnimation runs the move and reports completion
 * through the caller's listener. Both playAnimation and detaching from the window hand the current
 * animator to RankViewHelper.cancelAnimator.
 */
package com.talvavia.snake.lib.widget.danmu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;

/**
 * 弹幕的item view
 */

public class DanmuItemView extends FrameLayout {

    private TextView textView;
    
    private ValueAnimator animator;
    
    public DanmuItemView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.danmu_item_layout, this);

        initViews();
    }

    private void initViews() {
        textView = (TextView) findViewById(R.id.danmu_item_tv);
    }
    
    /**
     * @param distance item有效消失时，该view滑出的距离
     * @param time 动画完成的时间
     * @param listener 动画完成后的操作
     */
    public void playAnimation(final int distance, final long time, Animator.AnimatorListener listener) {
        // The previous animator is handed over before a new one replaces it.
        RankViewHelper.cancelAnimator(animator);
        
        // With no width to travel, a zero-duration animator still runs, so the caller's listener
        // still gets its end callback.
        if (distance == 0) {
            animator = ValueAnimator.ofFloat(1f).setDuration(0);
            animator.addListener(listener);
            animator.start();
            return;
        }

        animator = ValueAnimator.ofFloat(1f);
        // Stays invisible until an update frame finds a measured parent, so the item is not drawn
        // at its untranslated position first.
        setAlpha(0);    //  此次的起始位置会出现闪现的问题
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(time).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int parentWidth = ((View)getParent()).getWidth();
                // Before the parent is laid out its width is 0, so the frame is skipped and the
                // view stays transparent.
                if (parentWidth == 0) {
                    return;
                }
                setAlpha(1);    // 位置正确再可见
                // Moves from just past the right edge to just past the left. Example: parent 1000
                // and distance 200 give translation 1000 at value 0, 400 at value 0.5, and −200 at
                // value 1, fully off the left.
                float f = (1 - (float) valueAnimator.getAnimatedValue()) * (parentWidth + distance);
                setTranslationX(f - distance);
            }
        });
        animator.addListener(listener);
        animator.start();

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RankViewHelper.cancelAnimator(animator); // 移出窗口时取消动画
    }

    public void setData(DanmuMessage message) {
        textView.setText(message.content);
    }
}
