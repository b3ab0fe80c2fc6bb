/*
 * Holds one snake's counters and flags, together with the energy arithmetic behind growth and
 * boosting. Energy from eating builds up until it covers costForLength(level), which buys one
 * segment, and boosting spends it back in steps timed by boostTimer. Eat times feed a combo count
 * (pendingSegments), which growBody turns into scoreAccum once the gap since the last eat exceeds
 * the delay from GameConfig. Its methods read the owner Snake's length, skill flags and the game
 * tick, so the owner's game and skill must be set before they run.
 */
package com.talvavia.snake.agame.game.ai;

import com.talvavia.snake.agame.game.GameConfig;
import com.talvavia.snake.agame.game.GameConstants;

/**
 * 游戏中一条蛇的状态（加速、成长、得分等）
 */
public class SnakeState {

    /**
     * Cost in energy of one segment: 6 for levels 0–249, 12 for 250–499, rising by 6 every 250.
     */
    public static int costForLength(int level) {
        return (level / 250 + 1) * 6;
    }

    public SnakeState(Snake owner) {
        this.snake = owner;
    }

    private Snake snake;
    public boolean moving = true;
    public boolean turning = false;
    public boolean boosting = false;
    public boolean eating;
    public boolean alive;
    public int cooldown = 0;

    public int boostLevel;
    public double speedMultiplier = 1.0;
    /**
     * Progress toward the next segment; it is spent in steps of costForLength(level).
     */
    public double energy = 0.0;
    /**
     * Mirror of the body length, reset by Snake after each growth or shrink.
     */
    public int level = 0;
    /**
     * Holds the score from Snake.getScore(); getRate derives the boost pace from it.
     */
    public int growthTicks = 0;
    public int stepCount = 0;
    public int maxLength = 0;
    public double scoreAccum = 0.0;
    public double lengthAccum = 0.0;
    public int lastEatTick;
    /**
     * Integer total from addPending; any fraction of each added amount is dropped.
     */
    public int pendingGrowth = 0;
    public int queuedGrowth = 0;
    /**
     * Current combo count: recordEat raises it and growBody cashes it in.
     */
    public int pendingSegments = 0;
    public int peakGrowth = 0;
    public int totalGrowth = 0;
    public int idleTicks = 0;
    public double boostTimer = 0.0;

    /**
     * Ticks a new snake is immune for (it cannot die on a wall).
     */
    public static final int IMMUNE_TICKS = 120;

    /**
     * In the world: moves, collides and is drawn.
     */
    public boolean active = true;
    /**
     * May be taken out of the world list once inactive (NPCs; the player stays).
     */
    public boolean removable = true;
    public boolean isPlayer = false;
    /**
     * Ticks the snake may still live (Integer.MAX_VALUE: no limit).
     */
    public int lifeTicks = Integer.MAX_VALUE;
    /**
     * Ticks since the snake entered the world.
     */
    public int ageTicks = 0;
    /**
     * Mirrors of the skill state read by the effect layers, refreshed every tick.
     */
    public boolean ghost = false;
    public boolean turbo = false;
    /**
     * Cleared once a collision has been resolved against this snake.
     */
    public boolean collidable = true;
    public boolean visible = true;
    /**
     * Two bumpable heads push each other away instead of killing.
     */
    public boolean bumpable = false;
    /**
     * The snake's missiles follow their target.
     */
    public boolean homing = false;
    public int reviveCount = 0;
    public int speedStage = 0;
    public int startTick = 0;
    public int comboCount = 0;
    public int comboTime = 0;

    /**
     * Once more ticks have passed since the last eat than growthFor(combo) allows, the combo bonus
     * is added to scoreAccum and totalGrowth and the combo resets to 0. peakGrowth keeps the
     * largest combo seen.
     */
    public void growBody() {
        if (this.pendingSegments > 0) {
            if (this.peakGrowth < this.pendingSegments) {
                this.peakGrowth = this.pendingSegments;
            }

            int ticks = this.growthFor(this.pendingSegments);
            if (this.snake.game.tickCount - this.lastEatTick > ticks) {
                int bonus = GameConfig.getComboScore(this.pendingSegments);
                this.scoreAccum += bonus;
                this.totalGrowth += bonus;
                this.pendingSegments = 0;
            }
        }

        if (this.moving) {
            ++this.idleTicks;
        }

    }

    /**
     * Score and length gains double while the snake is hiding. At level 5000 or more no segment is
     * bought, but the energy is still kept. Only one segment's cost is taken per call. Example: at
     * level 10 the cost is 6, so energy of 8 drops to 2 and the call returns true.
     */
    public boolean advance(double delta) {
        boolean grew = true;
        this.energy += this.getSpeed() * delta;
        this.scoreAccum += (this.snake.skill.isHiding() ? 2 : 1) * delta;
        this.lengthAccum += (this.snake.skill.isHiding() ? 2 : 1) * delta;
        if (this.level >= 5000) {
            grew = false;
        } else {
            int seg = SnakeState.costForLength(this.level);
            if (this.energy >= seg) {
                this.energy -= seg;
            } else {
                grew = false;
            }
        }
        return grew;
    }

