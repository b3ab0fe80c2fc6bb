/*
 * Builds and drives every snake in a match: each SnakeState is paired with a BodyTrail in
 * stateMap, and points holds one protection-circle TrailNode per slot at the same index as snakes.
 * The snakes are created once from match data (initSnakes) or per join (joinSnake), and network
 * steps add turns through updateSnakeStates. Each frame, tickSnakes updates growth and timers,
 * updatePoints samples the trails and moves the camera, collectPointGroups and updateSnakeGroups
 * drain growth, and drawSnakes renders. Theme values in ThemeConfig, such as specialEnabled and
 * protectIcon, must be set before snakes are created or drawn. Names arrive later through
 * updateNodes and updateSnakeUser.
 */
package com.talvavia.snake.online.main.render;

import android.util.Log;
import android.util.SparseIntArray;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.skinrender.SkinConfig;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.online.data.MatchClanInfo;
import com.talvavia.snake.online.data.PlayerAttributes;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.entity.BodyTrail;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.entity.TrailRenderer;
import com.talvavia.snake.online.main.glow.ParticleManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 蛇体列表、状态管理和绘制。
 */
public class SnakeManager {

    private static final int[] ID_ORDER = {11, 13, 17, 18, 14, 15, 12, 16, 1, 2, 3, 4, 5, 21, 22, 23};
    public SnakeState[] snakes;
    /**
     * One trail per state, keyed by the SnakeState object itself. Most methods here look a state
     * up and use the result without a null check, so every state in snakes needs an entry.
     */
    public HashMap<SnakeState, BodyTrail> stateMap = new HashMap<>();
    /**
     * Reused by collectPointGroups, so callers must not keep the returned list across calls.
     */
    ArrayList<ArrayList<TrailNode>> pointGroups = new ArrayList<>();// 采样节点分组
    /**
     * Indexed like snakes. A node with posX -200 is treated as off screen, and updatePoints
     * overwrites it when the snake has protection.
     */
    public ArrayList<TrailNode> points = new ArrayList<>();       // 每条蛇的包围圆节点
    public SnakeState mySnake;                                   // 本地玩家的蛇体引用
    public GameRenderer listener;
    TrailRenderer renderer;
    /**
     * Counts how often the local snake's trail cache was rebuilt in updatePoints. It is only ever
     * incremented here.
     */
    protected int restartCount = 0;

    public SnakeManager(GameRenderer listener) {
        this.listener = listener;
    }

    /**
     * 比赛开始时创建所有蛇体节点和状态 —— 从 GameState.matchInfo.players 读取玩家数据
     */
    public void initSnakes() {
        // 创建蛇体状态数组和视觉额外节点
        int count = GameState.matchInfo.maxPlayerCount;
        // points is appended to, not cleared, so it gains one more node per slot for each call.
        createSnakes(count);
        for (int i = 0; i < count; i++) {
            TrailNode extra = new TrailNode();
            extra.posX = -200;
            points.add(extra);
        }

    }


