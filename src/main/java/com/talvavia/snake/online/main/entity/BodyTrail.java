/*
 * Keeps a snake's body as a list of trail nodes ordered oldest first, each tagged with the turn
 * number of the planner segment that produced it. initStraight, buildTurn and loadTurns append
 * planners to turns and their nodes to the live path. updateSampled picks render nodes from the
 * live path by distance, and samplePathAt collects every n-th node and trims turns more than 100
 * behind. refreshCache copies the live path once into cachedNodes, which then grows only from
 * actions polled from GameLogic, is sampled by updateRendered and is trimmed 10 turns behind.
 * Retired planners from either list go into recycledTurns for reuse.
 */
package com.talvavia.snake.online.main.entity;

import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameLogic;
import com.talvavia.snake.online.main.render.SpawnRandom;
import com.talvavia.snake.online.main.pool.StateRecord;
import com.talvavia.snake.online.net.tcp.packet.SnapshotPackets;
import com.talvavia.snake.online.robcoin.RobCoinGameConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stores a snake's body trail.
 * 存储蛇身路径：每次转向由一个 SnakePathPlanner 规划一段路径点，
 * 再按距离从路径点中采样出渲染节点。
 *
 * 除当前路径外还维护一份缓存路径（cachedNodes），
 * 由 GameLogic.pollAction() 取出的操作继续规划并单独采样。
 */
public class BodyTrail {

    public SnakeState snake;

    /** 当前路径点 */
    public ArrayList<TrailNode> nodes = new ArrayList<>();

    /** 当前路径的采样结果 */
    public ArrayList<com.talvavia.snake.game.render.PathNode> sampledNodes = new ArrayList<>();

    /** 采样工作区（复用避免 GC） */
    public ArrayList<TrailNode> scratch = new ArrayList<>();

    /**
     * Target body length in segments; collectNodes, both fallback samplers and the renderer call
     * all scale how far back they reach by this value.
     */
    public int segmentCount; // 当前目标段数
    /**
     * Set by buildTurn to the turn id it just planned; refreshCache seeds turnIndex from it when
     * it first copies the path.
     */
    public int tick; // 最近一次规划的转向编号

    // ========== 缓存路径 ==========
    /** 缓存路径的转向编号 */
    public int turnIndex;
    /** 缓存路径点 */
    public ArrayList<TrailNode> cachedNodes = new ArrayList<>();
    /** 缓存路径的采样结果 */
    public ArrayList<com.talvavia.snake.game.render.PathNode> cachedSampled = new ArrayList<>();
    /** 缓存是否已从当前路径复制 */
    public boolean cacheFilled = false;

    /** 缓存路径的采样工作区 */
    public ArrayList<TrailNode> scratchCopy = new ArrayList<>();

    // ========== 路径段管理 ==========
    /** 当前路径的路径段（旧 → 新） */
    public ArrayList<SnakePathPlanner> turns = new ArrayList<>();
    /** 缓存路径的路径段（旧 → 新） */
    public ArrayList<SnakePathPlanner> pendingTurns = new ArrayList<>();
    // 空闲路径段复用对象池，避免重复创建 SnakePathPlanner
    public ArrayList<SnakePathPlanner> recycledTurns = new ArrayList<>();

    /**
     * @param snake Owning snake
     */
    public BodyTrail(SnakeState snake) {
        this.snake = snake;
    }

    /**
     * 获取最后一个路径点的总距离
     * @return 总距离
     */
    public double lastDistance() {
        // Needs a non-empty path; an empty nodes list makes get(-1) throw.
        TrailNode n = nodes.get(nodes.size() - 1);
        return n.distance;
    }

