/*
 * Wraps a MakeTeamView and a string so that running it passes that string to the view's
 * sendTeamChat; instances are made only through create.
 */
package com.talvavia.snake.online.main.ui.makeTeam;

final class BindPlayerRunnable implements Runnable {
    private final MakeTeamView view;
    private final String playerId;

    private BindPlayerRunnable(MakeTeamView view, String playerId) {
        this.view = view;
        this.playerId = playerId;
    }

    public static Runnable create(MakeTeamView view, String playerId) {
        return new BindPlayerRunnable(view, playerId);
    }

    @Override
    public void run() {
        view.sendTeamChat(playerId);
    }
}
