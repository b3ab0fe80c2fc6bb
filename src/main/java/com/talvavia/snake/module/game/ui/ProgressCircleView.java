/*
 * A progress animation view that loads its mask image from a drawable resource into the bitmap it
 * inherits. Each constructor runs the parent's init and then this loadBitmap.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.progress.ProgressAnimView;

public class ProgressCircleView extends ProgressAnimView {

    private boolean paused = false;

    public ProgressCircleView(Context context) {
        super(context);
        init();
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    public ProgressCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init();
    }

    @Override
    protected void init() {
        super.init();
        loadBitmap();
    }

    @Override
    protected void loadBitmap() {
        // The resource must be a bitmap drawable or the cast throws; a null drawable leaves the
        // bitmap unchanged.
        Drawable drawable = getResources().getDrawable(R.drawable.game_revive_timer_mask);
        if (drawable != null) {
            this.bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
    }
}
