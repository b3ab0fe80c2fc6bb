/*
 * Builds each turn of a snake's path on top of BodyTrail: it picks the target heading and glow
 * state, asks the planner to draw the curve from the previous node, and appends the resulting
 * segments and the turn itself to the inherited lists.
 */
package com.talvavia.snake.online.video;

import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.entity.BodyTrail;
import com.talvavia.snake.online.main.entity.SnakePathPlanner;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.TrailNode;

public class SnakeMover extends BodyTrail {

    public SnakeMover(SnakeState snk) {
        super(snk);
    }

    @Override
    protected void buildTurn(
            SnakePathPlanner turn,
            int segmentDuration,
            TrailNode prev,
            int turnSpeed,
            int turnAngle,
            boolean highlight) {
        this.tick = segmentDuration;

        double angle = prev.angle;
        boolean prevHigh = prev.marked;
        double targetAngle;

        // 511 表示沿用上一节点的方向和高亮状态
        if (turnAngle == 511) {
            targetAngle = angle;
            highlight = prevHigh;
        } else {
            // 角度转弧度
            targetAngle = Math.toRadians(turnAngle);
        }


        if (GameState.matchInfo.isReplay()) {
            // 使用蛇传过来的放光状态
            snake.highlight = highlight;
        } else if (snake.lengthScale <= GameConfig.snakeKillEffectCount) {

            // 体长过小，不高亮
            snake.highlight = false;
            // Clearing the local copy as well means planCurve receives false, even when the 511
            // case inherited a lit previous node.
            highlight = false;
        } else {
            snake.highlight = highlight;
        }


        turn.planCurve(segmentDuration, prev.posX, prev.posY,
                turnSpeed, angle, targetAngle,
                highlight, snake.hasActiveEffect());

        nodes.addAll(turn.nextSegments);
        turns.add(turn);
    }
}
