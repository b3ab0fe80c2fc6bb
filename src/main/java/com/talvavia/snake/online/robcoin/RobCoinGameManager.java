/*
 * Runs one round of the bounty coin mode. reset builds the effect renderers and the player and bot
 * snake managers, and onFoodAdded applies each server turn: respawns, deaths, events and timed
 * spawns. onFoodEaten advances snake state. onPrepare and onStateChanged place the camera and draw
 * the layers, and onPendingFlush pushes HUD updates through GameCenter. isCheckpoint, called from
 * onStepChanged, decides when the round ends; onCheckpoint then reports the results and schedules
 * the disconnect. Camera position, tracked-snake selection and the once-per-round event latches
 * are static, so they are shared by every instance and cleared in reset.
 */
package com.talvavia.snake.online.robcoin;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseIntArray;

import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.robcoin.RobCoinBorder;
import com.talvavia.snake.game.robcoin.RobCoinMask;
import com.talvavia.snake.game.robcoin.TexturedQuad;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.model.entity.game.robcoin.RobCoinRoundDetails;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.data.PlayerAttributes;
import com.talvavia.snake.online.data.RobCoinUser;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.coords.CoordinateConverter;
import com.talvavia.snake.online.main.entity.BodyTrail;
import com.talvavia.snake.online.main.entity.KillStats;
import com.talvavia.snake.online.main.entity.SegmentData;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.render.SnapshotUtil;
import com.talvavia.snake.online.main.ui.over.OGameOverFragment;
import com.talvavia.snake.online.net.tcp.packet.SnapshotPackets;
import com.talvavia.snake.online.robcoin.render.RankListRenderer;
import com.talvavia.snake.online.robcoin.effect.CoinFlyEffects;
import com.talvavia.snake.online.robcoin.effect.CoinLightRenderer;
import com.talvavia.snake.online.robcoin.effect.CoinParticleSystem;
import com.talvavia.snake.online.robcoin.effect.KillCoinParticleSystem;
import com.talvavia.snake.online.robcoin.effect.CommentBubbleRenderer;
import com.talvavia.snake.online.robcoin.effect.PropPickupEffects;
import com.talvavia.snake.online.robcoin.effect.ScorePopupRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * 赏金模式场景类*/
public class RobCoinGameManager extends RobCoinSceneBase {
    //天降金币
    public CoinFlyEffects robCoinRenderer;

    //赏金蛇头像环绕
    public CoinParticleSystem kingRenderer;

    //渲染从蛇身喷出来的金币
    public KillCoinParticleSystem scoreRenderer;

    //加分提示
    public ScorePopupRenderer bonusRenderer;

    //道具
    public PropPickupEffects killRenderer;

    //右上角排行榜
    public RankListRenderer hudRenderer;

    /**
     * Per-snake bubble slots; they are filled by notifySnakeUpdate, refreshed in onPrepare and
     * drawn last in onStateChanged.
     */
    public CommentBubbleRenderer cameraRenderer;

    //赏金蛇身上的光效渲染
    public CoinLightRenderer overlayRenderer;

    public OSnakeSurfaceView surfaceView;

    //事件触发器
    public RobCoinRules eventCallback;

    /**
     * Player snakes. getSnakeAt, getBoard, submitGameOver and isCheckpoint all index its snakes
     * array.
     */
    public RobCoinSnakeManager playerSnakes;

    /**
     * Bot snakes. Their scores join the rankings only in special mode; submitGameOver reads the
     * first stealCoinSnakeCount of them plus, in special mode, the next nine.
     */
    public RobCoinManager botSnakes;

    /**
     * The local player's bounty total, mirrored into prefs and into the player's happyCoin. reset
     * loads it, saveTotalCoinAdd changes it, and onPendingFlush copies it onto the player every
     * call.
     */
    public static long totalCoinAdd;

    /**
     * All player snakes followed by all bots, rebuilt in reset and re-sorted by rankComparator in
     * each onPendingFlush; the rank list and overlay renderers read it.
     */
    public ArrayList<SnakeState> sortedSnakes = new ArrayList<>();
    /**
     * Integer.MAX_VALUE means no short-game deadline is running; isCheckpoint sets it to a turn
     * 300 turns ahead once fewer than two players are alive.
     */
    private int endTurn = 2147483647;//结束时间
    /**
     * Wall-clock millis at which the round is due to end; it is recomputed on every isCheckpoint
     * and read by onPendingFlush for the countdown.
     */
    private long roundEndTime = -1;//本局游戏的结束时间
    /**
     * lastScore and lastCoinValue hold the values last sent with pushItem, so the HUD item is
     * pushed only when one of them changes.
     */
    private int lastScore;
    private long lastCoinValue;//赏金
    private boolean hasSentCountdownEvent;//是否发送了倒计时事件提示剩余时间
    /**
     * Whole seconds last pushed as a countdown, and last used to play the warning sound; each
     * keeps its action to once per second.
     */
    private int lastCountdownSecond;
    private int lastWarnSecond;
    /**
     * Camera centre in world units, written by updateCameraTarget and used both for the look-at
     * matrix and for the safe-zone mask.
     */
    public static float cameraX = 0.0F;
    public static float cameraY = 0.0F;

