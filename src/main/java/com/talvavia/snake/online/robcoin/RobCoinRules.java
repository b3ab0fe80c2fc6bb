/*
 * Applies the coin-robbing mode's collision rules for one snake at a time, using the inherited
 * fields for the current snake, its head position and its target. `refresh` rebuilds the spatial
 * index of coins, wrecks, moving stars and pickups from the manager's renderers, and gathers every
 * snake's trail. `checkCollisions` then runs the body test first and the four pickup passes after
 * it. Each pickup pass marks collected particles to fly toward the head, adds their amount to the
 * score and, for the player, spawns a bonus popup and plays a sound. `handleHit` turns a fatal
 * contact into dropped coins, game-center pushes and kill counts.
 */
package com.talvavia.snake.online.robcoin;

import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.entity.BoundaryChecker;
import com.talvavia.snake.online.main.entity.EntityBuffers;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.glow.Particle;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.SpawnRandom;

import java.util.ArrayList;

public class RobCoinRules extends BoundaryChecker {
    /**
     * The owning manager gives this class the renderers whose particle lists are indexed in
     * `refresh` and where pickup popups and dropped coins are sent.
     */
    private RobCoinGameManager game;

    public RobCoinRules(RobCoinGameManager game) {
        this.game = game;
    }

    @Override
    public void initConstants() {
        // Food, wrecks and props share one pickup reach; moving stars and kill effects have their
        // own rates.
        this.distances.bodyDistance  = GameConfig.snakeLengthUnitPx * GameConfig.foodCollisionDisRate;
        this.distances.wreckDistance = this.distances.bodyDistance;
        this.distances.propDistance  = this.distances.bodyDistance;
        this.distances.movingStarDistance = GameConfig.snakeLengthUnitPx * GameConfig.flyFoodCollisionDisRate;
        this.distances.killEffectDistance = GameConfig.snakeLengthUnitPx * GameConfig.killEffectScoreRadiusRate;
        this.distances.snakeCollisionRate = GameConfig.snakeCollisionDisRate;

        // The map is centred on the origin, with positive y at the top edge.
        mapBounds.left   = -GameConfig.mapWidthPx / 2.0;
        mapBounds.right  =  GameConfig.mapWidthPx / 2.0;
        mapBounds.top    =  GameConfig.mapHeightPx / 2.0;
        mapBounds.bottom = -GameConfig.mapHeightPx / 2.0;
    }

    @Override
    public void checkCollisions(EntityBuffers buffers) {
        // The body test goes first: a snake that dies there stops being `isNew`, and every later
        // pass checks `isNew`, so a dead snake collects nothing in the same frame.
        this.checkSnakeHeadCollisions(buffers);
        this.checkHeadCollisions(buffers);
        this.collectHeadCoins(buffers);
        this.collectTailCoins(buffers);
        this.collectSpecialCoins(buffers);
    }

    @Override
    public void handleHit(SnakeState attacker, SnakeState victim) {
        // With a null victim the skin key sent to the game center stays an empty string, and
        // neither the warning nor the kill count can fire.
        String string = "";
        if (victim != null) {
            string = victim.skinKey;
            if (!attacker.isHidden) {
                victim.recordInput(attacker.nickname);
            }
        }
        // The coins are laid along the trail stored for the attacker, so `refresh` must have
        // filled `snakeTrails` for that snake.
        this.game.scoreRenderer.spawnCoins(victim, attacker, this.snakeTrails.get(attacker));
        if (attacker.isPlayer && !GameState.isGroupGaming()) {
            GameCenter.pushItemNamed(attacker, string, attacker.lengthScale);
        }
        // `hasSentWarning` is static, so event 3 goes out once and then stays blocked for as long
        // as the flag remains true.
        if (RobCoinGameManager.isSpecialMode && !RobCoinGameManager.hasSentWarning &&
                victim != null && victim.isPlayer && !GameState.isGroupGaming()) {
            RobCoinGameManager.hasSentWarning = true;
            GameCenter.pushIntPostEvent(3);
        }
        if (attacker.isHidden && victim != null) ++victim.pendingKills;
    }

