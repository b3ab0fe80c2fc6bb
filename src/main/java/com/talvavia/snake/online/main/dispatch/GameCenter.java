/*
 * Moves game updates onto the Android main thread and fans them out to up to three screens held in
 * static fields: the player game screen, a video screen and a spectator screen. Each push method
 * posts a Runnable to one Handler bound to the main Looper, so callers on any thread return at
 * once and updates run later in the order they were posted. Each runnable reads the static fields
 * again when it runs and skips any that are null, so an update still queued when clearActivity
 * nulls a field is dropped. Most updates reach only the player screen; map position, tips, snake
 * segments, team score, kills and rank reach all three.
 */
package com.talvavia.snake.online.main.dispatch;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvavia.snake.helper.analytics.SessionTracker;
import com.talvavia.snake.online.data.RobCoinUser;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.entity.SegmentData;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.info.TeamEntry;
import com.talvavia.snake.online.main.ui.OGameKillView;
import com.talvavia.snake.online.spectators.TGameActivity;
import com.talvavia.snake.online.video.WGameActivity;

import java.util.ArrayList;

/**
 * <pre>
 * 发送数据到游戏界面
 * </pre>
 */
public class GameCenter {

    /**
     * Null means no such screen is present; clearActivity nulls these fields, and every runnable
     * checks them when it runs, not when it is posted.
     */
    public static OGameActivity gameActivity;
    public static WGameActivity wGameActivity;
    public static TGameActivity tGameActivity;

