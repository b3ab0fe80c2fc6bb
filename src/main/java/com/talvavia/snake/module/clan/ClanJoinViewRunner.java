/*
 * Wraps a ClanJoinView as a Runnable whose run() makes the view refresh its unlock hint.
 */
package com.talvavia.snake.module.clan;


final class ClanJoinViewRunner implements Runnable {
    private final ClanJoinView joinView;

    public static Runnable create(ClanJoinView view) {
        return new ClanJoinViewRunner(view);
    }

    private ClanJoinViewRunner(ClanJoinView view) {
        this.joinView = view;
    }

    @Override
    public void run() {
        joinView.refreshUnlockHint();
    }
}
