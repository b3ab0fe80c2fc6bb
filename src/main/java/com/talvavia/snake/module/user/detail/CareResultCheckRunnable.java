/*
 * Deferred check that is posted to the main thread. When it runs, it asks the presenter to show
 * loading unless a reply has already set the shared result flag.
 */
package com.talvavia.snake.module.user.detail;

final class CareResultCheckRunnable implements Runnable {

    /**
     * One-element array shared with the request callbacks, which set slot 0 to true once a reply
     * arrives.
     */
    private final boolean[] hasResult;
    private final UserCarePresenter presenter;

    private CareResultCheckRunnable(final UserCarePresenter presenter, final boolean[] hasResult) {
        this.presenter = presenter;
        this.hasResult = hasResult;
    }

    public static Runnable create(final UserCarePresenter presenter, final boolean[] hasResult) {
        return new CareResultCheckRunnable(presenter, hasResult);
    }

    @Override
    public void run() {
        presenter.showLoadingIfNoResult(hasResult);
    }
}