    @Override
    public void refresh() {
        ArrayList<ArrayList<TrailNode>> playerTrails = this.game.playerSnakes.collectTrails(this.frame);
        ArrayList<ArrayList<TrailNode>> botTrails = this.game.botSnakes.collectVisibleBodies(this.frame);
        // When no snake has a trail this frame, the previous index and trail lists are kept rather
        // than emptied.
        if (botTrails.size() != 0 || playerTrails.size() != 0) {
            // Cells are cleared before the inserts so that particles from the last frame don't
            // linger in the index.
            this.entityIndex.clearCells();
            this.game.kingRenderer.resetPositions();
            this.game.killRenderer.retireFinished();
            this.entityIndex.insertFoods(this.game.robCoinRenderer.activeCoins);
            this.entityIndex.insertWrecks(this.game.scoreRenderer.particles);
            this.entityIndex.insertMovingStars(this.game.kingRenderer.activeCoins);
            this.entityIndex.insertProps(this.game.killRenderer.activePickups);
            this.snakeTrails.clear();
            this.headNodes.clear();
            this.trailGroups.clear();
            this.trailGroups.addAll(playerTrails);
            this.trailGroups.addAll(botTrails);
        }
    }

    @Override
    public void checkHeadCollisions(EntityBuffers buffers) {
        if (this.snake.isNew) {
            Particle[] particleArray = buffers.foods;
            // The reach is squared here and in `collectHeadCoins`, while the moving-star and prop
            // passes compare `distanceTo` with the plain reach.
            double d = this.toSquared(this.headRadius + this.distances.bodyDistance);
            int n = buffers.foodCount;
            for (int i = 0; i < n; ++i) {
                Particle particle = particleArray[i];
                if (!particle.isActive() || particle.distanceTo(this.headX, this.headY) >= d)
                    continue;
                // Player pickups use the rob flight (mode 2); other snakes' pickups use the return
                // flight (mode 1).
                if (this.snake.isPlayer) {
                    particle.mode = 2;
                    particle.setRobTarget(this.headX, this.headY);
                } else {
                    particle.mode = 1;
                    particle.setReturnTarget(this.headX, this.headY);
                }
                // State 2 with age 0 restarts the particle's collect animation, and `isActive` is
                // checked at the top of the loop, which keeps a particle from being scored twice.
                particle.state = 2;
                particle.age = 0;
                if (this.snake.isPlayer) {
                    this.game.bonusRenderer.spawn(particle.amount, this.headX, this.headY, particle.posZ);
                }
                this.snake.addScore(particle.amount);
                if (!this.snake.isPlayer || GameState.isGroupGaming()) continue;
                SoundEffectManager.getBattleInstance().playSoundDeferredAsync(44);
            }
        }
    }

    @Override
    protected void prepare() {
        // Only live snakes get their AI inputs set from their skin and shadow info.
        if (this.snake.isNew) {
            this.initAi(this.snake.skinInfo, this.snake.shadowInfo);
        }
    }


    @Override
    public void collectHeadCoins(EntityBuffers buffers) {
        if (this.snake.isNew) {
            Particle[] particleArray = buffers.wrecks;
            double d = this.toSquared(this.headRadius + this.distances.wreckDistance);
            int n = buffers.wreckCount;
            for (int i = 0; i < n; ++i) {
                Particle particle = particleArray[i];
                if (!particle.isActive())
                    continue;
                // An NPC ignores wrecks outside its range window; they are neither collected nor
                // tracked as targets.
                if (this.snake.isNpc && !this.isWithinRange(
                        this.headX, this.headY, particle.posX, particle.posY, this.tolerance, this.snake.shadowInfo.right))
                    continue;
                double d3 = particle.distanceTo(this.headX, this.headY);
                if (d3 < d) {
                    if (this.snake.isPlayer) {
                        // A wreck still under protection (`protectTurn > 0`) takes the return
                        // flight even for the player, instead of the rob flight.
                        if (particle.protectTurn > 0) {
                            particle.mode = 1;
                            particle.byPlayer = true;
                            particle.setReturnTarget(this.headX, this.headY);
                        } else {
                            particle.mode = 2;
                            particle.byPlayer = true;
                            particle.setRobTarget(this.headX, this.headY);
                        }
                    } else {
                        particle.mode = 1;
                        particle.byPlayer = false;
                        particle.setReturnTarget(this.headX, this.headY);
                    }
                    particle.state = 2;
                    particle.age = 0;
                    if (this.snake.isPlayer) {
                        this.game.bonusRenderer.spawn(particle.amount, this.headX, this.headY, particle.posZ);
                    }
                    this.snake.addScore(particle.amount);
                    if (this.snake.isPlayer && !GameState.isGroupGaming()) {
                        SoundEffectManager.getBattleInstance().playSoundDeferredAsync(45);
                    }
                    continue;
                }
                // NPC snakes remember the nearest coin out of reach as their target
                if (!(this.snake.isNpc && d3 < this.nearestFoodDistance)) continue;
                // The nearest-food distance uses the same `distanceTo` value as the pickup test,
                // so later wrecks are compared in the same units.
                this.nearestFoodDistance = d3;
                this.nearestFoodX = particle.posX;
                this.nearestFoodY = particle.posY;
            }
        }
    }