    /**
     * @return 0 无操作，1 能量耗尽需缩短，2 消耗能量，3 太短需停止加速
     */
    public int chooseAction() {
        int action;
        // The timer grows by getRate each call, so a higher score means faster boost steps. The
        // timer resets only when a step fires.
        this.boostTimer += 1.0 * this.getRate();
        if (this.isBoosting() && this.boostTimer > 12.0) {
            this.boostTimer = 0.0;
            int length = this.snake.getLength();
            if (this.energy <= 0.0) {
                // The threshold of 5 matches boostSpeed's, so a short snake stops boosting instead
                // of shrinking further.
                action = length <= 5 ? 3 : 1;
            } else {
                action = 2;
            }
        } else {
            action = 0;
        }
        return action;
    }

    public int growthFor(int segments) {
        return GameConfig.getReviveDelay(segments);
    }

    /**
     * Always returns false.
     */
    public boolean addPending(double delta) {
        int ticks = (int) (this.pendingGrowth + delta);
        this.pendingGrowth = ticks;
        return false;
    }

    public void reset() {
        this.moving = true;
        this.turning = false;
        this.boosting = false;
        // Adds to the cooldown rather than setting it, so repeated revivals stack 1200 ticks each.
        this.cooldown += 1200;
    }

    public void stop() {
        this.moving = false;
        this.boostTimer = 0.0;
    }

    /**
     * Same rules as advance with a delta of 1.
     */
    public boolean advanceNormal() {
        boolean grew = true;
        this.energy += 1.0 * this.getSpeed();
        int points = (this.snake.skill.isHiding() ? 2 : 1) * 1;
        this.scoreAccum += points;
        this.lengthAccum += (this.snake.skill.isHiding() ? 2 : 1) * 1;
        if (this.level >= 5000) {
            grew = false;
        } else {
            int seg = SnakeState.costForLength(this.level);
            if (this.energy >= seg) {
                this.energy -= seg;
            } else {
                grew = false;
            }
        }
        return grew;
    }

    /**
     * Same rules as advance with a delta of 3.
     */
    public boolean advanceFast() {
        boolean grew = true;
        this.energy += 3.0 * this.getSpeed();
        int points = (this.snake.skill.isHiding() ? 2 : 1) * 3;
        this.scoreAccum += points;
        this.lengthAccum += (this.snake.skill.isHiding() ? 2 : 1) * 3;
        if (this.level >= 5000) {
            grew = false;
        } else {
            int seg = SnakeState.costForLength(this.level);
            if (this.energy >= seg) {
                this.energy -= seg;
            } else {
                grew = false;
            }
        }
        return grew;
    }

    /**
     * An eat within growthFor(combo) ticks of the previous one extends the combo. Either way, the
     * eat time is updated and 100 points (200 while hiding) are added. Always returns false.
     */
    public boolean recordEat() {
        ++this.stepCount;
        int base = this.growthFor(Math.max(this.pendingSegments, 0));
        if (this.snake.game.tickCount - this.lastEatTick <= base) {
            this.pendingSegments++;
        }

        this.lastEatTick = this.snake.game.tickCount;
        this.scoreAccum += (this.snake.skill.isHiding() ? 2 : 1) * 100;
        return false;
    }

    /**
     * A multiplier above 1.0 is what isBoosting tests.
     */
    public void boostSpeed() {
        if (this.snake.getLength() <= 5)
            return;
        this.speedMultiplier = 2.0;
    }

    public void resetSpeed() {
        this.speedMultiplier = 1.0;
    }

    public boolean isBoosting() {
        return speedMultiplier > 1.0;
    }

    /**
     * Once per tick for every snake in the world.
     */
    public void tick() {
        ++this.ageTicks;
        // A finite lifetime counts down and stops at 0; Integer.MAX_VALUE never changes.
        if (this.lifeTicks != Integer.MAX_VALUE && this.lifeTicks > 0) {
            --this.lifeTicks;
        }
        this.ghost = this.snake.skill.isPhased();
        this.turbo = isBoosting();
    }

    public boolean isImmune() {
        // True for ageTicks 0 through 119.
        return this.ageTicks < IMMUNE_TICKS;
    }

    public boolean isAccelerating() {
        return isBoosting();
    }

    /**
     * The boost timer, shown by the debug view as the speed-up cost.
     */
    public double getTimerValue() {
        return this.boostTimer;
    }

    public double getSpeed() {
        return GameConstants.ENERGY_RATE;
    }

    public double getRate() {
        // The multiplication by 1.0 makes the division floating point, so a small score still
        // gives a fractional rate instead of 0.
        return this.growthTicks * 1.0 / GameConstants.SCORE_UNIT / 12.0;
    }
}
