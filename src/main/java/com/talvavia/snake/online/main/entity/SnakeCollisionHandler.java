/*
 * Collision stage for snakes, built on BoundaryChecker. initConstants derives pickup distances,
 * centred map bounds and big-AI birth and sight parameters from GameConfig, and refresh rebuilds
 * the spatial entity index and trail groups from the managers each frame. checkCollisions then
 * runs, for the snake held in the inherited fields (snake, headX, headY, headRadius, frame,
 * nearestFood*), the AI step, food and prop pickup, and kill-effect point pickup. On a death,
 * resolveCollision calls handleHit to scatter the victim's body as particles or trail points, part
 * of which the killer may absorb, then respawns the victim and records a kill type code from
 * getScore in KillStats.
 */
package com.talvavia.snake.online.main.entity;

import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.pool.GameDebug;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.geometry.Rect2;
import com.talvavia.snake.online.main.geometry.Viewport;
import com.talvavia.snake.online.main.glow.Particle;
import com.talvavia.snake.online.main.glow.ParticleManager;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameRenderer;
import com.talvavia.snake.online.main.trail.TrailManager;
import com.talvavia.snake.online.main.trail.TrailPoint;
import com.talvavia.snake.helper.media.SoundEffectManager;

import java.util.ArrayList;

public class SnakeCollisionHandler extends BoundaryChecker {

    /**
     * Source of the snake, AI, food, extra-food, prop and kill-effect managers read during refresh
     * and handleHit.
     */
    private GameRenderer state;
    /**
     * Big-AI birth rectangle in scaled map coordinates, filled in initConstants and passed to
     * initAi.
     */
    private Rect2 bounds;
    /**
     * Viewport used as a bundle of big-AI parameters: left is half the visual angle in radians,
     * top and right are warning distance rates, scale is the direction-change probability.
     */
    private Viewport arcShape;

    public SnakeCollisionHandler(GameRenderer state) {
        this.state = state;
    }

    @Override
    public void initConstants() {
        // Food, wreck and prop pickup share one distance: the snake length unit times
        // foodCollisionDisRate.
        distances.bodyDistance = GameConfig.snakeLengthUnitPx * GameConfig.foodCollisionDisRate;
        distances.wreckDistance = distances.bodyDistance;
        distances.propDistance = distances.bodyDistance;
        distances.movingStarDistance = GameConfig.snakeLengthUnitPx * GameConfig.flyFoodCollisionDisRate;
        distances.killEffectDistance = GameConfig.snakeLengthUnitPx * GameConfig.killEffectScoreRadiusRate;
        distances.snakeCollisionRate = GameConfig.snakeCollisionDisRate;
        // Bounds are centred on the origin with top positive: a 4000 by 3000 map gives left -2000,
        // right 2000, top 1500, bottom -1500.
        mapBounds.left = -GameConfig.mapWidthPx / 2.0D;
        mapBounds.right = GameConfig.mapWidthPx / 2.0D;
        mapBounds.top = GameConfig.mapHeightPx / 2.0D;
        mapBounds.bottom = -GameConfig.mapHeightPx / 2.0D;
        this.bounds = new Rect2();
        this.arcShape = new Viewport();
        // Birth corners go from config units to scaled coordinates so they match the map space
        // used elsewhere.
        this.bounds.left = GameRenderer.toScaledX(GameConfig.bigAiBornX1);
        this.bounds.top = GameRenderer.toScaledY(GameConfig.bigAiBornY1);
        this.bounds.right = GameRenderer.toScaledX(GameConfig.bigAiBornX2);
        this.bounds.bottom = GameRenderer.toScaledY(GameConfig.bigAiBornY2);
        // Half the view angle is stored, so a 90 degree view gives about 0.785 radians on each
        // side of the heading.
        this.arcShape.left = Math.toRadians(GameConfig.bigAiVisualDegree) / 2.0D;
        this.arcShape.top = GameConfig.bigAiBodyWarnDisRate;
        this.arcShape.right = GameConfig.aiBorderWarnDisRate;
        this.arcShape.scale = GameConfig.bigAiChangeDirProbability;
        // bottom is not read from config and is just zeroed.
        this.arcShape.bottom = 0.0D;
    }