    @Override
    public void collectTailCoins(EntityBuffers buffers) {
        // Hidden snakes can't take moving stars or props.
        if (this.snake.isNew && !this.snake.isHidden) {
            Particle[] particleArray = buffers.movingStars;
            double d = this.headRadius + this.distances.movingStarDistance;
            int n = buffers.movingStarCount;
            for (int i = 0; i < n; ++i) {
                Particle particle = particleArray[i];
                if (!particle.isActive() || particle.distanceTo(this.headX, this.headY) >= d)
                    continue;
                if (this.snake.isPlayer) {
                    particle.mode = 2;
                    particle.setRobTarget(this.headX, this.headY);
                } else {
                    particle.mode = 1;
                    particle.setReturnTarget(this.headX, this.headY);
                }
                particle.state = 2;
                particle.age = 0;
                if (this.snake.isPlayer) {
                    this.game.bonusRenderer.spawn(particle.amount, this.headX, this.headY, particle.posZ);
                }
                this.snake.addScore(particle.amount);
                if (!this.snake.isPlayer || GameState.isGroupGaming()) continue;
                SoundEffectManager.getBattleInstance().playSoundDeferredAsync(42);
            }
        }
    }

    @Override
    protected void updateAngle() {
        // About 60% of calls return early, assuming `nextExtraFloat` is uniform in [0, 1), so the
        // heading is updated on roughly two frames in five.
        if (SpawnRandom.nextExtraFloat() <= 0.6) {
            return;
        }
        // The vector runs from the target to the head, and `angleBetween` measures it against the
        // +x axis.
        double d = this.headX - this.targetX;
        double d2 = this.headY - this.targetY;
        double d3 = this.angleBetween(d, d2, 1.0, 0.0);
        if (d2 < 0.0) {
            // Points with negative y are mirrored to 2π minus the angle. An angle of π/2 then
            // becomes 3π/2, stored as 270 degrees after truncation.
            d3 = Math.PI*2 - d3;
        }
        this.snake.gridIndex = (int)Math.toDegrees(d3);
    }

    @Override
    public void collectSpecialCoins(EntityBuffers buffers) {
        if (this.snake.isNew && !this.snake.isHidden) {
            Particle[] particleArray = buffers.props;
            double d = this.headRadius + this.distances.propDistance;
            int n = buffers.propCount;
            for (int i = 0; i < n; ++i) {
                Particle particle = particleArray[i];
                // Props still under their protect glow (markerVisible) are skipped.
                if (!particle.isActive() || particle.markerVisible || particle.distanceTo(this.headX, this.headY) >= d)
                    continue;
                // Every prop takes the return flight whoever picks it up, unlike the mode choice
                // in the other passes.
                particle.setReturnTarget(this.headX, this.headY);
                particle.state = 2;
                particle.mode = 1;
                particle.age = 0;
                if (this.snake.isPlayer && !GameState.isGroupGaming()) {
                    SoundEffectManager.getBattleInstance().playSoundDeferredAsync(43);
                }
                // Only the first matching flag applies: `isHidden` adds a boost, `isBoosted` a
                // magnet, `isStunned` a speed-up, and `isFrozen` a slow. A prop with none of these
                // flags only gives the pickup sound.
                if (particle.isHidden()) {
                    this.snake.addBoost();
                    continue;
                }
                if (particle.isBoosted()) {
                    this.snake.activateMagnet();
                    continue;
                }
                if (particle.isStunned()) {
                    this.snake.activateSpeedUp();
                    if (this.snake.isPlayer && !GameState.isGroupGaming()) {
                        SoundEffectManager.getBattleInstance().playSoundDeferredAsync(47);
                    }
                } else if (particle.isFrozen()) {
                    this.snake.activateSlow();
                    if (this.snake.isPlayer && !GameState.isGroupGaming()) {
                        SoundEffectManager.getBattleInstance().playSoundDeferredAsync(46);
                    }
                }
            }
        }
    }

