/*
 * Pulls a point toward the first render node of a body trail over a fixed number of counter steps.
 * mode is 2 while following after start, 3 after finish or once step passes the limit, and 0 after
 * reset.
 */
package com.talvavia.snake.online.main.trail;

import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.online.main.entity.BodyTrail;

public class TrailInterpolator {
    private BodyTrail route;
    private double currentX;
    private double currentY;
    private int mode;

    public double getCurrentX() {
        return currentX;
    }

    public double getCurrentY() {
        return currentY;
    }

    public void start(BodyTrail trail, double x, double y) {
        this.mode = 2;
        this.route = trail;
        this.currentX = x;
        this.currentY = y;
    }

    /** 在剩余步数内逐步逼近路径首节点，到达上限时直接对齐 */
    public void step(int counter, int limit) {
        // The target is read on every call, so the point tracks a moving head; the route needs at
        // least one render node.
        PathNode node = route.getRenderNodes().get(0);
        if (counter + 1 >= limit) {
            this.currentX = node.getX();
            this.currentY = node.getY();
            if (counter >= limit) {
                this.mode = 3;
            }
        } else {
            // Covers 1/(limit - counter + 1) of the gap: with limit 3, counter 0 moves a quarter,
            // counter 1 a third, counter 2 snaps, and counter 3 snaps and stops following.
            this.currentX += (node.getX() - this.currentX) / (limit - counter + 1);
            this.currentY += (node.getY() - this.currentY) / (limit - counter + 1);
        }
    }

    public void finish() {
        this.mode = 3;
    }

    public boolean isFollowing() {
        return this.mode == 2 && this.route != null;
    }

    public void reset() {
        this.currentX = 0.0;
        this.currentY = 0.0;
        this.route = null;
        this.mode = 0;
    }
}
