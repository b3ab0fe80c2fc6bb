/*
 * Coordinates one snake: it builds the state, body, mover, AI and timer objects around itself and
 * routes game events to them. Growth events such as food, power-ups and score grants feed
 * SnakeState's energy, which buys segments from SnakeBody. After each change, level, growthTicks
 * (which holds the score) and the segment spacing are resynced, and many methods repeat that step.
 * move handles input, body motion and boost cost; checkCollisions tests the head against the world
 * edge and then queries the map with one rule per type mask; render draws the body. Each of these
 * three does nothing while state.moving is false. A collision either revives the snake through
 * reset, when skill.fleeing is set, or ends it in die, which picks a death reason from
 * collisionType.
 */
package com.talvavia.snake.agame.game.ai;

import android.text.TextUtils;

import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.agame.game.GameConfig;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.Viewport;
import com.talvavia.snake.agame.game.collision.BoundsCollisionRule;
import com.talvavia.snake.agame.game.collision.BumpCollisionRule;
import com.talvavia.snake.agame.game.collision.CoinCollisionRule;
import com.talvavia.snake.agame.game.collision.CollisionRule;
import com.talvavia.snake.agame.game.collision.FruitEatRule;
import com.talvavia.snake.agame.game.collision.HeadOnCollisionRule;
import com.talvavia.snake.agame.game.collision.MineHitRule;
import com.talvavia.snake.agame.game.collision.PowerUpRule;
import com.talvavia.snake.agame.game.collision.ProjectileHitRule;
import com.talvavia.snake.agame.game.collision.Rect2;
import com.talvavia.snake.agame.game.collision.ShoveCollisionRule;
import com.talvavia.snake.agame.game.collision.SlowZoneRule;
import com.talvavia.snake.agame.game.entity.Coin;
import com.talvavia.snake.agame.game.entity.IndexedEntity;
import com.talvavia.snake.agame.game.entity.OrbitTween;
import com.talvavia.snake.agame.game.entity.RenderedEntity;
import com.talvavia.snake.agame.game.entity.Sprite;
import com.talvavia.snake.agame.game.entity.ValueTween;
import com.talvavia.snake.game.skinrender.SkinRenderer;
import com.talvavia.snake.helper.media.SoundEffectManager;

/**
 * 游戏中的一条蛇
 */
public class Snake {
    /**
     * Counts every Snake ever constructed; it is never decremented, so it also serves as the
     * source of unique ids.
     */
    public static int instanceCount = 0;

    /**
     * The pre-increment makes the first snake's id 1. Helpers receive this snake while it is only
     * partly built, so their constructors run before the later fields here are set. The trail
     * rectangle is the world bounds shrunk by 1 on each side, and turn and stopBoost pick their
     * random respawn points inside it.
     */
    public Snake(GameLogic game, String name, SkinRenderer renderer) {
        this.instanceId = ++instanceCount;
        this.game = game;
        this.name = name;
        if (TextUtils.isEmpty(this.name)) {
            this.name = "snake";
        }
        this.canvas = renderer;
        this.inputController = new SnakeMover(this);
        this.movement = new SnakeBody(this);
        this.state = createState();
        this.steering = createSteering();
        this.skill = new SnakeTimers(this);

        BitmapFont ssc = renderer.getSkinConfig().getTexture();
        this.screenWidth = Viewport.pixelToWorld(ssc.getWidth());
        this.screenHeight = Viewport.pixelToWorld(ssc.getHeight());

        this.steering.setAngle(Math.PI / 4);
        GameConfig.worldBounds.copyTo(this.trail);
        this.trail.inset(1.0, 1.0);
    }

    /**
     * Protected factory so a subclass can supply its own state; it is called from the constructor.
     */
    protected SnakeState createState() {
        return new SnakeState(this);
    }

    /**
     * Posts the head's position, converted to pixels relative to the camera, to the scene's HUD;
     * onDropReward schedules it.
     */
    private void centerCamera() {
        RenderedEntity rl = this.movement.head();
        this.game.session.scene.postHudUpdate(Viewport.worldToPixelX(this.game.cameraX, rl.posX), Viewport.worldToPixelY(this.game.cameraY, rl.posY));
    }

    /**
     * Protected factory for the steering AI, called from the constructor after the state exists.
     */
    protected SnakeAi createSteering() {
        return new SnakeAi(this);
    }

    /**
     * SnakeState.boostSpeed ignores the request when the length is 5 or less.
     */
    public void enableTurbo() {
        this.state.boostSpeed();
    }

    public void disableTurbo() {
        this.state.resetSpeed();
    }