    @Override
    public void checkCollisions(EntityBuffers entityBuffers) {
        // Runs the AI step with the big-AI parameters, then food and prop pickup, then kill-effect
        // point pickup.
        checkAi(entityBuffers, this.arcShape);
        checkHeadCollisions(entityBuffers);
        this.checkFoodCollisions(entityBuffers);
    }

    @Override
    protected void resolveCollision(SnakeState snakeA, SnakeState snakeB) {
        // A null snakeB means a death with no killer and is always handled. With a killer, the hit
        // counts only if neither snake is invincible or already dead.
        if(snakeB == null || (!snakeA.isInvincible() && !snakeA.isDead && !snakeB.isInvincible() && !snakeB.isDead)) {
            this.handleHit(snakeA, snakeB);
            snakeA.respawn(snakeB);
            // getScore runs after handleHit, so the canJoin check in handleHit sees the flag
            // before getScore clears it. The code only lowers KillStats.minScore.
            KillStats.updateMinScore(this.getScore(snakeA, snakeB));
        }
    }

    /**
     * Returns a kill type code, 100 by default. Lower codes win in KillStats.updateMinScore.
     */
    @Override
    protected int getScore(SnakeState snakeA, SnakeState snakeB) {
        int score = 100;
        // The detailed codes apply only when the victim is not an NPC and any killer is not an
        // NPC. With an NPC involved, only a player victim changes the code, to 20.
        if(!snakeA.isNpc && (snakeB == null || !snakeB.isNpc)) {
            if(snakeB != null) {
                KillStats.killerName = snakeB.nickname;
                KillStats.killCount = snakeB.layer;
                KillStats.victimName = snakeA.nickname;
                KillStats.assistCount = snakeA.layer;
                // canJoin is consumed here: the first such killer-versus-victim hit while it is
                // set clears it and returns 1, skipping every code below.
                if(GameState.canJoin) {
                    GameState.canJoin = false;
                    return 1;
                }
            }

            int mod;
            int currentFrame;
            // Player victim gives 20. With a killer: 3 if the victim is trackedSnake, 4 if the
            // killer is a repeated player, otherwise the code comes from the killer's counters.
            if(snakeA.isPlayer) {
                score = 20;
            } else if(snakeB != null) {
                if(snakeA == trackedSnake) {
                    score = 3;
                } else if(snakeB.isPlayer && snakeB.isRepeated) {
                    score = 4;
                } else {
                    // mod is rapidCount modulo 5, or -1 when rapidCount is zero or negative.
                    // rapidCount 5 gives 5, 9 gives 6 (mod 4), 8 gives 7 (mod 3).
                    if(snakeB.rapidCount <= 0) {
                        mod = -1;
                    } else {
                        mod = snakeB.rapidCount % 5;
                    }

                    if(mod == 0) {
                        score = 5;
                    } else if(mod == 4) {
                        score = 6;
                    } else if(mod == 3) {
                        score = 7;
                    } else {
                        // Remaining mods (-1, 1, 2) use sinceLastCount: 7 or more gives 9, 6 down
                        // to 3 give 10 to 13, and below 3 the code stays 100.
                        currentFrame = snakeB.sinceLastCount;
                        if(currentFrame >= 7) {
                            score = 9;
                        } else if(currentFrame == 6) {
                            score = 10;
                        } else if(currentFrame == 5) {
                            score = 11;
                        } else if(currentFrame == 4) {
                            score = 12;
                        } else if(currentFrame == 3) {
                            score = 13;
                        }
                    }
                }
            }
        } else if(snakeA.isPlayer) {
            score = 20;
        }

        return score;
    }

    @Override
    protected void prepare() {
        // Big-AI setup is gated on isNew, the same flag that gates both pickup scans.
        if(snake.isNew) {
            this.initAi(this.bounds, this.arcShape);
        }

    }

