/*
 * Keeps at most one loading dialog alive and shows or closes it, printing and swallowing any
 * exception from either step.
 */
package com.talvavia.snake.lib.widget.dialog;

import android.content.Context;

/**
 *  对话框 的管理 工具类
 */

public class DialogManager {


    private LoadingDialog dialog;

    //开启对话框
    public void show(Context c, String message, boolean cancelable) {
        try {
            if (dialog == null)
                dialog = new LoadingDialog(c);

            // A call while the dialog is showing keeps its current message and cancelable setting.
            if (!dialog.isShowing()) {
                dialog.setMessage(message);
                dialog.setCancelable(cancelable);
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //对话框 存活状态
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    //关闭对话框
    public void dismiss() {

        try {

            if (dialog != null && dialog.isShowing()) {
                // Dialog.cancel goes through dismiss, so the dialog's short-display delay still
                // applies, while dropping the reference makes isShowing false at once.
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
