/*
 * Close listener that dismisses the given dialog; DialogBuilder registers it on content views
 * implementing CloseListenerHolder, so their close() dismisses the dialog.
 */
package com.talvavia.snake.helper.dialog.base;

import com.talvavia.snake.helper.dialog.base.impl.OnCloseListener;

final class CloseAdapter implements OnCloseListener {
    private final BaseDialog2 dialog;

    private CloseAdapter(BaseDialog2 dialog) {
        this.dialog = dialog;
    }

    public static OnCloseListener of(BaseDialog2 dialog) {
        return new CloseAdapter(dialog);
    }

    @Override
    public void onClose() {
        dialog.dismiss();
    }
}