    /**
     * followSelf takes precedence over followBot; when both are false the camera uses
     * playerSnakes.snakes[trackedIndex].
     */
    public static boolean followSelf = true;
    public static boolean followBot = false;
    /**
     * Alive-player count from the last isCheckpoint; it starts at 15 until the first check runs.
     */
    private int aliveCount = 15;

    /**
     * The uid whose snake the camera tracks, matched against each snake's nickname in
     * findTrackedSnake.
     */
    public static String localUserId = "";
    /**
     * The four latches let onPendingFlush send a single 0.0 when a shield, magnet, speed-up or
     * slow effect ends; they are re-armed while the effect is active.
     */
    private boolean hasSentLeaderEvent = false;
    private boolean hasSentSecondEvent = false;
    private boolean hasSentThirdEvent = false;
    private boolean hasSentFourthEvent = false;
    /**
     * Index into playerSnakes or botSnakes, as followBot selects; -1 means it is not resolved yet.
     */
    public static int trackedIndex = -1;//视角跟踪的蛇
    public SegmentData rankingData;
    private RobCoinMask roundRenderer;

    /**
     * Set elsewhere to request a rank list push; onPendingFlush consumes and clears it.
     */
    public static boolean needRankRefresh = false;
    /**
     * Copied from matchInfo.isRobCoinAi in reset. It brings bots into the rankings, skips the
     * short-game timer and the countdown, and fills the bot result details.
     */
    public static boolean isSpecialMode = false;
    public static boolean hasSentModeEvent = false;
    public static boolean hasSentExtraEvent = false;
    public static boolean hasSentWarning = false;
    public static boolean hasSentBonusEvent = false;
    public static boolean hasSentFinalEvent = false;

    public RobCoinBorder backgroundRenderer;

    /**
     * Only the long-lived managers and the map-bound renderers are built here. The effect
     * renderers, eventCallback and player are created in reset, so reset must run before any
     * per-turn or draw call.
     */
    public RobCoinGameManager(OSnakeSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.playerSnakes = new RobCoinSnakeManager(surfaceView);
        this.botSnakes = new RobCoinManager(surfaceView);
        this.rankingData = new SegmentData();
        this.roundRenderer = new RobCoinMask();
        this.backgroundRenderer = new RobCoinBorder(GameConfig.mapWidthPx, GameConfig.mapHeightPx);
    }

    /**
     * getMyIndex is 1-based, hence the minus one. The mirror into the player list is skipped when
     * the list is empty, but the static value and the pref are written either way.
     */
    public static void saveTotalCoinAdd(long totalCoinAdd) {
        RobCoinGameManager.totalCoinAdd = totalCoinAdd;
        UserPrefs.getInstance().commitLong("robcoin_in_game_total_coin_add", totalCoinAdd);
        if (!GameState.matchInfo.players.isEmpty()) {
            int currentPlayerIndex = GameState.matchInfo.getMyIndex() - 1;
            GameState.matchInfo.players.get(currentPlayerIndex).happyCoin = totalCoinAdd;
        }
    }

    @Override
    public SnakeState getSnakeAt(int index) {
        return this.playerSnakes.getSnake(index);
    }

    /**
     * Shared output buffer: each getSnakePosition call overwrites it, so callers must copy both
     * values before calling again.
     */
    private float[] snakePosBuffer = new float[2];

    /**
     * Returns (-1, -1) when the snake is not flagged isNew or has no render nodes. Otherwise it
     * converts the first render node to screen coordinates, looking up the view in the player
     * manager first and then in the bot manager.
     */
    private float[] getSnakePosition(SnakeState snake) {
        if (!snake.isNew) {//死蛇
            this.snakePosBuffer[0] = -1;
            this.snakePosBuffer[1] = -1;
            return this.snakePosBuffer;
        } else {
            BodyTrail view = this.playerSnakes.getSnakeView(snake);
            if (view == null) {
                view = this.botSnakes.getViewOf(snake);
            }
            ArrayList<PathNode> nodeList = view.getRenderNodes();
            //获取排行榜二维坐标
            if (nodeList.size() > 0) {
                PathNode node = nodeList.get(0);
                this.snakePosBuffer[0] = worldToScreenX(node.getX());
                this.snakePosBuffer[1] = worldToScreenY(node.getY());
            } else {
                this.snakePosBuffer[0] = -1;
                this.snakePosBuffer[1] = -1;
            }
            return this.snakePosBuffer;
        }
    }