    /**
     * 初始化蛇身为沿 X 轴的直线排列
     * 共 segmentCount * 每段点数 个点，从起始点向 X 负方向依次排开
     *
     * @param distance 所有点的累计距离
     * @param turnNum 转向点编号
     * @param startX 起始点X
     * @param startY 起始点Y
     * @param segmentCount 目标段数
     */
    public void initStraight(double distance, int turnNum, double startX, double startY, int segmentCount) {

        // 直线段上的路径点
        ArrayList<TrailNode> ts = new ArrayList<>();
        // 目标段数
        this.segmentCount = segmentCount;
        // The local int shadows the nodes list field, so the list is reached as this.nodes below;
        // e.g. 3 segments at 10 points per segment gives 30 nodes spaced nodeDistance apart.
        int nodes = GameConfig.snakeNodePointCount * segmentCount;
        double nodesDistance = GameConfig.nodeDistance;

        // Node i sits i spacings behind startX on the same y, so index 0 is the head end; every
        // node shares the given distance and turn id.
        for (int i = 0; i < nodes; i++) {
            TrailNode node = new TrailNode();
            node.posX = startX - i * nodesDistance;
            node.posY = 0 + startY;
            node.turnId = turnNum;
            node.snake = snake;
            node.distance = distance;
            node.marked = false;
            node.angle = 0;
            ts.add(node);
            // 每段的第一个点作为采样节点
            if (i % GameConfig.snakeNodePointCount == 0) {
                // Sampled nodes are collected in head-first order before the reversal, e.g.
                // indices 0, 10, 20 at 10 points per segment.
                this.sampledNodes.add(node);
            }
        }

        // 倒序放进路径
        for (int i = ts.size() - 1; i >= 0; i--) {
            // Reversing makes the list run tail to head, so its last element is the startX node
            // that appendTurn and buildTurn grow from.
            this.nodes.add(ts.get(i));
        }

        SnakePathPlanner planner = new SnakePathPlanner(snake);
        // 设置为 当前转向点
        planner.type = turnNum;
        // 设置为 初始转向点
        planner.startX = this.nodes.get(0).posX;
        // The planner starts at the first node in the list, which on an empty path is the tail end
        // at startX minus (count − 1) spacings.
        planner.startY = this.nodes.get(0).posY;
        // 设置为 当前点数
        planner.segmentCount = nodes;

        // 速度
        planner.speed = 0;
        planner.radius = 0;

        // 是否加速
        planner.boosted = false;
        planner.planned = true;   // 直线段已经排好，标记为初始段
        // 设置为 当前路径
        planner.nextSegments.addAll(this.nodes);
        // 添加到当前路径的 SnakePathPlanner 中
        this.turns.add(planner);
    }

    /**
     * 在出生点生成直线蛇身
     */
    public void addTurn(double distance, int turnId, int segmentCount) {
        // 抢金币模式在指定出生区域内出生
        if (GameState.matchInfo.isRobCoinMode()) {
            // 获取 出生地范围
            GameConfig.BornRegion bornArea = RobCoinGameConfig.spawnArea;
            // 出生点x，在出生区域x范围内产生
            double startPosX = SpawnRandom.nextHeadDouble(bornArea.x1, bornArea.x2);
            // 出生点y，在出生区域y范围内产生
            double startPosy = SpawnRandom.nextHeadDoubleRange(bornArea.y1, bornArea.y2);
            // 初始化直线段
            initStraight(distance, turnId, startPosX, startPosy, segmentCount);
        } else {
            // 初始化直线段
            initStraight(distance, turnId, SpawnRandom.nextHeadOffsetX(), SpawnRandom.nextHeadOffsetY(), segmentCount);
        }
    }

    /**
     * 在最后一个路径点的基础上，用新的 SnakePathPlanner 添加一个转向
     *
     * @param turnId    新转向编号
     * @param extraData 方向角度（度）
     */
    public void appendTurn(int turnId, int extraData) {
        // 最后一个路径点
        TrailNode lastTurn = nodes.get(nodes.size() - 1);
        SnakePathPlanner planner = new SnakePathPlanner(snake);
        // A fresh planner is created here; its point count is matchInfo.pointScale times
        // bornRegionCount, and boost is false unless extraData is 511, in which case buildTurn
        // copies the last node's heading and mark.
        this.buildTurn(planner, turnId, lastTurn, GameState.matchInfo.pointScale * GameConfig.bornRegionCount, extraData, false);
    }

