/*
 * Runs the per-turn simulation and drawing for an online snake match. Turn data arrives in two
 * stages. onFoodEaten buffers a turn into the snake, AI and prop managers and advances eatenUpTo.
 * onFoodAdded then processes it: it applies revive, join, exit and death packets, runs the
 * team-mode big-AI and prop schedule, collects trail groups and advances every manager.
 * onStateChanged draws one frame through an orthographic camera at the static cameraX/cameraY. In
 * team mode the same TeamEntry objects, reachable by team id in snakeEntries and by order in
 * rankEntries, feed the win checks, the board view and the GameCenter notifications.
 */
package com.talvavia.snake.online.main.render;

import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.robcoin.RobCoinBorder;
import com.talvavia.snake.game.robcoin.RobCoinMask;
import com.talvavia.snake.game.robcoin.TexturedQuad;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.trail.TrailManager;
import com.talvavia.snake.online.main.entity.KillStats;
import com.talvavia.snake.online.main.entity.LengthLabel;
import com.talvavia.snake.online.main.entity.SegmentData;
import com.talvavia.snake.online.main.entity.SnakeCollisionHandler;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.pool.DebugDump;
import com.talvavia.snake.online.main.render.info.TeamEntry;
import com.talvavia.snake.online.main.glow.ItemEffectManager;
import com.talvavia.snake.online.main.glow.ParticleManager;
import com.talvavia.snake.online.main.glow.SparkleEmitter;
import com.talvavia.snake.online.main.glow.TeamLightRenderer;
import com.talvavia.snake.online.main.coords.CoordinateConverter;
import com.talvavia.snake.online.net.tcp.packet.SnapshotPackets;

import java.util.ArrayList;
import java.util.List;

/**
 * The overridden callbacks share eatenUpTo (last buffered turn), frontIndex (last processed turn),
 * player and the drawing batches with the base class.
 */
public class GameRenderer extends com.talvavia.snake.online.robcoin.RobCoinSceneBase {
    /**
     * Static, so they are shared by every renderer instance; drawFrame aims the camera at them and
     * onPrepare places the backdrop there.
     */
    public static float cameraX = 0f;
    public static float cameraY = 0f;
    /**
     * Replaced by a new instance in both reset and restoreSnapshot, so a reference held elsewhere
     * goes stale after either call.
     */
    public ItemEffectManager propManager;
    private LengthLabel infoPanel;

    /**
     * Built once in the constructor and then reset or reinitialised in place, unlike the particle,
     * food and trail managers.
     */
    public MonsterManager aiSnakeManager;
    //比分信息
    public SparseArray<TeamEntry> snakeEntries = new SparseArray<>();
    /**
     * Holds the same TeamEntry objects as snakeEntries, in team order; initEntries rebuilds both
     * together, so a change made through one map is visible through the other.
     */
    public ArrayList<TeamEntry> rankEntries = new ArrayList<>();
    public SnakeEventHandler packetHandler;
    public GLSurfaceView glView;
    public SparkleEmitter foodManager;
    public ParticleManager extraFoodManager;
    public TrailManager killEffectManager;
    public SnakeCollisionHandler eventManager;
    /**
     * A single reused object that getBoard fills and returns, so each call overwrites what the
     * previous caller received.
     */
    public SegmentData viewInfo;
    public SnakeManager snakeManager;
    //------大AI------
    //大AI诞生回合数
    public int bigAiBornTurn;
    //大AI诞生点
    public float bigAiBornX;
    public float bigAiBornY;
    //大AI通知回合数
    public int bigAiAnimTurn;
    //周期开始回合数
    public int periodicStartTurn;
    //周期间隔回合数
    public int periodicIntervalTurns;
    /**
     * Created lazily in drawFrame, only under theme 2 with specialEnabled off.
     */
    public TeamLightRenderer teamScoreManager;
    //已经发送大比分消息
    protected boolean bigScoreAnnounced = false;
    //最大蛇团队的长度
    protected double maxEntryScore = 0;
    //额外增加的长度
    protected double extraFoodScore = 0;
    /**
     * Summed with maxEntryScore and extraFoodScore in onProgress and compared against the lock and
     * unlock lengths.
     */
    protected double killEffectScore = 0;//击杀特效得到的长度之和
    protected boolean highScoreWarned = false;//是否发生高分警告