    /**
     * 根据玩家数量和数据创建蛇体状态，配置头像、身份和主题皮肤。
     */
    private void createSnakes(int count) {
        // Slots beyond players.size() are still created but marked not alive (isNew false). They
        // keep skin 1, team -1 and an empty uid, so that nickname comparisons elsewhere never see
        // null.
        this.snakes = new SnakeState[count];

        ArrayList<PlayerAttributes> players = GameState.matchInfo.players;
        for (int i = 0; i < count; i++) {
            // 创建蛇体状态和状态轨迹
            SnakeState state = createSnake();
            BodyTrail node = createState(state);
            stateMap.put(state, node);
            snakes[i] = state;

            // 确定玩家身份
            int skinId = 1;
            int teamId = -1;
            int killEffectId = -1;
            String uid = "";

            boolean teamMode = GameState.matchInfo.isTeamMode();
            if (i < players.size()) {
                PlayerAttributes player = players.get(i);
                uid = player.uid;
                skinId = player.getSkinId();
                teamId = player.teamId;
                killEffectId = player.killEffect;
                // Outside team mode, each snake gets a fresh ShowValue instead of the player's
                // own.
                state.showValue = teamMode ? player.showValue : ShowValue.create();
            } else {
                state.isNew = false;
            }

            // The body skin starts equal to the head skin. In team mode with specialEnabled, the
            // body always takes the team default, while the head keeps the player's skin only if
            // chooseSkin accepts it.
            int skinBodyId = skinId;
            if (teamMode) {
                if (ThemeConfig.specialEnabled) {
                    skinBodyId = fallbackSkin(state, teamId, skinId);
                    skinId = chooseSkin(state, teamId, skinId);
                }


                if (GameState.matchInfo.hasRound()) {
                    state.nameText = GameState.matchInfo.getTeamNameById(teamId);
                }

                // This is assigned after the round team name, so a clan name takes priority over
                // it when both exist.
                MatchClanInfo clanInfo = GameState.matchInfo.getClanInfo(teamId);
                if (clanInfo != null) {
                    state.nameText = clanInfo.clanName;
                }
            }

            state.nickname = uid;
            // layer carries the team id, which applyToTeam later uses to group teammates.
            // pendingCount carries the kill-effect id.
            state.layer = teamId;
            state.pendingCount = killEffectId;
            state.texture = new SkinConfig(skinId, skinBodyId);

            Log.e("999", "------>createSnakes uid=" + uid + " team_id=" + teamId + " nick=" + UserInfoManager.getInstance().getUserInfo(uid).nickname + " skin_id_head=" + skinId + " skin_id_body=" + skinBodyId + " kill_effect_id=" + killEffectId);
        }

    }

    /**
     * 只分配蛇体数组并创建可见节点，不创建蛇体。
     */
    public void resetPoints() {
        // Allocates an empty snakes array. Every slot stays null until setSnake fills it, and
        // methods that walk snakes need each slot filled first.
        int count = GameState.matchInfo.maxPlayerCount;
        this.snakes = new SnakeState[count];
        for (int i = 0; i < count; i++) {
            TrailNode extra = new TrailNode();
            extra.posX = -200;
            points.add(extra);
        }
    }

    /**
     * 按显示长度重置每条蛇的轨迹长度。
     */
    public void syncStates() {
        for (SnakeState state : snakes) {
            // Converts the display length into a segment level and truncates or extends the trail
            // to that many segments.
            double scaledLen = state.getDisplayLength();
            int length = state.toLevel(scaledLen);
            BodyTrail node = this.stateMap.get(state);
            node.reset(length);
        }
    }

    /**
     * 构建每帧的可见轨迹节点。
     *
     * <p>流程：
     * 1. 对每条活的蛇，从 stateMap 获取其 BodyTrail 并采样
     * 2. 本地玩家的蛇按预测距离采样，并更新 GameRenderer 的摄像机位置
     * 3. 无敌或有护盾的蛇计算包围圆写入 points，否则将其移出画面
     */
    public void updatePoints(int distance) {
        // The distance parameter is shifted only while the local snake is handled and is restored
        // right after. Other snakes, whether before or after it in the loop, are sampled at the
        // unshifted distance.
        int count = this.snakes.length;
        for (int i = 0; i < count; i++) {
            SnakeState state = this.snakes[i];
            TrailNode dst = this.points.get(i);
            dst.snake = state;

            if (state.isNew) {
                BodyTrail node = this.stateMap.get(state);

                // 本地玩家的蛇按预测距离采样，超出缓存范围时刷新缓存
                if (state.isPlayer) {
                    distance += GameConfig.predictDataCount;
                    // If the predicted distance is not past the last received data, the cache is
                    // dropped and the trail is sampled live. Otherwise the cache is rebuilt when
                    // it is empty or when the prediction has run beyond what it covers.
                    if (distance <= node.lastDistance()) {
                        node.cacheFilled = false;
                    }
                    else if (!node.cacheFilled) {
                        node.refreshCache();
                        restartCount++;
                    }
                    else if (distance > node.cachedLastDistance()) {
                        node.refreshCache();
                        restartCount++;
                    }
                    if (node.cacheFilled) {
                        node.updateRendered(distance, state.displayWidth);
                    }
                    else {
                        node.updateSampled(distance, state.displayWidth);
                    }
                    distance -= GameConfig.predictDataCount;
                }
                else {
                    node.updateSampled(distance, state.displayWidth);
                }

                if (state.isPlayer) {
                    // The camera follows the first render node, so the local snake's trail must
                    // have at least one node at this point.
                    PathNode head = node.getRenderNodes().get(0);
                    GameRenderer.cameraX = (float) head.getX();
                    GameRenderer.cameraY = (float) head.getY();
                }

                if (state.isInvincible() || state.hasShield()) {

                    // Protected snakes get a bounding circle written into their points slot. Every
                    // other alive snake is pushed off screen at -200. Snakes that are not alive
                    // keep whatever the slot last held.
                    this.computeBounds(node.getRenderNodes(), dst, state.lengthScale);
                }
                else {
                    dst.posX = -200;
                }
            }
        }
    }

