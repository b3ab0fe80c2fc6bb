package com.talvavia.snake.module.rank;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;

/**
 * Runs the one-shot callback when the dialog has closed. This path does not close the dialog.
 */
final class InviteGiftConfirmListener implements OnShowListener {
    private final InviteGiftRewardView view;

    private InviteGiftConfirmListener(InviteGiftRewardView view) {
        this.view = view;
    }

    public static OnShowListener create(InviteGiftRewardView view) {
        return new InviteGiftConfirmListener(view);
    }

    @Override
    public void onShow() {
        view.runCallback();
    }
}
