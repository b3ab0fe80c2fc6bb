/*
 * ImageView that dims to 65% alpha while pressed and restores full alpha on release or cancel,
 * passing touches it does not consume to its parent.
 */
package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

public class PressImageView extends ImageView {

    public PressImageView(Context context) {
        super(context);
    }

    public PressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 自身未处理的触摸事件交给父容器处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setAlpha(0.65f);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            //移动没有变化
        } else {
            setAlpha(1f);
        }

        boolean result = super.onTouchEvent(event);
        if (result) {
            return result;
        }

        // The parent's answer becomes this view's answer, so on ACTION_DOWN it decides whether the
        // rest of the gesture comes here. The parent must be a ViewGroup.
        ViewGroup parent = (ViewGroup) getParent();
        return parent.onTouchEvent(event);
    }
}
