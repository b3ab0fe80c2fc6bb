/*
 * Base for views shown as dialogs: a subclass calls dismiss, and dismiss reports to whatever
 * DialogCallback was handed in through setCallback. All four constructors only pass through to
 * FrameLayout.
 */
package com.talvavia.snake.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvavia.snake.helper.dialog.DialogCallback;
import com.talvavia.snake.helper.dialog.DialogCallbackHolder;

/**
 * 弹窗容器的界面
 */

public class DialogContainerView extends FrameLayout implements DialogCallbackHolder{
    /**
     * Stays null until setCallback is called. Subclasses can reach it directly.
     */
    protected DialogCallback callback;

    public DialogContainerView(Context context) {
        super(context);
    }

    public DialogContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DialogContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Does not detach or hide the view itself; with no callback set the call has no effect.
     */
    public void dismiss() {
        if (callback != null) {
            callback.onDismiss();
        }
    }

    @Override
    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }
}
