/*
 * Loading screen fragment that shows a four-segment snake doing a repeating wave of hops, with one
 * random tip line beneath it. show starts the wave after a 100 ms delay, and onDetach stops it by
 * clearing the animating flag. A background thread paces the wave: while animating is true, it
 * posts one chainBounce per segment to the UI thread at 0, 200, 400 and 600 ms, then sleeps 1150
 * ms. Each chainBounce lifts a body segment and, 200 ms later, its dot, using a sine-shaped
 * interpolator.
 */
package com.talvavia.snake.online.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;

import java.util.Random;

public class OGameLoadingFragment extends FragmentLayoutBase {

    //蛇整体上下弹跳时弹的最低的高度
    private static final int bounceOffsetLow = DensityUtil.dpToPx(-18);
    private static final int segmentWidth = DensityUtil.dpToPx(30);  //蛇身每一节的宽度
    private static final int dotSize = DensityUtil.dpToPx(9); //转角的边长

    /**
     * Negative Y offsets move a view up on screen, so the dots rise 20 dp here and the body
     * segments rise 18 dp through bounceOffsetLow.
     */
    private static final int bodyBounceY = DensityUtil.dpToPx(-20); //蛇身上下弹跳的高度
    private static final int bodyStartY = DensityUtil.dpToPx(0); //蛇身上下弹跳初始状态的高度

    private static final int tailOffsetY = DensityUtil.dpToPx(-10); //蛇尾上下弹跳的偏移

    //蛇整体高度
    private static final int layoutHeight = DensityUtil.dpToPx(96);
    //蛇整体宽度，四节蛇身宽度加上三段间隔
    private static final int layoutWidth = DensityUtil.dpToPx(10) * 3 + segmentWidth * 4;
    /**
     * Read only in initViews, where one entry is chosen per instance, so the tip does not change
     * while this screen exists.
     */
    private static final String[] tips = {
            "巧用加速键，一言不合就飙车",
            "小蛇正在练习吃豆子",
            "只要你主动撞我，我们就有机会",
            "大蛇绕圈圈，小蛇岔着走，谁怕谁啊",
            "谦虚使人进步，骄傲使人落后",
            "我们的目标是：更长、更粗、更大",
            "先定一个小目标，比如玩到10000分",
            "来不及解释了，快上车",
            "你长你厉害，我短我灵活",
            "小地图可以看到最长的蛇在哪",
            "山外有山，蛇外有蛇",
            "老司机带带我，我要玩贪吃蛇",
            "快邀请好友一起开黑呀",
            "我仿佛听见有人在背后说我长",
            "是男人就玩到霸屏啊",
            "来呀，互相伤害啊",
            "越吃越长，厉害了我的蛇",
            "邀请好友一起玩更有趣",
            "你可以很容易吃掉傻傻的野生小蛇",
            "爱护野生小蛇，蛇蛇有责！"
    };

    private RelativeLayout rootLayout;
    private View background;
    private ImageView snakeBody1, snakeBody2, snakeBody3, snakeBody4;
    private ImageView snakeDot1, snakeDot2, snakeDot3, snakeDot4;
    private TextView tipText;

    /**
     * Set by startLoading and stopLoading and read by the loop thread between sleeps. Clearing it
     * lets the thread exit at its next check, up to 1150 ms later, without interrupting it.
     */
    private boolean animating = false;
    private Thread animThread;

    public OGameLoadingFragment(Context context) {
        this(context, null);
    }

