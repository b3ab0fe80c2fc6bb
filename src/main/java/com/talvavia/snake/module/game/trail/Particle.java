/*
 * A pooled point used by trails, drops and sparkles, with states ready (1), moving (2) and
 * finished (3). startMove moves it in a straight line over lifeFrames steps, while startPath makes
 * it follow a snake body and finish by a hold counter. Each currentX call advances the motion one
 * step and currentY only reads, so callers read X before Y once per frame.
 */
package com.talvavia.snake.module.game.trail;

import com.talvavia.snake.module.game.engine.SmoothFollower;
import com.talvavia.snake.module.game.engine.SnakeBody;

public class Particle {

    // 1: ready, 2: moving, 3: finished
    private int state = 1;
    public int lifeFrames = 10;
    private int holdFrames = 0;
    public int kind = 1;
    public float x;
    public float y;
    public int layer;

    private float startX;
    private float startY;
    private float stepX;
    private float stepY;
    private int moveFrames;

    private SmoothFollower path = new SmoothFollower();

    public Particle() {
    }

    public Particle(float px, float py) {
        this.x = px;
        this.y = py;
    }

    private void holdStep() {
        // Hold progress grows by 3 per frame. With lifeFrames 10 it goes 0, 3, 6, 9, and the next
        // call finishes because 9 + 3 ≥ 10.
        if (holdFrames + 3 >= lifeFrames) {
            state = 3;
        } else {
            holdFrames += 3;
        }
    }

    /**
     * The position is updated even on the finishing step, and moveFrames stops at lifeFrames.
     */
    private void moveStep() {
        if (moveFrames >= lifeFrames) {
            state = 3;
        } else {
            moveFrames += 1;
        }
        x = startX + moveFrames * stepX;
        y = startY + moveFrames * stepY;
    }

    public void startMove(float tx, float ty) {
        startX = x;
        startY = y;
        // With lifeFrames 5 and a move from (0,0) to (10,0), the step is 2, so successive currentX
        // calls give 2, 4, 6, 8 and 10, and the sixth call finishes at 10.
        stepX = (tx - startX) / lifeFrames;
        stepY = (ty - startY) / lifeFrames;
        moveFrames = 0;
        state = 2;
        path.markArrived();
    }

    public void startPath(SnakeBody body, int frameDuration) {
        // Following replaces lifeFrames with frameDuration, which also changes how long a later
        // startMove takes for this particle.
        lifeFrames = frameDuration;
        path.startFollow(body, x, y);
        moveFrames = 0;
        state = 2;
        holdFrames = 0;
    }

    public boolean isReady() {
        return state == 1;
    }

    public boolean isFinished() {
        return state == 3;
    }

    public boolean isMoving() {
        return state == 2;
    }

    public float currentX() {
        if (path.isFollowing()) {
            holdStep();
            // The follower is driven by holdFrames out of lifeFrames.
            path.stepFollow(holdFrames, lifeFrames);
            return (float) path.getCurrentX();
        }
        moveStep();
        return x;
    }

    public float currentY() {
        return path.isFollowing() ? (float) path.getCurrentY() : y;
    }

    public void reactivate() {
        state = 1;
    }

    public void releasePath() {
        path.reset();
    }
}