    /**
     * Revives slot snakeIndex for a member who joined mid-match. The state is reset, spawn
     * invincibility is set, skins are chosen as in createSnakes, and a fresh trail is seeded at
     * drawIndex with the member's turn bit from room.bitValues. The method returns without effect
     * for an out-of-range index.
     */
    public void joinSnake(int snakeIndex, int drawIndex, RoomData room, RoomData.RoomMember user) {
        SnakeState state = this.snakeAt(snakeIndex);
        if (null == state) {
            return;
        }
        String uid = user.uid;
        int skinId = user.getSkinId();
        int teamId = user.teamId;
        boolean teamMode = GameState.matchInfo.isTeamMode();
        // 重置蛇体状态
        state.resetAll();

        state.nickname = uid;
        state.layer = teamId;
        state.isNew = true;
        state.pendingCount = user.killEffect;
        state.invincibleTicks = GameConfig.spawnInvincibleTicks;// 出生点无敌
        state.showValue = user.showValue;
        // lengthScale must be set before updateSpeed and the width updates, and before toLevel
        // converts it to the initial segment count passed to initSnake.
        state.lengthScale = state.getDisplayLength();
        state.updateSpeed();
        state.updateTargetWidth();
        state.snapWidth();

        int skinBodyId = skinId;
        if (teamMode && ThemeConfig.specialEnabled) {
            skinBodyId = fallbackSkin(state, teamId, skinId);
            skinId = chooseSkin(state, teamId, skinId);
            if (GameState.matchInfo.hasRound()) {
                state.nameText = GameState.matchInfo.getTeamNameById(teamId);
            }
        }
        state.texture = new SkinConfig(skinId, skinBodyId);

        int turn = room.bitValues[snakeIndex];

        this.initSnake(state, drawIndex, state.toLevel(state.lengthScale), turn);

        Log.i("999", "----->joinSnake index=" + snakeIndex + " uid=" + uid);
        // Clears the uid from any other slot that held the same player. This way the uid check in
        // updateSnakeUser matches only the newly joined slot.
        for (int i = 0; i < snakes.length; i++) {
            if (i == snakeIndex) {
                continue;
            }
            SnakeState simple = snakes[i];
            if (simple.nickname.equals(uid)) {
                simple.nickname = "";
                Log.e("999", "------>joinSnake updateNode remove repeat uid=" + uid + " index=" + i);
            }
        }
    }

    /**
     * Reloads bullets on every snake whose layer (team id) equals the given snake's, including
     * that snake itself.
     */
    public void applyToTeam(int index, SnakeState state) {

        int teamId = state.layer;
        for (SnakeState simple : snakes) {
            if (simple.layer == teamId) {
                simple.reloadBullets(index);
            }
        }
    }

    /**
     * 将每条活着的蛇的新转向追加到其 BodyTrail。
     *
     * @param axis 当前步的坐标
     * @param grids 每条蛇的网格坐标（511 表示该步没有新转向）
     * @param turns 每条蛇的转向值
     */
    public void updateSnakeStates(int axis, int[] grids, int[] turns) {
        // The arrays are walked by index as slot indices. Indices past snakes.length give null
        // from snakeAt and are skipped.
        for (int i = 0; i < grids.length; i++) {
            SnakeState state = this.snakeAt(i);
            if (state == null || !state.isNew) {
                continue;
            }
            BodyTrail node = this.stateMap.get(state);
            int grid = grids[i];
            int turn = turns[i];

            // A run of 511 values means no new input. Once the consecutive count is between
            // autoDirectionTurns and autoDirectionMaxNum inclusive, the last known gridIndex is
            // replayed with turn 0. Because the counter rises after the check, with
            // autoDirectionTurns = 3 the fourth 511 in a row is the first one replaced.
            if (grid == 511) {
                if (state.continue511ActionCount >= GameConfig.autoDirectionTurns && state.continue511ActionCount <= GameConfig.autoDirectionMaxNum && state.gridIndex >= 0) {
                    grid = state.gridIndex;
                    turn = 0;
                }
                state.continue511ActionCount += 1;
            }
            else {
                state.continue511ActionCount = 0;
            }

            // Only a turn value of exactly 1 counts as true. Any other value, including the forced
            // 0, is passed as false.
            node.addTurnIfAhead(axis, GameConfig.bornRegionCount, grid, 1 == turn);
        }
    }