    /**
     * 每 250 节为一档，每档每节所需分数递增
     */
    public int getScore() {
        int queued = this.movement.unitCount();
        int stepBase = queued / 250;
        int stepSum = 1500 * stepBase * (stepBase + 1) / 2;
        int cost = SnakeState.costForLength(queued);
        return (int) ((queued - stepBase * 250) * cost + stepSum + this.state.energy);
    }

    public int getLength() {
        return this.movement.unitCount();
    }

    public int getRadius() {
        return 80;
    }

    /**
     * Respawns at a random point in trail. ringPosition converts the given amount into a segment
     * count (pair[0]) and a leftover energy (pair[1]). Level and score are then resynced from the
     * new body.
     */
    public void turn(int pendingGrowth) {
        double dx = this.trail.randomX();
        double dy = this.trail.randomY();
        double[] pair = SnakeBody.ringPosition((double) pendingGrowth);
        int pl = (int) pair[0];
        double progress = pair[1];
        this.movement.initialize(dx, dy, pl);
        this.state.energy = progress;
        this.state.level = this.getLength();
        this.state.growthTicks = this.getScore();
        this.movement.updateSpacing();
    }

    public String name = "";
    public int killScore = 0;

    /**
     * Like turn, but with an explicit segment count and no leftover energy.
     */
    public void stopBoost(int pendingSegments) {
        double dx = this.trail.randomX();
        double dy = this.trail.randomY();
        this.movement.initialize(dx, dy, pendingSegments);
        this.state.energy = 0.0;
        this.state.level = this.getLength();
        this.state.growthTicks = this.getScore();
        this.movement.updateSpacing();
    }

    /**
     * Works out the length that the current score plus addScore would buy. The body changes by the
     * difference from the current level, and the remainder becomes energy.
     */
    public void addScore(int addScore) {
        double[] pair = SnakeBody.ringPosition((double) (this.state.growthTicks + addScore));
        int pl = (int) pair[0];
        double progress = pair[1];
        int delta = pl - this.state.level;
        this.movement.grow(delta);
        this.state.energy = progress;
        this.state.level = pl;
        this.state.growthTicks = this.getScore();
        this.movement.updateSpacing();
    }

    /**
     * The power-up adds one unit of energy through advanceNormal; at most one segment is added per
     * call.
     */
    public void applyPowerUp() {
        if (this.state.advanceNormal()) {
            this.movement.grow(1);
            this.state.level = this.getLength();
        }
        this.state.growthTicks = this.getScore();
        this.movement.updateSpacing();
    }

    /**
     * Adds the reward to pendingGrowth. When state.eating is set, it queues orbitCount HUD updates
     * spaced 50 ms apart, the first with no delay.
     */
    public void onDropReward(OrbitTween loot) {
        this.state.addPending((double) loot.orbitCount);
        if (this.state.eating) {
            for (int i = 0; i < loot.orbitCount; i++) {
                game.session.scene.postRunnableDelayed(() -> centerCamera(),
                        i * 50);
            }
        }
    }

    /**
     * A set fleeing flag is consumed: the snake is revived once through reset instead of dying,
     * and the next collision then kills it.
     */
    public void updateMovement() {
        if (this.skill.fleeing) {
            this.skill.fleeing = false;
            this.reset();
            if (this.state.eating) {
                this.game.session.scene.postRendererMode(4);
            }
        } else {
            this.die();
        }
    }

    /**
     * Counts the eat for combo tracking; sound and renderer feedback are posted only when
     * state.eating is set.
     */
    public void onBodyCollision(Snake enemy) {
        this.state.recordEat();
        if (this.state.eating) {
            this.game.session.scene.postRendererValue(100.0F);
            SoundEffectManager.getLobbyInstance().replaySoundOnceAsync(59);
        }
    }

    /**
     * Energy gained scales with food.value, but at most one segment is added per call even if the
     * energy would cover several.
     */
    public void onFoodEaten(ValueTween food) {
        if (this.state.advance(food.value)) {
            this.movement.grow(1);
            this.state.level = this.getLength();
        }

        this.state.growthTicks = this.getScore();
        this.movement.updateSpacing();
        if (this.state.eating) {
            this.game.session.scene.postHudPosition(Viewport.worldToPixelX(this.game.cameraX, food.posX),
                    Viewport.worldToPixelY(this.game.cameraY, food.posY));
        }
    }

