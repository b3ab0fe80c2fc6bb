/*
 * Holds one child at a time. showView replaces whatever is shown with the new view at full size
 * and fades it in over 300 ms.
 */
package com.talvavia.snake.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * 有渐变动画的切换式的控件，用于首页的切换
 */

public class HomeContainerView extends LinearLayout {
    private Context context;

    public HomeContainerView(Context context) {
        super(context);
        this.context = context;
    }

    public HomeContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void fadeIn(View view) {
        // Animates alpha from fully transparent (0) to opaque (1).
        AlphaAnimation fadeinanim = new AlphaAnimation(0, 1);
        fadeinanim.setDuration(300);
        view.startAnimation(fadeinanim);
    }

    public void showView(View view) {
        // Every earlier child is removed first, so the container never holds more than one view.
        removeAllViews();
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fadeIn(view);
    }
}