    @Override
    public void refresh() {
        // If both the player and AI path lists are empty, nothing is rebuilt and the previous
        // index and trail groups stay as they were.
        ArrayList orderList = this.state.snakeManager.collectPointGroups(frame);
        ArrayList aiList = this.state.aiSnakeManager.collectPaths(frame);
        if(aiList.size() != 0 || orderList.size() != 0) {
            ArrayList bulletList = this.state.foodManager.sparkles;
            ArrayList bulletListB = this.state.extraFoodManager.collectParticles();
            ArrayList expList = this.state.propManager.syncItemPositions();
            ArrayList playerPointList = this.state.killEffectManager.collectPoints();
            // The index is cleared before refilling, so sparkles, extra-food particles, props and
            // kill-effect points each appear once per rebuild.
            this.entityIndex.clearCells();
            this.entityIndex.insertFoods(bulletList);
            this.entityIndex.insertFoods(bulletListB);
            this.entityIndex.insertFoods(expList);
            this.entityIndex.insertKillInfos(playerPointList);
            // Per-snake trail and head caches are emptied, and trail groups become the player
            // groups followed by the AI groups.
            this.snakeTrails.clear();
            this.headNodes.clear();
            this.trailGroups.clear();
            this.trailGroups.addAll(orderList);
            this.trailGroups.addAll(aiList);
        }
    }