    /**
     * 添加新转向点（仅当 turnId 超过最后一个路径点的转向编号时）
     */
    public void addTurnIfAhead(int turnId, int count, int extraData, boolean extraBoolean) {
        // 最后一个路径点
        TrailNode lastTurn = nodes.get(nodes.size() - 1);
        // Turn ids must increase: a turnId at or below the last node's id is ignored, so duplicate
        // or stale turns add nothing.
        if (turnId > lastTurn.turnId) {
            SnakePathPlanner planner;
            // 1. 复用对象池：有空的就拿来用
            if (this.recycledTurns.size() > 0) {
                // Takes the oldest pooled planner; the pool is filled by trimBefore and
                // trimRendered after swapSegments.
                planner = this.recycledTurns.remove(0);
            } else {
                // 2. 池里没了才新建
                planner = new SnakePathPlanner(snake);
            }
            this.buildTurn(planner, turnId, lastTurn, count, extraData, extraBoolean);
        }
    }

    /**
     * 构建一个新的路径段
     *
     * @param lastTurn      上一个路径点
     * @param turnId        新转向点编号
     * @param targetSegCount 路径段点数
     * @param direction     转向角度（度），511 表示沿用上一个点的方向和加速状态
     * @param isBoosted     是否加速
     */
    protected void buildTurn(SnakePathPlanner planner, int turnId, TrailNode lastTurn, int targetSegCount, int direction, boolean isBoosted) {
        // 转向点计数
        this.tick = turnId;
        // 上一个朝向
        double lastAngle = lastTurn.angle;
        // 上一个标记
        boolean lastMark = lastTurn.marked;
        // 方向角度
        double targetAngle;
        // Any value other than 511 is degrees converted to radians, e.g. 90 becomes about 1.571;
        // 511 keeps the previous node's angle and replaces isBoosted with that node's boost mark.
        if (direction != 511) {
            targetAngle = Math.toRadians(direction);
        } else {
            targetAngle = lastAngle;
            isBoosted = lastMark;
        }

        // 抢金币模式
        if (GameState.matchInfo.isRobCoinMode()) {
            // 如果不是玩家
            if (!this.snake.isPlayer) {
                // 加速状态
                this.snake.highlight = isBoosted;
            }
        } else {
            // 如果 蛇还没有超过保护长度，取消加速
            if (this.snake.lengthScale <= GameConfig.snakeKillEffectCount) {
                // 如果是玩家
                if (this.snake.isPlayer) {
                    // 强制取消加速
                    OSnakeSurfaceView.fingerDown = false;
                    // Outside rob-coin mode, a snake at or below snakeKillEffectCount is planned
                    // unboosted, and for the player the touch flag is also released; in rob-coin
                    // mode there is no length check and only non-player snakes copy isBoosted into
                    // highlight.
                    isBoosted = false;
                } else {
                    // 设置没有加速
                    this.snake.highlight = false;
                    isBoosted = false;
                }
            } else if (!this.snake.isPlayer) {
                // 设置加速状态
                this.snake.highlight = isBoosted;
            }
        }

        // 规划转向路径
        planner.planCurve(turnId, lastTurn.posX, lastTurn.posY, targetSegCount, lastAngle, targetAngle,
                isBoosted, this.snake.hasActiveEffect());
        // 新路径添加到 body 中
        this.nodes.addAll(planner.nextSegments);
        // 把规划好的新路径 SnakePathPlanner，放入 planner list
        this.turns.add(planner);
    }

