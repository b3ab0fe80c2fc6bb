/*
 * Base layout for dialog views that holds a button listener, a dismiss listener and an
 * auto-dismiss flag, which subclasses read when a button is clicked.
 */
package com.talvavia.snake.helper.dialognew.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.talvavia.snake.helper.dialognew.callback.DialogButtonListener;
import com.talvavia.snake.helper.dialognew.callback.DialogDismissListener;

public abstract class BaseDialog extends LinearLayout {

    /**
     * When true, DialogView01's click handlers call notifyDismiss before invoking the button
     * listener.
     */
    public boolean autoDismiss = true;

    //按钮监听器
    public DialogButtonListener buttonListener;

    //dialog消失监听器
    public DialogDismissListener dismissListener;

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * 通知dialog消失
     */
    public void notifyDismiss() {
        // Does nothing when no dismiss listener has been set.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * 消失监听器
     **/
    public void setDismissListener(DialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 按钮监听器
     **/
    public void setButtonListener(DialogButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }
}
