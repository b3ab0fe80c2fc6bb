/*
 * Plays a queue of floating "+1" labels, one at a time, centered in the given FrameLayout.
 * setScore and addPoints raise pendingCount. showNext then starts one label, reusing a pooled view
 * or building a new one, and animateView adds it and runs the rise-and-fade animation. When that
 * animation ends, the view is pooled and removed, and showNext is posted 800 ms later, so labels
 * chain until pendingCount reaches zero. The running flag keeps a second label from starting while
 * one is on screen.
 */
package com.talvavia.snake.module.social.wedding.site.partView;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.lib.util.screen.DensityUtil;

import java.util.LinkedList;

public class BlessProgressController {

    private FrameLayout container;

    public BlessProgressController(FrameLayout container) {
        this.container = container;
    }

    /**
     * Pool of finished labels. Each is removed from the container before it is pooled, so
     * animateView can add it again without it already having a parent.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();

    /**
     * Labels still to show; it is lowered in onAnimationStart, not when animateView is called.
     */
    private int pendingCount = 0;
    private boolean running = false;
    private int lastScore = 0;

    /**
     * One shared instance, so clear can cancel the delayed restart posted in onAnimationEnd.
     */
    private Runnable nextRunnable = () -> showNext();

    private Animation createAnimation() {
        // The three parts share one interpolator: fully visible after 200 ms, fading from 800 to
        // 1000 ms, and rising 60 dp over the whole second, so each label lasts about 1 s and is
        // followed by an 800 ms gap.
        AnimationSet animationSet = new AnimationSet(true);
        //淡入;
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(200);
        fadeIn.setFillAfter(true);
        animationSet.addAnimation(fadeIn);
        //淡出
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setStartOffset(800);
        fadeOut.setDuration(200);
        fadeOut.setFillAfter(true);
        animationSet.addAnimation(fadeOut);
        //上移
        TranslateAnimation slideUp = new TranslateAnimation(0, 0, 0, -DensityUtil.dpToPx(60));
        slideUp.setDuration(1000);
        animationSet.addAnimation(slideUp);
        return animationSet;
    }

    private View createPlusOneView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        TextView textView = new TextView(container.getContext());
        textView.setTextSize(18);
        textView.setTypeface(Typeface.DEFAULT);
        textView.setTextColor(Color.parseColor("#eb707e"));
        textView.setText("+1");
        textView.setLayoutParams(lp);

        return textView;
    }

    public void showNext() {
        if (running) {
            return;
        }

        if(pendingCount <= 0){
            running = false;
            return;
        }

        if (recycledViews.size() > 0) {
            View textView = recycledViews.removeFirst();
            animateView(textView);
        } else {
            View textView = createPlusOneView();
            animateView(textView);
        }
    }

    /**
     * Sets pendingCount rather than adding to it, so labels not yet shown are replaced. For
     * example, going from lastScore 3 to score 5 queues 2, while a drop from 5 to 2 is taken as a
     * fresh count and also queues 2.
     */
    public void setScore(int score) {
        if (lastScore == score) {
            return;
        } else if (score > lastScore) {
            pendingCount = score - lastScore;
        } else {
            pendingCount = score;
        }

        lastScore = score;

        showNext();
    }

    public void animateView(final View view) {
        running = true;
        container.addView(view);
        view.setVisibility(View.VISIBLE);

        Animation animation = createAnimation();
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                --pendingCount;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BlessProgressController.this.running = false;
                view.setVisibility(View.GONE);
                recycledViews.add(view);
                container.removeView(view);
                // Posts the next label 800 ms after this one ends; clear can cancel this post
                // through nextRunnable.
                container.postDelayed(nextRunnable, 800);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Cancels only the pending restart and empties the pool; pendingCount and lastScore keep their
     * values.
     */
    public void clear() {
        container.removeCallbacks(nextRunnable);
        for (View view : recycledViews) {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
        recycledViews.clear();
    }

    /**
     * Adds to both counters, unlike setScore, so labels already queued are kept; for example, 2
     * pending plus addPoints(3) gives 5.
     */
    public void addPoints(int points) {
        pendingCount += points;
        lastScore += points;
        showNext();
    }
}