    /** 绘制所有活的蛇，本地玩家的蛇最后绘制以显示在最上层 */
    public void drawSnakes(GlBatch batch, GlImageBatch texBatch) {
        if (renderer == null) {
            renderer = new TrailRenderer(ThemeConfig.protectIcon);
        }
        // Protection circles are drawn before any body, so they appear beneath the snakes.
        this.renderer.drawSegments(texBatch, points);

        int count = this.snakes.length;
        for (int i = 0; i < count; i++) {
            SnakeState state = this.snakes[i];
            if (!state.isNew) {
                continue;
            }
            if (state.isPlayer) {
                // The local snake is only remembered here, and is drawn after the loop so it lands
                // on top. Once mySnake is set, it stays set even after it dies. The isNew check
                // below skips it in that case.
                this.mySnake = state;
            }
            else {
                BodyTrail trail = this.stateMap.get(state);
                state.drawBody(batch, trail.getRenderNodes());
            }
        }

        if (this.mySnake != null && this.mySnake.isNew) {
            BodyTrail node = stateMap.get(mySnake);
            this.mySnake.drawBody(batch, node.getRenderNodes());
        }
    }

    /**
     * 统计报告
     */
    public void reportSnakes(int proDistance) {
        // Fills parallel per-slot arrays, indexed like snakes, and sends them to the server in one
        // call.
        int tempCount = this.snakes.length;
        int[] hitCounts = new int[tempCount];
        int[] repeatCounts = new int[tempCount];
        int[] cutCounts = new int[tempCount];
        int[] escapeCounts = new int[tempCount];
        int[] maxLengths = new int[tempCount];
        String[] nicknames = new String[tempCount];
        SparseIntArray[] hanCounts = new SparseIntArray[tempCount];
        int[] snakeX = new int[tempCount];
        ArrayList[] matchEventsList = new ArrayList[tempCount];
        int[] snakeY = new int[tempCount];

        for (int i = 0; i < tempCount; i++) {
            SnakeState simple = this.snakes[i];
            int j = simple.hitCount;
            int k = simple.ticks;
            int p = simple.energy;
            int q = simple.sprintTicks;
            int r = (int) simple.lengthScale;
            String nn = simple.nickname;
            SparseIntArray ctq = simple.eventCounts;
            int cv = simple.cooldown;
            hitCounts[i] = j;
            repeatCounts[i] = k;
            cutCounts[i] = p;
            escapeCounts[i] = q;
            maxLengths[i] = r;
            nicknames[i] = nn;
            hanCounts[i] = ctq;
            snakeX[i] = cv;
        }

        // 求各项最大值
        int m = 0;
        for (int i = 0; i < tempCount; i++) {
            if (this.snakes[i].killsBy > m) {
                m = this.snakes[i].killsBy;
            }
        }

        int n = 0;
        for (int i = 0; i < tempCount; i++) {
            if (this.snakes[i].repeatCount > n) {
                n = this.snakes[i].repeatCount;
            }
        }

        int round = 0;
        for (int i = 0; i < tempCount; i++) {
            if (this.snakes[i].hitCount > round) {
                round = this.snakes[i].hitCount;
            }
        }

        int k = 0;
        for (int i = 0; i < tempCount; i++) {
            if ((int) this.snakes[i].totalGrowth > k) {
                k = (int) this.snakes[i].totalGrowth;
            }
        }

        for (int i = 0; i < tempCount; i++) {
            SnakeState simple = this.snakes[i];
            ArrayList events = new ArrayList();
            if (simple.rapidFire) {
                events.add("ws");
            }

            if (simple.multiKill) {
                events.add("cs");
            }

            if (simple.reserved) {
                events.add("tlz");
            }

            if (simple.disabled) {
                events.add("dydx");
            }

            // A tag is given to every snake that ties the maximum, once that maximum passes its
            // threshold: killsBy 2, repeatCount 2, hitCount 5.
            if (simple.killsBy >= 2 && simple.killsBy == m) {
                events.add("zjz");
            }

            if (simple.repeatCount >= 2 && simple.repeatCount == n) {
                events.add("fcz");
            }

            if (simple.hitCount >= 5 && simple.hitCount == round) {
                events.add("ss");
            }

            // The growth tag has no threshold. Every snake tied for the highest totalGrowth gets
            // it, including all of them when every value is 0.
            if ((int) simple.totalGrowth == k) {
                events.add("tcw");
            }

            matchEventsList[i] = events;
            snakeY[i] = (int) simple.totalGrowth;
        }
        GameConnect.getInstance().reportScoreDetail(proDistance, hitCounts, repeatCounts, cutCounts, escapeCounts, maxLengths, nicknames, hanCounts, snakeX, matchEventsList, snakeY);
    }

