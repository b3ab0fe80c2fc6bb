package com.talvavia.snake.online.main.trail;

import com.talvavia.snake.game.interp.StepInterpolator;
import com.talvavia.snake.online.main.entity.BodyTrail;
import com.talvavia.snake.online.main.entity.Point3D;
import com.talvavia.snake.online.main.render.GameConfig;

/**
 * A kill-effect point: posZ is its size and angle is the value summed by Trail.updateAndTotal.
 */
public class TrailPoint extends Point3D {
    public double angle;
    public PathMover motion;
    public StepInterpolator decay;

    public TrailPoint() {
        // This constructor leaves decay null, so currentLength returns posZ unchanged.
        this.motion = new PathMover(10, GameConfig.killEffectBaseRate);
    }

    public TrailPoint(double x, double y, double z, double angle) {
        this.motion = new PathMover(10, GameConfig.killEffectBaseRate);
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.angle = angle;
        // Size interpolates over 10 steps between 0 and posZ.
        this.decay = new StepInterpolator(10, 0.0, z);
    }

    public void moveTo(double x, double y) {
        this.motion.reset(this.posX, this.posY, x, y);
    }

    public void startMotion(BodyTrail trail, int totalSteps) {
        this.motion.resetAlongPath(this.posX, this.posY, trail, totalSteps);
    }

    public boolean isAnimating() {
        return motion.isAnimating();
    }

    public boolean isDone() {
        return motion.isDone();
    }

    /**
     * Each call advances the decay, so call it once per frame. The result is capped at posZ.
     */
    public double currentLength() {
        double length;
        if (decay != null) {
            decay.advance();
            length = decay.getValue() > posZ ? posZ : decay.getValue();
        } else {
            length = posZ;
        }
        return length;
    }
}
