/*
 * Shows the revive chest opening frame animation as this image view's background, and stops it
 * when the view leaves the window.
 */
package com.talvavia.snake.lib.widget.revive;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvavia.snake.R;

public class ReviveChestOpenView extends ImageView {
    /**
     * Frame animation from resources; only the attribute-set constructor loads it, so it stays
     * null when the view is built with a context alone.
     */
    private AnimationDrawable animation;

    private OpenCallback callback;
    public ReviveChestOpenView(Context context) {
        super(context);
    }

    public ReviveChestOpenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAnimation();
    }

    private void loadAnimation() {
        animation = (AnimationDrawable) getResources().getDrawable(R.drawable.revive_chest_open_anim);
        setBackgroundDrawable(animation);
    }


    /**
     * Does nothing when the animation was never loaded or is not running, so it can be called at
     * any point in the view's life.
     */
    protected void stopAnimation() {
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    public void setCallback(OpenCallback callback) {
        this.callback = callback;
    }


    public interface OpenCallback {

    }
}