    /**
     * These three latches let onPendingFlush push a single 0.0 when bullets, shield or magnet run
     * out; each is cleared again while its effect is active.
     */
    protected boolean sentFirstValue = false;
    protected boolean sentSecondValue = false;
    protected boolean sentThirdValue = false;
    /**
     * The last living-snake count pushed for the player's team; -1 forces a push on the first
     * flush after reset or restore.
     */
    protected int lastSentFocusId = -1;
    protected boolean pendingSnapshotFlag = false;
    /**
     * Both are created on the first theme-2 frame, and onPrepare skips positioning the backdrop
     * while it is still null.
     */
    private RobCoinBorder borderRenderer;
    private RobCoinMask backdrop;

    /**
     * snakeManager is created through the overridable factory before packetHandler, which receives
     * this renderer.
     */
    public GameRenderer(GLSurfaceView glSurfaceView) {
        glView = glSurfaceView;
        snakeManager = createSnakeManager();
        packetHandler = new SnakeEventHandler(this);
        aiSnakeManager = new MonsterManager();
        viewInfo = new SegmentData();
        bigAiBornTurn = GameConfig.BIG_AI_FIRST_BORN_TURN;
        // The announcement turn is placed a fixed lead before the birth turn; with a birth turn of
        // 600 and a lead of 100 it would be 500.
        bigAiAnimTurn = bigAiBornTurn - GameConfig.BIG_AI_SMALL_MAP_ANIM_TURN;

        // These two values drive isPeriodicTurn, which both spawns props and sends the periodic
        // notice.
        periodicStartTurn = GameConfig.propFirstBornTurns;
        periodicIntervalTurns = GameConfig.propBornSpaceTurns;

        bigScoreAnnounced = false;
        highScoreWarned = false;
    }

    /**
     * Born-region rate (0..1 of the map width) to a world x coordinate; the map is centred on the
     * origin.
     */
    public static double toScaledX(double rate) {
        // For example, a rate of 0.25 on a map 2000 wide gives (0.25 - 0.5) * 2000 = -500.
        return (rate - 0.5) * GameConfig.mapWidthPx;
    }

    /**
     * Born-region rate (0..1 of the map height) to a world y coordinate.
     */
    public static double toScaledY(double rate) {
        // A rate of 1.0 gives +half the map height and 0.0 gives -half.
        return (rate - 0.5) * GameConfig.mapHeightPx;
    }

    /**
     * This is called from the constructor, so a subclass override runs before that subclass's own
     * field initialisers.
     */
    protected SnakeManager createSnakeManager() {
        return new SnakeManager(this);
    }

    @Override
    public void onStepChanged(int frame) {
        // Checkpoints are only checked in team mode, and isCheckpoint also recomputes the team
        // ranks as a side effect.
        if (GameState.matchInfo.isTeamMode() && isCheckpoint(frame)) {
            onCheckpoint(frame);
        }
    }

    @Override
    public boolean isCheckpoint(int frame) {
        // Not a pure query, because shouldShowEvent calls updateRanks and may push a big-score
        // message.
        return shouldShowEvent(frame);
    }

    @Override
    public void onCheckpoint(int frame) {
        // Reaching a checkpoint always ends the round through showGameOver.
        showGameOver(frame);
    }

    @Override
    public SnakeState getSnakeAt(int frame) {
        return snakeManager.snakeAt(frame);
    }


    @Override
    public void onSnapshot(int frame, SnapshotPackets.snap_info snapshot) {
        // Restores first, then sets both turn counters to the snapshot turn, so the next buffered
        // turn is expected to be frame + 1. The player is then fetched again from the restored
        // snakes.
        restoreSnapshot(snapshot);
        eatenUpTo = frame;
        frontIndex = frame;
        player = snakeManager.activateSnake(GameState.matchInfo.getMyIndex());
    }

