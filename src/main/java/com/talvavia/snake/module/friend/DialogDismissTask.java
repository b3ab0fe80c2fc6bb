/*
 * Runnable that dismisses one captured dialog through DialogHelper when run, so dismissal can be
 * handed off as a task.
 */
package com.talvavia.snake.module.friend;

import android.app.Dialog;

final class DialogDismissTask implements Runnable {
    private final Dialog dialog;
    private DialogDismissTask(Dialog dialog) {
        this.dialog = dialog;
    }
    public static Runnable create(Dialog dialog) {
        return new DialogDismissTask(dialog);
    }

    @Override
    public void run() {
        DialogHelper.dismiss(dialog);
    }
}
