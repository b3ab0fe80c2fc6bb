/*
 * Plays the game-over transition. startTransitAnimation first makes all six inflated images
 * invisible, then posts delayed runnables on this view. Each runnable reveals one image and starts
 * its view animation. The delays, not the order of the posts, set the sequence: game-end text at
 * 500 ms, star and star halo together at 700 ms, title halo sweep at 1250 ms, star sparkle at 1500
 * ms and sky fade at 1900 ms. The sparkle is the only image that a listener hides again once its
 * animation ends. Every id read in initViews must exist in the inflated layout, because the images
 * are looked up once, during construction.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;

public class AGameOverTransitAnimView extends FrameLayout {

    /**
     * Kept only so that initViews can inflate the layout with the constructor's context.
     */
    private Context context;
    private ImageView starLightImg; // 星星的光晕
    private ImageView skyBgImg;     // 背景天空底色
    private ImageView gameEndImg;   // 结束文案
    private ImageView titleLightImg;   // 文案上的光晕
    private ImageView starImg;      // 星星
    private ImageView starBlingImg; // 星星上的bling

    /**
     * Builds a listener whose only action is to set the given view INVISIBLE when the animation it
     * is attached to ends; start and repeat are ignored. playStarBlingAnimation is its only
     * caller, so the sparkle disappears instead of staying on screen after its set finishes.
     */
    private Animation.AnimationListener createHideOnEndListener(final View view) {
        return new Animation.AnimationListener() {
            View hiddenView = view;

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hiddenView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * Only the (Context, AttributeSet) constructor is defined, so creating this view needs an
     * AttributeSet, as layout inflation supplies. The child images are inflated and bound before
     * the constructor returns.
     */
    public AGameOverTransitAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates straight into this FrameLayout, so the findViewById calls below find the
        // children on this view.
        LayoutInflater.from(context).inflate(R.layout.ol_game_over_transit_anim_view, this);
        starLightImg = (ImageView) findViewById(R.id.star_light_img);
        skyBgImg = (ImageView) findViewById(R.id.sky_bg_img);
        gameEndImg = (ImageView) findViewById(R.id.game_end_img);
        titleLightImg = (ImageView) findViewById(R.id.title_light_img);
        starImg = (ImageView) findViewById(R.id.star_img);
        starBlingImg = (ImageView) findViewById(R.id.star_bling_img);
    }


    /**
     * 星星飞出来
     */
    private void playStarAnimation() {
        // Visibility is set before starting because startTransitAnimation hid every image.
        // AnimationSet(true) makes the translate and the scale share one interpolator.
        starImg.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        // Y runs from -DensityUtil.dp2px(106) to 0, so the star starts that far above its layout
        // spot and drops into place in 150 ms. At the same time it shrinks from 1.6x to normal
        // size around its centre.
        TranslateAnimation t = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -DensityUtil.dp2px(106), Animation.ABSOLUTE, 0);
        t.setFillBefore(false);
        // Fill-after keeps the star at its end position and scale once the set finishes.
        t.setFillAfter(true);
        t.setDuration(150);
        ScaleAnimation scale = new ScaleAnimation(1.6f, 1, 1.6f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setFillBefore(false);
        scale.setFillAfter(true);
        scale.setDuration(150);
        set.addAnimation(t);
        set.addAnimation(scale);
        starImg.startAnimation(set);
    }

    /**
     * 星星光晕飞出来
     */
    private void playStarLightAnimation() {
        starLightImg.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        // Same vertical drop and 150 ms duration as the star, without the scale, so the halo
        // travels with the star when both are posted at 700 ms.
        TranslateAnimation t = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -DensityUtil.dp2px(106), Animation.ABSOLUTE, 0);
        t.setFillBefore(false);
        t.setFillAfter(true);
        t.setDuration(150);
        set.addAnimation(t);
        starLightImg.startAnimation(set);
    }

    /**
     * 天空底色淡入
     */
    private void playSkyBgAnimation() {
        skyBgImg.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        // Fades from fully transparent to opaque over 600 ms. Fill-before applies alpha 0 from the
        // start, so the sky does not show at full opacity in the first frame.
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setFillBefore(true);
        alpha.setFillAfter(true);
        alpha.setDuration(600);
        set.addAnimation(alpha);
        skyBgImg.startAnimation(set);
    }

    /**
     * 游戏结束由上掉下来
     */
    private void playGameEndAnimation() {
        gameEndImg.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        // Drops the text from DensityUtil.dp2px(64) above its spot while it shrinks from 1.4x.
        // Both run over 200 ms, the longest of the drop-in animations.
        TranslateAnimation t = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -DensityUtil.dp2px(64), Animation.ABSOLUTE, 0);
        t.setFillBefore(false);
        t.setFillAfter(true);
        t.setDuration(200);
        ScaleAnimation scale = new ScaleAnimation(1.4f, 1, 1.4f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setFillBefore(false);
        scale.setFillAfter(true);
        scale.setDuration(200);
        set.addAnimation(t);
        set.addAnimation(scale);
        gameEndImg.startAnimation(set);
    }


    /**
     * 文案上的光晕
     */
    private void playTitleLightAnimation() {
        titleLightImg.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        // The X offset runs from minus half the parent's width to 0 over 250 ms while Y stays put,
        // so the halo slides in from the left onto the title.
        TranslateAnimation t = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0);
        t.setFillBefore(false);
        t.setFillAfter(true);
        t.setDuration(250);
        set.addAnimation(t);
        titleLightImg.startAnimation(set);
    }

    /**
     * 星中的bling
     */
    private void playStarBlingAnimation() {
        starBlingImg.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);

        // bling转动半圈
        final int STAY_TIME = 500;
        // STAY_TIME splits the 1000 ms set: the half-turn rotation spans both halves, scale-in
        // covers the first 500 ms, and scale-out, offset by 500 ms, covers the second.
        RotateAnimation r = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        r.setFillBefore(false);
        r.setFillAfter(true);
        r.setDuration(STAY_TIME * 2);
        // 先放大再缩小
        ScaleAnimation scaleIn = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setFillBefore(false);
        // Only scale-out fills after, and it ends at scale 0.
        scaleIn.setFillAfter(false);
        scaleIn.setDuration(STAY_TIME);
        ScaleAnimation scaleOut = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleOut.setFillBefore(false);
        scaleOut.setFillAfter(true);
        scaleOut.setStartOffset(STAY_TIME);
        scaleOut.setDuration(STAY_TIME);
        // 组装
        set.addAnimation(r);
        set.addAnimation(scaleIn);
        set.addAnimation(scaleOut);
        // 设置消失监听
        set.setAnimationListener(createHideOnEndListener(starBlingImg));
        starBlingImg.startAnimation(set);
    }

    public void startTransitAnimation() {
        // Hiding every image first means nothing shows until its own delay elapses, because each
        // play method makes only its own image visible.
        starLightImg.setVisibility(View.INVISIBLE);
        skyBgImg.setVisibility(View.INVISIBLE);
        gameEndImg.setVisibility(View.INVISIBLE);
        titleLightImg.setVisibility(View.INVISIBLE);
        starImg.setVisibility(View.INVISIBLE);
        starBlingImg.setVisibility(View.INVISIBLE);
        // 0.7s
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playStarAnimation();
            }
        }, 700);

        // 0.7s
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playStarLightAnimation();
            }
        }, 700);

        // 1.9s
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Although it is posted third, its 1900 ms delay is the longest, so the sky fades
                // in after all the other images are already showing.
                playSkyBgAnimation();
            }
        }, 1900);

        // 0.5s
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playGameEndAnimation();
            }
        }, 500);

        // 1.25s
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playTitleLightAnimation();

            }
        }, 1250);

        // 1.5s
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playStarBlingAnimation();
            }
        }, 1500);
    }

}
