/*
 * Captures a context, position and show listener in a Runnable whose run opens the first-charge
 * dialog through FirstChargeDialogLauncher.showDialog, so the launcher can run it now or pass it
 * on.
 */
package com.talvavia.snake.module.reward.chargepack.firstchargepack;

import android.content.Context;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;

final class DialogShowTask implements Runnable {
    private final Context context;
    private final int position;
    private final OnShowListener listener;

    private DialogShowTask(Context context, int position, OnShowListener listener) {
        super();
        this.context = context;
        this.position = position;
        this.listener = listener;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static Runnable create(Context context, int position, OnShowListener listener) {
        return new DialogShowTask(context, position, listener);
    }

    @Override
    public void run() {
        FirstChargeDialogLauncher.showDialog(context, position, listener);
    }
}
