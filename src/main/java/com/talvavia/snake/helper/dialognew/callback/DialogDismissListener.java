/*
 * Single-method callback that a dialog view calls when it should close.
 */
package com.talvavia.snake.helper.dialognew.callback;

public interface DialogDismissListener {

    public void onDismiss();
}