    /**
     * 对每条蛇：
     * - 消耗激活的道具效果（子弹/护盾/磁铁）
     * - 对活的蛇：尝试成长、添加待生长段、更新宽度、无敌倒计时
     */
    public void tickSnakes() {
        // Item effects are consumed on every slot, alive or not. Growth, segments, width and
        // invincibility only change for alive snakes.
        for (SnakeState state : this.snakes) {
            if (state.hasBullets()) {
                state.consumeBullet();
            }

            if (state.hasShield()) {
                state.consumeShield();
            }

            if (state.hasMagnet()) {
                state.consumeMagnet();
            }

            if (state.isNew) {
                BodyTrail node = stateMap.get(state);

                // 成长逻辑
                state.tryGrow(node.segmentCount);
                // 增加节点
                node.addSegments(state.bonusCount);
                // The level is read back from the trail after segments are added, so it reflects
                // the real segment count. Clearing bonusCount afterwards keeps the same bonus from
                // being added again next tick.
                state.setLevel(node.segmentCount);
                // 更新宽度
                state.stepWidth();

                state.bonusCount = 0;


                // 无敌倒计时
                if (state.isInvincible()) {
                    state.invincibleTicks--;
                }

            }
        }
    }

    /**
     * 重置身体槽状态并根据网络数据更新名字。
     */
    public void updateNodes() {
        for (int i = 0; i < this.snakes.length; i++) {
            SnakeState state = this.snakes[i];
            String nickname = state.nickname;
            // A name from nicknameMap overrides the user cache and is treated as a resolved user.
            // Otherwise the cached user is used, and a temporary entry makes the listener request
            // the full profile for slot i. A resolved user is applied at once through
            // updateSnakeUser.
            String msg = GameState.matchInfo.nicknameMap.get(nickname);

            UserInfo userInfo;
            if (msg == null) {
                userInfo = UserInfoManager.getInstance().getUserInfo(nickname);
            }
            else {
                userInfo = new UserInfo();
                userInfo.uid = nickname;
                userInfo.nickname = msg;
                userInfo.isTempUser = false;
            }


            state.nickname = nickname;
            state.setName(userInfo.nickname);

            Log.i("999", "------>updateNode uid=" + nickname + " index=" + i);
            if (userInfo.isTempUser) {
                listener.requestUserInfo(nickname, i);
            }
            else {
                updateSnakeUser(userInfo, i);
            }
        }
    }

    /**
     * 从缓存更新某位置的蛇体数据。
     *
     * @param info 用户信息对象
     * @param index 蛇体在 snakes[] 中的索引
     */
    public void updateSnakeUser(UserInfo info, int index) {
        SnakeState state = this.snakeAt(index);
        if (state != null) {
            // 再次校验，防止错位
            Log.e("999", "------>updateSnakeTextures uid=" + info.uid + " nick=" + info.nickname + " snake_uid=" + state.nickname);
            // The uid is compared with the slot's current owner, so a reply for a player who has
            // since left, or moved slots, is ignored. The name is applied and the slot is given a
            // trail if it has none.
            if (info.uid.equals(state.nickname)) {
                state.setNameAndReset(info.nickname);
                BodyTrail node = this.stateMap.get(state);
                if (node == null) {
                    node = createState(state);
                    this.stateMap.put(state, node);
                }
            }
        }
    }