    @Override
    public void handleHit(SnakeState snakeA, SnakeState snakeB) {
        // Dropped mass becomes kill-effect trail points when the killer hasPending, and extra-food
        // particles otherwise.
        TrailManager trailManager = this.state.killEffectManager;
        ParticleManager particleManager = this.state.extraFoodManager;
        // maxScore is the victim's length after clampRevival; availScore is its weighted value
        // this frame.
        double maxScore = snakeA.clampRevival(snakeA.lengthScale);
        double availScore = snakeA.getWeightedValue(frame);
        double currentScore;
        // Outside team mode the drop starts at getSpeedFor and is raised to the weighted value
        // minus the clamped length when that is larger. Weighted 50, clamped 30 of a 40 length,
        // base 12: 50 - 30 = 20 > 12, so 20 is dropped.
        if(!GameConfig.isTeamModeEnabled()) {
            currentScore = snakeA.getSpeedFor(snakeB != null && snakeB.hasPending());
            if(!(maxScore >= snakeA.lengthScale) && !(availScore - maxScore <= 0.0D)) {
                availScore -= maxScore;
                if(availScore > currentScore) {
                    currentScore = availScore;
                }
            }
        } else {
            // In team mode the whole weighted value is dropped.
            currentScore = availScore;
        }

        // Stays empty for a killerless death and is what GameCenter receives for a player victim.
        String killerName = "";
        double dropped = 0.0D;
        if(snakeB != null) {
            killerName = snakeB.nickname;
            // A non-NPC victim's ticks is incremented, and a non-NPC killer gains energy equal to
            // the victim's length.
            if(!snakeA.isNpc) {
                snakeA.ticks++;
            }

            if(!snakeB.isNpc) {
                snakeB.addEnergy(snakeA.lengthScale);
            }

            // onCollide runs only when both snakes are non-NPC.
            if(!snakeA.isNpc && !snakeB.isNpc) {
                snakeB.onCollide(this.state, snakeA);
            }

            if(snakeA.isHidden) {
                snakeB.incrementSprint();
            }

            // The killer's body state, taken from the AI or player manager by isNpc. Absorbed
            // drops are launched at it.
            BodyTrail trail = null;
            if(snakeB.isNpc) {
                trail = this.state.aiSnakeManager.getState(snakeB);
            } else {
                trail = this.state.snakeManager.getState(snakeB);
            }

            // Absorption needs a positive rate. A rate of 0.25 on 40 drops absorbs the first 10,
            // since (int)(40 * 0.25) = 10.
            boolean isKillAbsorb = snakeB.showValue.getKillAbsorbRate() > 0.0D;
            if(snakeB.hasPending()) {
                if(trailManager != null) {
                    // Kill-effect points are built from the killer's pendingCount and the victim's
                    // cached trail.
                    snakeA.computeBoostSteps(currentScore);
                    ArrayList particleCount = trailManager.addTrail(snakeB.pendingCount, snakeA, this.snakeTrails.get(snakeA));
                    int particleCount2 = 0;
                    int absorbCount;
                    if(isKillAbsorb) {
                        particleCount2 = particleCount.size();
                        absorbCount = (int)(particleCount2 * snakeB.showValue.getKillAbsorbRate());
                        if(absorbCount > 0) {
                            for(int i = 0; i < absorbCount && i < particleCount2; ++i) {
                                TrailPoint absorbCount1 = (TrailPoint)particleCount.get(i);
                                absorbCount1.startMotion(trail, 20);
                            }

                            // dropped is the length the absorbed points stand for, as computed by
                            // the victim's getBoostLength.
                            dropped = snakeA.getBoostLength(absorbCount);
                        }
                    }
                }
            } else if(particleManager != null) {
                ArrayList particleCount1 = particleManager.fetchParticles(snakeA, currentScore, this.snakeTrails.get(snakeA));
                int absorbCount1 = 0;
                if(isKillAbsorb) {
                    absorbCount1 = particleCount1.size();
                    int absorbCount2 = (int)(absorbCount1 * snakeB.showValue.getKillAbsorbRate());
                    if(absorbCount2 > 0) {
                        for(int i = 0; i < absorbCount2 && i < absorbCount1; ++i) {
                            Particle p = (Particle)particleCount1.get(i);
                            p.launch(trail, 20);
                            // State 2 with age 0 is the same pair checkHeadCollisions sets on
                            // eaten food.
                            p.state = 2;
                            p.age = 0;
                        }

                        // For particles, the absorbed length comes from the victim's
                        // getBulletValue instead.
                        dropped = snakeA.getBulletValue(absorbCount2);
                    }
                }
            }

            // With absorption on, the killer always gains at least 1, even when nothing was
            // absorbed or the manager was null.
            if(isKillAbsorb) {
                if(dropped < 1.0D) {
                    dropped = 1.0D;
                }

                snakeB.addGrowth(dropped);
                // The info panel shows the gain only to a player killer of a non-NPC or hidden
                // victim.
                if(snakeB.isPlayer && (!snakeA.isNpc || snakeA.isHidden)) {
                    this.state.getInfoPanel().setValue((int)dropped);
                }

                GameDebug.logDeath(snakeA, currentScore, dropped);
            }

            if(!snakeA.isNpc && !snakeB.isNpc) {
                // This runs before getScore clears canJoin, so the killer is disabled only on the
                // same hit that returns code 1.
                if(GameState.canJoin) {
                    snakeB.disabled = true;
                }
            }
        } else if(particleManager != null) {
            // A killerless death still scatters the body as particles when the manager exists,
            // with no absorption.
            particleManager.fetchParticles(snakeA, currentScore, this.snakeTrails.get(snakeA));
        }

        if(snakeA.isPlayer) {
            if(!GameState.isSpectating()) {
                // A player's death is reported with the killer's name (empty if none) unless
                // spectating.
                GameCenter.pushItemNamed(snakeA, killerName, snakeA.lengthScale);
            }
        }

        // A hidden NPC's death credits the killer's team and stats and sets its reserved flag,
        // resets the big-AI birth turn, and pushes board and layer events unless spectating.
        if(snakeA.isNpc && (snakeA.isHidden)) {
            if(snakeB != null) {
                this.state.snakeManager.applyToTeam(frame, snakeB);
                GameState.stats.countId(snakeB.layer);
                snakeB.reserved = true;
            }

            this.state.setBigAiBornTurn(frame);
            if(!GameState.isSpectating()) {
                GameCenter.pushEvent(this.state.getBoard());
                if(snakeB != null) {
                    GameCenter.pushIntPair(snakeB.layer, 4);
                }
            }
        }

    }

