/*
 * Day cell used for the last day, with its own layout. It runs the star image's frame animation
 * while the view is attached to a window and stops it on detach.
 */
package com.talvavia.snake.module.signin.signDialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvavia.snake.R;

/**
 *  签到 最后一天的 SignInLastView
 */
public class SignInLastView extends SignInDayView {

    public SignInLastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only delegates, so inflation and view lookup are the same as the base class.
     */
    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_sign_in_last_day_view;
    }

    private void startAnimation(){
        AnimationDrawable animation = getAnimDrawable();

        if(animation != null){
            animation.start();
        }
    }

    private void stopAnimation(){
        AnimationDrawable animation = getAnimDrawable();

        if(animation == null){
            return;
        }

        animation.stop();
    }

    /**
     * If the star image has no drawable, the cast yields null and both start and stop then do
     * nothing.
     */
    private AnimationDrawable getAnimDrawable(){
        ImageView starImg = (ImageView)findViewById(R.id.star_img);

        return (AnimationDrawable)starImg.getDrawable();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