    /**
     * Bots are ranked only in special mode. After sorting, indices 0 to 2 give the top three
     * screen positions, with x stored in startNormal and y in endNormal. startX/startY come from
     * the last player snake at rank four or lower, or are (-1, -1) if there is none.
     */
    @Override
    public SegmentData getBoard() {
        SnakeState[] snake1 = this.playerSnakes.snakes;
        SnakeState[] snake2 = this.botSnakes.snakes;
        SnakeState[] allSnake;
        if (isSpecialMode) {
            allSnake = new SnakeState[snake1.length + snake2.length];
            System.arraycopy(snake1, 0, allSnake, 0, snake1.length);
            System.arraycopy(snake2, 0, allSnake, snake1.length, snake2.length);
            Arrays.sort(allSnake, ScoreOrderComparator.getInstance());
        } else {
            allSnake = new SnakeState[snake1.length];
            System.arraycopy(snake1, 0, allSnake, 0, snake1.length);
            Arrays.sort(allSnake, SnakeOrderComparator.getComparator());
        }

        SnakeState minSnake = null;
        // The loop keeps overwriting minSnake, so the lowest-ranked player wins. For example, with
        // players ranked at 3, 5 and 7, the snake at 7 is used.
        for (int i = 3; i < allSnake.length; i++) {
            SnakeState snake = allSnake[i];
            if (snake.isPlayer) {
                minSnake = snake;
            }
        }
        if (minSnake != null) {
            float[] minPos = this.getSnakePosition(minSnake);
            this.rankingData.startX = minPos[0];
            this.rankingData.startY = minPos[1];
        } else {
            this.rankingData.startX = -1;
            this.rankingData.startY = -1;
        }

        // Assumes at least three snakes in allSnake.
        for (int i = 0; i < 3; i++) {
            float[] pos = this.getSnakePosition(allSnake[i]);
            this.rankingData.startNormal[i] = pos[0];
            this.rankingData.endNormal[i] = pos[1];
        }
        return this.rankingData;
    }

    //更新自身的赏金值缓存
    static void persistCoinAdd(long valToSave) {
        com.talvavia.snake.model.misc.RobCoinManager.getInstance().updateTotalCoin(valToSave);
    }

    /**
     * numbers and levels are parallel arrays with 1-based snake indices; counts lists 1-based dead
     * snakes and values lists 1-based event types. All are applied to the player manager at the
     * packet's turn.
     */
    private void applyTurnData(RoomData turnData) {
        int[] newSnakes = turnData.numbers;
        int[] appearTimes = turnData.levels;
        int currentTurn = turnData.header;

        if (newSnakes != null) {
            //有蛇要重生了
            for (int i = 0; i < newSnakes.length; i++) {
                int index = newSnakes[i] - 1;
                int level = appearTimes[i];

                // Comparing player.isNew before and after each respawn detects the local player's
                // own revival. The camera is then reset to self and coins are spawned at the new
                // head.
                boolean wasNew = this.player.isNew;
                this.playerSnakes.respawnSnake(index, level, currentTurn, turnData);
                boolean isNewNow = this.player.isNew;
                if (!wasNew && isNewNow) {
                    this.flushPending();
                    this.robCoinRenderer.spawnAt(this.player.headX, this.player.headY, RobCoinGameConfig.minValue, 6);
                }
            }

            // Runs once for the whole batch of respawns. Outside group games the server gets a
            // checksum of the revived indices for this turn.
            OSnakeSurfaceView.frameCounter = 100;
            if (!GameState.isGroupGaming()) {
                GameConnect.getInstance().sendRevivalChecksum(currentTurn, newSnakes, null);
            }
        }

        int[] deadSnakes = turnData.counts;
        if (deadSnakes != null) {
            for (int deadSnake : deadSnakes) {
                this.playerSnakes.markSnake(deadSnake - 1);
            }
        }

        int[] events = turnData.values;
        if (events != null) {
            int length = events.length;
            for (int i = 0; i < length; i++) {
                int eventType = events[i] - 1;
                this.playerSnakes.applyEvent(currentTurn, eventType);
            }
        }
    }

    /**
     * Checks the turn against each spawner's schedule. A bot reset step resets the bots and sends
     * notice 7, plus post event 4 once per round in special mode; a prop spawn sends notice 9.
     * Notices are skipped in group games.
     */
    private void advanceScroll(int turnIndex) {
        if (this.botSnakes.isRobCoinStep(turnIndex)) {
            this.botSnakes.resetSnakes(turnIndex);
            if (!GameState.isGroupGaming()) {
                GameCenter.pushStringIntPair((String) null, 0, 7);
                if (isSpecialMode && !hasSentBonusEvent) {
                    hasSentBonusEvent = true;
                    GameCenter.pushIntPostEvent(4);
                }
            }
        }

        //随机生成金币
        if (this.robCoinRenderer.isSpawnFrame(turnIndex)) {
            this.robCoinRenderer.spawnAtPoints(RobCoinGameConfig.maxValue, RobCoinGameConfig.minValue);
        }

        //创建赏金皇冠
        if (this.kingRenderer.isSpawnFrame(turnIndex)) {
            this.kingRenderer.spawn(RobCoinGameConfig.minCount, RobCoinGameConfig.maxCount);
        }

        //创建道具
        if (this.killRenderer.isSpawnFrame(turnIndex)) {
            this.killRenderer.spawn(RobCoinGameConfig.gridA);
            if (!GameState.isGroupGaming()) {
                GameCenter.pushStringIntPair((String) null, 0, 9);
            }
        }
    }

