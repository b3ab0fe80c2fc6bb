/*
 * A single kill point: a position, size and lifetime, plus a Tween that animates it either
 * linearly with moveTo or along a snake body with startPath. The tween starts with duration 10 and
 * start scale 0, so once the point is moving its scale shrinks from 1 toward 0.
 */
package com.talvavia.snake.module.game.kill;

import com.talvavia.snake.module.game.engine.SnakeBody;

public class KillPoint {

    public Tween tween = new Tween(10, 0.0);
    public double x;
    public double y;
    public double size;
    public double lifetime;

    public KillPoint() {
    }

    public KillPoint(double px, double py, double s, double lt) {
        x = px;
        y = py;
        size = s;
        lifetime = lt;
    }

    public void moveTo(double tx, double ty) {
        tween.startLinear(x, y, tx, ty);
    }

    public void startPath(SnakeBody body, int frameDuration) {
        tween.startPath(x, y, body, frameDuration);
    }

    public boolean isReady() {
        return tween.isReady();
    }

    public boolean isFinished() {
        return tween.isFinished();
    }
}