    public OGameLoadingFragment(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * 让PART的上下弹跳一次
     */
    private void bounceView(ImageView part) {
        //清除已有动画效果
        part.clearAnimation();
        // Moves from bodyStartY (0) to bodyBounceY (-20 dp) in 250 ms, then one REVERSE repeat
        // brings it back, so one call lasts 500 ms and ends at the resting position.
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
                // The dot's hop starts 200 ms after its body segment's, so for segment 1 the body
                // moves from 0 to 500 ms and its dot from 200 to 700 ms.
                bounceView(dot);
            }
        }, 200);

        //立即执行弹跳
        //清除已有动画效果
        part.clearAnimation();
        // Goes up to bounceOffsetLow and back, 250 ms each way. This is the same timing as
        // bounceView but covers 18 dp instead of 20 dp, and clearAnimation first makes a repeat
        // call restart the hop.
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
        LayoutInflater.from(getContext()).inflate(R.layout.online_loading_view_new, this);

        rootLayout = (RelativeLayout) findViewById(R.id.online_loading_root_lay);
        background = findViewById(R.id.online_loading_bg);

        snakeDot1 = (ImageView) findViewById(R.id.online_loading_snake_dot1);
        snakeDot2 = (ImageView) findViewById(R.id.online_loading_snake_dot2);
        snakeDot3 = (ImageView) findViewById(R.id.online_loading_snake_dot3);
        snakeDot4 = (ImageView) findViewById(R.id.online_loading_snake_dot4);

        snakeBody1 = (ImageView) findViewById(R.id.online_loading_snake_body1);
        snakeBody2 = (ImageView) findViewById(R.id.online_loading_snake_body2);
        snakeBody3 = (ImageView) findViewById(R.id.online_loading_snake_body3);
        snakeBody4 = (ImageView) findViewById(R.id.online_loading_snake_body4);

        tipText = (TextView) findViewById(R.id.online_loading_text);

        // Sizes the snake container to 150 dp by 96 dp (three 10 dp gaps plus four 30 dp segments,
        // 30 + 120 = 150) and centres it. The cast requires the inflated layout to give it
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        //设置蛇身体的宽高
        params.width = layoutWidth;
        params.height = layoutHeight;
        //设置蛇身体到屏幕中央
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(params);

        Random r = new Random();
        //随机一条tip
        int randomNum = r.nextInt(tips.length);
        tipText.setText("小提示：" + tips[randomNum]);
    }

    /**
     * 在后台线程中循环启动蛇身的弹跳动画
     */
    private void startLoopAnimation() {
        // A new thread is made only when none is alive. If startLoading runs again before an old
        // thread has seen animating cleared, that thread finds it true again and keeps looping, so
        // no second loop starts.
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
                        // Within a cycle, segment 4's dot finishes last, at 600 + 200 + 500 = 1300
                        // ms, which is after the next cycle starts at 1150 ms. The next cycle
                        // reaches segment 4 only at 1750 ms, so no view's own hop is cut short by
                        // clearAnimation.
                        try {
                            //每当如果没有要求退出动画，1.15秒左右执行一次动画
                            Thread.sleep(1150);
                        } catch (InterruptedException e) {
                            // An interrupted sleep is only logged; the loop then re-checks
                            // animating and carries on.
                            e.printStackTrace();
                        }
                    }
                }
            });
            animThread.start();
        }
    }

    public void hideTip() {
        this.tipText.setVisibility(INVISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void show(FragmentContainer fragmentContainer) {
        super.show(fragmentContainer);
        // The wave starts each time the fragment is shown, and onDetach is the matching stop.
        startLoading();
    }

    @Override
    public void onDetach(FragmentContainer viewGroup) {
        stopLoading();
    }

    /**
     * 停止蛇身体翻滚的动画
     */
    public void stopLoading() {
        animating = false;
    }

    /**
     * 开始执行蛇身体翻滚的动画，延迟0.1秒启动
     */
    public void startLoading() {
        animating = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startLoopAnimation();
            }
        }, 100);
    }

    /**
     * 设置背景是否透明
     *
     * @param bgTransParent :true为透明;false为默认背景
     */
    public void setBackgroundTransParent(boolean bgTransParent) {
        if (bgTransParent) {
            // GONE takes the background view out of the layout so whatever lies behind this
            // fragment shows through; VISIBLE restores it.
            background.setVisibility(GONE);
        } else {
            background.setVisibility(VISIBLE);
        }
    }

    /**
     * 先慢后快的动画方式
     */
    private class SineOutInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // Returns 1 - cos(πt/2), which is 0 at t = 0, about 0.29 at t = 0.5 and 1 at t = 1, so
            // the motion starts slowly and speeds up.
            return (float) (-Math.cos(0.5f * Math.PI * t) + 1);
        }
    }
}