    /** 获取指定蛇体的 BodyTrail 状态轨迹。 */
    public BodyTrail getState(SnakeState spe) {
        return stateMap.get(spe);
    }

    /**
     * 获取蛇体当前的渲染节点。
     *
     * @param state 蛇体状态
     * @return 渲染节点列表
     */
    public ArrayList<PathNode> getStatePoints(SnakeState state) {
        // The state must already have a trail in stateMap; an unknown state has none.
        BodyTrail node = stateMap.get(state);
        return node.getRenderNodes();
    }

    /**
     * 收集所有活的蛇在指定距离处的采样节点组。
     *
     * <p>返回的 ArrayList 在实例级复用 —— 每次调用时清空并填充。
     *
     * @param distance 采样距离
     * @return 节点组集合；每条有节点的活蛇对应一组
     */
    public ArrayList<ArrayList<TrailNode>> collectPointGroups(int distance) {
        pointGroups.clear();
        for (SnakeState state : this.snakes) {
            if (state.isNew) {
                BodyTrail node = stateMap.get(state);
                // Empty samples are dropped, so every group returned has a first and a last node.
                // updateSnakeGroups relies on both.
                ArrayList<TrailNode> statePoints = node.samplePathAt(distance, state.displayWidth);
                if (statePoints.size() > 0) {
                    pointGroups.add(statePoints);
                }
            }
        }

        return pointGroups;
    }

    /** 覆写以实例化不同的蛇体子类。 */
    protected SnakeState createSnake() {
        return new SnakeState();
    }

    /** 覆写以实例化不同的 BodyTrail 子类。 */
    protected BodyTrail createState(SnakeState state) {
        return new BodyTrail(state);
    }


    /** 将指定序号（从 1 开始）的蛇设为本地玩家。 */
    public SnakeState activateSnake(int index) {
        // 决定玩家是谁
        SnakeState snake = this.snakes[index - 1];
        snake.isPlayer = true;
        return snake;
    }

    /**
     * Places a snake in a slot and gives it a fresh, empty trail.
     */
    public void setSnake(SnakeState snake, int index) {
        this.snakes[index] = snake;
        BodyTrail trail = createState(snake);
        this.stateMap.put(snake, trail);
    }

    /**
     * Seeds a new trail for a snake. The starting position is (time - 1) * bornRegionCount, so
     * time 3 with bornRegionCount 10 gives 20, at turn time - 1 with level segments. The turn
     * value is then added at time itself. The trail replaces any previous entry for this snake.
     */
    public void initSnake(SnakeState snake, int time, int level, int val) {
        BodyTrail trail = createState(snake);
        int index = (time - 1) * GameConfig.bornRegionCount;
        trail.addTurn(index, time - 1, level);
        // 添加当前帧的初始掉头事件
        trail.appendTurn(time, val);
        this.stateMap.put(snake, trail);
    }

    /**
     * 按节点组消耗蛇的成长进度。
     *
     * <p>算法：
     *   1. 组内首个节点被标记时，累加该蛇的 turnTicks
     *   2. turnTicks 超过 speedUpDropNodeFrames 时清零，并消耗一份成长进度；
     *      进度整数部分减少时在尾部节点处生成粒子
     *   3. 成长进度为负且身体段数大于 5 时，移除一段并补回该段长度
     */
    public void updateSnakeGroups(ArrayList<ArrayList<TrailNode>> groups, ParticleManager manager) {
        int size = groups.size();
        int v = GameConfig.speedUpDropNodeFrames;

        for (int i = 0; i < size; i++) {
            ArrayList<TrailNode> gPoints = groups.get(i);
            TrailNode turnSimple = gPoints.get(0);
            SnakeState state = turnSimple.snake;
            // Only a marked first node advances turnTicks. The snake loses growth once turnTicks
            // exceeds speedUpDropNodeFrames, which then restarts the count from 0.
            if (turnSimple.marked) {
                state.turnTicks++;
            }
            if (state.turnTicks > v) {
                state.turnTicks = 0;
                // 消耗成长进度，整数部分减少时在尾部生成粒子
                if (state.growthProgress >= 0) {
                    int gt = (int)state.growthProgress;
                    state.consumeOne();
                    // Growth dropping, for example, from 3.2 to 2.9 gives offset 1, so a particle
                    // appears at the group's tail node. A drop that stays inside the same whole
                    // number, such as 3.9 to 3.2, gives offset 0 and no particle.
                    int offset = gt-(int)state.growthProgress;
                    if (offset >= 1) {
                        TrailNode last = gPoints.get(gPoints.size() - 1);
                        manager.addParticle(state, last.posX, last.posY);
                    }
                }
                // 身体移除
                if (state.growthProgress < 0) {
                    BodyTrail node = this.stateMap.get(state);
                    int lenLevel = node.segmentCount;
                    // At most one segment is removed per trigger, and never when 5 or fewer
                    // remain. Adding the removed segment's length back moves negative progress
                    // toward zero.
                    if (lenLevel > 5) {
                        node.decrementSegments();
                        state.growthProgress += SnakeState.segmentLength(lenLevel - 1);
                    }
                }
            }
        }

    }

