/*
 * When run, closes the mail detail view through dismissAfterClose; MailDetailView hands it to the
 * invite reward view as its after-close action.
 */
package com.talvavia.snake.module.mail.maildetailview;

final class DismissRunnable implements Runnable {
    private final MailDetailView view;

    private DismissRunnable(MailDetailView view) {
        this.view = view;
    }

    public static Runnable create(MailDetailView view) {
        return new DismissRunnable(view);
    }

    @Override
    public void run() {
        view.dismissAfterClose();
    }
}
