/*
 * Forwards onDismiss to the view's dismissWithCallback, which closes the dialog and then runs any
 * pending after-close callback; show() installs it as the dialog's outside-click listener.
 */
package com.talvavia.snake.module.rank;

import com.talvavia.snake.helper.dialog.base.impl.OnDismissListener;

final class InviteGiftDismissListener implements OnDismissListener {
    private final InviteGiftRewardView view;

    private InviteGiftDismissListener(InviteGiftRewardView view) {
        this.view = view;
    }

    public static OnDismissListener create(InviteGiftRewardView view) {
        return new InviteGiftDismissListener(view);
    }

    @Override
    public void onDismiss() {
        view.dismissWithCallback();
    }
}