    /**
     * Created at class load on the main Looper, so every post and postDelayed below runs on the
     * main thread, queued in FIFO order.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Sets pause from GameState: racing unpauses and refreshes the scoreboard, group gaming only
     * unpauses, and any other state pauses. All of this, tracking included, is skipped while
     * gameActivity is null.
     */
    public static void refreshGameState() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null){
                    if (GameState.isRacing()) {
                        gameActivity.setPaused(false);
                        gameActivity.refreshScoreboard();
                    } else if (GameState.isGroupGaming()){
                        gameActivity.setPaused(false);
                    } else {
                        gameActivity.setPaused(true);
                    }
                    // 埋点
                    if(GameState.isRacing()){
                        SessionTracker.getInstance().onTeamLeagueEntered();
                    } else if (GameState.isRestarting()) {
                        SessionTracker.getInstance().onRewardModeEntered();
                    } else{
                        SessionTracker.getInstance().onTeamModeEntered();
                    }
                }
            }
        });
    }

    /**
     * Only the player screen's prop panel gets the shield value; the other screens ignore it.
     */
    public static void pushDouble(final double value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.propInfoView.updateShieldProgress(value);
                }
            }
        });
    }

    public static void pushFloat(final float value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.setFps(value);
                }
            }
        });
    }

    /**
     * Sends the same coordinates to all three screens. The player screen goes through its info
     * view's updateMapPosition, and the other two use setMapPosition directly on their game views.
     */
    public static void pushFloatPair(final float x, final float y) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.updateMapPosition(x, y);
                }
                if (wGameActivity != null) {
                    wGameActivity.gameView.setMapPosition(x, y);
                }
                if (tGameActivity != null) {
                    tGameActivity.gameView.setMapPosition(x, y);
                }
            }
        });
    }

    public static void pushInt(final int value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.showOvertimePre(value);
                }
            }
        });
    }

    /**
     * Same fan-out pattern as pushFloatPair. Each non-null screen's showTips receives the
     * identical (x, y) pair.
     */
    public static void pushIntPair(final int x, final int y) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.showTips(x, y);
                }
                if (wGameActivity != null) {
                    wGameActivity.gameView.showTips(x, y);
                }
                if (tGameActivity != null) {
                    tGameActivity.gameView.showTips(x, y);
                }
            }
        });
    }

    /**
     * The lambda defers to sendIntString, so the null check on gameActivity happens on the main
     * thread at run time, just like the inline runnables.
     */
    public static void pushIntString(final int code, final String text) {
        handler.post( () -> {
            sendIntString(code,text);
        });
    }

    public static void pushIntBool(final int code, final boolean flag) {
        handler.post(()->{
            sendIntBool(code,flag);
        });
    }

    /**
     * Hands the same SegmentData reference to every screen. The player screen feeds its mini map,
     * while the video and spectator screens treat it as a snake update.
     */
    public static void pushEvent(final SegmentData event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.updateMiniMap(event);
                }
                if (wGameActivity != null) {
                    wGameActivity.gameView.onSnakeUpdate(event);
                }
                if (tGameActivity != null) {
                    tGameActivity.gameView.onSnakeUpdate(event);
                }
            }
        });
    }

    /**
     * Fires once after duration milliseconds, with no cancel handle kept. Each screen present at
     * that moment takes its own end step: the player screen stops its loop, the video screen shows
     * video, and the spectator screen shows its race view.
     */
    public static void pushDelayed(long duration) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.stopLoop();
                }
                if (wGameActivity != null) {
                    wGameActivity.showVideo();
                }
                if (tGameActivity != null) {
                    tGameActivity.showRaceView();
                }
            }
        }, duration);
    }

    /**
     * Runs on the caller's thread, not posted. Each field is compared by identity with the given
     * activity, and only a matching field is nulled. An older screen's teardown therefore can't
     * clear a newer screen that has replaced it. A normal call clears one field and logs an error
     * line for each of the other two.
     */
    public static void clearActivity(Activity activity) {
        if (gameActivity != null && gameActivity == activity) {
            gameActivity = null;
            // The static active flag is reset only when the player screen itself is the one being
            // cleared.
            OGameActivity.active = false;
        } else {
            Log.e("999", "------>GameCenter clearGameActivity gameActivity return by activity change");
        }

        if (wGameActivity != null && wGameActivity == activity) {
            wGameActivity = null;
        } else {
            Log.e("999", "------>GameCenter clearGameActivity wGameActivity return by activity change");
        }

        if (tGameActivity != null && tGameActivity == activity) {
            tGameActivity = null;
        } else {
            Log.e("999", "------>GameCenter clearGameActivity tGameActivity return by activity change");
        }
    }

    public static void pushItem(final SnakeState snake) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.updateRobcoinProfits(snake);
                }
            }
        });
    }

    /**
     * Forwards the snake together with its name and points to the player screen only.
     */
    public static void pushItemNamed(final SnakeState snake, final String name, final double points) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.updateSnake(snake, name, points);
                }
            }
        });
    }

    /**
     * Gives direct access to the same main-thread queue, so arbitrary work runs in order with the
     * push updates.
     */
    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void pushString(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.showMessage(message);
                }
            }
        });
    }

    public static void pushStringIntPair(final String x, final int y, final int z) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.showTipsText(x, y, z);
                }
            }
        });
    }

    public static void pushStringBool(final String x, final boolean y) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.setTimeText(x, y);
                }
            }
        });
    }

    /**
     * The user list is delivered only if GameState.isRestarting() is true when the runnable runs.
     * In any other state the list is silently dropped.
     */
    public static void pushMessages(final ArrayList<RobCoinUser> users) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    if (GameState.isRestarting()) {
                        gameActivity.postRobCoinUsers(users);
                    }
                }
            }
        });
    }

    /**
     * Every screen gets the same list and leader references; none of them is given a copy here.
     */
    public static void pushItemList(final ArrayList<TeamEntry> allUsers, final SnakeState leader) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.updateTeamScore(allUsers, leader);
                }
                if (wGameActivity != null) {
                    wGameActivity.gameView.updateTeamScore(allUsers, leader);
                }
                if (tGameActivity != null) {
                    tGameActivity.gameView.updateTeamScore(allUsers, leader);
                }
            }
        });
    }

    public static void pushItemArray(final SnakeState[] snakes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.updateRank(snakes);
                }
            }
        });
    }

    /**
     * Both arrays go together in one call, so the player screen's rank view sees the living and
     * the dead snakes from the same moment.
     */
    public static void pushItemArrays(final SnakeState[] allSnakes, final SnakeState[] deadSnakes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.updateRobcoinRank(allSnakes, deadSnakes);
                }
            }
        });
    }

    /**
     * The player screen shows the kill itself, while the video and spectator game views receive it
     * through setKillListener.
     */
    public static void pushKillView(final OGameKillView.KillEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.showKill(event);
                }
                if (wGameActivity != null) {
                    wGameActivity.gameView.setKillListener(event);
                }
                if (tGameActivity != null) {
                    tGameActivity.gameView.setKillListener(event);
                }
            }
        });
    }

    public static void pushRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.resumeGame();
                }
            }
        });
    }

    public static void pushItemListLogic(final ArrayList<SnakeState> snakes) {
        handler.post(() -> {
            sendItemListLogic(snakes);
        });
    }

    public static void pushStringLogic(final String message) {
        handler.post(() -> {
            sendString(message);
        });
    }

    public static void pushDoubleAdd(final double value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.propInfoView.updateMagnetProgress(value);
                }
            }
        });
    }

    /**
     * One int goes to three different handlers: a rank display on the player screen, game over on
     * the video screen, and race state on the spectator screen.
     */
    public static void pushIntRank(final int value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.showRank(value);
                }
                if (wGameActivity != null) {
                    wGameActivity.showGameOver(value);
                }
                if (tGameActivity != null) {
                    tGameActivity.onRaceState(value);
                }
            }
        });
    }

    /**
     * The value feeds both the player screen's time and the spectator screen's network-delay
     * readout; the video screen receives nothing.
     */
    public static void pushLongTime(final long value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.updateTime(value);
                }
                if (tGameActivity != null) {
                    tGameActivity.gameView.updateNetDelay(value);
                }
            }
        });
    }

    public static void pushEnd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.pauseGame();
                }
            }
        });
    }

    /**
     * Unlike most push methods, this reaches only the video and spectator screens, through
     * sendItemList, and never the player screen.
     */
    public static void pushItemListViewer(final ArrayList<SnakeState> snakes) {
        handler.post(() -> {
            sendItemList(snakes);
        });
    }

    public static void pushDoubleUpdate(final double value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.propInfoView.updateIncreaseProgress(value);
                }
            }
        });
    }

    public static void pushIntCountdown(final int value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.showCountdown(value);
                }
            }
        });
    }

    /**
     * The send helpers run on the caller's thread with no posting. The push wrappers are what move
     * them onto the main thread.
     */
    private static void sendIntString(int code,String text){
        if (gameActivity != null) {
            gameActivity.updateText(code, text);
        }
    }

    /**
     * Passes code and flag unchanged to the player screen's playerState.playLooped.
     */
    private static void sendIntBool(int code,boolean flag){
        if (gameActivity != null) {
            gameActivity.playerState.playLooped(code, flag);
        }
    }

    public static void pushUpdate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.updateDebugInfo();
                }
            }
        });
    }

    /**
     * Only the player screen's debug time text is updated, through pushStringLogic.
     */
    private static void sendString(String message){
        if (gameActivity != null) {
            gameActivity.gameView.gameInfoView.setDebugTimeText(message);
        }
    }

    public static void pushDoubleApply(final double value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.propInfoView.updateAccelerateProgress(value);
                }
            }
        });
    }

    public static void pushIntNotice(final int value) {
        handler.post(() -> {
            sendNotice(value);
        });
    }

    public static void pushReset() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.clearSnake();
                }
            }
        });
    }

    public static void pushDoubleStore(final double value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.propInfoView.updateAiSpeedProgress(value);
                }
            }
        });
    }

    public static void pushIntProgress(final int value) {
        handler.post(() -> {
            sendProgress(value);
        });
    }

    public static void pushStop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.propInfoView.updateShieldIcon();
                }

            }
        });
    }

    /**
     * The spectator screen routes the list through its freeWatchView, while the video screen takes
     * it on its game view.
     */
    private static void sendItemList(ArrayList<SnakeState> snakes){
        if (wGameActivity != null) {
            wGameActivity.gameView.updateWatchers(snakes);
        }
        if (tGameActivity != null) {
            tGameActivity.gameView.freeWatchView.updateWatchers(snakes);
        }
    }

    public static void pushIntPostEvent(final int value) {
        handler.post(() -> {
            sendPostEvent(value);
        });
    }

    public static void pushStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameActivity != null) {
                    gameActivity.gameView.gameInfoView.propInfoView.hideAllProps();
                }
            }
        });
    }

    /**
     * The rob-coin snakes still alive, offered to a dead player to watch (the relive panel).
     */
    static void sendItemListLogic(ArrayList<SnakeState> snakes){
        // Package-private and not posted, so a direct caller must already be on the main thread;
        // pushItemListLogic is the posted route.
        if (gameActivity != null) {
            gameActivity.gameView.gameInfoView.robcoinReliveView.watchView.setOptions(snakes);
        }
    }

    /**
     * Posts sendFinish, which calls showResult on the player screen.
     */
    public static void pushPause() {
        handler.post(() -> {
            sendFinish();
        });
    }

    /**
     * Posts sendRestart, which only hides the player screen's loading view.
     */
    public static void pushResume() {
        handler.post(() -> {
            sendRestart();
        });
    }

    /**
     * Forwards the int to the player screen's postTeamIdEvent when that screen is present.
     */
    static void sendPostEvent(final int value){
        if (gameActivity != null) {
            gameActivity.postTeamIdEvent(value);
        }
    }

    static void sendProgress(final int value){
        if (gameActivity != null) {
            gameActivity.showProgress(value);
        }
    }

    static void sendRestart(){
        if (gameActivity != null) {
            gameActivity.hideLoading();
        }
    }

    static void sendNotice(final int value){
        if (gameActivity != null) {
            gameActivity.showNotice(value);
        }
    }

    static void sendFinish(){
        if (gameActivity != null) {
            gameActivity.showResult();
        }
    }
}
