/*
 * Runnable that holds a view and the edited text. When run, it asks the view to save that text as
 * the signature, so saving can be posted as a task.
 */
package com.talvavia.snake.module.user.detail;

import android.text.Editable;

final class UserDetailEditRunnable implements Runnable {

    private final UserDetailView view;
    private final Editable editable;

    private UserDetailEditRunnable(final UserDetailView view, final Editable editable) {
        this.view = view;
        this.editable = editable;
    }

    public static Runnable create(final UserDetailView view, final Editable editable) {
        return new UserDetailEditRunnable(view, editable);
    }

    @Override
    public void run() {
        view.saveSignature(editable);
    }
}
