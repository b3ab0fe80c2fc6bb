package com.talvavia.snake.online.main;

/**
 * The step after the PK intro (ShowPkFragment): takes the intro away, uncovering the loading or
 * team-ready screen under it until the game itself starts.
 */
public class PkEndTask {

    private final GameFragments fragments;

    PkEndTask(GameFragments fragments) {
        this.fragments = fragments;
    }

    public void execute() {
        fragments.hidePk();
    }
}