    @Override
    public void onStateChanged(TexturedQuad quad) {
        try {
            // Batches are initialised on every call before drawing. Any Throwable is printed and
            // reported instead of propagating out of the callback.
            initBatches();
            drawFrame(quad);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable);
        }
    }

    @Override
    public void onFoodEaten(RoomData data) {
        // Buffering stage: advances snake, AI and prop state and eatenUpTo for the incoming turn.
        addTurnBuffer(data);
    }

    @Override
    public void onFoodAdded(RoomData data) {
        // Processing stage: applies player events and advances visuals up to this turn.
        processTurn(data);
    }

    @Override
    public void reset() {
        // Managers are rebuilt first, so the player snake must be activated afterwards. Clearing
        // the latches makes the next flush resend the zero values and the alive count.
        initGameObjects();
        player = snakeManager.activateSnake(GameState.matchInfo.getMyIndex());
        sentFirstValue = false;
        sentSecondValue = false;
        sentThirdValue = false;
        lastSentFocusId = -1;
        pendingSnapshotFlag = false;
    }

    @Override
    public void onFinish() {
        snakeManager.updateNodes();
        aiSnakeManager.assignNames();
    }

    protected void showGameOver(int frame) {
        // Switches to on-demand rendering and pauses the surface view before reporting. The rank
        // push converts turns with integer division, for example a turnTime of 50 and frame 1201
        // give 60050 / 1000 = 60.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        OSnakeSurfaceView.paused = true;
        Log.e("999", "----->showGameOver isModeTeam=" + GameState.matchInfo.isTeamMode());
        snakeManager.reportSnakes(frame);
        if (GameState.matchInfo.isTeamMode()) {
            GameCenter.pushIntRank(GameState.matchInfo.turnTime * frame / 1000);
        } else {
            GameCenter.pushPause();
        }
        // Game state is reset before the game logic is refreshed. The casts require glView to be
        // an OSnakeSurfaceView and throw ClassCastException otherwise.
        GameState.resetState();
        ((OSnakeSurfaceView)glView).gameLogic.refreshModeState();
        ((OSnakeSurfaceView)glView).gameLogic.resetAll();
        // Network connections are dropped one second after the game-over handling has been posted.
        glView.postDelayed(com.talvavia.snake.online.main.render.GameRenderer::disconnectConnections, 1000);
    }

    static void disconnectConnections() {
        GameConnect.getInstance().disconnectUdpAndRelay();
    }

    @Override
    public void onPrepare() {
        // All three managers are shifted by the same scrollOffset before the frame is drawn.
        snakeManager.updatePoints(scrollOffset);
        aiSnakeManager.updatePositions(scrollOffset);
        propManager.updatePositions(scrollOffset);
        if (backdrop != null) {
            backdrop.setPosition(cameraX, cameraY, GameConfig.defaultMapScale);
        }
    }


    /**
     * 绘制一帧时， 绘制所有物体
     */
    private void drawFrame(TexturedQuad quad) {
        // Ortho extents are in world units. A defaultMapScale of 2 halves the visible area, so a
        // 540-pixel half-screen shows 270 world units on each side.
        float zoom = 1.0f / GameConfig.defaultMapScale;
        float halfW = CoordinateConverter.halfScreenWidth * zoom;
        float halfH = CoordinateConverter.halfScreenHeight * zoom;
        MatrixState ms = quad.getRenderTexture().beginRender();
        ms.setOrtho(-halfW, halfW, -halfH, halfH, 1f, 100f);
        // The eye sits at z = 20 looking straight down at the camera point with y up, which falls
        // between the near (1) and far (100) planes.
        ms.setLookAt(cameraX, cameraY, 20f, cameraX, cameraY, 0f, 0f, 1f, 0f);
        quad.draw();

        // The theme-2 border and mask are issued first, before food, particles, trails, props,
        // team lights, snakes, AI and the info label.
        if (ThemeConfig.theme == 2) {
            if (borderRenderer == null) {
                borderRenderer = new RobCoinBorder(GameConfig.mapWidthPx, GameConfig.mapHeightPx);
            }
            borderRenderer.draw();

            if (backdrop == null) {
                backdrop = new RobCoinMask();
            }
            backdrop.draw();
        }

        foodManager.render();
        extraFoodManager.draw(shapeBatch);
        killEffectManager.drawAll(shapeBatch);
        propManager.draw(shapeBatch, spriteBatchAlt);

        if (ThemeConfig.theme == 2 && !ThemeConfig.specialEnabled) {
            if (teamScoreManager == null) {
                teamScoreManager = new TeamLightRenderer();
            }
            teamScoreManager.draw(shapeBatch, snakeManager, snakeEntries);
        }

        snakeManager.drawSnakes(shapeBatch, spriteBatchAlt);
        aiSnakeManager.draw(shapeBatch, spriteBatchAlt);

        // getInfoPanel creates the label on first use, so it is never null here.
        if (getInfoPanel().isShowing()) {
            getInfoPanel().draw(spriteBatch, player);
        }
    }


    private void addTurnBuffer(RoomData data) {
        // Turns are expected to arrive consecutively. A gap or repeat is only logged and still
        // applied, so if eatenUpTo is 41 and turn 43 arrives, it logs, applies turn 43 and sets
        // eatenUpTo to 43.
        int turnNum = data.header;
        if (turnNum != eatenUpTo + 1) {
            Log.e("999", "----------->renderManager 严重错误,  添加缓冲不一致" + " addTurnNum="
                    + turnNum + " lastAddBufferTurnNum=" + eatenUpTo);
        }
        snakeManager.updateSnakeStates(turnNum, data.bitValues, data.bitFlags);
        aiSnakeManager.updateAll(turnNum);
        propManager.advanceAll(turnNum);
        eatenUpTo = turnNum;
    }

    private void processTurn(RoomData data) {
        //复用对象减少，gc
        KillStats.minScore = 100;

        //1. 更新逻辑信息
        int visualNum = data.header;
        // frontIndex is updated before anything else and stays set even when the early return
        // below fires.
        frontIndex = visualNum;
        //更新游戏中添加的东西

        applyTurnInput(data);

        // Big-AI birth and periodic prop spawning happen only in team mode, before the trail
        // groups are collected.
        if (GameState.matchInfo.isTeamMode()) {
            updateBigAi(visualNum);
        }

        // 更新吃掉的东西的坐标路径
        ArrayList<ArrayList<TrailNode>> pointGroups = snakeManager.collectPointGroups(visualNum);

        //更新吃掉的东西的坐标路径
        ArrayList<ArrayList<TrailNode>> pathGroups = aiSnakeManager.collectPaths(visualNum);

        // When neither players nor AI produced any groups, the rest of the turn is skipped:
        // collisions, ticks, food advance, score sums and debug dumps.
        if (pathGroups.size() == 0 && pointGroups.size() == 0) {
            return;
        }

        // The collision handler moves to this turn before the groups are applied. Both snake and
        // AI groups then feed extraFoodManager.
        eventManager.updateTurn(visualNum);
        snakeManager.updateSnakeGroups(pointGroups, extraFoodManager);
        snakeManager.tickSnakes();
        aiSnakeManager.applyTrails(pathGroups, extraFoodManager);
        aiSnakeManager.tick(visualNum);
        foodManager.advance(visualNum);
        propManager.updateEffects();

        //更新额外食物
        extraFoodScore = extraFoodManager.countParticles();
        //更新击杀特效
        killEffectScore = killEffectManager.updateAll();
        DebugDump.dumpSnakeGroups(data.header, pointGroups, pathGroups);
        DebugDump.dumpItems(propManager.items);
        DebugDump.dumpRandom(data.header);
    }

    /**
     * The four packet kinds are applied in this fixed order every turn: revive, join, exit, die.
     */
    private void applyTurnInput(RoomData data) {
        //复活蛇
        packetHandler.handleRevive(data);
        //玩家加入
        packetHandler.handleUserJoin(data);
        //退出
        packetHandler.handleExit(data);
        //死亡蛇
        packetHandler.handleSnakeDie(data);
    }


    private boolean shouldShowEvent(int frame) {
        // Returns true when any team's summed length reaches teamWinLength, when overtime is
        // reached, or when a positive gameEndTurnNum has been reached. An end turn of 0 or less
        // disables that last check.
        if (!GameState.matchInfo.isTeamMode()) {
            return false;
        }

        updateRanks(); //立即更新名单
        for (int i = 0, size = rankEntries.size(); i < size; i++) {
            // speed holds the team's summed lengthScale from updateRanks; with team sums of 900
            // and 1200 and a win length of 1000, the second team ends the round.
            if (rankEntries.get(i).speed >= GameConfig.teamWinLength) {
                return true;
            }
        }
        if (RoundTimer.isOvertimeReached(frame)) {
            return true;
        }
        int endTurn = GameState.matchInfo.gameEndTurnNum;
        if (endTurn > 0 && frame >= endTurn) {
            return true;
        }
        return false;
    }

    //处理大怪兽出现的逻辑
    private void updateBigAi(int frame) {
        // The spawn point is drawn from SpawnRandom on the announcement turn and kept in fields,
        // so onProgress can show it and the birth turn can use it. If both turns are equal, the
        // else branch never runs and no monster is spawned.
        if (frame == bigAiAnimTurn) {
            this.bigAiBornX = SpawnRandom.nextHeadOffsetEdgeX();
            this.bigAiBornY = SpawnRandom.nextHeadOffsetEdgeY();
        } else if (frame == bigAiBornTurn) {
            // If the final phase has already been reached by the birth turn, the monster is not
            // spawned at all.
            if (!RoundTimer.isInFinalPhase(frame)) {
                aiSnakeManager.spawnMonsterAt(frame, bigAiBornX, bigAiBornY);
            }
        }


        // With a start of 300 and an interval of 200, props spawn on turns 300, 500, 700 and so
        // on. An interval of 0 makes the int modulo throw ArithmeticException from the start turn
        // on.
        if (isPeriodicTurn(frame)) {
            propManager.spawnRandom(frame);
        }
        // The bonus spawn happens once, on the turn the final phase begins.
        if (RoundTimer.isFinalPhaseStart(frame)) {
            propManager.spawnBonus();
        }
    }

    /**
     * Team entries come first, then fresh managers. Snakes and monsters are initialised before
     * food and props spawn, and states are synced and the AI level refreshed last.
     */
    private void initGameObjects() {
        // 创建管理器
        initEntries();
        eventManager = new SnakeCollisionHandler(this);
        foodManager = new SparkleEmitter();
        propManager = new ItemEffectManager();
        extraFoodManager = new ParticleManager();
        killEffectManager = new TrailManager();

        snakeManager.initSnakes();
        aiSnakeManager.initMonsters();
        foodManager.spawnAll();
        propManager.spawnInitial();

        snakeManager.syncStates();
        aiSnakeManager.refreshLevel();
    }

    /**
     * Only snakes with isNew count. The longest one by lengthScale (strictly greater, so the first
     * wins ties) sets end, and the last player snake sets start. The snakes array must be
     * non-empty, since index 0 is the fallback.
     */
    private SegmentData computeCameraBounds() {
        //遍历蛇，得到视图, 计算目标到屏幕目标坐标
        double mapW = GameConfig.mapWidthPx;
        double mapH = GameConfig.mapHeightPx;
        double maxEndX = -mapW;
        double maxEndY = -mapH;
        double maxX = -mapW;
        double maxY = -mapH;
        double maxSnakeLength = 0.0d;

        final SnakeState[] snakeArray = snakeManager.snakes;
        SnakeState endSnake = snakeArray[0];
        for (SnakeState state : snakeArray) {
            if (!state.isNew) continue;
            // Render node 0 is treated as the head; an empty node list would throw here.
            PathNode end = snakeManager.getState(state).getRenderNodes().get(0);
            double lengthScale = state.lengthScale;
            if (lengthScale > maxSnakeLength) {
                maxEndX = end.getX();
                maxEndY = end.getY();
                endSnake = state;
                maxSnakeLength = lengthScale;
            }

            if (!state.isPlayer) continue;
            maxX = end.getX();
            maxY = end.getY();
        }

        //镜头大小
        viewInfo.endX = (float) ((mapW / 2 + maxEndX) / mapW);
        viewInfo.endY = (float) ((mapH / 2 - maxEndY) / mapH); //需要反向

        // When the longest snake is the player's own, start is set to -1 instead of a position.
        viewInfo.startX = (endSnake.isPlayer) ? -1 : (float) ((mapW / 2 + maxX) / mapW);
        viewInfo.startY = (endSnake.isPlayer) ? -1 : (float) ((mapH / 2 - maxY) / mapH); //需要反向
        return viewInfo;
    }

    public void restoreSnapshot(SnapshotPackets.snap_info snapshot) {
        // Team entries and every manager except the snake and AI managers are replaced and filled
        // from the snapshot's lists.
        initEntries();
        this.eventManager = new SnakeCollisionHandler(this);

        List<SnapshotPackets.food_info> snakeFoods = snapshot.getSysFoodListList();
        this.foodManager = new SparkleEmitter();
        foodManager.reset(SnapshotUtil.parseFoods(snakeFoods));

        this.propManager = new ItemEffectManager();
        List<SnapshotPackets.moving_prop_info> movingProps = snapshot.getMovingPropListList();
        propManager.setEffects(SnapshotUtil.parseMovingProps(movingProps));

        List<SnapshotPackets.food_info> dropItems = snapshot.getExtraFoodListList();
        this.extraFoodManager = new ParticleManager();
        extraFoodManager.distribute(SnapshotUtil.parseFoods(dropItems));

        List<SnapshotPackets.kill_effect> killEffects = snapshot.getKillEffectListList();
        this.killEffectManager = new TrailManager();
        killEffectManager.setTrails(SnapshotUtil.parseKillEffects(killEffects));

        // The snake and AI managers are reset in place. Snakes then go into the slot of their list
        // index, and each reloads its turn history with its body count.
        snakeManager.resetPoints();
        aiSnakeManager.reset();
        //玩家蛇信息
        List<SnapshotPackets.snake_info> snakeInfos = snapshot.getSnakeInfoListList();
        for (int i = 0; i < snakeInfos.size(); i++) {
            final SnapshotPackets.snake_info info = snakeInfos.get(i);
            SnakeState state = SnapshotUtil.parseSnake(info);
            this.snakeManager.setSnake(state, i);

            int nodeCount = info.getBodyCount();
            List<SnapshotPackets.turn_info> turnInfos = info.getTurnInfosList();
            this.snakeManager.getState(state).loadTurns(turnInfos, nodeCount);
        }
        //AI蛇信息
        List<SnapshotPackets.snake_info> aiInfos = snapshot.getAiSnakeListList();
        for (int i = 0; i < aiInfos.size(); i++) {
            final SnapshotPackets.snake_info info = aiInfos.get(i);
            SnakeState state = SnapshotUtil.parseSnake(info);
            this.aiSnakeManager.addMonster(state, i);

            int nodeCount = info.getBodyCount();
            List<SnapshotPackets.turn_info> turnInfos = info.getTurnInfosList();
            this.aiSnakeManager.getState(state).loadTurns(turnInfos, nodeCount);
        }


        //公共
        SnapshotPackets.commonInfo common = snapshot.getCommonInfo();
        // Joining is closed once first blood has happened. The random generator is fast-forwarded
        // to the snapshot's draw count, and the big-AI schedule comes from the snapshot rather
        // than from config.
        GameState.canJoin = !common.getHasFirstBlood();
        SpawnRandom.fastForwardTo(common.getRandomCount());
        this.bigAiBornX = common.getBigAiBornX();
        this.bigAiBornY = common.getBigAiBornY();
        this.bigAiBornTurn = common.getBigAiBornTurnNum();
        this.bigAiAnimTurn = common.getBigAiAnimTurnNum();

        // Latches are cleared, as in reset, so the next flush resends every value.
        this.sentFirstValue = false;
        this.sentSecondValue = false;
        this.sentThirdValue = false;
        this.lastSentFocusId = -1;
        this.pendingSnapshotFlag = false;
        DebugDump.dumpMessage("恢复游戏：");
        DebugDump.dumpSnakes(snakeManager.snakes, aiSnakeManager.monsters);
    }

    public void requestUserInfo(String uid, int index) {
        // A null or empty uid is ignored. The fetch is posted through GameCenter, and a failure is
        // silently dropped.
        if (!TextUtils.isEmpty(uid)) {
            GameCenter.post(() -> loadUserInfo(uid, index));
        }
    }

    final void loadUserInfo(String uid, int index) {
        UserInfoManager.getInstance().fetchUserInfo(uid, new UserInfoListener() {
            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onSuccess(UserInfo info) {
                // 在GL线程中更新蛇的用户信息
                glView.queueEvent(() -> snakeManager.updateSnakeUser(info, index));
            }
        });
    }


    protected boolean isPeriodicTurn(int visualNum) {
        // True on the start turn and every interval after it; with a start of 300 and an interval
        // of 200, turn 700 gives (700 - 300) % 200 == 0.
        return visualNum >= periodicStartTurn && (visualNum - periodicStartTurn) % periodicIntervalTurns == 0;
    }

    /**
     * The map and list are cleared here and rebuilt from the current team ids.
     */
    protected void initEntries() {
        // Each entry gets the team id (startIndex), a skin id or its own index as fallback
        // (endIndex), and its position (count). Team ids [7, 9, 4] with skins [11, 12] give (7,
        // 11, 0), (9, 12, 1) and (4, 2, 2).
        snakeEntries.clear();
        rankEntries.clear();
        ArrayList<Integer> teamIds = GameState.matchInfo.teamIds;
        ArrayList<Integer> teamScores = GameConfig.teamSkinIds;
        for (int i = 0; i < teamIds.size(); i++) {
            TeamEntry entry = new TeamEntry();
            entry.startIndex = teamIds.get(i);
            entry.endIndex = i < teamScores.size() ? teamScores.get(i) : i;
            entry.count = i;
            snakeEntries.put(entry.startIndex, entry);
            rankEntries.add(entry);
        }
    }

    public void setBigAiBornTurn(int frame) {
        // Schedules the next birth BIG_AI_BORN_SPACE turns after frame; the announcement turn is
        // moved by the same amount.
        this.bigAiBornTurn = GameConfig.BIG_AI_BORN_SPACE + frame;
        this.bigAiAnimTurn = bigAiBornTurn - GameConfig.BIG_AI_SMALL_MAP_ANIM_TURN;
    }

    public void updateRanks() {
        int size = rankEntries.size();
        // For every snake whose layer matches a team id, speed adds lengthScale (dead snakes
        // included), stepCount counts the living ones, and dead marks the team holding the
        // player's snake.
        for (int i = 0; i < size; i++) {
            rankEntries.get(i).clearBody();
        }

        for (SnakeState state : snakeManager.snakes) {
            int key = state.layer;
            TeamEntry entry = snakeEntries.get(key);
            if (entry != null) {
                entry.speed = (entry.speed + state.lengthScale);
                if (!state.isDead) {
                    entry.stepCount++;
                }
                if (state.isPlayer) {
                    entry.dead = true;
                }
            }
        }

        // The player's team alive count is taken from the first entry marked as the player's.
        if (GameState.hasTeamId()) {
            for (int i = 0; i < rankEntries.size(); i++) {
                TeamEntry entry = rankEntries.get(i);
                if (entry.dead) {
                    GameState.matchInfo.myTeamAliveCount = entry.stepCount;
                    break;
                }
            }
        }

        // A strict comparison means the first team wins ties. maxTeamNum stays 0 when every sum is
        // 0.
        int maxTeamNum = 0;
        maxEntryScore = 0;
        for (int i = 0; i < size; i++) {
            TeamEntry entry = rankEntries.get(i);
            double teamScore = entry.speed;
            if (teamScore > maxEntryScore) {
                maxTeamNum = entry.startIndex;
                maxEntryScore = teamScore;
            }
        }

        int winLimit = GameConfig.getTeamWinLimit();
        // The big-score message is sent once per crossing. With a limit of 1000, sums of 1001 then
        // 1200 push once, and a drop to 950 re-arms the message.
        if (maxEntryScore > winLimit) {
            if (!bigScoreAnnounced) {
                bigScoreAnnounced = true;
                GameCenter.pushIntPair(maxTeamNum, 5);
            }
        } else {
            bigScoreAnnounced = false;
        }
    }

    public SnakeState[] getSnakes() {
        return snakeManager.snakes;
    }

    @Override
    public SegmentData getBoard() {
        // Outside team mode the board follows the longest snake; in team mode it follows each
        // team's leader.
        if (!GameState.matchInfo.isTeamMode()) {
            return computeCameraBounds();
        } else {
            return getTeamViewInfo();
        }
    }

    protected SegmentData getTeamViewInfo() {
        // Each team's head becomes its longest isNew snake; with >=, the later snake wins a tie.
        // sn ends as the last isNew player snake, or null if there is none.
        int count = rankEntries.size();
        for (int i = 0; i < count; i++) {
            rankEntries.get(i).resetLength();
        }
        SnakeState sn = null;
        for (SnakeState snakeState : snakeManager.snakes) {
            if (!snakeState.isNew) continue;
            if (snakeState.isPlayer) {
                sn = snakeState;
            }
            int groupKey = snakeState.layer;

            TeamEntry entry = snakeEntries.get(groupKey);
            if (entry == null) continue;

            if (snakeState.lengthScale >= entry.length) {
                entry.length = snakeState.lengthScale;
                entry.head = snakeState;
            }
        }

        // getSnakeScreenPos returns one shared buffer, so both coordinates are copied out before
        // the next call overwrites them.
        float[] playerPt = getSnakeScreenPos(sn);
        viewInfo.startX = playerPt[0];
        viewInfo.startY = playerPt[1];

        for (int i = 0; i < count; i++) {
            SnakeState e = rankEntries.get(i).head;
            // If any team's leader is the player, the player marker is hidden with -1. Leaders
            // beyond the colour array length are left out.
            if (null != e && e.isPlayer) {
                viewInfo.startX = -1;
                viewInfo.startY = -1;
            }
            float[] p = getSnakeScreenPos(e);
            if (i < viewInfo.startColor.length) {
                viewInfo.startColor[i] = p[0];
                viewInfo.endColor[i] = p[1];
            }
        }


        SnakeState[] aiArr = aiSnakeManager.monsters;
        // Each hidden AI writes the radius fields, so the last one wins; with none hidden, the
        // previous values remain.
        for (SnakeState ai : aiArr) {
            if (ai.isHidden) {
                if (ai.isNew) {
                    float[] aiPt = getSnakeScreenPos(ai);
                    viewInfo.startRadius = aiPt[0];
                    viewInfo.endRadius = aiPt[1];
                } else {
                    viewInfo.startRadius = -1;
                    viewInfo.endRadius = -1;
                }
            }
        }
        return viewInfo;
    }

    /**
     * A shared buffer overwritten on every getSnakeScreenPos call; it is not safe to keep or to
     * share across threads.
     */
    private float[] tempPosition = new float[2];

    /**
     * Returns (-1, -1) for a null snake or an empty node list. NPC snakes are looked up in the AI
     * manager. On an exception the buffer is returned with whatever it last held.
     */
    protected float[] getSnakeScreenPos(SnakeState entry) {
        try {
            if (entry == null) {
                tempPosition[0] = -1;
                tempPosition[1] = -1;
                return tempPosition;
            }
            ArrayList<PathNode> points;
            if (entry.isNpc) {
                points = aiSnakeManager.getState(entry).getRenderNodes();
            } else {
                points = snakeManager.getState(entry).getRenderNodes();
            }
            if (points.size() > 0) {
                PathNode pathNode2D = points.get(0);
                double x = pathNode2D.getX();
                double y = pathNode2D.getY();
                tempPosition[0] = worldToScreenX(x);
                tempPosition[1] = worldToScreenY(y);
            } else {
                tempPosition[0] = -1;
                tempPosition[1] = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempPosition;
    }

    public LengthLabel getInfoPanel() {
        if (null == infoPanel) {
            infoPanel = new LengthLabel();
        }
        return infoPanel;
    }

    @Override
    public void onProgress(int realGameTurn) {
        if (GameState.matchInfo.isTeamMode()) {
            // Snapshots are taken on every interval multiple, turn 0 included; checksums are sent
            // every 60 turns starting at 60.
            if (realGameTurn % GameConfig.gameUploadSnapShotInterval == 0) {
                SnapshotUtil.initSnapshot(this, realGameTurn);
            }

            if (realGameTurn > 0 && realGameTurn % 60 == 0) {
                int lengthSum = (int) SnapshotUtil.weightedLengthSum(snakeManager.snakes);
                GameConnect.getInstance().sendChecksum(realGameTurn, lengthSum);
            }

            double maxScore = maxEntryScore + extraFoodScore + killEffectScore;

            // Hysteresis: state 1 is sent once at or above the lock length, and state 2 once at or
            // below the unlock length. With lock 3000 and unlock 2500, a score of 2700 changes
            // nothing in either direction.
            if (maxScore >= GameConfig.teamModeLockLength) {
                if (!highScoreWarned) {
                    highScoreWarned = true;
                    GameConnect.getInstance().sendReportRoomState(1, realGameTurn);
                }
            } else if (maxScore <= GameConfig.teamModeUnlockLength && highScoreWarned) {
                highScoreWarned = false;
                GameConnect.getInstance().sendReportRoomState(2, realGameTurn);
            }

            // Big-AI announcements are suppressed once the final phase is reached, matching the spawn
            // guard in updateBigAi.
            if (!RoundTimer.isInFinalPhase(realGameTurn)) {
                // On the announcement turn the spawn point is sent in screen coordinates with
                // notice 1. On the birth turn the current board is sent with notice 3.
                if (realGameTurn == bigAiAnimTurn) {
                    GameCenter.pushFloatPair(worldToScreenX(bigAiBornX), worldToScreenY(bigAiBornY));
                    GameCenter.pushIntPair(0, 1);
                } else if (realGameTurn == bigAiBornTurn) {
                    SegmentData data = this.getBoard();
                    GameCenter.pushEvent(data);
                    GameCenter.pushIntPair(0, 3);
                }
            }

            if (isPeriodicTurn(realGameTurn)) {
                // Notice 2 is sent on the same turns on which updateBigAi spawns random props.
                GameCenter.pushIntPair(0, 2);
            }

            // The round timer is advanced last, after every check for this turn has used the
            // current phase.
            RoundTimer.onTick(realGameTurn);
        }
    }

    @Override
    public void onDestroy() {
        if (GameState.matchInfo.isTeamMode()) {
            // Ranks are recomputed so the final list sent with the player reflects the last state.
            updateRanks();
            GameCenter.pushItemList(rankEntries, player);
        }
    }

    @Override
    public void onPendingFlush() {
        if (GameState.matchInfo.isTeamMode()) {
            if (null != player) {
                if (player.hasBullets()) {
                    this.sentFirstValue = false;
                    GameCenter.pushDoubleUpdate(player.getBulletRatio());
                } else if (!sentFirstValue) {
                    this.sentFirstValue = true;
                    GameCenter.pushDoubleUpdate(0.0);
                }

                if (player.hasShield()) {
                    this.sentSecondValue = false;
                    GameCenter.pushDouble(player.getShieldRatio());
                } else if (!sentSecondValue) {
                    this.sentSecondValue = true;
                    GameCenter.pushDouble(0.0);
                }

                if (player.hasMagnet()) {
                    this.sentThirdValue = false;
                    GameCenter.pushDoubleAdd(player.getMagnetRatio());
                } else if (!sentThirdValue) {
                    this.sentThirdValue = true;
                    GameCenter.pushDoubleAdd(0.0);
                }

                // The player's dirty flag is consumed here, so pushStop is sent once per change.
                if (player.dirty) {
                    player.dirty = false;
                    GameCenter.pushStop();
                }
            }

            if (null != player) {
                try {
                    if (GameState.hasTeamId()) {
                        TeamEntry entry = this.snakeEntries.get(player.layer);
                        if (entry != null) {
                            // The alive count is pushed only when it differs from the last value
                            // sent.
                            if (entry.stepCount != lastSentFocusId) {
                                GameCenter.pushIntNotice(entry.stepCount);
                            }
                            this.lastSentFocusId = entry.stepCount;
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
