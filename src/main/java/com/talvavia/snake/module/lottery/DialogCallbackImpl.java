/*
 * Adapts the dialog library's OnShowListener to a LotteryGameView$6 instance, so showing the
 * dialog calls its onDialogShow; create is the only way to build one.
 */
package com.talvavia.snake.module.lottery;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;

final class DialogCallbackImpl implements OnShowListener {
    private final LotteryGameView$6 view;

    private DialogCallbackImpl(LotteryGameView$6 view) {
        this.view = view;
    }

    public static OnShowListener create(LotteryGameView$6 view) {
        return new DialogCallbackImpl(view);
    }

    @Override // com.talvavia.snake.helper.dialog.base.impl.OnShowListener
    public void onShow() {
        this.view.onDialogShow();
    }
}
