package com.talvavia.snake.agame.game.ai;

/**
 * Per-snake skill flags and countdowns; each countdown is active while above zero.
 */
public class SnakeTimers {
    private Snake owner;

    public int lifeTicks;

    public boolean shieldActive = false;

    public int reverseCooldown = 0;

    public boolean sprinting = false;

    public boolean frozen = false;

    public int dodgeCooldown = 0;

    public int recoverCooldown = 120;

    public int attackCooldown = 0;

    public double accumX = 0.0D;
    public double accumY = 0.0D;
    public double accumZ = 0.0D;

    /**
     * The helmet is on (HelmetEffectLayer draws it): the next crash turns the snake back instead of
     * killing it, and takes the helmet (Snake.updateMovement).
     */
    public boolean fleeing = false;

    public int slowTicks = 0;

    public int stunCooldown = 0;

    public int evadeCooldown = 0;

    public int hideCooldown = 0;

    /**
     * The snake's kind as a spawn-slot bit (1 normal, 2 side, 4 fast, 8 big) and how many skill
     * uses it has.
     */
    public int type;
    public int limit;
    /**
     * The speed and shield skills: whether the snake has them, ticks left of a running use, and a
     * shield that never runs out (big snakes).
     */
    public boolean speedEnabled;
    public int speedTime;
    public boolean shieldEnabled;
    public int shieldTime;
    public boolean shieldPermanent;
    /**
     * Ticks left of the power-ups picked up (PowerUpRule): shield, speed, ghost, slow; the magnet
     * lasts until reset.
     */
    public int shieldType;
    public int speedBoost;
    public int ghostType;
    public int slowType;
    public boolean magnetActive;
    /**
     * Revives left in this game.
     */
    public int reviveChances;
    /**
     * Speed easing of a slow zone: the current scale moves by speedStep toward speedTarget.
     */
    public double speedScale = 1.0D;
    public double speedTarget = 1.0D;
    public double speedStep = 0.0D;
    /**
     * Ticks left of invincibility (the invincible skill).
     */
    public int frames;
    /**
     * Skill charge.
     */
    public double energy;

    public SnakeTimers(Snake owner) {
        this.owner = owner;
    }

    /**
     * Counts every countdown down once per tick with no floor, so values go negative and stay
     * inactive.
     */
    public void tick() {
        this.reverseCooldown -= 1;
        this.dodgeCooldown -= 1;
        this.recoverCooldown -= 1;
        this.attackCooldown -= 1;
        this.stunCooldown -= 1;
        this.evadeCooldown -= 1;
        this.hideCooldown -= 1;
        if (this.speedTime > 0) this.speedTime -= 1;
        if (this.shieldTime > 0) this.shieldTime -= 1;
        if (this.shieldType > 0) this.shieldType -= 1;
        if (this.speedBoost > 0) this.speedBoost -= 1;
        if (this.ghostType > 0) this.ghostType -= 1;
        if (this.slowType > 0) this.slowType -= 1;
        if (this.frames > 0) this.frames -= 1;
        if (this.speedScale != this.speedTarget && this.speedStep != 0) {
            this.speedScale += this.speedStep / 60.0D;
            if ((this.speedStep > 0 && this.speedScale > this.speedTarget)
                    || (this.speedStep < 0 && this.speedScale < this.speedTarget)) {
                this.speedScale = this.speedTarget;
            }
        }
    }

    /**
     * Nothing hurts the snake: a permanent shield, a running shield skill or power-up, or
     * invincibility.
     */
    public boolean isInvincible() {
        return this.shieldPermanent || this.shieldTime > 0 || this.shieldType > 0 || this.frames > 0;
    }

    /**
     * A ghost passes through snakes and stones.
     */
    public boolean isPhased() {
        return this.ghostType > 0;
    }

    /**
     * Food counts more while the snake is hiding (see SnakeState).
     */
    public boolean isDoubled() {
        return isHiding();
    }

    /**
     * An invincibility effect is running.
     */
    public boolean isActive() {
        return this.frames > 0;
    }

    public void resetAccum() {
        this.accumX = 0.0D;
        this.accumY = 0.0D;
        this.accumZ = 0.0D;
    }

    public void resetRecover() {
        this.recoverCooldown = 120;
    }

    public boolean isRecovering() {
        return this.recoverCooldown > 0;
    }

    public boolean isAttackCoolingDown() {
        return this.attackCooldown > 0;
    }

    public boolean isStunned() {
        return this.stunCooldown > 0;
    }

    public boolean isEvading() {
        return this.evadeCooldown > 0;
    }

    public boolean isHiding() {
        return this.hideCooldown > 0;
    }
}
