/*
 * Converts game state to and from SnapshotPackets protobuf messages. initSnapshot walks the
 * renderer's foods, moving props, kill effects, player snakes and AI snakes, filling one reused
 * builder per message type. It builds a snap_info on the calling thread, then serializes it,
 * optionally gzips it and sends it on a single background thread. The parse methods go the other
 * way, turning received messages back into Particle, SnakeState, Trail and ItemEffect objects.
 * Their field pairings mirror the fill methods, so a snapshot written here reads back into the
 * same fields. Two helpers compute position-weighted sums over a snake array.
 */
package com.talvavia.snake.online.main.render;

import android.util.Log;

import com.google.protobuf.GeneratedMessage;
import com.talvavia.snake.game.skinrender.SkinConfig;
import com.talvavia.snake.game.source.config.show.ShowValueHelper;
import com.talvavia.snake.lib.util.zip.GzipUtil;
import com.talvavia.snake.online.data.MatchClanInfo;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.entity.BodyTrail;
import com.talvavia.snake.online.main.entity.SnakePathPlanner;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.glow.ItemEffect;
import com.talvavia.snake.online.main.glow.ItemMarker;
import com.talvavia.snake.online.main.glow.Particle;
import com.talvavia.snake.online.main.trail.PathMover;
import com.talvavia.snake.online.main.trail.Trail;
import com.talvavia.snake.online.main.trail.TrailPoint;
import com.talvavia.snake.online.net.tcp.base.ProtoPacker;
import com.talvavia.snake.online.net.tcp.packet.SnapshotPackets;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SnapshotUtil {
    /**
     * A single worker thread, so snapshots are serialized, compressed and sent one at a time in
     * the order initSnapshot submits them.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static boolean enabled = false;
    /**
     * Element i is weighted by i+1. For lengthScales [2.0, 0.5] the sum is 1*2.0 + 2*0.5 = 3.0. An
     * empty array gives 0.0, and a null element throws.
     */
    public static double weightedLengthSum(SnakeState[] snakes) {
        double weightedSum = 0.0;
        int n = snakes.length;
        for (int i = 0; i < n; ++i) {
            weightedSum += (double)(i + 1) * snakes[i].lengthScale;
        }
        return weightedSum;
    }

    /**
     * Builds the sprite of a moving prop, taking the prop's start point as the particle position.
     * It reads back the sprite fields that fillMovingProp writes, and textureIndex is fixed at 1.
     */
    private static Particle parseMovingProp(SnapshotPackets.moving_prop_info propInfo) {
        Particle particle = new Particle();
        particle.posX = propInfo.getStartX();
        particle.posY = propInfo.getStartY();
        particle.textureIndex = 1;
        particle.kind = propInfo.getType();
        particle.state = propInfo.getStatus();
        particle.age = propInfo.getCurAnimCount();
        particle.protectTurn = propInfo.getProtectTurn();
        particle.isProtected = propInfo.getIsProtected();
        return particle;
    }

    /**
     * Reads each snake_info field into a SnakeState field, mirroring fillSnake. The local names
     * differ from the wire names, for example uid to nickname, body_count to level, is_exit to
     * isDead and is_ai to isNpc. skinKey, spamCount, lastInputTime and highlight have no wire
     * field and are reset. Turn infos are not read here.
     */
    public static SnakeState parseSnake(SnapshotPackets.snake_info snakeInfo) {
        SnakeState snakeState = new SnakeState();
        snakeState.nickname = snakeInfo.getUid();
        snakeState.skinKey = "";
        snakeState.layer = snakeInfo.getTeamId();
        snakeState.turnTicks = snakeInfo.getSpeedUpCount();
        snakeState.growthProgress = snakeInfo.getFoodCount();
        snakeState.hitCount = snakeInfo.getKillNum();
        snakeState.ticks = snakeInfo.getKilledNum();
        snakeState.energy = snakeInfo.getDestroyLength();
        snakeState.sprintTicks = snakeInfo.getBossKillNum();
        snakeState.invincibleTicks = snakeInfo.getSuperFrameCount();
        snakeState.bonusCount = snakeInfo.getNeedAddNodeCount();
        snakeState.spamCount = 0;
        snakeState.sinceLastCount = snakeInfo.getNoneStopKillCount();
        snakeState.lastInputTime = 0L;
        snakeState.isNew = snakeInfo.getIsAlive();
        snakeState.highlight = false;
        snakeState.lastSender = snakeInfo.getLastKillerUid();
        snakeState.level = snakeInfo.getBodyCount();
        snakeState.isDead = snakeInfo.getIsExit();
        snakeState.isNpc = snakeInfo.getIsAi();
        snakeState.gridIndex = snakeInfo.getTargetDegree();
        snakeState.continue511ActionCount = snakeInfo.getContinue511ActionCount();
        snakeState.isHidden = snakeInfo.getIsBigAi();
        snakeState.bulletCount = snakeInfo.getStateBigAiSpeedFrameCount();
        snakeState.shieldFrames = snakeInfo.getStateShieldFrameCount();
        snakeState.magnetFrames = snakeInfo.getStateMagnetFrameCount();
        snakeState.boostCount = snakeInfo.getShieldCount();
        snakeState.rapidCount = snakeInfo.getContinueKillCount2();
        snakeState.lastEventTick = snakeInfo.getLastKillFrame();
        snakeState.rapidFire = snakeInfo.getTitlePentaKill();
        snakeState.multiKill = snakeInfo.getTitleLegendary();
        snakeState.reserved = snakeInfo.getTitleDragonSlayer();
        snakeState.killsBy = snakeInfo.getTerminateCount();
        snakeState.repeatCount = snakeInfo.getAvengeCount();
        snakeState.totalGrowth = snakeInfo.getCollectLength();
        snakeState.disabled = snakeInfo.getTitleFirstBlood();
        snakeState.showValue = ShowValueHelper.toShowValue(snakeInfo.getShowValue());
        // Same order as in reviveSnake: the level is applied first, then snapWidth.
        snakeState.setLevel(snakeState.level);
        snakeState.snapWidth();
        snakeState.pendingCount = snakeInfo.getKillEffect();

        // Only non-AI snakes get a name text. The clan check comes second, so a clan name
        // overrides a team name when both exist. In team mode with no clan info, the team name
        // stays.
        if (!snakeState.isNpc) {
            if (GameState.matchInfo.isTeamMode()) {
                snakeState.nameText = GameState.matchInfo.getTeamNameById(snakeInfo.getTeamId());
            }
            MatchClanInfo clanInfo = GameState.matchInfo.getClanInfo(snakeInfo.getTeamId());
            if (clanInfo != null) {
                snakeState.nameText = clanInfo.clanName;
            }
        }

        snakeState.texture = new SkinConfig(snakeInfo.getSkinIdHead(), snakeInfo.getSkinIdBody());
        // A snake that is not alive gets lengthScale 0.0, so weightedLengthSum counts nothing for
        // it.
        if (!snakeState.isNew) {
            snakeState.lengthScale = 0.0;
        }

        return snakeState;
    }

    /**
     * 按类名把字节数据解析成对应的 protobuf message
     */
    public static Object parseMessage(byte[] message, String clsName) {
        // This stays null if ProtoPacker throws; the exception is printed, and the caller gets
        // null and must check for it.
        GeneratedMessage outMsg = null;
        try {
            outMsg = ProtoPacker.parseMsgFromBytes(clsName, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outMsg;
    }

    /**
     * Mirrors fillFood. The position goes through the Particle constructor, and the skin id is
     * stored in layer. An empty list gives an empty list.
     */
    public static ArrayList<Particle> parseFoods(List<SnapshotPackets.food_info> foodInfoList) {
        ArrayList<Particle> particles = new ArrayList<>();
        for (SnapshotPackets.food_info foodInfo : foodInfoList) {
            double x = foodInfo.getX();
            double y = foodInfo.getY();
            foodInfo.getZorder();
            Particle particle = new Particle(x, y);
            particle.textureIndex = 1;
            particle.age = foodInfo.getCurAnimCount();
            particle.life = foodInfo.getAnimFrameCount();
            particle.state = foodInfo.getStatus();
            particle.kind = foodInfo.getType();
            particle.layer = foodInfo.getSkinId();
            particles.add(particle);
        }
        return particles;
    }

    public static void initSnapshot(GameRenderer frame, int roomTurnNum) {
        // Both flags are read once, and useGzip is captured by the background task, so a config
        // change later does not affect a snapshot already queued.
        boolean useSnap = GameConfig.useSnapshot;
        boolean useGzip = GameConfig.useGzip;
        Log.i("999", "------>initSnapshot start use_snap=" + useSnap + " use_gzip=" + useGzip);
        if (useSnap) {
            long _t0 = System.currentTimeMillis();
            // One builder per message type is reused for every element. Each fill method clears
            // its builder first, so no field carries over from the previous element. build()
            // yields a separate immutable message before the next clear.
            final SnapshotPackets.snap_info.Builder snapBuilder = SnapshotPackets.snap_info.newBuilder();
            SnapshotPackets.commonInfo.Builder commonInfoBuilder = SnapshotPackets.commonInfo.newBuilder();
            SnapshotPackets.snake_info.Builder snakeBuilder = SnapshotPackets.snake_info.newBuilder();
            SnapshotPackets.turn_info.Builder turnBuilder = SnapshotPackets.turn_info.newBuilder();
            SnapshotPackets.food_info.Builder foodBuilder = SnapshotPackets.food_info.newBuilder();
            SnapshotPackets.moving_prop_info.Builder movingPropBuilder = SnapshotPackets.moving_prop_info.newBuilder();
            SnapshotPackets.kill_effect.Builder killEffectBuilder = SnapshotPackets.kill_effect.newBuilder();
            ArrayList<Particle> sysFoods = frame.foodManager.sparkles;
            ArrayList<Particle> extraFoods = frame.extraFoodManager.collectParticles();
            ArrayList<ItemEffect> movingProps = frame.propManager.effects;
            ArrayList<Trail> killEffects = frame.killEffectManager.trails;
            commonInfoBuilder.setRandomCount(SpawnRandom.totalCount());
            commonInfoBuilder.setTurnNum(roomTurnNum);
            // has_first_blood is written as the negation of GameState.canJoin.
            commonInfoBuilder.setHasFirstBlood(!GameState.canJoin);
            commonInfoBuilder.setBigAiBornX(frame.bigAiBornX);
            commonInfoBuilder.setBigAiBornY(frame.bigAiBornY);
            commonInfoBuilder.setBigAiBornTurnNum(frame.bigAiBornTurn);
            commonInfoBuilder.setBigAiAnimTurnNum(frame.bigAiAnimTurn);
            for (Particle particle : sysFoods) {
                fillFood(foodBuilder, particle);
                snapBuilder.addSysFoodList(foodBuilder.build());
            }
            for (ItemEffect movingProp : movingProps) {
                fillMovingProp(movingPropBuilder, movingProp);
                snapBuilder.addMovingPropList(movingPropBuilder.build());
            }
            // Extra foods go into their own list but use the same food builder and fillFood as the
            // system foods.
            for (Particle particle : extraFoods) {
                fillFood(foodBuilder, particle);
                snapBuilder.addExtraFoodList(foodBuilder.build());
            }
            for (Trail killEffect : killEffects) {
                fillKillEffect(killEffectBuilder, killEffect);
                snapBuilder.addKillEffectList(killEffectBuilder.build());
            }
            // Player snakes take their turn data from snakeManager.getState and AI snakes from
            // aiSnakeManager.getState; each goes into its own list.
            for (SnakeState snakeState : frame.getSnakes()) {
                fillSnake(snakeBuilder, turnBuilder, snakeState, frame.snakeManager.getState(snakeState), roomTurnNum);
                snapBuilder.addSnakeInfoList(snakeBuilder.build());
            }
            for (SnakeState snakeState : frame.aiSnakeManager.monsters) {
                fillSnake(snakeBuilder, turnBuilder, snakeState, frame.aiSnakeManager.getState(snakeState), roomTurnNum);
                snapBuilder.addAiSnakeList(snakeBuilder.build());
            }
            snapBuilder.setCommonInfo(commonInfoBuilder.build());
            // The built message is immutable, so the background task can read it while the game
            // thread goes on changing the live state.
            final SnapshotPackets.snap_info _snap = snapBuilder.build();
            Log.e("999", "------>SnapUtil initSnapshot end, time=" + (System.currentTimeMillis() - _t0));
            // toByteArray, compression and sending all run on the executor thread. roomTurnNum is
            // captured, so the send carries the turn the snapshot was built for.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    byte[] snapBytes = _snap.toByteArray();
                    long _t = System.currentTimeMillis();
                    Log.e("999", "------>SnapUtil sendSnap src size=" + snapBytes.length);
                    if (useGzip) {
                        snapBytes = GzipUtil.compress(snapBytes);
                    }
                    // If compression yields null, nothing is sent for this turn.
                    if (snapBytes != null) {
                        Log.e("999", "------>SnapUtil sendSnap compress size=" + snapBytes.length + " time=" + (System.currentTimeMillis() - _t));
                        GameConnect.getInstance().sendSnapshot(roomTurnNum, snapBytes);
                    }
                }
            });
        }
    }

    /**
     * Mirror of parseFoods. zorder is always written as 1, and layer goes out as skin_id.
     */
    private static void fillFood(SnapshotPackets.food_info.Builder foodBuilder, Particle foodState) {
        foodBuilder.clear();
        foodBuilder.setX(foodState.posX).setY(foodState.posY).setType(foodState.kind).setStatus(foodState.state).setAnimFrameCount(foodState.life).setCurAnimCount(foodState.age).setZorder(1).setSkinId(foodState.layer);
    }

    /**
     * One kill_info builder is made per effect and reused for every point, with fillKillInfo
     * clearing it each time.
     */
    public static void fillKillEffect(SnapshotPackets.kill_effect.Builder killEffectBuilder, Trail killEffectState) {
        killEffectBuilder.clear();
        killEffectBuilder.setKillEffectId(killEffectState.killStyleId);
        ArrayList<TrailPoint> killInfos = killEffectState.points;
        SnapshotPackets.kill_info.Builder killInfoBuilder = SnapshotPackets.kill_info.newBuilder();
        for (TrailPoint killInfo : killInfos) {
            fillKillInfo(killInfoBuilder, killInfo);
            killEffectBuilder.addKillInfoList(killInfoBuilder.build());
        }
    }

    private static void fillKillInfo(SnapshotPackets.kill_info.Builder killInfoBuilder, TrailPoint killInfoState) {
        killInfoBuilder.clear();
        // motion must be non-null for every point, since its phase and collision counters are
        // written from it.
        PathMover particleSettings = killInfoState.motion;
        // phaseLimit is written as total_collision_frame, and parseKillEffects reads that field
        // back into phaseLimit.
        killInfoBuilder
                .setX(killInfoState.posX)
                .setY(killInfoState.posY)
                .setR(killInfoState.posZ)
                .setScore(killInfoState.angle)
                .setStatus(particleSettings.phase)
                .setTotalCollisionFrame(particleSettings.phaseLimit)
                .setCurCollisionFrame(particleSettings.phaseCounter)
                .setStartX(particleSettings.startX)
                .setStartY(particleSettings.startY);
    }

    /**
     * sprite must be non-null. Its state, animation count, protection and type go into the same
     * message as the effect's own position, scale and path angle.
     */
    private static void fillMovingProp(SnapshotPackets.moving_prop_info.Builder propInfoStateBuilder, ItemEffect propInfoState) {
        Particle prop = propInfoState.sprite;
        propInfoStateBuilder.clear();
        propInfoStateBuilder
                .setStartX(propInfoState.posX)
                .setStartY(propInfoState.posY)
                .setR(propInfoState.scale)
                .setRad(propInfoState.path.angle)
                .setTurnNum(propInfoState.frame).setZorder(1)
                .setStatus(prop.state).setCurAnimCount(prop.age)
                .setProtectTurn(prop.protectTurn)
                .setIsProtected(prop.isProtected)
                .setType(prop.kind);
        // The wire fields x1, x2, y1, y2 carry rawX1, rawY1, rawX2, rawY2, which is the order in
        // which parseMovingProps passes x1, x2, y1, y2 to the BornRegion constructor. With no
        // bounds, the cleared fields stay equal, so parseMovingProps skips the region.
        GameConfig.BornRegion movingPropInfo = propInfoState.bounds;
        if (movingPropInfo != null) {
            propInfoStateBuilder.setX1(movingPropInfo.rawX1).setX2(movingPropInfo.rawY1).setY1(movingPropInfo.rawX2).setY2(movingPropInfo.rawY2);
        }
    }

    /**
     * Element i is weighted by i+1, and the product is formed in currentStreak's own type before
     * the cast to double. For streaks [3, 1] the sum is 1*3 + 2*1 = 5.0.
     */
    public static double weightedStreakSum(SnakeState[] snakes) {
        double weightedSum = 0.0;
        for (int i = 0; i < snakes.length; ++i) {
            weightedSum += (double)((i + 1) * snakes[i].currentStreak);
        }
        return weightedSum;
    }

    /**
     * Mirror of parseSnake. is_online_speed_up is always written as false, and texture must be
     * non-null for the skin ids. The turn list comes from the BodyTrail that the caller's manager
     * supplies.
     */
    private static void fillSnake(SnapshotPackets.snake_info.Builder snakeStateBuilder,
                                  SnapshotPackets.turn_info.Builder turnInfoStateBuilder,
                                  SnakeState snakeState,
                                  BodyTrail snakeTurnInfo, int roomTurnNum) {
        snakeStateBuilder.clear();
        snakeStateBuilder
                .setUid(snakeState.nickname)
                .setTeamId(snakeState.layer)
                .setNeedAddNodeCount(snakeState.bonusCount)
                .setSpeedUpCount(snakeState.turnTicks)
                .setFoodCount(snakeState.growthProgress)
                .setKillNum(snakeState.hitCount)
                .setKilledNum(snakeState.ticks)
                .setDestroyLength(snakeState.energy)
                .setBossKillNum(snakeState.sprintTicks)
                .setSuperFrameCount(snakeState.invincibleTicks)
                .setNoneStopKillCount(snakeState.sinceLastCount)
                .setIsAlive(snakeState.isNew)
                .setIsOnlineSpeedUp(false)
                .setLastKillerUid(snakeState.lastSender)
                .setBodyCount(snakeState.level)
                .setIsExit(snakeState.isDead)
                .setTargetDegree(snakeState.gridIndex)
                .setContinue511ActionCount(snakeState.continue511ActionCount)
                .setIsAi(snakeState.isNpc)
                .setIsBigAi(snakeState.isHidden)
                .setStateBigAiSpeedFrameCount(snakeState.bulletCount)
                .setStateShieldFrameCount(snakeState.shieldFrames)
                .setStateMagnetFrameCount(snakeState.magnetFrames)
                .setShieldCount(snakeState.boostCount)
                .setSkinIdHead(snakeState.texture.getPrimarySkinId())
                .setSkinIdBody(snakeState.texture.getSecondarySkinId())
                .setKillEffect(snakeState.pendingCount)
                .setContinueKillCount2(snakeState.rapidCount)
                .setLastKillFrame(snakeState.lastEventTick)
                .setTitlePentaKill(snakeState.rapidFire)
                .setTitleLegendary(snakeState.multiKill)
                .setTitleDragonSlayer(snakeState.reserved)
                .setTerminateCount(snakeState.killsBy)
                .setAvengeCount(snakeState.repeatCount)
                .setCollectLength(snakeState.totalGrowth)
                .setTitleFirstBlood(snakeState.disabled)
                .setShowValue(ShowValueHelper.toShowString(snakeState.showValue));
        // turns must be non-null; an empty list writes a snake with no turn infos.
        ArrayList<SnakePathPlanner> snakeTurnInfoStates = snakeTurnInfo.turns;
        int snakeTurnInfoStatesSize = snakeTurnInfoStates.size();
        for (int i = 0; i < snakeTurnInfoStatesSize; ++i) {
            SnakePathPlanner snakeTurnInfoState = snakeTurnInfoStates.get(i);
            turnInfoStateBuilder.clear();
            // Only the first turn carries the start data: turn number from type, start point, and
            // start angle from speed. Later entries leave those fields cleared.
            if (i == 0) {
                turnInfoStateBuilder
                        .setTurnNum(snakeTurnInfoState.type)
                        .setStartX(snakeTurnInfoState.startX)
                        .setStartY(snakeTurnInfoState.startY)
                        .setStartRad(snakeTurnInfoState.speed);
            }
            // is_init_turn is set only when planned is true; otherwise the field is left cleared.
            if (snakeTurnInfoState.planned) {
                turnInfoStateBuilder.setIsInitTurn(snakeTurnInfoState.planned);
            }
            turnInfoStateBuilder
                    .setPointCount(snakeTurnInfoState.segmentCount)
                    .setIsSpeedUp(snakeTurnInfoState.boosted)
                    .setIsInBigAiSpeedState(snakeTurnInfoState.mirrored)
                    .setTargetRad(snakeTurnInfoState.radius);
            snakeStateBuilder.addTurnInfos(turnInfoStateBuilder.build());
        }
    }

    /**
     * Mirror of fillKillEffect. Each TrailPoint's motion is read right after construction, so the
     * TrailPoint constructor must create it or the field writes throw.
     */
    public static ArrayList<Trail> parseKillEffects(List<SnapshotPackets.kill_effect> killEffectInfoList) {
        ArrayList<Trail> killEffectLst = new ArrayList<>();
        for (SnapshotPackets.kill_effect killEffectInfo : killEffectInfoList) {
            Trail killEffectState = new Trail();
            killEffectState.killStyleId = killEffectInfo.getKillEffectId();
            ArrayList<TrailPoint> killInfoLst = new ArrayList<>();
            for (SnapshotPackets.kill_info killInfo : killEffectInfo.getKillInfoListList()) {
                TrailPoint killInfoState = new TrailPoint();
                killInfoState.posX = killInfo.getX();
                killInfoState.posY = killInfo.getY();
                killInfoState.posZ = killInfo.getR();
                killInfoState.angle = killInfo.getScore();
                PathMover particleSettings = killInfoState.motion;
                particleSettings.phase = killInfo.getStatus();
                particleSettings.phaseLimit = killInfo.getTotalCollisionFrame();
                particleSettings.phaseCounter = killInfo.getCurCollisionFrame();
                particleSettings.startX = killInfo.getStartX();
                particleSettings.startY = killInfo.getStartY();
                killInfoLst.add(killInfoState);
            }
            killEffectState.points = killInfoLst;
            killEffectLst.add(killEffectState);
        }
        return killEffectLst;
    }

    /**
     * Mirror of fillMovingProp. The sprite is parsed first, then the path starts from the wire
     * start point, radius, turn number and angle.
     */
    public static ArrayList<ItemEffect> parseMovingProps(List<SnapshotPackets.moving_prop_info> movingPropInfos) {
        ArrayList<ItemEffect> movingProps = new ArrayList<>();
        for (SnapshotPackets.moving_prop_info movingPropInfo : movingPropInfos) {
            double startX = movingPropInfo.getStartX();
            double startY = movingPropInfo.getStartY();
            double radius = movingPropInfo.getR();
            double angle = movingPropInfo.getRad();
            int frame = movingPropInfo.getTurnNum();
            ItemEffect movingProp = new ItemEffect();
            Particle particle = parseMovingProp(movingPropInfo);
            movingProp.sprite = particle;
            movingProp.initPath(startX, startY, radius, frame, angle);
            movingProps.add(movingProp);

            double x1 = movingPropInfo.getX1();
            double x2 = movingPropInfo.getX2();
            double y1 = movingPropInfo.getY1();
            double y2 = movingPropInfo.getY2();
            // A region and marker are made only when both spans are non-zero. A prop sent without
            // bounds has all four fields at 0, so x1 == x2 and no region or marker is made. The
            // marker sits at the sprite's position with size equal to the radius.
            if (!(x1 == x2 || y1 == y2)) {
                movingProp.bounds = new GameConfig.BornRegion(x1, x2, y1, y2);

                ItemMarker marker = new ItemMarker();
                marker.x = particle.posX;
                marker.y = particle.posY;
                marker.size = radius;
                movingProp.marker = marker;
            }
        }
        return movingProps;
    }

}