    /**
     * 计算节点包围盒的中心和半径，写入 dst。长度小于 300 时半径放大得更多。
     */
    protected void computeBounds(ArrayList<PathNode> nodes, TrailNode dst, double length) {
        // With an empty list, every bound stays 0, giving center (0, 0) and radius 0.
        double minX = 0.0;
        double maxX = 0.0;
        double maxY = 0.0;
        double minY = 0.0;
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            PathNode node = nodes.get(i);
            double x = node.getX();
            double y = node.getY();
            if (i == 0) {
                minX = x;
                maxX = x;
                minY = y;
                maxY = y;
            } else {
                if (x < minX) {
                    minX = x;
                }
                if (x > maxX) {
                    maxX = x;
                }
                if (y < minY) {
                    minY = y;
                }
                if (y > maxY) {
                    maxY = y;
                }
            }
        }
        dst.posX = (minX + maxX) / 2.0;
        dst.posY = (maxY + minY) / 2.0;
        // The radius is a scaled half of the box diagonal. For nodes (0,0) and (30,40), the
        // diagonal is 50 and the center is (15,20). The radius is 1.6 * 50 / 2 = 40 when length is
        // under 300, and 1.4 * 50 / 2 = 35 otherwise.
        dst.extra = (length < 300.0 ? 1.6 : 1.4) * Math.sqrt((maxX - minX) * (maxX - minX) + (maxY - minY) * (maxY - minY)) / 2.0;
    }

    /**
     * 获取指定索引的蛇体状态，越界时返回 null。
     *
     * @param index 蛇体在 snakes[] 中的索引
     * @return 蛇体状态，或 null（索引无效）
     */
    public SnakeState snakeAt(int index) {
        return (index < 0 || index >= this.snakes.length) ? null : this.snakes[index];
    }

    /**
     * 决定蛇头使用的皮肤。
     *
     * <p>规则：若蛇体不可见、SkinManager.isSkinOwned 为真、皮肤不存在或资源未加载，则返回队伍默认皮肤 ID。
     */
    private int chooseSkin(SnakeState st, int layout, int skinId) {
        Log.i("skinId", "user skin id= " + skinId);
        // If any one of these four conditions holds, the team default replaces the player's skin.
        // Otherwise the requested skin id is returned unchanged.
        if (!st.isVisible() || SkinManager.getInstance().isSkinOwned(skinId) || !GameSkinManager.getInstance().containsSkinId(skinId) || !GameSkinManager.getInstance().checkSkinIsLoad(skinId)) {
            Log.i("skinId", "use default skin id= ");
            skinId = getDefaultSkinId(layout);
        }

        return skinId;
    }

    private int fallbackSkin(SnakeState st, int layout, int skinId) {
        // Ignores both the snake and the requested skin, and always returns the team's default
        // skin.
        return getDefaultSkinId(layout);
    }

    private int getDefaultSkinId(int teamId) {
        // The match's index for the team selects an entry in GameConfig.teamSkinIds. If the index
        // is past the end of the list, the result is 0. For example, a list of two ids with team
        // index 2 gives 0.
        int skinIndex = GameState.matchInfo.getTeamIndex(teamId);
        ArrayList<Integer> defaultSkins = GameConfig.teamSkinIds;
        return skinIndex < defaultSkins.size() ? defaultSkins.get(skinIndex) : 0;
    }

}
