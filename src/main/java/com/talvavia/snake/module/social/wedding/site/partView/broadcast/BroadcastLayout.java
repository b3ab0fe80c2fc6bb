/*
 * Runs a two-row vertical ticker for wedding broadcasts, with currentItem above nextItem. enqueue
 * adds to the queue and calls startNext, which polls one broadcast into nextItem and slides the
 * whole layout up 20 dp over 300 ms. When that ends, reset snaps the layout back, copies
 * nextItem's broadcast into currentItem and previews the queue head in nextItem, then startNext
 * chains on. The animating and attached flags keep a single slide running, and only while the view
 * is attached.
 */
package com.talvavia.snake.module.social.wedding.site.partView.broadcast;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.entity.social.wedding.WeddingBroadcast;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BroadcastLayout extends LinearLayout {

    // the visible item view
    private BroadcastItemView currentItem;
    /**
     * Lower row; it holds the incoming broadcast during a slide and a preview of the queue head
     * between slides.
     */
    private BroadcastItemView nextItem;

    // 待播放的广播，使用线程安全的queue
    private ConcurrentLinkedQueue<WeddingBroadcast> pending = new ConcurrentLinkedQueue<>();


    private boolean animating = false;
    private boolean attached = false;
    private ValueAnimator animator;

    private Animator.AnimatorListener animatorListener = new AnimatorEndListener() {
        @Override
        public void onAnimationFinished(Animator animator) {
            BroadcastLayout.this.animating = false;
            reset();
            startNext();
        }
    };

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // With a single value the animator runs from 0 to 1, so halfway through the layout is
            // raised 10 dp and at the end 20 dp.
            float ratio = (float) animation.getAnimatedValue();
            float translateY = -ratio * DensityUtil.dpToPx(20);
            BroadcastLayout.this.setTranslationY(translateY);
        }
    };

    public BroadcastLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClipChildren(false);
        initViews();
    }

    private void initViews() {
        currentItem = new BroadcastItemView(getContext(), null);
        nextItem = new BroadcastItemView(getContext(), null);

        addView(currentItem);
        addView(nextItem);
    }

    private void startNext() {
        if (animating) return;
        if (!attached) {
            //保证当前是被连接上的状态，才能够走动画
            animating = false;
            return;
        }
        //先取消上一次的动画
        cancelAnimator();

        WeddingBroadcast poll = pending.poll();
        // An empty queue ends the chain; the next enqueue or attach starts it again.
        if (poll == null) {
            animating = false;
            return;
        }

        animating = true;
        nextItem.setData(poll);

        animator = ValueAnimator.ofFloat(1f);
        animator.setDuration(300);
        animator.addUpdateListener(updateListener);
        animator.addListener(animatorListener);
        animator.start();
    }

    private void reset() {
        cancelAnimator();
        resetPositions();
    }

    /**
     * Listeners come off before cancel, so cancelling never reaches animatorListener and cannot
     * restart the chain from inside this method.
     */
    private void cancelAnimator() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void resetPositions() {
        setTranslationY(0);
        // Moves the shown broadcast up a row and previews the queue head without removing it. With
        // queue [B] after A slides in, currentItem shows A and nextItem previews B, which
        // startNext then polls into the same row.
        currentItem.setData(nextItem.getWeddingBroadcast());
        nextItem.setData(pending.peek());
    }

    public void enqueue(List<WeddingBroadcast> list) {
        if (list != null) {
            pending.addAll(list);
            startNext();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Resumes any broadcasts enqueued while the view was detached.
        super.onAttachedToWindow();
        attached = true;
        startNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Cancelling here skips the end listener, so the flag is cleared directly and startNext
        // can run again after the next attach.
        reset();
        animating = false;
    }
}