    public void checkSnakeHeadCollisions(EntityBuffers buffers) {
        // Snakes with a shield or invincibility never die from body contact and don't update their
        // target here.
        if (this.snake.isNew && !this.snake.hasShield() && !this.snake.isInvincible()) {
            TrailNode[] arr = buffers.bodies;
            double d = this.distances.snakeCollisionRate;
            int n = buffers.bodyCount;
            for (int i = 0; i < n; ++i) {
                TrailNode trailNode = arr[i];
                SnakeState snakeState = trailNode.snake;
                if (snakeState.equals(this.snake) || !snakeState.isNew)
                    continue;
                double d2 = trailNode.posX;
                double d3 = trailNode.posY;
                double d4 = Math.sqrt((this.headX - d2 )*(this.headX - d2) + (this.headY - d3)*(this.headY - d3));
                // The hit threshold grows with both speeds. Speeds 3 and 5 with a rate of 1.2 give
                // 8 × 1.2 = 9.6.
                double d5 = snakeState.speed + this.snake.speed;
                double d6 = d5 * d;
                if (d4 <= d6) {

                    // `headNodes` must hold an entry for every live snake whose body appears in
                    // the buffer; a missing entry would throw on the next line.
                    TrailNode trailNode2 = this.headNodes.get(snakeState);
                    double d7 = trailNode2.posX;
                    double d8 = trailNode2.posY;
                    // Head-on hit: the snake whose previous node is closer to the other's head loses
                    if (d7 == d2 && d8 == d3) {
                        TrailNode trailNode4;
                        TrailNode trailNode3;
                        // Index 1 is the node just behind the head, so both trails need at least
                        // two nodes.
                        trailNode3 = this.snakeTrails.get(snakeState).get(1);
                        double d9 = trailNode3.posX;
                        double d10 = trailNode3.posY;
                        trailNode4 = this.tailNodes.get(1);
                        double d11 = trailNode4.posX;
                        double d12 = trailNode4.posY;
                        double d13 = (this.headX  -d9)*(this.headX -d9)+(this.headY-d10)*(this.headY-d10);
                        double d14 = Math.sqrt(d13);
                        d13 = (d7 - d11)*(d7 -d11)+(d8-d12)*(d8-d12);
                        double d15 = Math.sqrt(d13);
                        // `d14` is this head's distance to the other snake's second node and `d15`
                        // is the other head's distance to this snake's second node. The smaller
                        // distance loses, and a tie resolves both ways.
                        if (d14 < d15) {
                            this.resolveCollision(this.snake, snakeState);
                        } else if (d14 > d15) {
                            this.resolveCollision(snakeState, this.snake);
                        } else {
                            this.resolveCollision(this.snake, snakeState);
                            this.resolveCollision(snakeState, this.snake);
                        }
                    } else {
                        // Touching any other body node resolves against this snake only.
                        this.resolveCollision(this.snake, snakeState);
                    }
                }
                // Once this snake has died, scanning stops, and no target is recorded from later
                // nodes.
                if (!this.snake.isNew) {
                    return;
                }
                if (!(d4 < this.minDistance)) continue;
                if (this.snake.isNpc && !this.isWithinRange(
                        this.headX, this.headY, d2, d3, this.tolerance, this.snake.shadowInfo.right)) continue;
                // `minDistance` then holds the gap left beyond the hit threshold, and the node's
                // position becomes the snake's target.
                this.minDistance = d4 - d6;
                this.targetX = d2;
                this.targetY = d3;
            }
        }
    }
}