    /**
     * Counts a coin on the skin info, then adds three units of energy through advanceFast.
     */
    public void onPowerUp(Coin orb) {
        this.canvas.getInfo().addCoin();
        if (this.state.advanceFast()) {
            this.movement.grow(1);
            this.state.level = this.getLength();
        }
        this.state.growthTicks = this.getScore();
        this.movement.updateSpacing();
        if (this.state.eating) {
            this.game.session.scene.postHudPosition(Viewport.worldToPixelX(this.game.cameraX, orb.posX),Viewport.worldToPixelY(this.game.cameraY, orb.posY));
        }
    }

    /**
     * Public so the collision rules and renderers can reach the snake's parts directly.
     */
    public SnakeState state;
    public SnakeBody movement;
    public SkinRenderer canvas;
    public SnakeMover inputController;
    public SnakeAi steering;
    public SnakeTimers skill;
    public GameLogic game;
    /**
     * Set before die runs so that die can credit the kill and pick the death reason; die clears it
     * afterwards.
     */
    public Snake killer;
    /**
     * Spawn area, set in the constructor as the world bounds inset by 1.
     */
    public Rect2 trail = new Rect2();
    public String deathReason;
    public double screenWidth;
    public double screenHeight;
    /**
     * Passed with collisionType to SnakeBody.reverse when the snake is revived in reset.
     */
    public double pendingX;
    public double pendingY;
    /**
     * Separate from state.alive; reset and die both set this one to false.
     */
    public boolean alive = false;
    /**
     * Code of the last collision. die maps 1, 1024, 128, 64 and 32 to reason strings, and
     * checkCollisions writes 1024 when the head leaves the world.
     */
    public int collisionType;
    /**
     * One query probe reused across all queries in checkCollisions; its radius is reassigned
     * before each query.
     */
    private IndexedEntity sweepBox = new IndexedEntity();
    /**
     * Collision rules, one for each type mask queried in checkCollisions; only the last one is
     * bound to this snake.
     */
    private CollisionRule foodHandler = new HeadOnCollisionRule();
    private CollisionRule speedHandler = new CoinCollisionRule();
    private CollisionRule wallHandler = new BumpCollisionRule();
    private CollisionRule enemyHandler = new ShoveCollisionRule();
    private CollisionRule stoneHandler = new BoundsCollisionRule();
    private CollisionRule missileHandler = new MineHitRule();
    private CollisionRule electricHandler = new ProjectileHitRule();
    private CollisionRule rockHandler = new SlowZoneRule();
    private CollisionRule bossHandler = new FruitEatRule();
    private CollisionRule selfHandler = new PowerUpRule(this);

    public int instanceId = 0;

    /**
     * Revives the snake in place: the body is reversed and registered again, and the state gets
     * another 1200 ticks of cooldown.
     */
    public void reset() {
        this.movement.reverse(this.collisionType, this.pendingX, this.pendingY);
        this.state.reset();
        this.skill.resetRecover();
        this.movement.registerAll();
        this.alive = false;
    }

    /**
     * Unregisters the segments first so nothing collides with the dead body. Death effects are
     * spawned only when state.alive is set, using the killer's killScore when it is non-zero.
     */
    public void die() {
        this.movement.unregisterAll();
        if (this.state.alive) {
            if (this.killer != null && this.killer.killScore != 0) {
                this.game.freezeRenderer.spawnParticles(this, this.killer.killScore);
            } else {
                this.game.skinRenderer.spawnRays(this);
            }
        }

        // The victim is handed to the trail renderer only when the killer has state.eating set.
        if (this.killer != null && this.killer.state.eating) {
            this.game.trailRenderer.addVictim(this);
        }

        this.alive = false;
        this.state.stop();
        // Each code maps to one reason, and any other code leaves "none". For 128, the killer's
        // boostLevel (1 or 2) selects between the two reasons.
        String reason = "none";
        if (this.collisionType == 1) {
            reason = "snake";
        } else if (this.collisionType == 1024) {
            reason = "wall";
        } else if (this.collisionType == 128 && this.killer.state.boostLevel == 1) {
            reason = "electricity";
        } else if (this.collisionType == 128 && this.killer.state.boostLevel == 2) {
            reason = "boss_electricity";
        } else if (this.collisionType == 64) {
            reason = "missile";
        } else if (this.collisionType == 32) {
            reason = "stone";
        }

        this.deathReason = reason;
        // Cleared only after the reason has been read from the killer.
        this.killer = null;
        this.skill.fleeing = false;
        if (this.steering.hunting) {
            this.steering.resetChase();
        }
        // The world frees the spawn slot (by its type) of an NPC whose
        // state.alive is set.
        if (this.state.alive && !this.state.isPlayer) {
            this.game.world.releaseSpawnSlot(this.skill.type);
        }
    }

