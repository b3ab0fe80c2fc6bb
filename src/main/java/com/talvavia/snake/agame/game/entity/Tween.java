package com.talvavia.snake.agame.game.entity;

/**
 * A pooled entity that changes over a number of ticks: elapsed counts up to duration. It can move
 * from where it was to a target (currentX/currentY) and scale between two z values (currentZ).
 */
public class Tween extends PooledEntity {
    public int duration;
    public int elapsed;
    public double startX;
    public double startY;
    public double targetX;
    public double targetY;
    public double fromZ = 1;
    public double toZ = 1;
    public double value;
    public int level;

    public void setDuration(int ticks) {
        duration = ticks;
        elapsed = 0;
    }

    /**
     * Starts the tween over the given ticks.
     */
    public void spreadBits(int ticks) {
        setDuration(ticks);
    }

    /**
     * From the current position to (x, y).
     */
    public void setTargetPosition(double x, double y) {
        startX = posX;
        startY = posY;
        targetX = x;
        targetY = y;
    }

    public void setZ(double from, double to) {
        fromZ = from;
        toZ = to;
    }

    /**
     * elapsed / duration, kept in 0..1.
     */
    public double progress() {
        if (duration <= 0) {
            return 1;
        }
        double t = (double) elapsed / duration;
        return t < 0 ? 0 : (t > 1 ? 1 : t);
    }

    public double currentX() {
        return startX + (targetX - startX) * progress();
    }

    public double currentY() {
        return startY + (targetY - startY) * progress();
    }

    public double currentZ() {
        return fromZ + (toZ - fromZ) * progress();
    }

    public boolean isFinished() {
        return elapsed >= duration;
    }

    @Override
    public void reset() {
        super.reset();
        duration = 0;
        elapsed = 0;
        startX = startY = targetX = targetY = 0;
        fromZ = toZ = 1;
        value = 0;
        level = 0;
    }
}
