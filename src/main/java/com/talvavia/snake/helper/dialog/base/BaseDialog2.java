/*
 * Dialog base whose window starts unfocusable and only clears FLAG_NOT_FOCUSABLE on a main-loop
 * turn posted after show(), so the window takes focus just after it appears. show() first resolves
 * the stored context to an Activity and skips showing when there is none or it is finishing. Any
 * exception is reported to ErrorReporter instead of being thrown. The sizing helpers each read the
 * window attributes, change width, height or y, and write them back.
 */
package com.talvavia.snake.helper.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;

public class BaseDialog2 extends Dialog {
    /**
     * Kept from the constructor so show() can look up the hosting Activity and setHalfWidth can
     * pass it on.
     */
    private Context context;

    public BaseDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The not-focusable flag is added between DensityUtil's before and after init hooks;
        // show() removes it again.
        DensityUtil.beforeDialogInit(this);
        if (getWindow() != null) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        DensityUtil.afterDialogInit(this);
    }

    public static int getDialogWidth(Context context) {
        // Half the screen width from DensityUtil, truncated by the cast: a 1081 px wide screen
        // gives 540.
        return (int) (DensityUtil.getScreenWidth() * 0.5f);
    }

    /**
     * 把WINDOW的宽度按比例调整
     */
    public void setHalfWidth() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getDialogWidth(context);
        dialogWindow.setAttributes(lp);
    }

    public void setFullScreen() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.copyFrom(dialogWindow.getAttributes());
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }

    public void shiftUp() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the window's y offset to minus 15dp, converted to pixels by DensityUtil;
        // setAttributes below is needed for the change to take effect.
        lp.y = -DensityUtil.dp2px(15.0f);
        window.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // Any exception while resolving the Activity is reported, and the dialog is not shown.
        try {
            // 找不到Activity或Activity正在结束时不显示dialog
            final Activity activity = ContextUtil.getActivity(context);
            if (activity == null) {
                return;
            }
            if (activity != null && activity.isFinishing()) {
                return;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
            return;
        }
        // A failure inside Dialog.show() is reported rather than thrown; the focus flag is still
        // cleared afterwards.
        try {
            super.show();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        /**
         * 显示之后移除FLAG_NOT_FOCUSABLE
         */
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // Runs on a later turn of the calling thread's Looper, which the no-argument
                // Handler requires the thread to have; errors from clearing the flag are ignored.
                try {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } catch (Exception ignored) {
                }
            }
        });

    }

}
