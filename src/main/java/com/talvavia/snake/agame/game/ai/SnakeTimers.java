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

    public boolean fleeing = false;

    public int slowTicks = 0;

    public int stunCooldown = 0;

    public int evadeCooldown = 0;

    public int hideCooldown = 0;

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
