/*
 * A Runnable that calls the view's showTeamRuleAlt when run, so the call can be posted or
 * scheduled; instances come from create.
 */
package com.talvavia.snake.online.main.ui.makeTeam;

final class UpdateBackgroundRunnable implements Runnable {
    private final MakeTeamView view;

    private UpdateBackgroundRunnable(MakeTeamView view) {
        this.view = view;
    }

    public static Runnable create(MakeTeamView view) {
        return new UpdateBackgroundRunnable(view);
    }

    @Override
    public void run() {
        view.showTeamRuleAlt();
    }
}