    /**
     * 从服务器快照数据加载蛇身转向点
     */
    public void loadTurns(List<SnapshotPackets.turn_info> turnInfos, int segCount) {

        // nodes is cleared here while turns keeps its entries and has the new planners appended
        // after them.
        this.segmentCount = segCount;
        // 清空自己的路径点
        this.nodes.clear();

        // 初始起始转向点id
        int turnId = 0;
        // 转向点数量
        int turnCount = turnInfos.size();
        // Each turn_info becomes one planner; only the first entry supplies start position, angle
        // and turn number, and later entries chain from the last node produced so far.
        for (int i = 0; i < turnCount; i++) {

            SnapshotPackets.turn_info tInfo = turnInfos.get(i);
            SnakePathPlanner planner = new SnakePathPlanner(snake);

            // 是否为初始段
            planner.planned = tInfo.getIsInitTurn();

            double targetRad = tInfo.getTargetRad();

            // 是否加速
            boolean isSpeedUp = tInfo.getIsSpeedUp();
            // 是否在 ai加速状态中
            boolean isInBigAiSpeedState = tInfo.getIsInBigAiSpeedState();
            // 路径段点的数量
            int segmentCount = tInfo.getPointCount();

            double startX;
            double startY;
            double startRad;

            if (i == 0) {
                turnId = tInfo.getTurnNum();
                startX = tInfo.getStartX();
                startY = tInfo.getStartY();
                startRad = tInfo.getStartRad();
            } else {
                // 获取起始路径点
                TrailNode lastNode = this.nodes.get(this.nodes.size() - 1);

                // Reading the last node needs the earlier planners to have produced at least one
                // node; otherwise get(-1) throws.
                startX = lastNode.posX;
                startY = lastNode.posY;
                startRad = lastNode.angle;

                // Ids rise by one per entry, e.g. a first turnNum of 40 gives 40, 41, 42 for three
                // entries.
                turnId = turnId + 1;
            }

            // Init turns are laid out by planStraight and all others by planCurve, both with the
            // same start and target values.
            if (planner.planned) {
                planner.planStraight(
                        turnId,
                        startX,
                        startY,
                        segmentCount,
                        startRad,
                        targetRad,
                        isSpeedUp,
                        isInBigAiSpeedState
                );
            } else {
                planner.planCurve(turnId, startX, startY, segmentCount, startRad, targetRad, isSpeedUp, isInBigAiSpeedState);
            }

            // 往路径中添加 转向段的点
            this.nodes.addAll(planner.nextSegments);
            // 转向点
            this.turns.add(planner);
        }
    }

    /**
     * 初始化/重置蛇身：生成直线段，再以随机方向添加一个转向
     *
     * @param segmentCount 目标段数
     */
    public void reset(int segmentCount) {
        // Lays a straight body at turn 0 with distance 0, then adds another turn 0 whose heading
        // is nextExtraFloat scaled by 360 and truncated to whole degrees.
        addTurn(0, 0, segmentCount);
        appendTurn(0, (int) (SpawnRandom.nextExtraFloat() * 360f));
    }

    /**
     * 目标段数减一
     */
    public void decrementSegments() {
        // These counters only change the target; nodes are neither added nor removed until the
        // next sampling reads segmentCount.
        segmentCount--;
    }

    /**
     * 增加目标段数
     */
    public void addSegments(int count) {
        segmentCount += count;
    }

    /**
     * 减少目标段数
     */
    public void removeSegments(int count) {
        segmentCount -= count;
    }

    /**
     * 裁剪旧的路径段
     */
    public void trimBefore(int tiggerTurnCount) {
        // 移除旧的路径段
        // turn.type < tiggerTurnCount 的 SnakePathPlanner
        Iterator<SnakePathPlanner> turnIt = this.turns.iterator();
        // turns is ordered oldest first, so the scan stops at the first planner at or above the
        // threshold; e.g. threshold 37 with planner types 35, 36, 37 recycles the first two.
        while (turnIt.hasNext()) {
            SnakePathPlanner planner = turnIt.next();
            // 如果 转向点已经过去，则回收 SnakePathPlanner
            if (planner.type < tiggerTurnCount) {
                // swapSegments runs before pooling so addTurnIfAhead and appendCachedTurn can
                // reuse this planner.
                planner.swapSegments();
                this.recycledTurns.add(planner);
                turnIt.remove();
            } else {
                break;
            }
        }

        // 旧的点(turnId < tiggerTurnCount）全部移除
        Iterator<TrailNode> nodeIt = this.nodes.iterator();
        while (nodeIt.hasNext()) {
            TrailNode node = nodeIt.next();
            // Nodes are removed by their own turnId, independent of which planners were removed
            // above, and again only from the old end.
            if (node.turnId < tiggerTurnCount) {
                nodeIt.remove();
            } else {
                break;
            }
        }
    }

