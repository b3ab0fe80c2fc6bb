/*
 * Sweeps a translucent parallelogram of light across this layout in an endless loop. The light is
 * added and the animation is built in a posted runnable, once the layout has a measured size.
 * Start and stop calls can arrive before that point. stopRequested remembers a stop, and
 * setupAnimation starts the loop only if no stop was requested. running reports whether the loop
 * was last started.
 */
package com.talvavia.snake.module.qualifying;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class LightMoveView extends RelativeLayout {

    private Context context;

    private LightView lightView;

    private String logTag="LightMoveView";

    /**
     * This is the sweep time in ms. It is read only in setupAnimation, so a setTime call affects
     * the loop only if it happens before that method runs.
     */
    private long duration = 300;

    private boolean running = false;

    private boolean stopRequested = false;

    private TranslateAnimation moveAnimation;

    public LightMoveView(Context context) {
        super(context);
        this.context = context;

        initLightView();
    }

    public LightMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initLightView();
    }

    /**
     * 初始化光线视图类
     */
    public void initLightView() {
        lightView = new LightView(this.context);
        // 光线的位置在元素的宽高出来之后再移动
        this.post(new Runnable() {
            @Override
            public void run() {
                addView(lightView); // 加入视图
                setupAnimation(); // 准备动画
            }
        });
    }

    /**
     * 是否正在移动
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 初始化动画对象
     */
    public void setupAnimation() {
        // 光线对象
        int viewHeight = this.getHeight();
        int viewWidth = this.getWidth();

        // The light spans the full height and is half as wide as it is tall; a 100 px tall layout
        // gets a 50×100 px light.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewHeight / 2, viewHeight);
        lightView.setLayoutParams(layoutParams);

        // 移动动画
        moveAnimation = new TranslateAnimation(-viewHeight, viewWidth, 0, 0);
        moveAnimation.setFillAfter(true);
        moveAnimation.setDuration(duration);
        moveAnimation.setInterpolator(new LinearInterpolator());
        moveAnimation.setRepeatMode(Animation.RESTART);
        moveAnimation.setRepeatCount(Animation.INFINITE);
        moveAnimation.setStartOffset(2000);

        // This honours a stop that was requested before the layout pass; otherwise the loop starts
        // as soon as it is built.
        if (!stopRequested) {
            startMoveAnimation();
        }
    }

    /**
     * 停止移动
     */
    public void stopMoveAnimation() {
        Log.i(logTag, "stop: ");
        stopRequested = true;
        if (moveAnimation != null) {
            moveAnimation.cancel();
        }
        // lightView is created in the constructor, so it is non-null here even before layout has
        // happened.
        lightView.clearAnimation();
        running = false;
    }

    /**
     * 开始滑动
     */
    public void startMoveAnimation() {
        Log.i(logTag, "start: ");
        stopRequested = false;
        // Before setupAnimation has run there is no animation yet, so running stays false. Because
        // stopRequested was just cleared, setupAnimation will start the loop when it runs.
        if (moveAnimation != null && lightView != null) {
            moveAnimation.cancel();
            lightView.clearAnimation();
            lightView.startAnimation(moveAnimation);
            running = true;
        } else {
            running = false;
        }
    }

    public void setTime(long time) {
        this.duration = time;
    }
}