    @Override
    public void checkHeadCollisions(EntityBuffers entityBuffers) {
        // Scans the buffered foods for the current snake. Items inside the pickup distance are
        // eaten, and for NPCs the nearest uneaten normal food is tracked.
        if(snake.isNew) {
            Particle[] particles = entityBuffers.foods;
            // Thresholds are the head radius plus the pickup distance, with fly food using its own
            // rate.
            double normalDistance = headRadius + distances.bodyDistance;

            double orbDistance = headRadius + distances.movingStarDistance;
            int particleCount = entityBuffers.foodCount;
            for(int i = 0; i < particleCount; ++i) {
                Particle p = particles[i];
                // Inactive items and items already pending removal are skipped, and NPCs ignore
                // props entirely.
                if(p.isActive() && !p.pendingRemoval && (!snake.isNpc || !p.isProp())) {
                    double px = p.posX;
                    double py = p.posY;
                    double dist = Math.sqrt((headX - px) * (headX - px) + (headY - py) * (headY - py));
                    double threshold = p.isFlyFood()?orbDistance:normalDistance;
                    // Only non-prop thresholds pass through scaleDistance; props use the raw sum.
                    if(!p.isProp()) {
                        threshold = scaleDistance(threshold);
                    }

                    if(dist < threshold) {
                        // An eaten item snaps to the head and is set to state 2 with age 0.
                        p.moveTo(headX, headY);
                        p.state = 2;
                        p.age = 0;
                        // Normal food grows the snake by one, fly food by growByTimeFactor, and
                        // any other non-prop item by growBy.
                        if(p.isNormalFood()) {
                            snake.growByOne();
                            if(snake.isPlayer && !GameState.isSpectating()) {
                                SoundEffectManager.getBattleInstance().playSound(38);
                            }
                        } else if(p.isFlyFood()) {
                            snake.growByTimeFactor();
                            if(snake.isPlayer && !GameState.isSpectating()) {
                                SoundEffectManager.getBattleInstance().playSound(39);
                            }

                            // Fly food is also counted in stats for non-NPC snakes.
                            if(!snake.isNpc) {
                                GameState.stats.countName(snake.nickname);
                            }
                        } else if(p.isProp()) {
                            // Props only act for non-NPC snakes: speed props add a boost, time
                            // props start the magnet at this frame.
                            if(!snake.isNpc) {
                                if(p.isSpeedProp()) {
                                    snake.addBoost();
                                } else if(p.isTimeProp()) {
                                    snake.activateMagnetAt(frame);
                                }

                                if(snake.isPlayer && !GameState.isSpectating()) {
                                    SoundEffectManager.getBattleInstance().playSound(37);
                                }
                            }
                        } else {
                            snake.growBy();
                        }
                    } else if(snake.isNpc && p.isNormalFood() && dist < nearestFoodDistance) {
                        nearestFoodDistance = dist;
                        nearestFoodX = px;
                        nearestFoodY = py;
                    }
                }
            }
        }

    }

    @Override
    public void checkFoodCollisions(EntityBuffers entityBuffers) {
        // Same scan over kill-effect points. Each point's posZ widens its own pickup radius, and
        // its angle field is the growth it gives.
        if(snake.isNew) {
            TrailPoint[] trailPoints = entityBuffers.killInfos;
            double collisionDistance = distances.killEffectDistance;
            int pointCount = entityBuffers.killInfoCount;
            for(int i = 0; i < pointCount; ++i) {
                TrailPoint tp = trailPoints[i];
                double px = tp.posX;
                double py = tp.posY;
                double dist = Math.sqrt((headX - px) * (headX - px) + (headY - py) * (headY - py));
                // Head radius 10, posZ 4 and distance 6 give a raw threshold of 20 before
                // scaleDistance.
                if(dist < scaleDistance(headRadius + tp.posZ + collisionDistance)) {
                    tp.moveTo(headX, headY);
                    snake.addGrowthTotal(tp.angle);
                    if(snake.isPlayer && !GameState.isSpectating()) {
                        SoundEffectManager.getBattleInstance().playSound(38);
                    }
                } else if(snake.isNpc && dist < nearestFoodDistance) {
                    nearestFoodDistance = dist;
                    nearestFoodX = px;
                    nearestFoodY = py;
                }
            }
        }

    }

}