    /**
     * 获取指定转向点的路径点序列
     *
     * @param turnId       转向点编号
     * @param pointsPerSeg 取点间隔
     * @return 路径点列表
     */
    public ArrayList<TrailNode> samplePathAt(int turnId, int pointsPerSeg) {
        // 从尾部查找属于该转向点的路径点
        int foundTurnId = 0;
        // Scans from the head end for the newest node of turnId; if none matches, or only index 0
        // does, foundTurnId stays 0 and collectNodes returns an empty list.
        int nodeMax = this.nodes.size() - 1;
        while (nodeMax >= 0) {
            if (this.nodes.get(nodeMax).turnId == turnId) {
                foundTurnId = nodeMax;
                break;
            }
            nodeMax--;
        }

        // 按间隔取点
        ArrayList<TrailNode> result = collectNodes(foundTurnId, pointsPerSeg);

        // 取到点时，移除比最后一个点的转向编号早 100 以上的旧路径
        if (result.size() != 0) {
            // The last collected node is the oldest one reached, so trimming is measured from the
            // far end of the sampled body, e.g. turnId 250 trims every turn below 150.
            TrailNode lastPathNode = result.get(result.size() - 1);
            // 清理
            trimBefore(lastPathNode.turnId - 100);
        }

        return result;
    }

    /**
     * 从 from 开始向前每隔 distance 个点取一个，最多取 segmentCount * 每段点数 / distance 个
     */
    private ArrayList<TrailNode> collectNodes(int from, int distance) {
        // Results live in the shared scratch list, so each call overwrites the list returned by
        // the previous one.
        scratch.clear();
        // A start index of 0 yields an empty list; distance must be positive, since 0 makes the
        // division throw.
        if (from != 0) {
            // 要取的点数
            int step = (segmentCount * GameConfig.snakeNodePointCount) / distance;

            // e.g. segmentCount 5, 10 points per segment and distance 4 give step 50 / 4 = 12, so
            // at most 12 nodes at from, from − 4, and so on, stopping once the index goes
            // negative.
            int num = 1;
            while (num <= step) {
                num++;
                if (from < 0) {
                    break;
                }

                TrailNode node = this.nodes.get(from);
                this.scratch.add(node);
                from = from - distance;
            }

            return this.scratch;
        }

        return this.scratch;
    }

    /**
     * 按 distance 对当前路径采样，结果存入 sampledNodes
     */
    public void updateSampled(int distance, int shareCount) {

        // 找到距离不超过 distance 的最后一个路径点
        int nodeStartIndex = findNodeIndex(distance);
        // 从该点开始采样
        this.sampledNodes = sampleNodes(nodeStartIndex, shareCount);
    }

    /**
     * 刷新缓存路径
     */
    public void refreshCache() {

        // 第一次调用时从当前路径复制
        if (!this.cacheFilled) {
            // The cache is seeded only once; after that it grows only from polled actions, so
            // turns planned later on the live path never reach it.
            this.turnIndex = this.tick;
            this.cachedNodes.clear();
            this.cachedNodes.addAll(this.nodes);
            this.cacheFilled = true;
        }

        // 有待处理的操作时，在缓存路径上添加下一个转向
        StateRecord action = GameLogic.pollAction();
        // Each call consumes at most one action; the new turn id is turnIndex + 1, action.count is
        // the heading in degrees and action.flag the boost request.
        if (action != null) {
            this.appendCachedTurn(this.turnIndex + 1, GameConfig.bornRegionCount, action.count, action.flag);
        }
    }

