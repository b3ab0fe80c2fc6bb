package com.talvavia.snake.module.home.main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.talvavia.snake.lib.util.screen.DensityUtil;

public class PopBaseView extends FrameLayout {

    private TranslateAnimation bounceAnimation;
    private boolean isBouncing = false;

    public PopBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
    }

    private void startBounce() {
        isBouncing = true;
        bounceAnimation = new TranslateAnimation(0, 0, -DensityUtil.dp(4.0F), DensityUtil.dp(5.0F));
        bounceAnimation.setDuration(1500);
        bounceAnimation.setRepeatMode(Animation.REVERSE);
        bounceAnimation.setRepeatCount(-1);
        startAnimation(bounceAnimation);
    }

    public void show() {
        if(!isBouncing) {
            stopBounce();
            startBounce();
        }
    }

    public void stopBounce() {
        if(bounceAnimation != null) {
            bounceAnimation.cancel();
        }
        bounceAnimation = null;
        isBouncing = false;
        clearAnimation();
    }
}
