/*
 * Callback pair for a dialog's confirm and cancel button clicks.
 */
package com.talvavia.snake.helper.dialog.ui.callback;

public interface ConfirmClickListener {
    void onClickSure();
    void onClickCancel();
}