    /**
     * 在缓存路径的最后一个点上规划一个新的转向
     *
     * @param turnId    转向点编号
     * @param segCount  路径段点数
     * @param extraData 方向角度（度）
     * @param isBoosted 是否加速
     */
    public void appendCachedTurn(int turnId, int segCount, int extraData, boolean isBoosted) {

        // 转向点计数
        this.turnIndex = turnId;

        // 最后一个路径点
        TrailNode lastTurn = this.cachedNodes.get(this.cachedNodes.size() - 1);
        SnakePathPlanner planner;

        // Shares the recycledTurns pool with the live path.
        if (this.recycledTurns.size() > 0) {
            planner = this.recycledTurns.remove(0);
        } else {
            planner = new SnakePathPlanner(snake);
        }

        // There is no 511 sentinel here, and the snake's highlight and touch state are left
        // unchanged; outside rob-coin mode boost is dropped while lengthScale is at or below
        // snakeKillEffectCount.
        boolean alsoBoosted = isBoosted;

        // 抢金币模式
        if (GameState.matchInfo.isRobCoinMode()) {
            // 不受保护长度限制
        } else {
            // 如果 蛇还没有超过保护长度
            if (this.snake.lengthScale <= GameConfig.snakeKillEffectCount) {
                // 强制取消加速
                alsoBoosted = false;
            }
        }

        // 上一个朝向
        double lastAngle = lastTurn.angle;

        // 方向角度
        double targetAngle = Math.toRadians(extraData);

        // 规划转向路径
        planner.planCurve(
                turnId, lastTurn.posX, lastTurn.posY, segCount, lastAngle, targetAngle, alsoBoosted, this.snake.hasActiveEffect()
        );
        // 新路径添加到缓存路径中
        this.cachedNodes.addAll(planner.nextSegments);
        // 把规划好的新路径 SnakePathPlanner，放入缓存路径段列表
        this.pendingTurns.add(planner);
    }

    /**
     * 从 fromIndex 开始对当前路径采样；有渲染器时由渲染器采样，否则向前逐点取
     */
    private ArrayList<com.talvavia.snake.game.render.PathNode> sampleNodes(int fromIndex, int shareCount) {
        ArrayList result;

        // With a renderer, its filterItemsInRange samples the whole node list and the result is
        // returned as is.
        if (snake != null && snake.renderer != null) {
            result = snake.renderer.filterItemsInRange(snake.speed, nodes, GameConfig.nodeDistance, GameConfig.snakeNodePointCount, fromIndex, segmentCount);
        } else {
            // The fallback walks from fromIndex toward the tail, up to (segmentCount + 1) × points
            // per segment nodes, e.g. 40 for 3 segments of 10; index 0 is never visited because of
            // i > 0.
            this.scratch.clear();

            // 每段点数
            int totalSize = GameConfig.snakeNodePointCount;

            // 最多向前取的点数
            int remainingTotal = (this.segmentCount + 1) * totalSize;

            for (int i = fromIndex; i > fromIndex - remainingTotal && i > 0; i--) {
                TrailNode trailNode = this.nodes.get(i);
                this.scratch.add(trailNode);
            }

            // Copied out of scratch so the stored sampledNodes is not changed by the next reuse of
            // scratch; an empty walk still returns one default TrailNode.
            result = new ArrayList<>(this.scratch);
            if (result.size() <= 0) {
                result.add(new TrailNode());
            }
        }
        return result;
    }

    /**
     * 按缓存采样结果的最后一个点，回收比它早 10 个转向以上的缓存路径段和路径点
     */
    private void trimRendered() {

        // 缓存采样结果的最后一个点
        com.talvavia.snake.game.render.PathNode node = cachedSampled.get(this.cachedSampled.size() - 1);

        // cachedSampled must be non-empty; the fallback sampler always gives at least one entry,
        // and trimming happens only when the last entry is a TrailNode.
        if (node instanceof TrailNode) {
            // e.g. a last sampled node on turn 52 gives threshold 42, so pending planners and
            // cached nodes of turns below 42 are dropped, oldest first.
            int tiggerTurnId = ((TrailNode) node).turnId - 10;
            // 移除旧的路径段
            Iterator<SnakePathPlanner> turnIt = this.pendingTurns.iterator();
            while (turnIt.hasNext()) {
                SnakePathPlanner planner = turnIt.next();
                // 如果 转向点已经过去，则回收 SnakePathPlanner
                if (planner.type < tiggerTurnId) {
                    // 复用
                    planner.swapSegments();
                    // Cached-path planners return to the same pool used by the live path.
                    this.recycledTurns.add(planner);
                    // 移除 turn
                    turnIt.remove();
                } else {
                    break;
                }
            }

            // 旧的点(turnId < tiggerTurnId）全部移除
            Iterator<TrailNode> nodeIt = this.cachedNodes.iterator();
            while (nodeIt.hasNext()) {
                TrailNode trailNode = nodeIt.next();
                if (trailNode.turnId < tiggerTurnId) {
                    nodeIt.remove();
                } else {
                    break;
                }
            }
        }
    }

