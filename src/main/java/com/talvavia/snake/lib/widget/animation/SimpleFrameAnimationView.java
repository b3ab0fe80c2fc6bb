/*
 * Shows a frame-by-frame animation as the view's background, starting it when a resource is set
 * and stopping it when the view is detached from its window.
 */
package com.talvavia.snake.lib.widget.animation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleFrameAnimationView extends ImageView{
    public SimpleFrameAnimationView(Context context) {
        super(context);
    }

    public SimpleFrameAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void playFrames(){
        if(frameDrawable!=null&&!frameDrawable.isRunning()){
            frameDrawable.start();
        }
    }

    protected void stopFrames(){
        if(frameDrawable!=null&&frameDrawable.isRunning()){
            frameDrawable.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopFrames();
    }

    private AnimationDrawable frameDrawable;
    /**
     * The resource must be an animation-list drawable, or the cast throws; it replaces the
     * background and begins playing at once.
     */
    public void setFrameAnimationResource(int frameAnimRes){
        frameDrawable=(AnimationDrawable) getResources().getDrawable(frameAnimRes);
        setBackgroundDrawable(frameDrawable);
        playFrames();
    }

}
