/*
 * Holds the heading state for one snake. Each move turns angle a fixed step toward targetAngle,
 * then converts the heading and a distance into normalized moveX and moveY. SnakeAi sets speed to
 * 1, 2 or 3 to tag the active steering behaviour, and stores the chased food position in lastX and
 * lastY.
 */
package com.talvavia.snake.module.game.engine;

import com.talvavia.snake.module.game.util.GeometryUtil;

public class Steering {
    public float moveX;
    public float moveY;
    public float lastX;
    public float lastY;
    public int speed;
    public float angle = 0;
    public float targetAngle = 0;
    public Steering() {
        speed = 1;
    }

    public void setTargetAngle(float targetAngle) {
        this.targetAngle = targetAngle;
    }

    /**
     * Snaps both angle and target to point away from the nearest wall, checking left, top, right,
     * then bottom on ties.
     */
    public void faceNearestWall(float posX, float posY) {
        float targetAngle = 0;
        float leftRemain = (posX - SnakeAi.mapLeft);
        float topRemain = (SnakeAi.mapTop - posY);
        float rightRemain = (SnakeAi.mapRight - posX);
        float bottomRemain = (posY - SnakeAi.mapBottom);
        float nearestWall = Math.min(Math.min(Math.min(leftRemain, rightRemain), topRemain), bottomRemain);

        if (nearestWall == leftRemain) {
            targetAngle = 0f;
        } else if (nearestWall == topRemain) {
            targetAngle = (float) Math.toRadians(270);
        } else if (nearestWall == rightRemain) {
            targetAngle = (float) Math.toRadians(180);
        } else if (nearestWall == bottomRemain) {
            targetAngle = (float) Math.toRadians(90);
        }
        angle = targetAngle;
        this.targetAngle = targetAngle;
    }

    public void move(float offset) {
        if (targetAngle != angle) {
            float deltaAngle = Math.abs(targetAngle - angle);
            // Within 10 degrees the angle snaps to the target; otherwise it turns 10 degrees along
            // the shorter arc. E.g. from 350 to 10 the difference is 340 with the target lower, so
            // the snake turns +10 and the angle wraps to 0.
            if (deltaAngle <= Math.PI / 18) {
                angle = targetAngle;
            } else {
                int symbol;
                if (targetAngle > angle) {
                    symbol = deltaAngle < Math.PI ? 1 : -1;
                } else {
                    symbol = deltaAngle > Math.PI ? 1 : -1;
                }
                angle = angle + symbol * (float) (Math.PI / 18);
                double PI2 = Math.PI * 2;
                if (angle < 0) {
                    angle += PI2;
                }
                if (angle >= PI2) {
                    angle -= PI2;
                }
            }
        }
        float dx = (float) (offset * Math.cos(angle));
        float dy = (float) (offset * Math.sin(angle));
        moveX = GeometryUtil.toNormalizedHeight(dx);
        moveY = GeometryUtil.toNormalizedHeight(dy);
    }
}
