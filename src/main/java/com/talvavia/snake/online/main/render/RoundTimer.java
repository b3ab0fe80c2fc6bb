/*
 * Drives the round clock shown each turn: onTick takes the current turn, pushes the elapsed time
 * whenever GameLogic.soundEnabled is set, and in team mode adds phase announcements and an
 * end-of-round countdown. The phase checks compare the turn with turn thresholds from GameConfig,
 * and every time value is turns multiplied by GameState.matchInfo.turnTime in milliseconds.
 * lastDisplayed is the only state kept between ticks.
 */
package com.talvavia.snake.online.main.render;

import android.text.TextUtils;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.module.game.GameTimeFormatter;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.GameState;

public class RoundTimer {

    // Last countdown text pushed, so the same text is not sent again every tick
    private static String lastDisplayed = "";

    /**
     * Seconds from the alert-end turn to the regular end turn; thresholds 70 and 100 with 200 ms
     * turns give 30 * 200 / 1000 = 6, and integer division drops any fraction.
     */
    private static int getPhaseDuration() {
        return (GameConfig.teamRegularTurnCount - GameConfig.teamRegularAlertEndTurnCount) * GameState.matchInfo.turnTime / 1000;
    }

    public static boolean isStartPhase(int turn) {
        return GameConfig.isTeamModeEnabled()
                && turn == GameConfig.teamRegularAlertEndTurnCount;
    }

    public static boolean isInFinalPhase(int turn) {
        return GameConfig.isTeamModeEnabled()
                && turn >= GameConfig.teamRegularTurnCount;
    }

    public static boolean isFinalPhaseStart(int turn) {
        return GameConfig.isTeamModeEnabled()
                && turn == GameConfig.teamRegularTurnCount;
    }

    /**
     * A non-positive overtime turn count keeps this false.
     */
    public static boolean isOvertimeReached(int turn) {
        return GameConfig.isTeamModeEnabled()
                && GameConfig.teamOvertimeTurnCount > 0
                && turn >= GameConfig.teamOvertimeTurnCount;
    }

    public static boolean isOvertimeAlertEnd1Reached(int turn) {
        return GameConfig.isTeamModeEnabled()
                && turn >= GameConfig.teamOvertimeAlertEndTurnCount1;
    }

    public static boolean isOvertimeAlertEnd2Reached(int turn) {
        return GameConfig.isTeamModeEnabled()
                && turn >= GameConfig.teamOvertimeAlertEndTurnCount2;
    }

    /**
     * Milliseconds left until the overtime turn, clamped at zero once the turn passes it; overtime
     * 120, turn 115 and turnTime 200 give 1000.
     */
    public static int getRemainingMs(int turn) {
        int remainingTurns = GameConfig.teamOvertimeTurnCount - turn;
        if (remainingTurns < 0) {
            remainingTurns = 0;
        }
        return remainingTurns * GameState.matchInfo.turnTime;
    }

    public static void onTick(int turn) {
        updateTimerDisplay(turn);

        if (GameConfig.isTeamModeEnabled()) {
            if (isStartPhase(turn)) {
                GameCenter.pushInt(getPhaseDuration());
            }
            if (isFinalPhaseStart(turn)) {
                GameCenter.pushIntBool(5, true);
                SoundEffectManager.getBattleInstance().replaySoundOnceAsync(139);
            }
            if (isInFinalPhase(turn)) {
                // Seconds are floored, so several ticks in a row produce the same text and only
                // the first is pushed.
                String text = GameTimeFormatter.formatSeconds(getRemainingMs(turn) / 1000);
                if (!TextUtils.equals(lastDisplayed, text)) {
                    lastDisplayed = text;
                    GameCenter.pushStringBool(text, isOvertimeAlertEnd2Reached(turn));
                }
            } else {
                // Clearing here means the first countdown text of a later final phase is pushed
                // even if it equals the last one shown.
                lastDisplayed = "";
            }
        }
    }

    private static void updateTimerDisplay(int turn) {
        if (GameLogic.soundEnabled) {
            // Elapsed seconds since turn zero; turn 25 at 200 ms per turn shows 5.
            String timeText = GameTimeFormatter.formatSeconds(GameState.matchInfo.turnTime * turn / 1000);
            GameCenter.pushString(timeText);
        }
    }
}
