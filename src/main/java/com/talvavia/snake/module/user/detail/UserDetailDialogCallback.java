/*
 * Dialog show listener that asks the user detail view to start the signature edit once the dialog
 * appears. The static factory is the only way to build one.
 */
package com.talvavia.snake.module.user.detail;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;

final class UserDetailDialogCallback implements OnShowListener {

    private final UserDetailView view;

    private UserDetailDialogCallback(final UserDetailView view) {
        this.view = view;
    }

    public static OnShowListener create(final UserDetailView view) {
        return new UserDetailDialogCallback(view);
    }

    @Override
    public void onShow() {
        view.requestEditSignature();
    }
}
