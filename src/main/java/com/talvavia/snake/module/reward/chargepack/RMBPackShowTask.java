/*
 * Wraps an RMB pack dialog request as a Runnable: create captures a context, type and listener,
 * and run passes them unchanged to RMBPackDialog.openDialog.
 */
package com.talvavia.snake.module.reward.chargepack;

import android.content.Context;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;

/**
 * RMB Pack显示任务执行器
 * <p>
 * 包装RMBPackDialog的openDialog方法
 */
final class RMBPackShowTask implements Runnable {
    private final Context context;
    private final int type;
    private final OnShowListener callback;

    private RMBPackShowTask(Context context, int type, OnShowListener callback) {
        this.context = context;
        this.type = type;
        this.callback = callback;
    }

    /**
     * 工厂方法创建Runnable
     */
    public static Runnable create(Context context, int type, OnShowListener callback) {
        return new RMBPackShowTask(context, type, callback);
    }

    @Override
    public void run() {
        // The captured values are final, so each run of the same task opens the dialog with
        // identical arguments on the calling thread.
        RMBPackDialog.openDialog(context, type, callback);
    }
}
