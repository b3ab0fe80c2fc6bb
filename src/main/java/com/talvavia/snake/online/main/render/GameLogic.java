/*
 * Runs the client side of an online snake match in lockstep. Numbered server frames are applied
 * strictly in turn order, and frames that arrive early wait in pendingFrames until the gap fills.
 * The executed list is handed to a mode controller, either a RobCoinGameManager or a GameRenderer
 * chosen from the match mode. A fixed-rate timer samples the joystick each turn, queues the action
 * locally and sends it; checkAction matches server-echoed actions against that queue to estimate
 * delay. Every start path needs a valid render config, then resets state, builds the controller
 * and starts the timers.
 */
package com.talvavia.snake.online.main.render;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.talvavia.snake.game.robcoin.TexturedQuad;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.helper.analytics.ProtoCrashCounter;
import com.talvavia.snake.lib.util.zip.GzipUtil;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.game.GameTimeFormatter;
import com.talvavia.snake.module.setting.SettingsView;
import com.talvavia.snake.online.data.MessagePacket;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.SpeedBoost;
import com.talvavia.snake.online.main.pool.ActionPool;
import com.talvavia.snake.online.main.pool.StateRecord;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;
import com.talvavia.snake.online.net.tcp.packet.SnapshotPackets;
import com.talvavia.snake.online.robcoin.RobCoinData;
import com.talvavia.snake.online.robcoin.RobCoinGameManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameLogic {
    public static int historyFrameCount = 0; //断线回拿帧次数
    public static int invalidActionCount = 0; //无效操作次数
    /**
     * Set from SettingsView.isExtraInfoEnabled() every time a game starts or resumes.
     */
    public static boolean soundEnabled = false;

    public OSnakeSurfaceView surfaceView;
    /**
     * Built by createModeController from the match mode; refreshModeState casts it to
     * RobCoinGameManager or GameRenderer depending on that mode.
     */
    public com.talvavia.snake.online.robcoin.RobCoinSceneBase modeController;
    public SnakeState renderInfo;
    /**
     * Taken from GameState.getDiffCsTime() on start or resume; elapsedTime subtracts it from the
     * local clock, so it must be set before the countdown runs.
     */
    public static long baseTimeMillis;
    private Timer countdownTimer;
    private Timer actionTimer;

    /**
     * Static list of every applied frame in ascending turn order; forwardToMode passes the whole
     * list to the controller, and only resetAll clears it.
     */
    private static ArrayList<RoomData> executedFrames = new ArrayList<>();
    /**
     * Frames that arrived ahead of the expected turn; containsTurn keeps each turn number in here
     * at most once.
     */
    private ArrayList<RoomData> pendingFrames = new ArrayList<>();
    /**
     * Local actions sent but not yet confirmed; the timer thread adds to it and
     * checkAction/pollAction remove from it, all while synchronized on this list.
     */
    public static ArrayList<StateRecord> pendingActions = new ArrayList<>();
    /**
     * Recycled StateRecord objects reused by obtainAction, so each turn does not allocate a new
     * record.
     */
    private static ArrayList<StateRecord> actionPool = new ArrayList<>();

    public GameLogic(OSnakeSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public static long elapsedTime() {
        return System.currentTimeMillis() - baseTimeMillis;
    }
    //处理收到的帧数据
    private void handleFrame(RoomData data, boolean isHistory) {
        // Turns at or below lastTurnNum are already applied, so duplicates and late copies are
        // dropped here.
        if(data.header <= lastTurnNum)
            return;
        int expectNum = lastTurnNum + 1;
        // In group-gaming state frames are only buffered, never applied; they are drained later by
        // flushPendingFrames once a frame is handled outside that state.
        if (GameState.isGroupGaming()) {
            if (!containsTurn(data.header))
                pendingFrames.add(data);
            return;
        }
        //比期望中的值要大，看是否在缓存队列中
        if (data.header > expectNum) {
            if (!containsTurn(data.header))
                pendingFrames.add(data);
            flushPendingFrames(isHistory);
            return;
        }
        //否则当前是期望中的帧数据
        applyFrame(data, isHistory);
        //然后处理缓存队列中的数据
        flushPendingFrames(isHistory);
    }

    /**
     * Sorts the buffer by turn and walks it in ascending order. Stale entries are discarded, and
     * each entry equal to lastTurnNum + 1 is applied; applyFrame advances lastTurnNum, so
     * consecutive turns chain. The walk stops at the first gap.
     */
    private void flushPendingFrames(boolean isHistory) {
        if (pendingFrames.size() == 0) return;
        Collections.sort(pendingFrames, frameComparator);
        Iterator<RoomData> it = pendingFrames.iterator();
        while (it.hasNext()) {
            RoomData item = it.next();
            if (item.header < lastTurnNum + 1) {
                it.remove();//剔除旧帧
            } else if (item.header == lastTurnNum + 1) {
                applyFrame(item, isHistory);
                it.remove();
            } else
                break;//没有期望帧
        }
    }

    /**
     * Linear scan used to keep pendingFrames free of duplicate turn numbers.
     */
    private boolean containsTurn(int turnNum) {
        int len = pendingFrames.size();
        for (int i = 0; i < len; i++) {
            if (pendingFrames.get(i).header == turnNum)
                return true;
        }
        return false;
    }

    /**
     * Orders frames by ascending header.
     */
    private Comparator<RoomData> frameComparator = new Comparator<RoomData>() {
        @Override
        public int compare(RoomData lhs, RoomData rhs) {
            return lhs.header == rhs.header ? 0 : lhs.header > rhs.header ? 1 : -1;
        }
    };

    /**
     * History frames skip checkAction, so they neither consume pendingActions nor feed the delay
     * average.
     */
    private void applyFrame(RoomData data, boolean isHistory) {
        executedFrames.add(data);
        lastTurnNum = data.header;
        if (!isHistory) checkAction(data);
        //第二帧时重置滚动偏移
        if (lastTurnNum == 2 && modeController != null)
            modeController.scrollOffset = 0;
    }

    /**
     * Bulk path for history restore: the list is fed to the controller in one call instead of
     * through handleFrame, and none of it is added to executedFrames. lastTurnNum becomes the
     * header of the last item, which assumes the list is in ascending order. An empty list leaves
     * lastTurnNum unchanged.
     */
    private void calculateGameInfo(ArrayList<RoomData> dataList) {
        long startTime = System.currentTimeMillis();
        Log.i("999", "------->GameLogic calculateGameInfo size=" + dataList.size());
        if (dataList.size() > 0) {
            lastTurnNum = dataList.get(dataList.size() - 1).header;
            modeController.feedAll(dataList, lastTurnNum);
        }
        Log.i("999", "------->GameLogic calculateGameInfo time=" + (System.currentTimeMillis() - startTime) + " lastValidReceiveTurnNum=" + lastTurnNum);
    }

    // 获取渲染配置，本地无效则向服务器请求
    public static boolean prepareRender() {
        // When the local config is not valid, it is requested for the match's config version and
        // false is returned; the start methods then stop early.
        if (!GameConfigManager.getInstance().isVersionValid()) {
            //获取同步配置
            GameConnect.getInstance().sendGameConfig(GameState.matchInfo.gameConfigVersion);
            return false;
        }

        GameConfig.applyBaseConfig(GameConfigManager.getInstance().getGameConfig());
        return true;
    }
    public static void tryContinuePausedGame() {
        Log.e("999", "------>GameLogic getConfig success, tryContinuePausedGame");
        // Players who are not a command team move to stage 2 before the history snapshot is
        // requested from turn 1.
        if (!GameState.isCommandTeam()) {
            GameState.stage = 2;
        }
        boolean rendererMode = GameState.matchInfo.isTeamMode();
        GameConnect.getInstance().sendHistoryFrameSnapshot(1, rendererMode);
    }
    public boolean isRendering() {
        // A null renderInfo means no game has been built, for example right after resetAll.
        return renderInfo != null ? renderInfo.isReady() : false;
    }
    // 当前模式与控制器一致时，把模式数据推送到界面
    public void refreshModeState() {
        // True only when a rob-coin match has a RobCoinGameManager or any other match has a
        // GameRenderer; this guards the casts below. When the controller does not match the mode,
        // nothing is pushed.
        boolean controllerMatches = (!GameState.matchInfo.isRobCoinMode() || modeController instanceof RobCoinGameManager)
                && (GameState.matchInfo.isRobCoinMode() || modeController instanceof GameRenderer);
        if (controllerMatches) {
            if(GameState.matchInfo.isRobCoinMode()){
                RobCoinGameManager manager = (RobCoinGameManager)(this.modeController);
                GameCenter.pushItemArrays(manager.playerSnakes.snakes,manager.botSnakes.snakes);
            } else if(GameState.matchInfo.isTeamMode()) {
                GameRenderer renderer = (GameRenderer) this.modeController;
                GameCenter.pushItemList(renderer.rankEntries,renderer.player);
            } else {
                GameCenter.pushItemArray(((GameRenderer) this.modeController).getSnakes());
            }
            GameCenter.pushEvent(this.modeController.getBoard());
        }
    }
    private void createModeController() {
        if (GameState.matchInfo.isRobCoinMode()) {
            modeController = new RobCoinGameManager(surfaceView);
        } else {
            modeController = new GameRenderer(surfaceView);
        }
    }
    /**
     * Clears turn tracking, the sync count, both frame lists and pending actions, releases
     * textures, drops the controller and stops both timers. actionPool and syncOffsetTime are
     * kept.
     */
    public void resetAll() {
        this.lastTurnNum = 0;
        syncCount = 0;
        executedFrames.clear();
        pendingFrames.clear();
        pendingActions.clear();
        TextureHelper.releaseTexture();
        this.modeController = null;
        this.renderInfo = null;
        stopTimers();
    }
    public void stopTimers() {
        cancelActionTimer();
        cancelCountdownTimer();
    }
    /**
     * Cancel errors are printed and swallowed, so stopping a timer never throws to the caller.
     */
    private void cancelActionTimer() {
        try {
            if (this.actionTimer != null) {
                this.actionTimer.cancel();
                this.actionTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void cancelCountdownTimer() {
        try {
            if (this.countdownTimer != null) {
                this.countdownTimer.cancel();
                this.countdownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void startCountdownTimer() {
        cancelCountdownTimer();
        // Whole seconds left until the match end on the server-adjusted clock; the timer is
        // scheduled only if the end has not passed.
        remainSecond = (int) ((GameState.matchInfo.getEndTime() - GameLogic.elapsedTime()) / 1000);
        Log.i("999", "------>GameLogic startCountdownTimer remainSecond=" + remainSecond);
        if (remainSecond >= 0) {
            this.countdownTimer = new Timer();
            this.countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick recomputes from the clock instead of decrementing, so scheduling
                    // delays do not build up; truncation toward zero makes -500 ms read as 0.
                    remainSecond = (int) ((GameState.matchInfo.getEndTime() - GameLogic.elapsedTime()) / 1000);
                    if (remainSecond < 0) cancelCountdownTimer();
                    else {
                        // At exactly 0 the timer stops but still pushes the final "0" display; the
                        // flag turns true in the last 30 seconds.
                        if (remainSecond == 0) cancelCountdownTimer();
                        GameCenter.pushStringBool(GameTimeFormatter.format(remainSecond), remainSecond <= 30);
                    }
                }
            }, 1000L, 1000L);
        }
    }
    /**
     * Action sequence number: set to 1 per start and incremented before each send, so the first
     * action sent carries 2.
     */
    int turnCounter = 0;
    private int remainSecond;
    /**
     * The last sampled input, resent on the off-ticks when the period is halved.
     */
    int lastDirection;
    boolean lastFlag;

    /**
     * Clamps a start time in the past to now. The period is turnTime, halved when isUpActionDouble
     * is on. scheduleAtFixedRate keeps the ticks aligned to the start time. When turnTime is 0 or
     * less, nothing is scheduled.
     */
    private void startActionTimer(long startTime) {
        cancelActionTimer();
        this.actionTimer = new Timer();
        long curTime = System.currentTimeMillis();
        if (startTime < curTime) {
            Log.e("999", "------->GameLogic startActionTimer 预期时间比当前时间小, startTime=" + startTime + " curTime=" + curTime);
            startTime = curTime;
        }
        if (GameState.matchInfo.turnTime > 0) {
            long period = GameState.matchInfo.turnTime;
            boolean useLastAngle = ConfigManager.getInstance().config.olGameConfig.isUpActionDouble();
            if (useLastAngle) {
                period = period / 2;
            }
            turnCounter = 1;
            this.actionTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // While the activity is not resumed, a tick sends nothing and does not advance
                    // turnCounter.
                    if (!OGameActivity.resumed) return;
                    // The first tick starts the countdown in non-team modes.
                    if (turnCounter == 1 && !GameState.matchInfo.isTeamMode()) {
                        startCountdownTimer();
                    }
                    if (GameState.isRestarting()) {
                        int curDirection;
                        boolean curFlag;
                        // With a halved period, odd counters sample and queue the joystick while
                        // even counters resend the last input unqueued. For example, with turnTime
                        // 100 the ticks run every 50 ms and only every other one adds to
                        // pendingActions.
                        if (useLastAngle && turnCounter % 2 == 0) {
                            curDirection = lastDirection;
                            curFlag = lastFlag;
                        } else {
                            curDirection = OSnakeSurfaceView.joystickAngle;
                            curFlag = OSnakeSurfaceView.fingerDown;
                            lastDirection = curDirection;
                            lastFlag = curFlag;
                            enqueueAction(curDirection, curFlag);
                        }
                        turnCounter++;
                        // The low 9 bits of the angle are shifted left one and the touch flag goes
                        // in bit 0; e.g. angle 90 with the finger down gives 180 | 1 = 181.
                        int cs_dirPacket = (curDirection & 0x1FF) << 1 | (curFlag ? 1 : 0);
                        // Send failures are counted and not rethrown, so an exception does not end
                        // the timer thread.
                        try {
                            ProtoCrashCounter.recordTotal();
                            GameConnect.getInstance().sendAction(turnCounter, cs_dirPacket, lastTurnNum);
                        } catch (Exception e) {
                            ProtoCrashCounter.recordError();
                        }
                    } else {
                        // Once isRestarting() is false, both timers stop.
                        Log.e("999", "------>GameLogic 游戏结束, 关闭定时器");
                        cancelActionTimer();
                        cancelCountdownTimer();
                    }
                }
            }, new Date(startTime), period);
            Log.i("999", "-------->GameLogic startActionTimer local startTime=" + startTime + " local time=" + System.currentTimeMillis()
                    + " turn_time=" + GameState.matchInfo.turnTime + " period=" + period);
        }
    }
    /**
     * Takes the oldest pooled record, or allocates one when the pool is empty.
     */
    private StateRecord obtainAction() {
        StateRecord action;
        if (actionPool.size() > 0) {
            action = actionPool.get(0);
            actionPool.remove(0);
        } else {
            action = new StateRecord();
        }
        return action;
    }
    private void enqueueAction(int direction, boolean isTouching) {
        synchronized (pendingActions) {
            StateRecord nextAction = obtainAction();
            nextAction.count = direction;
            nextAction.flag = isTouching;
            // The time stamp lets checkAction measure the delay until the server echoes this
            // action.
            nextAction.time = System.currentTimeMillis();
            pendingActions.add(nextAction);
        }
    }

    /**
     * Shared return object: each pollAction call overwrites it, so callers must copy the values
     * before the next call.
     */
    private static StateRecord reusableAction = new StateRecord();
    /**
     * Returns null when nothing is queued. With more than three queued, only the newest three are
     * kept; the oldest of those is then removed, copied into reusableAction and recycled. Example:
     * with 5 queued, indices 2 to 4 are kept and index 2 is returned.
     */
    public static StateRecord pollAction() {
        synchronized (pendingActions) {
            int count = pendingActions.size();
            if (count == 0) {
                return null;
            } else {
                if (count > 3) {
                    tempActionList.clear();
                    // Starts at count - 3 so exactly the last three entries survive.
                    for (int i = count - 1 - 2; i < count; i++) {
                        tempActionList.add(pendingActions.get(i));
                    }
                    pendingActions.clear();
                    pendingActions.addAll(tempActionList);
                    tempActionList.clear();
                }
                StateRecord action = pendingActions.remove(0);
                reusableAction.count = action.count;
                reusableAction.flag = action.flag;
                actionPool.add(action);
                return reusableAction;
            }
        }
    }
    private static ArrayList<StateRecord> tempActionList = new ArrayList<>();

    /**
     * The order matters: reset, restore the default map scale and speed boost, reseed SpawnRandom
     * from the match seed, load the theme, then build and reset the controller. renderInfo is
     * taken from the new controller's player.
     */
    public void resetGameState() {
        resetAll();
        com.talvavia.snake.online.main.render.GameConfig.defaultMapScale = com.talvavia.snake.online.main.render.GameConfig.mapScaleDefault;
        SpeedBoost.reset();
        SpawnRandom.reseed(GameState.matchInfo.seed);
        ThemeConfig.initTheme();
        createModeController();
        modeController.reset();
        renderInfo = modeController.player;
    }
    // 从快照恢复到指定帧
    public void restoreFromSnapshot(int frameNum, SnapshotPackets.snap_info snapshot) {
        Log.e("999", "------>GameLogic 从快照恢复 snapNum=" + frameNum);
        resetAll();
        com.talvavia.snake.online.main.render.GameConfig.defaultMapScale = com.talvavia.snake.online.main.render.GameConfig.mapScaleDefault;
        SpeedBoost.reset();
        SpawnRandom.reseed(GameState.matchInfo.seed);
        ThemeConfig.initTheme();
        createModeController();
        modeController.onSnapshot(frameNum, snapshot);
        this.lastTurnNum = frameNum;
        this.renderInfo = modeController.player;
    }
    public void forwardToMode(TexturedQuad dataQuad) {
        // The controller gets the current turn together with the full executed-frame list.
        modeController.updateFrame(lastTurnNum, executedFrames, dataQuad);
    }
    /**
     * 推帧：逐帧处理
     */

    public void onFrame(RoomData data) {
        handleFrame(data, false);
    }

    /**
     * Frames are handled one by one in list order; the list is then returned to ActionPool, so
     * callers must not use it afterward.
     */
    public void onFrames(ArrayList<RoomData> payload) {
        int count = payload.size();
        for (int i = 0; i < count; i++) {
            RoomData data = payload.get(i);
            onFrame(data);
        }
        ActionPool.recycleList(payload);
    }
    /**
     * Aborts when the render config is not ready. Otherwise stats are reset, the game is rebuilt
     * fresh and started on the scheduled start time.
     */
    public void startGameByPushStart() {
        boolean renderPrepared = prepareRender();
        Log.i("999", "----->startGameByPushStart isRenderInfoPrepared =" + renderPrepared);
        if (!renderPrepared) return;
        GameState.resetStats();
        GameState.syncStats();
        resetGameState();
        modeController.onFinish();
        startPushGame();
        GameState.isChampion = true;
    }
    /**
     * 开始游戏
     */
    public void startPushGame() {
        TeamResources.reloadTeamBitmaps();
        RobCoinData.loadRankIcons();

        baseTimeMillis = GameState.getDiffCsTime();
        GameState.dirtyFlag = false;
        // The first action tick is scheduled 20 ms before the match start time, converted with
        // baseTimeMillis.
        startActionTimer(GameState.matchInfo.startTime + baseTimeMillis - 20);
        surfaceView.viewportDirty = true;
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        // The startup-frame counter, pause flag and the history/invalid counters are reset for the
        // new session.
        OSnakeSurfaceView.startupFrames = 2;
        OSnakeSurfaceView.paused = false;
        historyFrameCount = 0;
        invalidActionCount = 0;
        soundEnabled = SettingsView.isExtraInfoEnabled();
        GameCenter.pushUpdate();
        GameCenter.pushStart();

        modeController.onDestroy();
        SnapshotUtil.enabled = false;
    }
    /**
     * 获取历史帧，继续游戏
     */
    public void startGameByHistory(MessagePacket msgPacket) {
        boolean isInited = prepareRender();
        Log.i("999", "----->startGameByHistoryFrame isRenderInfoPrepared =" + isInited);
        if (!isInited) return;
        GameState.resetStats();
        GameState.syncStats();

        int snapNum = msgPacket.length;

        if (snapNum > 0) {
            byte[] data = msgPacket.payload;
            Object snapObj = SnapshotUtil.parseMessage(GameConfig.useGzip ? GzipUtil.decompress(data) : data, "com.talvavia.snake.online.net.tcp.packet.SnapshotPackets$snap_info");
            if (snapObj == null) {
                // 快照解析失败 重新拉取
                GameConnect.getInstance().requestHistoryFrame(1);
                return;
            }
            SnapshotPackets.snap_info snap = (SnapshotPackets.snap_info) snapObj;
            restoreFromSnapshot(snapNum, snap);
        } else {
            resetGameState();
        }

        calculateGameInfo(msgPacket.items);
        if (modeController != null) {
            modeController.onFinish();
            resumeGame();
            GameState.isChampion = true;
        }
    }

    /**
     * Like startPushGame, but the action timer starts now instead of at the scheduled match start.
     * Stage ends at 1 on every path.
     */
    public void resumeGame() {
        if (GameState.isCommandTeam()) {
            GameConnect.getInstance().sendUserAttribute((WriteCallback) null);
        } else if (!renderInfo.isNew) {
            GameState.stage = 1;
            GameCenter.pushItemNamed(renderInfo, null, -1.0);
        }
        GameState.stage = 1;
        TeamResources.reloadTeamBitmaps();
        RobCoinData.loadRankIcons();

        baseTimeMillis = GameState.getDiffCsTime();
        GameState.dirtyFlag = false;
        startActionTimer(System.currentTimeMillis());
        surfaceView.viewportDirty = true;
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        OSnakeSurfaceView.startupFrames = 2;
        OSnakeSurfaceView.paused = false;
        historyFrameCount = 0;
        invalidActionCount = 0;
        soundEnabled = SettingsView.isExtraInfoEnabled();
        GameCenter.pushUpdate();
        GameCenter.pushStart();

        modeController.onDestroy();
        SnapshotUtil.enabled = false;
    }
    // 根据往返时间校准客户端与服务器的时间差，共请求50次
    public static void doSyncTime(long requestTime, long serverTime) {
        // Example: request at 1000, response at 1100 (round trip 100), server time 5000 gives
        // offset 1100 - (50 + 5000) = -3950. Only the sample with the smallest round trip so far
        // is kept and reported. A server time of 0 skips the sample but still counts toward the 50
        // requests.
        if (serverTime != 0L) {
            long roundTrip = System.currentTimeMillis() - requestTime;
            long offset = System.currentTimeMillis() - (roundTrip / 2L + serverTime);
            // A syncOffsetTime of 0 marks "not yet initialised", so the first real sample seeds
            // both the offset and the minimum round trip.
            if (syncOffsetTime == 0L) {
                syncCount = 0;
                syncOffsetTime = offset;
                minRoundTrip = roundTrip;
            }
            if (roundTrip <= minRoundTrip) {
                minRoundTrip = roundTrip;
                syncOffsetTime = offset;
                GameState.reportDiffCsTime(syncOffsetTime);
            }
        }
        syncCount++;
        if (syncCount < 50) {
            GameConnect.getInstance().sendSyncTime();
        } else {
            Log.i("999", "------>GameLogic doSyncTimeRs end, diffCSTime=" + GameState.getDiffCsTime());
        }
    }

    /**
     * Static sync state shared by every GameLogic; resetAll zeroes only syncCount.
     */
    static int syncCount = 0; //同步计数
    static long syncOffsetTime = 0L;
    static long minRoundTrip = 0L;
    /**
     * Delay samples are summed here and averaged every 20 confirmed frames.
     */
    private long delaySum = 0L; //平均延迟计算
    private int delayCount = 0; //平均延迟记录
    private Random random = new Random();

    /**
     * Highest applied turn; the next frame expected is lastTurnNum + 1.
     */
    public int lastTurnNum = 0;

    /**
     * 处理动作信息
     */
    public void checkAction(RoomData roomData) {
        synchronized (pendingActions) {
            long deltaTime = 0;
            int round = GameState.matchInfo.getMyIndex();
            int n = roomData.bitValues[round - 1];
            if (n != 0x1FF) {
                int nm = 0;
                int len = pendingActions.size();
                int at = -1;
                for (int i = 0; i < len; i++) {
                    if (pendingActions.get(i).count == n) {
                        deltaTime = System.currentTimeMillis() - pendingActions.get(i).time;
                        at = i;
                        break;
                    }
                }
                // Removes indices 0 through at, so nothing is removed when at is -1.
                while (nm <= at) {
                    StateRecord ar = pendingActions.remove(0);
                    actionPool.add(ar);
                    nm++;
                }
                if (at == -1) {
                    deltaTime = 50 + random.nextInt(300);
                    Log.e("999", "------->GameLogic checkAction 未找到本地action, num=" + roomData.header + " degree=" + n);
                }
            } else {
                // An invalid action still drops the oldest pending entry, counts a round and
                // pushes a UI update.
                if (pendingActions.size() > 0) {
                    StateRecord ar = pendingActions.remove(0);
                    actionPool.add(ar);
                }
                Log.e("999", "------->GameLogic checkAction 收到无效 action num=" + roomData.header + " degree=" + n);
                deltaTime = 50 + random.nextInt(300);
                invalidActionCount++;
                GameState.stats.countRound();
                GameCenter.pushUpdate();
            }
            // Delays over 400 ms are replaced by a random 50–399. For example, samples summing to
            // 2400 over 20 frames push an average of 120.
            delaySum = delaySum + (deltaTime > 400 ? 50 + random.nextInt(350) : deltaTime);
            if (++delayCount >= 20) {
                GameCenter.pushLongTime(delaySum / 20);
                GameState.stats.addScore(delaySum / 20);
                delaySum = 0;
                delayCount = 0;
            }
        }
    }

    public void onGetHistoryFrames(MessagePacket packet) {
        // In group-gaming state the packet rebuilds the whole game; otherwise its frames only fill
        // gaps through handleFrame, with action matching skipped.
        GameState.resetFlag = false;
        if (GameState.isGroupGaming()) {
            Log.e("999", "------>GameLogic onGetHistoryFrames 开始恢复游戏");
            startGameByHistory(packet);
        } else {
            historyFrameCount++;
            GameCenter.pushUpdate();
            Log.e("999", "------>GameLogic onGetHistoryFrames 填充丢失的数据");
            for (RoomData data : packet.items) {
                handleFrame(data, true);
            }
        }
    }

}