    /**
     * If the tracked snake cannot be found, flushPending forces followSelf, so the camera still
     * has a valid target, the local player's head.
     */
    private void updateCameraTarget() {
        if (trackedIndex == -1) {
            this.findTrackedSnake();
        }

        if (trackedIndex == -1) {
            this.flushPending();
        }

        if (followSelf) {
            cameraX = (float) this.player.headX;
            cameraY = (float) this.player.headY;
        } else if (followBot) {
            cameraX = (float) this.botSnakes.snakes[trackedIndex].headX;
            cameraY = (float) this.botSnakes.snakes[trackedIndex].headY;
        } else {
            cameraX = (float) this.playerSnakes.snakes[trackedIndex].headX;
            cameraY = (float) this.playerSnakes.snakes[trackedIndex].headY;
        }

    }

    /**
     * Scans players and then bots, and the last match wins, so a bot with the local uid overrides
     * a player match and sets followBot. With no match, trackedIndex and followBot keep their
     * previous values.
     */
    private void findTrackedSnake() {
        //重设视角跟随
        for (int i = 0; i < this.playerSnakes.snakes.length; i++) {
            if (this.playerSnakes.snakes[i].nickname.equals(localUserId)) {
                trackedIndex = i;
                followBot = false;
            }
        }

        for (int i = 0; i < this.botSnakes.snakes.length; i++) {
            if (this.botSnakes.snakes[i].nickname.equals(localUserId)) {
                trackedIndex = i;
                followBot = true;
            }
        }
    }

    /**
     * Re-targets the camera on the logged-in user: it switches back to following self, reloads the
     * uid and searches for the matching snake again.
     */
    public void flushPending() {
        followSelf = true;
        localUserId = LoginUserStore.getUid();
        findTrackedSnake();
    }

    @Override
    public void onStepChanged(int currentTurn) {
        if (this.isCheckpoint(currentTurn)) {
            this.onCheckpoint(currentTurn);
        }
    }

    public void notifySnakeUpdate(int x, int y) {
        // x is used both as the slot and as the snake index into the player manager; y is passed
        // through unchanged.
        this.cameraRenderer.setupSlot(x, this.getSnakeAt(x), this.player, y);
    }

    @Override
    public void onSnapshot(int index, SnapshotPackets.snap_info snapInfo) {
        // Snapshot recovery is not supported in this mode; any call fails with a RuntimeException.
        throw new RuntimeException("赏金模式企图从快照中恢复");
    }

    static void finishGameRound() {
        GameConnect.getInstance().disconnectUdpAndRelay();
    }

    /**
     * Rendering stops and the frame loop is flagged paused first. Results are then gathered before
     * GameState.resetState and resetAll run. The network disconnect waits one second on the
     * surface view's queue.
     */
    @Override
    public void onCheckpoint(int currentTurn) {
        this.surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        OSnakeSurfaceView.paused = true;
        submitGameOver(currentTurn);
        GameCenter.pushEnd();
        GameState.resetState();
        this.surfaceView.gameLogic.resetAll();
        this.surfaceView.postDelayed(EndRoundTask.getInstance(), 1000);
    }

