/*
 * Logs, under the tag SessionTracker, each game mode or screen that a session enters. Every public
 * on...Entered method passes a fixed label to one private helper, so each log line reads "entered
 * " followed by that label. A single shared instance is reached through getInstance.
 */
package com.talvavia.snake.helper.analytics;

import android.util.Log;

/**
 * Which game modes and screens a session entered, for usage statistics (written to the log).
 */
public class SessionTracker {
    private static final String TAG = "SessionTracker";
    private static final SessionTracker INSTANCE = new SessionTracker();

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    private void entered(String what) {
        Log.d(TAG, "entered " + what);
    }

    public void onEndlessModeEntered() {
        entered("endless");
    }

    public void onTimedModeEntered() {
        entered("timed");
    }

    public void onChallengeModeEntered() {
        entered("challenge");
    }

    public void onRewardModeEntered() {
        entered("reward");
    }

    public void onTeamModeEntered() {
        entered("team");
    }

    /**
     * Logged as team_league, a label separate from the team label that onTeamModeEntered writes.
     */
    public void onTeamLeagueEntered() {
        entered("team_league");
    }

    public void onShopEntered() {
        entered("shop");
    }
}
