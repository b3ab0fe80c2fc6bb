/*
 * A Runnable that calls the view's showTeamRule when run, so that call can be posted or scheduled;
 * instances come from create.
 */
package com.talvavia.snake.online.main.ui.makeTeam;

final class MakeTeamRefreshRunnable implements Runnable {
    private final MakeTeamView view;

    private MakeTeamRefreshRunnable(MakeTeamView view) {
        this.view = view;
    }

    public static Runnable create(MakeTeamView view) {
        return new MakeTeamRefreshRunnable(view);
    }

    @Override
    public void run() {
        view.showTeamRule();
    }
}