    //上报战绩积分等
    private void submitGameOver(int currentFrame) {
        int length = this.playerSnakes.snakes.length;

        int[] lengths = new int[length];
        int[] counts = new int[length];
        int[] values = new int[length];
        int[] statuses = new int[length];
        int[] widths = new int[length];
        int[] junk = new int[length];
        int[] margins = new int[length];
        int[] timers = new int[length];
        String[] names = new String[length];
        SparseIntArray[] events = new SparseIntArray[length];

        for (int i = 0; i < length; i++) {
            SnakeState snake = this.playerSnakes.snakes[i];
            lengths[i] = snake.bodyLength;
            // The alive score is the total minus (cooldown + 1) × robCoinCount. For example, 500 − (2 +
            // 1) × 100 = 200.
            counts[i] = snake.currentStreak - (snake.cooldown + 1) * snake.robCoinCount;//活着的积分
            values[i] = snake.cooldown;//复活次数
            statuses[i] = snake.hitCount;//击杀数
            widths[i] = snake.bestStreak;//最大赏金数量
            // Turn counts times turnTime, which isCheckpoint treats as milliseconds. For example,
            // 50 turns at 100 gives 5000.
            junk[i] = snake.bestKillStreak * GameState.matchInfo.turnTime;//最大存活时间
            margins[i] = snake.currentStreak;//总积分
            timers[i] = snake.pendingKills;
            names[i] = snake.nickname;
            events[i] = snake.eventCounts;//天降赏金,金币争抢事件...
        }

        int botCount = GameConfig.stealCoinSnakeCount;
        int[] botTimes = new int[botCount];
        // Assumes botSnakes holds at least stealCoinSnakeCount snakes.
        for (int i = 0; i < botCount; i++) {
            SnakeState botSnake = this.botSnakes.snakes[i];
            botTimes[i] = botSnake.bestKillStreak * GameState.matchInfo.turnTime;
        }
        int aliveNum = 0;
        for (int i = 0; i < this.playerSnakes.snakes.length; i++) {
            if (this.playerSnakes.snakes[i].isNew) {
                aliveNum++;
            }
        }

        GameConnect.getInstance().reportScore(currentFrame, lengths, counts, values, statuses, widths, junk, margins, timers, botTimes, names, events, aliveNum);
        //总结算页面展示数据 同时只展示9个机器人
        if (isSpecialMode) {
            final ArrayList<RobCoinRoundDetails> robDetails = new ArrayList<>();
            // Takes exactly the nine bots after the first stealCoinSnakeCount, so the bot array
            // must reach that far. Each nickname must also have an entry in
            // RobCoinData.entriesByUid.
            for (int i = GameConfig.stealCoinSnakeCount; i < GameConfig.stealCoinSnakeCount + 9; i++) {
                SnakeState botSnake = this.botSnakes.snakes[i];
                RobCoinRoundDetails details = new RobCoinRoundDetails();
                details.uid = botSnake.nickname;
                details.killNum = botSnake.hitCount;
                details.lifeNum = botSnake.cooldown;
                details.maxCoin = botSnake.bestStreak;
                details.winCoin = botSnake.currentStreak - (botSnake.cooldown + 1) * botSnake.robCoinCount;
                details.maxSurviveTime = botSnake.bestKillStreak * GameState.matchInfo.turnTime;
                RobCoinUser entryInfo = RobCoinData.entriesByUid.get(botSnake.nickname);
                details.isFake = true;
                details.name = botSnake.skinKey;
                details.gender = entryInfo.rank;
                details.avatarResId = entryInfo.score;
                robDetails.add(details);
            }
            OGameOverFragment.robCoinDetails = robDetails;
        } else {
            OGameOverFragment.robCoinDetails = null;
        }

        int selfIndex = GameState.matchInfo.getMyIndex() - 1;
        PlayerAttributes attr = GameState.matchInfo.players.get(selfIndex);
        // The coin delta is happyCoin plus this round's streak, minus the PlayerAttributes
        // robCoinCount times the revive count. For example, 1000 + 300 − 100 × 2 = 1100.
        long delta = attr.happyCoin + (long) this.player.currentStreak;
        delta -= attr.robCoinCount * this.player.cooldown;
        (new Handler(Looper.getMainLooper())).post(DelayedTickRunnable.create(delta));
    }

    /**
     * Sorts in descending currentStreak; snakes not flagged isNew score -1, so they fall below any
     * live snake with a non-negative streak.
     */
    static int compareByLiveScore(SnakeState snake1, SnakeState snake2) {
        int score1 = snake1.isNew ? snake1.currentStreak : -1;
        return (snake2.isNew ? snake2.currentStreak : -1) - score1;
    }

    /**
     * Ranks in descending order. Hidden snakes score -2, snakes not flagged isNew score -1, and
     * the rest score currentStreak. For example, a live snake with 50 against a hidden one gives
     * -2 − 50 = -52, so the live snake sorts first.
     */
    static int compareByScoreRank(SnakeState snake1, SnakeState snake2) {
        int score2 = 0;
        int score1 = snake1.isHidden ? -2 : (snake1.isNew ? snake1.currentStreak : -1);
        if (snake2.isHidden) {
            score2 = -2;
        } else if (snake2.isNew) {
            score2 = snake2.currentStreak;
        } else {
            score2 = -1;
        }
        return score2 - score1;
    }

    /**
     * One flag per snake, players first and then bots offset by the player count; it is allocated
     * on first use.
     */
    private boolean[] dangerFlags = null;

