/*
 * Runs the online snake game screen. Launch helpers pack mode, flag, state and group data into an
 * Intent, and handleIntent reads them back on creation or on a new intent to show the match UI,
 * rebuild a group, or start or resume play. onCreate wires the game view, GameLogic,
 * RelayEventHandler and the fragment and UI helpers together, then registers with EventBus,
 * EventDispatcher and GameCenter; onDestroy removes those registrations. The static GameState is
 * shared by the launch path, the recover dialogs, the EventBus handlers and the leave paths, which
 * read and reset it. A race resumes either through raceStartRunnable on mainHandler or through
 * requestRaceState, which asks the server before reconnecting the relay.
 */
package com.talvavia.snake.online.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.BaseActivityWithFragmentWrapper;
import com.talvavia.snake.app.activity.fragment.FragmentCallbackDispatcher;
import com.talvavia.snake.helper.analytics.ProtoCrashCounter;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.helper.dialognew.RecoverDialogHelper;
import com.talvavia.snake.helper.dialognew.callback.DialogButtonListener;
import com.talvavia.snake.helper.media.MusicPlayer;
import com.talvavia.snake.helper.media.PopupFlags;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.photo.PhotoPicker;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.layout.FragmentContainerLayout;
import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.chat.cache.BroadcastManager;
import com.talvavia.snake.model.event.GameExitEvent;
import com.talvavia.snake.model.event.JumpToGameEvent;
import com.talvavia.snake.model.event.RoomLeaveEvent;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionGetRaceState;
import com.talvavia.snake.module.gift.playGift.GiftPlayView;
import com.talvavia.snake.module.home.main.event.clan.KickOutEvent;
import com.talvavia.snake.module.home.main.event.clan.LeaveClanEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.data.GroupInfo;
import com.talvavia.snake.online.data.RobCoinUser;
import com.talvavia.snake.online.data.RoomStatus;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.render.GameLogic;
import com.talvavia.snake.online.main.render.RelayEventHandler;
import com.talvavia.snake.online.main.dispatch.EventDispatcher;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.ui.OGameKillView;
import com.talvavia.snake.online.model.PlayerSummary;
import com.talvavia.snake.online.model.RangeBox;
import com.talvavia.snake.online.model.RobCoinList;
import com.talvavia.snake.online.model.TeamIdBox;
import com.talvavia.snake.online.model.event.DataErrorEvent;
import com.talvavia.snake.online.model.event.ReturnHomeEvent;
import com.talvavia.snake.online.model.event.match.MatchFragmentBackPressEvent;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.ChampionApi;
import com.talvavia.snake.online.net.tcp.api.GameApi;
import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;
import com.talvavia.snake.online.robcoin.RobCoinGameManager;
import com.welib.share.ShareHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OGameActivity extends BaseActivityWithFragmentWrapper {
    /**
     * Static flag set true at the end of onCreate and cleared in onPause only when the activity is
     * finishing, so it stays true while the screen is merely paused.
     */
    public static boolean active = false;

    /**
     * Puts no extras on the Intent, so handleIntent reads the defaults: flag 0, mode -1, state -1.
     * The context must be an Activity because it is cast to apply the fade transition.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OGameActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Passes flag false (stored as 0), state -1 and ignoreJoinRace false.
     */
    public static void startWithMode(Context context, int gameMode) {
        startWithFlag(context, gameMode, false, -1);
    }

    /**
     * These extra keys must match the keys handleIntent reads back; a typo would silently fall
     * back to that method's defaults.
     */
    public static void startWithParams(Context context, int gameMode, int flag, int state, boolean ignoreJoinRace) {
        Intent intent = new Intent(context, OGameActivity.class);
        intent.putExtra("game_mode", gameMode);
        intent.putExtra("game_flag", flag);
        intent.putExtra("game_state", state);
        intent.putExtra("ignore_join_race", ignoreJoinRace);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Maps the boolean to 1 or 0. Mode 5 with flag 1 is the only launch that keeps champion info
     * in handleIntent.
     */
    public static void startWithFlag(Context context, int gameMode, boolean flag, int state) {
        startWithParams(context, gameMode, flag ? 1 : 0, state, false);
    }

    /**
     * Group launch: flag is fixed at 0 and no game_state is set, so handleIntent sees state -1. A
     * positive group id makes handleIntent rebuild a GroupInfo from these same extras.
     */
    public static void startWithGroup(View view, GroupInfo groupInfo) {
        Intent intent = new Intent(view.getContext(), OGameActivity.class);
        intent.putExtra("game_mode", groupInfo.gameMode);
        intent.putExtra("game_flag", 0);
        intent.putExtra("group_id", groupInfo.groupId);
        intent.putExtra("owner_id", groupInfo.owner);
        intent.putExtra("uid_list", groupInfo.uids);
        intent.putExtra("ring_list", groupInfo.rings);
        view.getContext().startActivity(intent);
        ((Activity) view.getContext()).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Runs on first creation and again from onNewIntent, so every step must tolerate the activity
     * already holding game state.
     */
    private void handleIntent(Intent intent) {
        int flag = intent.getIntExtra("game_flag", 0);
        boolean ignoreJoinRace = intent.getBooleanExtra("ignore_join_race", false);
        int gameMode = intent.getIntExtra("game_mode", -1);
        int gameState = intent.getIntExtra("game_state", -1);
        // 除非是模式5且带有标记，否则清空比赛信息
        if (gameMode != 5 || flag != 1) {
            GameState.clearChampionInfo();
        }
        // The logged "isReGame" value is the negation of isStageOne, the same test used on the
        // next line.
        Log.e("999", "------>handlerIntent gameMode=" + gameMode + " isReGame=" + !GameState.isStageOne());
        // Outside stage one, a positive mode shows the match UI. The launch flag is passed in the
        // stage slot of setGameStateWithFlag.
        if (gameMode > 0 && !GameState.isStageOne()) {
            setGameStateWithFlag(gameMode, flag, ignoreJoinRace);
        }
        // group_id defaults to -1, so only launches that carry a positive id rebuild the group.
        // The GroupInfo fields are copied one for one from what startWithGroup stored.
        int groupId = intent.getIntExtra("group_id", -1);
        if (groupId > 0) {
            String owner = intent.getStringExtra("owner_id");
            ArrayList<String> users = intent.getStringArrayListExtra("uid_list");
            ArrayList<Integer> rings = intent.getIntegerArrayListExtra("ring_list");
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.groupId = groupId;
            groupInfo.owner = owner;
            groupInfo.uids = users;
            groupInfo.rings = rings;
            pollingTask.onGroupPushUser(groupInfo);
        }

        boolean createGroup = intent.getBooleanExtra("jump_from_clan_card", false);
        // Asks the server to create a group for this mode with a fresh request id and no callback.
        if (createGroup) GameApi.createGroup(gameMode, GameConfig.getGameRequestId(), null);

        // State 4 sends the UI back to the menu, the same value onMSBindEvent treats as a return
        // to the menu.
        if (gameState == 4) gameUi.backToMenu();
        // In stage one, mode 5 clears every pending mainHandler post so only one start chain runs,
        // stamps raceStartTime as the base for the delay in sendDelayRun, and runs
        // raceStartRunnable. Every other mode dismisses the match UI and opens the relay at once.
        if (GameState.isStageOne()) {
            if (gameMode > 0) {
                // Only a positive mode overwrites the stored one; the default -1 keeps the
                // previous mode.
                GameState.matchInfo.mode = gameMode;
            }
            if (gameMode == 5) {
                mainHandler.removeCallbacksAndMessages(null);
                raceStartTime = System.currentTimeMillis();
                runOnUiThread(raceStartRunnable);
            } else {
                setPaused(true);
                snakeController.initRelayConnection();
            }
        }
    }

    /**
     * Reached on the GL thread through ActivityEventRunnable, which onSignalPush queues only in
     * rob-coin mode, so modeController is expected to be a RobCoinGameManager. min is shifted down
     * by one, the same index onSignalPush passed to getSnakeAt; for example, min 3 addresses slot
     * 2, and max is passed on as the signal id.
     */
    void updateRobCoin(RangeBox rangeBox) {
        if (gameLogic != null && gameLogic.modeController != null) {
            RobCoinGameManager robCoinManager = (RobCoinGameManager) gameLogic.modeController;
            robCoinManager.notifySnakeUpdate(rangeBox.min - 1, rangeBox.max);
        }
    }

    // 离开正在进行的比赛
    private void leaveChampionRace() {
        // Order: a server leave request with no callback, then champion info is cleared, then the
        // whole state is reset. Unlike leaveRaceIfNeeded, the activity stays open.
        ChampionApi.leaveChampionRace(null);
        GameState.clearChampionInfo();
        GameState.resetState();
    }

    /**
     * Acts only when the match has a round. It sends an exit for the current team id, resets state
     * and closes the screen. Used by the kick-out and leave-clan events.
     */
    private void leaveRaceIfNeeded() {
        if (GameState.matchInfo.hasRound()) {
            GameConnect.getInstance().sendExitGroup(GameState.teamInfo.teamId);
            GameState.resetState();
            finishGame();
        }
    }

    // 拉取比赛状态后再决定是否继续比赛
    final void requestRaceState() {
        // The server's answer reaches handleRaceState through onSuccess. A reply with no puState
        // is turned into error 500, which leaves the race quietly.
        ChampionRaceManager.getInstance().requestRaceState(new PidCallbackManager.Callback() {
            public void handleRaceState(ChampionGetRaceState challengeInfo) {
                if (challengeInfo.puState == null) {
                    onFail(new TCPError(500, null));
                    return;
                }
                // 尝试去改变比赛的状态
                GameState.matchInfo.updateFromPush(challengeInfo.puState);
                // States 3 and 4 restart the match UI. State 2, or any champion round, sets stage
                // 2, dismisses the match UI and reconnects the relay. Any other state only updates
                // matchInfo.
                if (challengeInfo.puState.state == 3 || challengeInfo.puState.state == 4) {
                    gameUi.startMatch();
                } else if (GameState.isChampionRound() || challengeInfo.puState.state == 2) {
                    GameState.stage = 2;
                    setPaused(true);
                    snakeController.initRelayConnection();
                }
            }

            @Override
            public void onFail(TCPError tcpError) {
                // Error 500 leaves the race without a message. Any other error shows a toast and
                // the recover dialog, whose dialogCallback retries through onRetry or leaves. This
                // keeps looping until a request succeeds or the user leaves.
                if (tcpError.error == 500) {
                    leaveChampionRace();
                } else {
                    // The toast is a fixed message followed by a fixed suffix when the error has
                    // no description, or by ":" and the description otherwise.
                    ToastUtil.show("\u83b7\u53d6\u6bd4\u8d5b\u6570\u636e\u5931\u8d25"
                            + (TextUtils.isEmpty(tcpError.desc) ? ",\u8bf7\u91cd\u8bd5" : (":" + tcpError.desc)));
                    RecoverDialogHelper.showRecoverDialog(OGameActivity.this, GameState.matchInfo.recoverType, dialogCallback);
                }
            }

            @Override
            public void onSuccess(Object challengeInfo) {
                handleRaceState((ChampionGetRaceState) challengeInfo);
            }
        });
    }

    // UI事件
    public void refreshScoreboard() {
        uiController.toggleClanMatch();
    }

    /**
     * Living snakes of the player's own team, pushed when the count changes.
     */
    public void showNotice(int action) {
        // Stores the value as-is with no range check, and nothing is redrawn here.
        GameState.matchInfo.myTeamAliveCount = action;
    }

    public void setGameState(int gameMode, int state) {
        setGameStateWithFlag(gameMode, state, false);
    }

    /**
     * Clears every fragment first so the match UI starts from an empty stack. Mode 7 goes to
     * setGameMode with true, the same mode onRaceEnd switches to; every other mode goes to
     * showMatch.
     */
    public void setGameStateWithFlag(int gameMode, int stage, boolean isSpecialCase) {
        fragmentManager.clearAll();
        if (gameMode == 7) gameUi.setGameMode(gameMode, true);
        else gameUi.showMatch(gameMode, stage, isSpecialCase);
    }

    public void updateText(int type, String tag) {
        gameView.gameInfoView.robcoinReliveView.onReliveResult(type, tag);
    }

    public void updateTime(long time) {
        gameUi.setTime(time);
    }

    public void updateSnake(SnakeState snakeState, String tag, double reward) {
        gameUi.showRewardTip(snakeState, tag, reward);
    }

    public void showKill(OGameKillView.KillEvent event) {
        gameUi.setKillListener(event);
    }

    public void showMessage(String message) {
        gameUi.showToast(message);
    }

    public void postRobCoinUsers(ArrayList<RobCoinUser> list) {
        EventBus.getDefault().post(RobCoinList.of(list));
    }

    /**
     * When replace is true the match UI is dismissed first; gameUi.start() runs in both cases.
     */
    public void setPaused(boolean replace) {
        if (replace) gameUi.dismissMatch();
        gameUi.start();
    }

    public void hideLoading() {
        gameView.gameInfoView.hideInsufficient();
    }

    public void showRank(int value) {
        gameUi.onGameStart(value);
    }

    /**
     * Hides the game-over view, then switches to mode 7 with the inverse of showResult. So
     * showResult true passes false and then opens the rob-coin main view.
     */
    public void onRaceEnd(boolean showResult) {
        uiController.hideOver();
        gameUi.setGameMode(7, !showResult);
        if (showResult) uiController.getRobCoin().showMainView();
    }

    /**
     * Created in onCreate around gameLogic. Several resume paths call initRelayConnection on it to
     * (re)open the relay.
     */
    RelayEventHandler snakeController;
    private OSnakeSurfaceView snakeSurfaceView;
    public OGameView gameView;
    GameFlow gameUi;

    public final MusicPlayer playerState = new MusicPlayer();

    public boolean dataErrorShown = false;

    /**
     * Bound to the main looper. It carries raceStartRunnable's 3-second retries and the delayed
     * start, and is cleared by the mode-5 launch path and by onDestroy.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set just before raceStartRunnable runs; sendDelayRun measures its delay from this instant.
     */
    long raceStartTime = 0;
    /**
     * Outside team mode it dismisses the match UI and, once GameLogic.prepareRender() succeeds,
     * schedules startGame, which re-queries the race state. In team mode, champion states 3 and 4
     * restart the match UI, while state 2 or a champion round waits for the renderer and then only
     * reconnects the relay. A failed prepareRender reposts this same runnable after 3000 ms until
     * it succeeds or the handler is cleared.
     */
    private Runnable raceStartRunnable = new Runnable() {
        @Override
        public void run() {
            if (!GameState.matchInfo.isTeamMode()) {
                setPaused(true);
                if (GameLogic.prepareRender()) {
                    sendDelayRun(true);
                } else {
                    mainHandler.postDelayed(this, 3000L);
                }
            } else {
                setPaused(true);
                if (GameState.matchInfo.championState == 3 || GameState.matchInfo.championState == 4) {
                    gameUi.startMatch();
                } else if (GameState.isChampionRound() || GameState.matchInfo.championState == 2) {
                    if (GameLogic.prepareRender()) {
                        sendDelayRun(false);
                    } else {
                        mainHandler.postDelayed(this, 3000L);
                    }
                }
            }
        }

        // 等到开始时间加上恢复延迟后再执行
        final void sendDelayRun(boolean requestState) {
            Runnable runnable = requestState ? new Runnable() {
                @Override
                public void run() {
                    startGame();
                }
            } : new Runnable() {
                @Override
                public void run() {
                    syncSnake();
                }
            };
            // Delay = raceStartTime + teamJoinRestoreRelayTime - now. For example, with a start at
            // T, a restore time of 5000 and now at T+1200, the delay is 3800 ms. If that moment
            // has already passed, Handler treats the negative delay as zero and runs the task as
            // soon as possible.
            mainHandler.postDelayed(runnable, raceStartTime + GameConfig.teamJoinRestoreRelayTime - System.currentTimeMillis());
        }

        final void startGame() {
            // onRetry is an ActivityRunnable, so this issues a fresh requestRaceState.
            onRetry.run();
        }

        final void syncSnake() {
            snakeController.initRelayConnection();
        }
    };

    public void pauseGame() {
        gameUi.showRobCoin();
    }

    public void showCountdown(int pos) {
        gameView.gameInfoView.showInsufficientUsers(pos);
    }

    public void resumeGame() {
        gameUi.stopGame();
    }

    public void showProgress(int percent) {
        gameUi.showDialog(percent);
    }

    public void stopLoop() {
        gameUi.prepareResult();
    }

    public void postTeamIdEvent(int value) {
        EventBus.getDefault().post(new TeamIdBox(value));
    }

    /**
     * Each run issues a new requestRaceState. It is shared by dialogCallback and
     * raceStartRunnable.
     */
    Runnable onRetry = ActivityRunnable.create(this);
    /**
     * The left and single buttons retry the state request. The right button leaves the champion
     * race but leaves the activity open.
     */
    DialogButtonListener dialogCallback = new DialogButtonListener() {
        @Override
        public void onLeftClick() {
            onRetry.run(); // 确认重连
        }

        @Override
        public void onSingleClick() {
            onRetry.run(); // 确认重连
        }

        @Override
        public void onRightClick() {
            leaveChampionRace(); // 直接离开
        }
    };

    /**
     * True only between onResume and onPause; onAcceptInvite checks it before touching the sound
     * mode.
     */
    public static boolean resumed = false;

    /**
     * Carries a RangeBox onto the GL thread via queueEvent, so updateRobCoin runs alongside
     * rendering instead of on the main thread.
     */
    private static class ActivityEventRunnable implements Runnable {
        final OGameActivity activity;
        final RangeBox rangeBox;

        ActivityEventRunnable(OGameActivity activity, RangeBox rangeBox) {
            this.activity = activity;
            this.rangeBox = rangeBox;
        }

        final static ActivityEventRunnable create(OGameActivity activity, RangeBox rangeBox) {
            return new ActivityEventRunnable(activity, rangeBox);
        }

        @Override
        public void run() {
            activity.updateRobCoin(rangeBox);
        }
    }

    /**
     * Wraps requestRaceState as a Runnable so it can be posted or called from dialog buttons.
     */
    private static class ActivityRunnable implements Runnable {
        final OGameActivity activity;

        ActivityRunnable(OGameActivity activity) {
            this.activity = activity;
        }

        final static ActivityRunnable create(OGameActivity activity) {
            return new ActivityRunnable(activity);
        }

        @Override
        public void run() {
            activity.requestRaceState();
        }
    }

    public GameLogic gameLogic;

    /**
     * Order matters. GameFlow needs uiController and playerState, GameEventListener needs gameUi,
     * and gameLogic must exist before the surface view and RelayEventHandler receive it. The
     * EventBus, EventDispatcher and GameCenter registrations come before handleIntent, so they are
     * live while the launch path runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_game);

        GiftPlayView giftPlayView = (GiftPlayView) findViewById(R.id.online_gift_play_view);
        FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        gameView = (OGameView) findViewById(R.id.online_main_game_view);
        fragmentLayer = new FragmentContainerLayout(fragmentContainer);
        uiController = new GameFragments(this);
        fragmentManager = new FragmentCallbackDispatcher(this, this.uiController.fragmentManager);
        fragmentManager.addLifecycle(giftPlayView);
        gameUi = new GameFlow(this, uiController, playerState);
        pollingTask = new GameEventListener(gameUi);
        snakeSurfaceView = gameView.surfaceView;

        gameLogic = new GameLogic(snakeSurfaceView);

        snakeSurfaceView.setGameLogic(gameLogic);
        snakeController = new RelayEventHandler(gameLogic);

        EventDispatcher.getInstance().addView(snakeSurfaceView);
        EventDispatcher.getInstance().addListener(snakeController);

        // Static reference to this activity, cleared by GameCenter.clearActivity in onDestroy.
        GameCenter.gameActivity = this;

        EventBus.getDefault().register(this);
        pollingTask.register();
        active = true;

        handleIntent(getIntent());
        Log.e("999", "------->OGameActivity onCreate end uid=" + LoginUserStore.getUid());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        ShareHelper.handleIntent(this, intent);
    }

    private GameFragments uiController;
    private GameEventListener pollingTask;

    private LayoutFragmentManager fragmentLayer;

    private FragmentCallbackDispatcher fragmentManager;

    @Override
    public LayoutFragmentManager getLayoutFragmentManager() {
        return fragmentLayer;
    }

    // 返回到主页
    /**
     * What follows the PK intro once it has run its course.
     */
    public PkEndTask sendRestart() {
        return new PkEndTask(uiController);
    }

    /**
     * Restarts broadcast polling, drops the UDP and relay connections, resets state and stops
     * music before closing. Reached from ReturnHomeEvent and from the data-error dialog.
     */
    public void returnHome() {
        BroadcastManager.getInstance().startPolling();
        GameConnect.getInstance().disconnectUdpAndRelay();
        GameState.resetState();
        playerState.stop();
        finishGame();
    }

    // 确认离开
    public void confirmLeave() {
        // Team mode leaves the champion race and clears its info; otherwise it sends an exit for
        // the current team id. Both paths reset state and close the screen.
        final Runnable leaveRunnable = new Runnable() {
            @Override
            public void run() {
                if (GameState.matchInfo.isTeamMode()) {
                    ChampionApi.leaveChampionRace(null);
                    GameState.clearChampionInfo();
                } else {
                    GameConnect.getInstance().sendExitGroup(GameState.teamInfo.teamId);
                }
                GameState.resetState();
                finishGame();
            }
        };
        // 队伍中还有其他成员时先弹窗确认
        boolean showTeamInfo = GameState.hasTeamId() && GameState.teamInfo.getMemberNames().size() >= 2;
        // Either test can require the dialog: a team id with two or more member names, or team
        // mode with more than one name. The second test also guards against a null name list. A
        // lone member leaves at once.
        showTeamInfo |= GameState.matchInfo.isTeamMode() && GameState.teamInfo.getMemberNames() != null && GameState.teamInfo.getMemberNames().size() > 1;
        if (!showTeamInfo) leaveRunnable.run();
        else {
            String content = "\u786e\u5b9a\u79bb\u5f00\u961f\u4f0d\u5417";
            // Cancel does nothing, so the player stays in the game.
            DialogHelper.showDoubleButtonDialog(OGameActivity.this, null, content, "\u786e\u5b9a", "\u53d6\u6d88", new ConfirmClickListener() {
                @Override
                public void onClickSure() {
                    leaveRunnable.run();
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoPicker sees the result first; ShareHelper gets it only when PhotoPicker does not
        // handle it.
        if (!PhotoPicker.onActivityResult(this, requestCode, resultCode, data)) {
            ShareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        PopupFlags.popupShowing = false;
        if (!gameUi.canEnterGame()) confirmLeave();
    }

    /**
     * Battle sounds are released in onPause, so the sound mode is set again here from the current
     * match mode. While restarting, the game UI resumes; otherwise music resumes only when
     * currentId is 2.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        fragmentManager.onResume();
        SoundEffectManager.getBattleInstance().setSoundMode(GameState.matchInfo.mode);
        if (GameState.isRestarting()) gameUi.resumeGame();
        else if (playerState.currentId == 2) playerState.resumeIfActive();
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.onStart();
    }

    /**
     * resumed is cleared before the sound and music release. active is cleared only when
     * finishing, so rotating or backgrounding leaves it true.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        PopupFlags.paused = true;
        fragmentManager.onPause();
        SoundEffectManager.getBattleInstance().release();
        playerState.pause();
        if (isFinishing()) active = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragmentManager.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("999", "---->GameActivity onRestart");
    }

    /**
     * Mirrors the onCreate registrations. Clearing mainHandler stops any pending retry or delayed
     * start from firing after destruction. The final events are posted after EventBus.unregister,
     * so this activity does not receive them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProtoCrashCounter.reportAndReset();
        Log.e("999", "--------------->OGameActivity onDestroy");
        gameUi.hideDialog();
        EventDispatcher.getInstance().removeListener(snakeController);
        EventBus.getDefault().unregister(this);
        pollingTask.unregister();
        GameCenter.clearActivity(this);
        gameLogic.stopTimers();
        mainHandler.removeCallbacksAndMessages(null);
        EventDispatcher.getInstance().removeView(snakeSurfaceView, snakeController);
        PopupFlags.paused = false;
        EventBus.getDefault().post(new RoomLeaveEvent());
        EventBus.getDefault().post(new GameExitEvent());

        fragmentManager.onDestroy();
        playerState.release();
    }

    /**
     * Leaves the voice channel before finish() and applies the same fade used when launching.
     */
    public void finishGame() {
        ChampionVoiceManager.getInstance().leaveChannel();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturnHome(ReturnHomeEvent challengeErrorEvent) {
        returnHome();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptInvite(JumpToGameEvent event) {
        // Switches the sound mode only while resumed and only when it differs from the current
        // match mode.
        if (resumed && SoundEffectManager.soundMode != GameState.matchInfo.mode) {
            SoundEffectManager.getBattleInstance().setSoundMode(GameState.matchInfo.mode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchFragmentBackPressEvent(MatchFragmentBackPressEvent gameFragmentState) {
        // Routed through onBackPressed so the same canEnterGame gate applies.
        onBackPressed();
    }

    /**
     * rangeBox.min - 1 selects the snake slot and rangeBox.max is the signal id. Nothing happens
     * when either snake is missing, and in team mode a snake on another layer is ignored entirely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalPush(RangeBox rangeBox) {
        SnakeState onlineSnake = gameLogic.modeController.getSnakeAt(rangeBox.min - 1);
        SnakeState renderSnake = gameLogic.renderInfo;
        if (onlineSnake == null || renderSnake == null) return;
        int id = rangeBox.max;
        if (GameState.matchInfo.isTeamMode()) {
            if (onlineSnake.layer != renderSnake.layer) return;
            if (id == 1) {
                // 把蛇头坐标换算成地图上的相对位置
                double half = GameConfig.mapWidthPx;
                double halfY = GameConfig.mapHeightPx;
                // Head coordinates are centred on the map, so they are mapped to 0..1 with y
                // flipped. For example, with width 2000 and headX 500, x = (500+1000)/2000 = 0.75;
                // with height 1000 and headY 250, y = (500-250)/1000 = 0.25.
                double x = (onlineSnake.headX + half / 2.0) / half;
                double y = (halfY / 2.0 - onlineSnake.headY) / halfY;
                gameUi.onTouch((float) x, (float) y);
            }
        }
        gameUi.setPlayerItem(id, onlineSnake);
        if (GameState.matchInfo.isRobCoinMode()) {
            Log.v("robcoin", "incoming signal id = " + id + "  snake=" + onlineSnake.skinKey + "   isSelf=" + (renderSnake == onlineSnake));
            // The rob-coin update goes through the GL thread's event queue rather than running
            // here on the main thread.
            snakeSurfaceView.queueEvent(ActivityEventRunnable.create(this, rangeBox));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataErrorEvent(DataErrorEvent dataError) {
        if (!dataErrorShown) {
            dataErrorShown = true;
            snakeSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            RecoverDialogHelper.showDataErrorDialog(this, new DialogButtonListener() {
                @Override
                public void onLeftClick() {
                    returnHome();
                    dataErrorShown = false;
                }

                @Override
                public void onSingleClick() {
                    dataErrorShown = false;
                    GameState.stage = 2;
                    GameConnect.getInstance().sendHistoryFrameSnapshot(1, true);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickOutEvent(KickOutEvent onKickOutEvent) {
        // A kick-out leaves only once the match has started; a clan leave always checks.
        if (gameUi.isMatchStarted()) leaveRaceIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveClanEvent(LeaveClanEvent leaveClanEvent) {
        leaveRaceIfNeeded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiCommend(PlayerSummary summary) {
        Log.i("666", "----->OGameOverView onApiCommend: " + summary.id);
        // Forwarded only while the game-over view exists; otherwise the summary is dropped.
        if (uiController.getOver() != null) uiController.getOver().onApiCommand(summary);
    }

    public void showResult() {
        gameUi.showSpecialOver();
    }

    public void startRace(int mode) {
        setGameStateWithFlag(mode, 0, false);
    }

    public void clearSnake() {
        gameUi.showOverDialogs();
    }

    public RelayEventHandler getSnakeController() {
        return snakeController;
    }

    /**
     * MS绑定事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMSBindEvent(RoomStatus status) {
        GameState.updateMatchState(status);
        int code = status.roomId;
        int stage = status.mode;
        Log.e("999", "--------->OGameActivity onMSBindEvent code=" + code + " desc=" + status.title + " state=" + stage);
        if (code == 200) {
            // Stage 5 picks exactly one recover dialog, chosen in priority order: champion race,
            // clan match, bounty, free mode, then the default. No dialog is shown while
            // restarting.
            if (stage == 5) {
                // The member list is applied before the mode checks below, which all read
                // matchInfo.
                GameState.matchInfo.update(status.memberList);
                if (!GameState.isRestarting()) {
                    if (GameState.matchInfo.hasRound()) {
                        // Uses the shared dialogCallback, so this path retries through
                        // requestRaceState or leaves the race.
                        RecoverDialogHelper.showRecoverDialog(this, GameState.matchInfo.recoverType, dialogCallback);
                    } else if (GameState.matchInfo.isClanMode()) {
                        // Single button only: it reconnects the relay directly with no server
                        // query.
                        RecoverDialogHelper.showBattleRecoverDialog(this, new DialogButtonListener() {
                            @Override
                            public void onSingleClick() {
                                GameState.stage = 2;
                                setPaused(true);
                                snakeController.initRelayConnection();
                            }
                        });
                    } else if (GameState.matchInfo.isRobCoinMode()) {
                        RecoverDialogHelper.showSystemRecoverDialog(this, new DialogButtonListener() {
                            @Override
                            public void onLeftClick() {
                                GameState.stage = 2;
                                setPaused(true);
                                snakeController.initRelayConnection();
                            }

                            @Override
                            public void onRightClick() {
                                // Sends a leave request with no callback; the activity is not
                                // closed here.
                                GameConnect.getInstance().sendLeaveGame((WriteCallback) null);
                            }
                        });
                    } else if (GameState.matchInfo.isFreeMode()) {
                        // Unlike the other branches, the left button goes through
                        // raceStartRunnable with a fresh raceStartTime, so it waits for the
                        // renderer and the restore delay.
                        RecoverDialogHelper.showOfflineRecoverDialog(this, new DialogButtonListener() {
                            @Override
                            public void onLeftClick() {
                                GameState.stage = 2;
                                setPaused(true);
                                raceStartTime = System.currentTimeMillis();
                                runOnUiThread(raceStartRunnable);
                            }

                            @Override
                            public void onRightClick() {
                                GameConnect.getInstance().sendLeaveGame((WriteCallback) null);
                            }
                        });
                    } else {
                        RecoverDialogHelper.showOfflineRecoverDialog(this, new DialogButtonListener() {
                            @Override
                            public void onLeftClick() {
                                GameState.stage = 2;
                                setPaused(true);
                                snakeController.initRelayConnection();
                            }

                            @Override
                            public void onRightClick() {
                                GameConnect.getInstance().sendLeaveGame((WriteCallback) null);
                            }
                        });
                    }
                }
            } else if (stage == 4) {
                // Stage 4 returns the UI to the menu; any other stage is ignored.
                gameUi.backToMenu();
            }
        }
    }
}
