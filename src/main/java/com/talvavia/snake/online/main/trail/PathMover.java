/*
 * Moves one kill-effect point either straight toward a target (reset) or toward the head of a body
 * trail (resetAlongPath), scaling it from 1 to targetScale over count steps. phase is 1 until one
 * of those resets, 2 while moving and 3 once advancePhase passes phaseLimit; Trail reads it to
 * choose drawing and removal.
 */
package com.talvavia.snake.online.main.trail;

import com.talvavia.snake.online.main.entity.BodyTrail;

public class PathMover {
    public int count;
    public double startX, startY;
    public double stepX, stepY;
    public int step;
    public int phase;
    public int phaseCounter;
    public int phaseLimit;
    public double targetScale;
    public double scaleStep;
    private TrailInterpolator pathCursor = new TrailInterpolator();

    public PathMover(int totalSteps, double targetScale) {
        this.count = totalSteps;
        this.targetScale = targetScale;
        this.step = 0;
        // Integer division: 10 steps give a limit of 3, so the fourth advancePhase call reaches
        // phase 3.
        this.phaseLimit = totalSteps / 3;
        this.phaseCounter = 0;
        this.phase = 1;
    }

    /**
     * Only nextX advances step, so call it before nextY each frame; when following a trail, the
     * cursor moves by phaseCounter, not by step.
     */
    public double nextX() {
        advanceStep();
        if (pathCursor.isFollowing()) {
            pathCursor.step(phaseCounter, phaseLimit);
            return pathCursor.getCurrentX();
        }
        return startX + step * stepX;
    }

    public double nextY() {
        if (pathCursor.isFollowing()) {
            return pathCursor.getCurrentY();
        }
        return startY + step * stepY;
    }

    /**
     * Clamped so position and scale stop at the target.
     */
    private void advanceStep() {
        step += 1;
        if (step > count) {
            step = count;
        }
    }

    /**
     * targetScale 2 with count 10 gives scaleStep 0.1, reaching 2.0 at the last step.
     */
    public double currentScale() {
        return 1.0 + step * scaleStep;
    }

    public boolean isAnimating() {
        return phase == 1;
    }

    public boolean isDone() {
        return phase == 3;
    }

    public void advancePhase() {
        this.phaseCounter += 1;
        if (this.phaseCounter > this.phaseLimit) {
            this.phase = 3;
        }
    }

    public void reset(double startX, double startY, double endX, double endY) {
        this.startX = startX;
        this.startY = startY;
        // Start 0, end 100 and count 10 give a step of 10, so the 3rd nextX returns 30.
        this.stepX = (endX - startX) / count;
        this.stepY = (endY - startY) / count;
        this.scaleStep = (targetScale - 1.0) / count;
        this.step = 0;
        this.phaseCounter = 0;
        this.phase = 2;
        // Ends any trail following so nextX and nextY use the straight line.
        this.pathCursor.finish();
    }

    public void resetAlongPath(double startX, double startY, BodyTrail trail, int totalSteps) {
        this.count = totalSteps;
        this.phaseLimit = count / 3;
        this.pathCursor.start(trail, startX, startY);
        this.scaleStep = (targetScale - 1.0) / count;
        this.step = 0;
        this.phaseCounter = 0;
        this.phase = 2;
    }

}
