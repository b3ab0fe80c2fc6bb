package com.talvavia.snake.online.spectators;

/**
 * What the watch logic (SpectatorGameLogic) learns from the frame source of a watched race: the
 * race state of the last watch-frame reply (teamInfo, above 0 once the round is over) and its last
 * frame number (stage), and the call that the watched game has started.
 */
public abstract class SpectatorHost {

    public int teamInfo;
    public int stage;

    public abstract void onGameStarted();
}