    /**
     * findNearby runs before drawBody, and the boost flag is passed so the body can be drawn
     * boosting.
     */
    public void render() {
        if (this.state.moving) {
            this.movement.findNearby();
            this.canvas.drawBody(this.game.backgroundMesh, this.movement.segmentSpacing, this.state.isBoosting() );
        }

    }

    /**
     * Order within a tick: input, body motion, boost cost, and then the resync of level, score and
     * spacing. The resync runs even when no action was taken.
     */
    public void move() {
        if (this.state.moving) {
            this.inputController.update();
            this.movement.advance();
            if (!this.skill.isEvading()) {
                switch (this.state.chooseAction()) {
                    case 1:
                        // 能量耗尽：缩短一节
                        this.state.energy = SnakeState.costForLength(this.getLength() - 1);
                        this.movement.shrink(1);
                        break;
                    case 2:
                        // 消耗能量加速
                        this.state.energy -= 1.0 + this.skill.accumY;
                        this.game.skinRenderer.spawnBullet(this);
                        break;
                    case 3:
                        // 太短，停止加速
                        this.disableTurbo();
                        break;
                    default:
                        break;
                }
            }
            this.state.level = this.getLength();
            this.state.growthTicks = this.getScore();
            this.movement.updateSpacing();
        }
    }

    public void checkCollisions() {
        if (this.state.moving) {
            Sprite headNode = this.movement.head();
            // The head's box extends 0.6·spacing on each side, with the top argument at posY + and
            // the bottom at posY −. If it no longer overlaps the world at all, the snake hits the
            // wall.
            if (!GameConfig.worldBounds.overlaps(headNode.posX - this.movement.segmentSpacing * 0.6,
                    headNode.posY + this.movement.segmentSpacing * 0.6,
                    headNode.posX + this.movement.segmentSpacing * 0.6,
                    headNode.posY - this.movement.segmentSpacing * 0.6)) {
                this.collisionType = 1024;
                this.updateMovement();
            } else {
                // metric is the largest segmentSpacing among all snakes in the world, this one
                // included, so the first query's radius covers any snake's body width.
                this.skill.resetAccum();
                headNode.copyTo(this.sweepBox);
                double metric = 0.0;
                for (int i = 0; i < this.game.world.entities.size(); i++) {
                    Snake s = this.game.world.entities.get(i);
                    metric = Math.max(metric, s.movement.segmentSpacing);
                }
                // The Morton code is refreshed after the head position is copied and before any
                // query uses the probe.
                this.sweepBox.updateMortonCode();
                // 按类型掩码依次查询附近物体
                this.sweepBox.radius = this.movement.segmentSpacing + metric;
                this.game.mapData.query(this.sweepBox, 1, this.foodHandler);
                // During an attack cooldown these query radii grow 3.5 times, and the rules run in
                // this fixed order.
                this.sweepBox.radius = (this.skill.isAttackCoolingDown() ? 3.5 : 1.0) * (0.08 + this.movement.segmentSpacing);
                this.game.mapData.query(this.sweepBox, 4, this.speedHandler);
                this.sweepBox.radius = (this.skill.isAttackCoolingDown() ? 3.5 : 1.0) * (0.09 + this.movement.segmentSpacing);
                this.game.mapData.query(this.sweepBox, 8, this.wallHandler);
                this.sweepBox.radius = (this.skill.isAttackCoolingDown() ? 3.5 : 1.0) * (0.09 + this.movement.segmentSpacing);
                this.game.mapData.query(this.sweepBox, 2, this.enemyHandler);
                this.sweepBox.radius = this.movement.segmentSpacing + 0.1;
                this.game.mapData.query(this.sweepBox, 32, this.stoneHandler);
                this.sweepBox.radius = this.movement.segmentSpacing + 0.15;
                this.game.mapData.query(this.sweepBox, 64, this.missileHandler);
                this.sweepBox.radius = this.movement.segmentSpacing + 0.8;
                this.game.mapData.query(this.sweepBox, 128, this.electricHandler);
                this.sweepBox.radius = this.movement.segmentSpacing + 0.5 * Math.sqrt(2.0);
                this.game.mapData.query(this.sweepBox, 512, this.rockHandler);
                this.sweepBox.radius = (this.skill.isAttackCoolingDown() ? 3.5 : 1.0) * (metric * 1.5 * 2.0 + this.movement.segmentSpacing);
                this.game.mapData.query(this.sweepBox, 16, this.bossHandler);
                // The power-up query (mask 2097152) runs for a living snake.
                if (this.state.alive) {
                    this.sweepBox.radius = this.movement.segmentSpacing + 0.16;
                    this.game.mapData.query(this.sweepBox, 2097152, this.selfHandler);
                }

            }

        }
    }
}