    //积分超过总积分 30% 的蛇推送提示
    private void updateDangerFlags() {
        if (this.dangerFlags == null) {
            this.dangerFlags = new boolean[this.playerSnakes.snakes.length + this.botSnakes.snakes.length];
        }
        int totalScore = 0;
        for (int i = 0; i < this.playerSnakes.snakes.length; i++) {
            SnakeState snake = this.playerSnakes.snakes[i];
            if (snake.isNew) {
                totalScore += snake.currentStreak;
            }
        }

        for (int i = 0; i < this.botSnakes.snakes.length; i++) {
            SnakeState snake = this.botSnakes.snakes[i];
            if (snake.isNew && !snake.isHidden) {
                totalScore += snake.currentStreak;
            }
        }

        int index = 0;
        for (int i = 0; i < this.playerSnakes.snakes.length; i++) {
            SnakeState snake = this.playerSnakes.snakes[i];
            if (snake.isNew && snake.currentStreak > totalScore * 0.3) {
                if (!this.dangerFlags[index]) {
                    this.dangerFlags[index] = true;
                    if (!GameState.isGroupGaming()) {
                        GameCenter.pushStringIntPair(snake.skinKey, snake.currentStreak, 8);
                    }
                }
            } else {
                this.dangerFlags[index] = false;
            }
            ++index;
        }

        index = this.playerSnakes.snakes.length;
        for (int i = 0; i < this.botSnakes.snakes.length; i++) {
            SnakeState snake = this.botSnakes.snakes[i];
            // Hidden bots are skipped entirely, so their flags keep whatever value they had.
            if (!snake.isHidden) {
                if (snake.isNew && snake.currentStreak > totalScore * 0.3) {
                    if (!this.dangerFlags[index + i]) {
                        this.dangerFlags[index + i] = true;
                        if (!GameState.isGroupGaming()) {
                            GameCenter.pushStringIntPair(snake.skinKey, snake.currentStreak, 8);
                        }
                    }
                } else {
                    this.dangerFlags[index + i] = false;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        this.flushPending();
        this.updateCameraTarget();
        this.updateDangerFlags();
    }

    @Override
    public void onPrepare() {
        this.playerSnakes.updateSnakeCircles(this.scrollOffset);
        this.botSnakes.updateFrames(this.scrollOffset);
        this.updateCameraTarget();
        this.kingRenderer.followTarget(this.scrollOffset);
        this.killRenderer.followTarget(this.scrollOffset);
        this.hudRenderer.rebuildRows(this.sortedSnakes);
        this.cameraRenderer.updateSlots(this.playerSnakes.snakes);
        this.roundRenderer.setPosition(cameraX, cameraY, GameConfig.defaultMapScale);//安全区圆形遮罩
    }

    /**
     * Same ordering as compareByScoreRank, kept as an instance for sorting sortedSnakes.
     */
    Comparator<SnakeState> rankComparator = new Comparator<SnakeState>() {
        @Override
        public int compare(SnakeState snake1, SnakeState snake2) {
            int snake2Score = 0;
            int snake1Score = snake1.isHidden ? -2 : (snake1.isNew ? snake1.currentStreak : -1);
            if (snake2.isHidden) {
                snake2Score = -2;
            } else if (snake2.isNew) {
                snake2Score = snake2.currentStreak;
            } else {
                snake2Score = -1;
            }
            return snake2Score - snake1Score;
        }
    };

    /**
     * The ortho half-extents are half the screen divided by the map scale; for example, a half
     * width of 540 at scale 2 gives -270 to 270. The eye sits at z 20 looking down to z 0, inside
     * the 1 to 100 depth range. Later draws cover earlier ones, so the order sets the layering.
     * Any error is reported and the frame is skipped rather than thrown out of the render call.
     */
    @Override
    public void onStateChanged(TexturedQuad quad) {
        try {
            this.initBatches();
            float scale = 1.0F / GameConfig.defaultMapScale;
            float width = CoordinateConverter.halfScreenWidth * scale;
            float height = CoordinateConverter.halfScreenHeight * scale;
            MatrixState matrix = quad.getRenderTexture().getMatrixState();
            matrix.setOrtho(-width, width, -height, height, 1.0F, 100.0F);
            matrix.setLookAt(cameraX, cameraY, 20.0F, cameraX, cameraY, 0.0F, 0.0F, 1.0F, 0.0F);

            quad.draw();
            this.backgroundRenderer.draw();

            this.roundRenderer.draw();//安全区
            this.robCoinRenderer.draw(this.shapeBatch);//天降金币
            this.scoreRenderer.draw(this.shapeBatch);//碰到蛇 金币从蛇身上喷出来
            this.kingRenderer.draw(this.shapeBatch);//领取道具后蛇外面的一圈金币
            this.killRenderer.draw(this.shapeBatch, this.spriteBatchAlt);//地图上的道具
            this.overlayRenderer.draw(this.shapeBatch, this.sortedSnakes, this.playerSnakes, this.botSnakes);//蛇身的特效层

            this.botSnakes.drawSnakes(this.shapeBatch, this.spriteBatchAlt);//机器人
            this.playerSnakes.drawSnakes(this.shapeBatch, this.spriteBatchAlt);//玩家蛇

            this.playerSnakes.drawCurrentSnake(this.shapeBatch);//我的蛇在最顶层
            this.hudRenderer.draw(this.spriteBatch);//右上角的排行榜
            this.bonusRenderer.draw(this.spriteBatchAlt);//加分提示
            this.cameraRenderer.drawBubbles();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable);
        }
    }

    @Override
    public void onFoodEaten(RoomData foodData) {
        final int targetTurn = foodData.header;
        // Turns are expected one after another; a gap or repeat is only logged, and the turn is
        // still applied and recorded in eatenUpTo.
        if (targetTurn != this.eatenUpTo + 1) {
            Log.e("999", "----------->renderManager 严重错误,  添加缓冲不一致 addTurnNum=" + targetTurn + " lastAddBufferTurnNum=" + this.eatenUpTo);
        }
        //更新状态
        this.playerSnakes.updateSnakeStates(targetTurn, foodData.bitValues, foodData.bitFlags);
        this.botSnakes.applyGrowth(targetTurn);
        this.kingRenderer.moveToward(targetTurn);
        this.killRenderer.moveToward(targetTurn);
        this.eatenUpTo = targetTurn;
    }

    @Override
    public void onFoodAdded(RoomData foodData) {
        KillStats.minScore = 100;
        final int targetTurn = foodData.header;
        this.frontIndex = targetTurn;
        //后端通知消息 蛇复活
        this.applyTurnData(foodData);
        //更新地图状态
        this.advanceScroll(targetTurn);
        ArrayList<ArrayList<TrailNode>> playerTrails = this.playerSnakes.collectTrails(targetTurn);
        //没变化不刷新
        if (this.botSnakes.collectVisibleBodies(targetTurn).size() != 0 || playerTrails.size() != 0) {
            this.eventCallback.updateTurn(targetTurn);
            //检测蛇的状态
            this.playerSnakes.tickSnakes();
            this.botSnakes.tickSnakes(targetTurn);
            this.kingRenderer.retireFinished();
            this.killRenderer.updateFrames();
            this.robCoinRenderer.retireFinished();
            this.scoreRenderer.clearFinished();

            if (targetTurn > 0 && targetTurn % GameConfig.stealCoinSnakeRefreshAiTurn == 0) {
                this.botSnakes.updateAiAppearance();
            }
        }
    }

    @Override
    public boolean isCheckpoint(int num) {
        this.aliveCount = 0;
        for (int i = 0; i < this.playerSnakes.snakes.length; i++) {
            if (this.playerSnakes.snakes[i].isNew) {
                ++this.aliveCount;
            }
        }
        if (this.aliveCount < 2) {
            if (this.endTurn == Integer.MAX_VALUE) {
                this.endTurn = num + 300;
            }
        } else {
            this.endTurn = Integer.MAX_VALUE;
        }
        //设置回合结束时间
        int endTime;
        if (isSpecialMode) {
            endTime = GameState.matchInfo.gameEndTurnNum;
        } else {
            endTime = Math.min(GameState.matchInfo.gameEndTurnNum, this.endTurn);
        }
        // For example, an end turn of 1000 at turn 900 with turnTime 100 gives now + 10000 ms.
        this.roundEndTime = System.currentTimeMillis() + (endTime - num) * GameState.matchInfo.turnTime;
        // An end turn of 0 or less never ends the round.
        return endTime > 0 && num >= endTime;
    }

    @Override
    public void reset() {
        isSpecialMode = GameState.matchInfo.isRobCoinAi;
        hasSentModeEvent = false;
        hasSentExtraEvent = false;
        hasSentWarning = false;
        hasSentBonusEvent = false;
        hasSentFinalEvent = false;
        cameraX = 0;
        cameraY = 0;
        totalCoinAdd = UserPrefs.getInstance().getLong("robcoin_in_game_total_coin_add", -1);
        if (totalCoinAdd < 0) {
            totalCoinAdd = GameState.matchInfo.players.get(GameState.matchInfo.getMyIndex() - 1).happyCoin;
            UserPrefs.getInstance().commitLong("robcoin_in_game_total_coin_add", totalCoinAdd);
        } else {
            GameState.matchInfo.players.get(GameState.matchInfo.getMyIndex() - 1).happyCoin = totalCoinAdd;
        }
        RobCoinGameConfig.loadConfig();
        if (RobCoinData.entries.isEmpty()) {
            RobCoinData.refreshEntries();
        }
        this.eventCallback = new RobCoinRules(this);
        this.robCoinRenderer = new CoinFlyEffects();
        this.kingRenderer = new CoinParticleSystem();
        this.scoreRenderer = new KillCoinParticleSystem();
        this.bonusRenderer = new ScorePopupRenderer();
        this.killRenderer = new PropPickupEffects();
        this.hudRenderer = new RankListRenderer();
        this.cameraRenderer = new CommentBubbleRenderer();
        this.overlayRenderer = new CoinLightRenderer();
        this.playerSnakes.initCircles();
        this.botSnakes.initSnakes();
        this.robCoinRenderer.spawnDefault();
        this.cameraRenderer.ensureSlots();
        this.playerSnakes.refreshSnakes();
        this.botSnakes.applySpeed();
        this.playerSnakes.setCurrentSnake(GameState.matchInfo.getMyIndex());
        this.player = this.playerSnakes.currentSnake;
        this.sortedSnakes.clear();
        Collections.addAll(this.sortedSnakes, this.playerSnakes.snakes);
        Collections.addAll(this.sortedSnakes, this.botSnakes.snakes);
    }

    @Override
    public void onProgress(int frameNumber) {
        // Every 60 frames, skipping frame 0, the server gets a weighted sum of player streaks for
        // consistency checking.
        if (frameNumber > 0 && frameNumber % 60 == 0) {
            GameConnect.getInstance().sendChecksum(frameNumber, SnapshotUtil.weightedStreakSum(this.playerSnakes.snakes));
        }
    }

    @Override
    public void onFinish() {
        this.playerSnakes.updateNodes();
        this.botSnakes.refreshSkins();
    }

    @Override
    public void onPendingFlush() {
        // Integer division truncates, so 9500 ms left gives 9 and the countdown shows 10 through
        // the plus one.
        final int remainingSeconds = (int) ((this.roundEndTime - System.currentTimeMillis()) / 1000);
        //赏金对自己是分值
        this.player.happyCoin = totalCoinAdd;
        if (!isSpecialMode) {//赏金严选不需要这个
            // While fewer than two players are alive, the countdown is pushed once per second
            // change. Clearing hasSentCountdownEvent means pushResume fires once when two or more
            // are alive again.
            if (this.aliveCount < 2 && remainingSeconds != this.lastCountdownSecond) {
                this.lastCountdownSecond = remainingSeconds;
                this.hasSentCountdownEvent = false;
                GameCenter.pushIntCountdown(remainingSeconds + 1);
            } else if (this.aliveCount >= 2 && !this.hasSentCountdownEvent) {
                this.hasSentCountdownEvent = true;
                GameCenter.pushResume();
            }
        }

        // The warning sound plays once per second value during the last 30 seconds.
        if (remainingSeconds <= 30 && this.lastWarnSecond != remainingSeconds) {
            this.lastWarnSecond = remainingSeconds;
            SoundEffectManager.getBattleInstance().replaySoundOnceAsync(41);
        }

        if (this.player.currentStreak != this.lastScore || this.player.happyCoin != this.lastCoinValue) {
            this.lastScore = this.player.currentStreak;
            this.lastCoinValue = this.player.happyCoin;
            GameCenter.pushItem(this.player);
        }
        this.updateDangerFlags();
        Collections.sort(this.sortedSnakes, this.rankComparator);

        // Each of the four power-up blocks sends the effect's ratio while it is active and a
        // single 0.0 once it ends.
        if (this.player.hasShield()) {
            this.hasSentLeaderEvent = false;
            GameCenter.pushDouble(this.player.getShieldRatio());
        } else if (!this.hasSentLeaderEvent) {
            this.hasSentLeaderEvent = true;
            GameCenter.pushDouble(0.0);
        }

        if (this.player.hasMagnet()) {
            this.hasSentSecondEvent = false;
            GameCenter.pushDoubleAdd(this.player.getMagnetRatio());
        } else if (!this.hasSentSecondEvent) {
            this.hasSentSecondEvent = true;
            GameCenter.pushDoubleAdd(0.0);
        }

        if (this.player.hasSpeedUp()) {
            this.hasSentThirdEvent = false;
            GameCenter.pushDoubleApply(this.player.getSpeedUpRatio());
        } else if (!this.hasSentThirdEvent) {
            this.hasSentThirdEvent = true;
            GameCenter.pushDoubleApply(0.0);
        }

        if (this.player.hasSlow()) {
            this.hasSentFourthEvent = false;
            GameCenter.pushDoubleStore(this.player.getSlowRatio());
        } else if (!this.hasSentFourthEvent) {
            this.hasSentFourthEvent = true;
            GameCenter.pushDoubleStore(0.0);
        }


        // dirty is set elsewhere; it is cleared here after pushStop so the stop is sent once.
        if (this.player.dirty) {
            this.player.dirty = false;
            GameCenter.pushStop();
        }

        if (needRankRefresh) {
            needRankRefresh = false;
            // The rank list holds live players, plus live non-hidden bots in special mode.
            ArrayList<SnakeState> snakeStateList = new ArrayList<SnakeState>();
            for (int i = 0; i < this.playerSnakes.snakes.length; i++) {
                SnakeState s = this.playerSnakes.snakes[i];
                if (s.isNew) {
                    snakeStateList.add(s);
                }
            }
            if (isSpecialMode) {
                for (int i = 0; i < this.botSnakes.snakes.length; i++) {
                    SnakeState s = this.botSnakes.snakes[i];
                    if (!s.isHidden && s.isNew) {
                        snakeStateList.add(s);
                    }
                }
            }
            GameCenter.pushItemListLogic(snakeStateList);
        }

        // Post events 1 and 2 go out once per round in special mode; the latches are static and
        // cleared in reset.
        if (isSpecialMode && !hasSentModeEvent) {
            hasSentModeEvent = true;
            GameCenter.pushIntPostEvent(1);
        }
        if (isSpecialMode && !hasSentExtraEvent) {
            hasSentExtraEvent = true;
            GameCenter.pushIntPostEvent(2);
        }
    }
}
