/*
 * Runnable wrapper that tells the given care panel to show its button when run, so that step can
 * be posted as a task.
 */
package com.talvavia.snake.module.user.detail;

final class UserCarePanelRunnable implements Runnable {

    private final UserCarePanelView panel;

    private UserCarePanelRunnable(final UserCarePanelView panel) {
        this.panel = panel;
    }

    public static Runnable create(final UserCarePanelView panel) {
        return new UserCarePanelRunnable(panel);
    }

    @Override
    public void run() {
        panel.showButton();
    }
}
