/*
 * When onShow fires, closes the mail detail view through dismissAfterAction, which runs its
 * animated finish; MailDetailView passes it to the general reward view.
 */
package com.talvavia.snake.module.mail.maildetailview;

import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;

final class DismissDialogCallback implements OnShowListener {
    private final MailDetailView view;

    private DismissDialogCallback(MailDetailView view) {
        this.view = view;
    }

    public static OnShowListener create(MailDetailView view) {
        return new DismissDialogCallback(view);
    }

    @Override
    public void onShow() {
        view.dismissAfterAction();
    }
}