    /**
     * 按 distance 对缓存路径采样，结果存入 cachedSampled
     */
    public void updateRendered(int distance, int shareCount) {

        // 找到距离不超过 distance 的最后一个缓存路径点
        int nodeStartIndex = findCachedIndex(distance);
        // 从该点开始采样
        this.cachedSampled = sampleCachedNodes(nodeStartIndex, shareCount);
        // 回收已经用不到的缓存路径段
        this.trimRendered();
    }

    /**
     * 从 fromIndex 开始对缓存路径采样；有渲染器时由渲染器采样，否则向前逐点取
     */
    private ArrayList<com.talvavia.snake.game.render.PathNode> sampleCachedNodes(int fromIndex, int shareCount) {
        ArrayList snapshot;

        // Mirrors sampleNodes over cachedNodes but uses its own scratchCopy list, so the live and
        // cached samplers do not overwrite each other's work.
        if (snake != null && snake.renderer != null) {
            snapshot = snake.renderer.filterItemsInRange(snake.speed, cachedNodes, GameConfig.nodeDistance, GameConfig.snakeNodePointCount, fromIndex, segmentCount);
        } else {
            this.scratchCopy.clear();

            // 每段点数
            int totalSize = GameConfig.snakeNodePointCount;

            // 最多向前取的点数
            int remainingTotal = (this.segmentCount + 1) * totalSize;

            for (int i = fromIndex; i > fromIndex - remainingTotal && i > 0; i--) {
                TrailNode trailNode = this.cachedNodes.get(i);
                this.scratchCopy.add(trailNode);
            }

            // Copied so cachedSampled is independent of later scratchCopy reuse; an empty walk
            // yields one default TrailNode.
            snapshot = new ArrayList<>(this.scratchCopy);
            if (snapshot.size() <= 0) {
                snapshot.add(new TrailNode());
            }
        }
        return snapshot;
    }

    // ========== 内部方法 ==========
    /**
     * 从尾部查找距离不超过 distance 的最后一个路径点索引，找不到返回 0
     */
    private int findNodeIndex(int distance) {
        // Returns the newest index whose distance is at or below the limit; if none qualifies the
        // result is 0, the same as a match at index 0.
        int i = this.nodes.size() - 1;
        while (i >= 0) {
            if (this.nodes.get(i).distance <= distance) {
                return i;
            }
            i--;
        }
        return 0;
    }

    /**
     * 获取渲染节点：缓存已填充时返回缓存采样结果，否则返回当前路径采样结果
     */
    public ArrayList<com.talvavia.snake.game.render.PathNode> getRenderNodes() {
        // Once refreshCache has run, rendering always uses the cached sample, which stays empty
        // until updateRendered first fills it.
        if (cacheFilled) {
            return cachedSampled;
        } else {
            return this.sampledNodes;
        }
    }

    /**
     * 从尾部查找距离不超过 distance 的最后一个缓存路径点索引，找不到返回 0
     */
    private int findCachedIndex(int distance) {
        // Same search as findNodeIndex, over the cached path.
        int i = this.cachedNodes.size() - 1;
        while (i >= 0) {
            if (this.cachedNodes.get(i).distance <= distance) {
                return i;
            }
            i--;
        }
        return 0;
    }

    /** 获取缓存路径的最后一个路径点的总距离 */
    public double cachedLastDistance() {
        // Needs a non-empty cache, that is, refreshCache has copied a non-empty path.
        TrailNode n = cachedNodes.get(cachedNodes.size() - 1);
        return n.distance;
    }
}
