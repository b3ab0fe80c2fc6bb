/*
 * Self-contained loading view with the same four-segment snake wave, driven by its own attachment
 * to a window rather than by fragment calls. Attaching sets the animating flag and, 100 ms later,
 * starts a background loop thread; detaching clears the flag so the thread stops at its next
 * check. Each 1150 ms cycle, the thread posts one chainBounce per segment at 0, 200, 400 and 600
 * ms. chainBounce runs on the UI thread, lifting each body segment and then its dot.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;

public class OGameLoadingView extends FrameLayout {

    private RelativeLayout rootLayout;
    private ImageView snakeDot1, snakeDot2, snakeDot3, snakeDot4;
    private ImageView snakeBody1, snakeBody2, snakeBody3, snakeBody4;

    //蛇整体上下弹跳时弹的最低的高度
    private static final int bounceOffsetLow = DensityUtil.dpToPx(-18);
    private static final int segmentWidth = DensityUtil.dpToPx(30);  //蛇身每一节的宽度
    private static final int dotSize = DensityUtil.dpToPx(9); //转角的边长

    private static final int bodyBounceY = DensityUtil.dpToPx(-20); //蛇身上下弹跳的高度
    private static final int bodyStartY = DensityUtil.dpToPx(0); //蛇身上下弹跳初始状态的高度

    private static final int tailOffsetY = DensityUtil.dpToPx(-10); //蛇尾上下弹跳的偏移

    //蛇整体高度
    private static final int layoutHeight = DensityUtil.dpToPx(96);
    //蛇整体宽度，四节蛇身宽度加上三段间隔
    private static final int layoutWidth = DensityUtil.dpToPx(10) * 3 + segmentWidth * 4;

    /**
     * Written on the UI thread and read only by the loop thread's while condition between sleeps.
     */
    private boolean animating = false;
    private Thread animThread;

    public OGameLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * 让PART的上下弹跳一次
     */
    private void bounceView(ImageView part) {
        //清除已有动画效果
        part.clearAnimation();
        // Moves from 0 to -20 dp (upward) in 250 ms and back through one REVERSE repeat, so each
        // call takes 500 ms and ends at rest.
        TranslateAnimation anim = new TranslateAnimation(
                0,
                0,
                bodyStartY,
                bodyBounceY

        );
        anim.setDuration(250);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(1);
        anim.setInterpolator(new SineOutInterpolator());
        part.startAnimation(anim);
    }

    /**
     * Dot从原位弹到最高点（延时0.2秒），然后回到原位。
     * Part从原位弹到偏移点，然后回到原位。
     */
    private void chainBounce(ImageView part, final ImageView dot) {
        //dot将在0.2秒后开始上下移动
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each dot trails its body segment by 200 ms, so across the four segments the dots
                // start 200, 400, 600 and 800 ms into each cycle.
                bounceView(dot);
            }
        }, 200);

        //立即执行弹跳
        //清除已有动画效果
        part.clearAnimation();
        // The body segment rises 18 dp and returns within 500 ms. Calling clearAnimation first
        // makes a new call restart the hop instead of stacking on a running one.
        TranslateAnimation anim = new TranslateAnimation(
                0,
                0,
                0,
                bounceOffsetLow

        );
        anim.setDuration(250);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(1);
        anim.setInterpolator(new SineOutInterpolator());
        part.startAnimation(anim);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.ogame_loading_view, this);

        rootLayout = (RelativeLayout) findViewById(R.id.online_loading_root_lay);

        snakeBody1 = (ImageView) findViewById(R.id.online_loading_snake_body1);
        snakeBody2 = (ImageView) findViewById(R.id.online_loading_snake_body2);
        snakeBody3 = (ImageView) findViewById(R.id.online_loading_snake_body3);
        snakeBody4 = (ImageView) findViewById(R.id.online_loading_snake_body4);

        snakeDot1 = (ImageView) findViewById(R.id.online_loading_snake_dot1);
        snakeDot2 = (ImageView) findViewById(R.id.online_loading_snake_dot2);
        snakeDot3 = (ImageView) findViewById(R.id.online_loading_snake_dot3);
        snakeDot4 = (ImageView) findViewById(R.id.online_loading_snake_dot4);
    }

    /**
     * 在后台线程中循环启动蛇身的弹跳动画
     */
    private void startLoopAnimation() {
        // Keeps a second loop from starting while one is alive. A detach followed quickly by a
        // re-attach within one sleep leaves the existing thread running, because animating is set
        // back to true.
        if (animThread == null || !animThread.isAlive()) {
            animThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (animating) {
                        //身体1后面的转角跳舞

                        post(new Runnable() {
                            @Override
                            public void run() {
                                chainBounce(snakeBody1, snakeDot1);
                            }
                        });
                        //0.2秒后，身体2后面的转角跳舞
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chainBounce(snakeBody2, snakeDot2);
                            }
                        }, 200);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chainBounce(snakeBody3, snakeDot3);
                            }
                        }, 400);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chainBounce(snakeBody4, snakeDot4);
                            }
                        }, 600);
                        // The sleep, not the post delays, sets the cycle: segment 1 restarts every
                        // 1150 ms, while the last dot of a cycle finishes at 1300 ms.
                        try {
                            //每1.15秒左右执行一次动画
                            Thread.sleep(1150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            animThread.start();
        }

    }

    public void startAnimating() {
        animating = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startLoopAnimation();
            }
        }, 100);
    }

    public void stopAnimating() {
        animating = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tied to window attachment, so the wave runs whenever this view is in a window without
        // any caller starting it.
        startAnimating();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only clears the flag, so chainBounce runnables that are already posted still run and the
        // current hops finish.
        stopAnimating();
    }

    /**
     * 先慢后快的动画方式
     */
    private class SineOutInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // Returns 1 - cos(πt/2): 0 at t = 0, about 0.29 at t = 0.5 and 1 at t = 1, so the
            // motion starts slowly and speeds up.
            return (float) (-Math.cos(0.5f * Math.PI * t) + 1);
        }
    }
}
