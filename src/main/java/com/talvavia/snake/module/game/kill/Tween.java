/*
 * Per-point animation state for kill points, stepping from ready (1) through moving (2) to
 * finished (3). startLinear and startPath switch the tween to moving, and nextX, nextY and
 * nextScale are then read each frame. Only nextX advances progress, so it must be called first.
 * The tween finishes only through tickHold, once holdCounter passes holdFrames; progress reaching
 * duration merely stops the movement.
 */
package com.talvavia.snake.module.game.kill;

import com.talvavia.snake.module.game.engine.SmoothFollower;
import com.talvavia.snake.module.game.engine.SnakeBody;

public class Tween {

    private SmoothFollower path = new SmoothFollower();

    // 1: ready, 2: moving, 3: finished
    public int state;
    public int duration;
    public int holdFrames;
    public int progress;
    public int holdCounter;

    public double startScale;

    public double startX;
    public double startY;
    public double stepX;
    public double stepY;
    public double stepScale;

    public Tween(int duration, double startScale) {
        this.duration = duration;
        this.startScale = startScale;
        progress = 0;
        holdFrames = duration;
        holdCounter = 0;
        state = 1;
    }

    private void advance() {
        progress++;
        if (progress > duration) {
            progress = duration;
        }
    }

    public void tickHold() {
        holdCounter++;
        if (holdCounter > holdFrames) {
            state = 3;
        }
    }

    public void startLinear(double fromX, double fromY, double toX, double toY) {
        startX = fromX;
        startY = fromY;
        // Per-frame steps: moving from (0,0) to (10,20) with duration 10 gives steps of (1,2), so
        // at progress 3 the point is at (3,6). The scale step makes nextScale fall from 1 at
        // progress 0 to startScale at progress duration.
        stepX = (toX - fromX) / duration;
        stepY = (toY - fromY) / duration;
        stepScale = (startScale - 1.0) / duration;
        progress = 0;
        holdCounter = 0;
        state = 2;
        path.markArrived();
    }

    public void startPath(double fromX, double fromY, SnakeBody body, int frameDuration) {
        duration = frameDuration;
        // Holding ends after a third of the frames: frameDuration 30 gives holdFrames 10, so the
        // eleventh tickHold finishes the tween.
        holdFrames = duration / 3;
        path.startFollow(body, fromX, fromY);
        stepScale = (startScale - 1.0) / duration;
        progress = 0;
        holdCounter = 0;
        state = 2;
    }

    public double nextX() {
        advance();
        double x;
        if (path.isFollowing()) {
            // The follower is driven by hold progress (holdCounter out of holdFrames), not by
            // progress.
            path.stepFollow(holdCounter, holdFrames);
            x = path.getCurrentX();
        } else {
            x = startX + progress * stepX;
        }
        return x;
    }

    public double nextY() {
        return path.isFollowing() ? path.getCurrentY() : startY + progress * stepY;
    }

    public double nextScale() {
        return 1.0 + progress * stepScale;
    }

    public boolean isReady() {
        return state == 1;
    }

    public boolean isFinished() {
        return state == 3;
    }
}
