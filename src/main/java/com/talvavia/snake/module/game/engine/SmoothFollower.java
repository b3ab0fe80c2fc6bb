/*
 * Moves a point toward the head of a SnakeBody over a numbered series of steps. startFollow sets
 * the start point and target and enters state 2, and stepFollow is then called once per step. At
 * the final step the point snaps onto the head and the follow reaches state 3. isFollowing is true
 * only in state 2 with a target, that is, between startFollow and markArrived, arrival or reset.
 */
package com.talvavia.snake.module.game.engine;

public class SmoothFollower {

    private double currentX;
    private double currentY;
    private int followState;
    private SnakeBody followTarget;

    public double getCurrentX() {
        return currentX;
    }

    public void stepFollow(int totalSteps, int stepIndex) {
        SnakeSegment head = followTarget.getHead();
        // Once totalSteps is at least stepIndex - 1, the point copies the head; the follow counts
        // as arrived only when totalSteps reaches stepIndex.
        if (totalSteps + 1 >= stepIndex) {
            currentX = head.getX();
            currentY = head.getY();
            if (totalSteps >= stepIndex) {
                followState = 3;
            }
        } else {
            int direction;
            // Past a third of stepIndex the point closes 1/(stepIndex - totalSteps + 1) of the
            // gap; before that it moves the same fraction away from the head. Example: stepIndex 9
            // and totalSteps 4 gives 4 > 3, so it moves 1/6 of the gap toward the head; totalSteps
            // 2 moves 1/8 of it away.
            if (totalSteps > stepIndex * 0.33333334F) {
                direction = 1;
            } else {
                direction = -1;
            }
            double dx = (head.getX() - currentX) / (stepIndex - totalSteps + 1);
            double dy = (head.getY() - currentY) / (stepIndex - totalSteps + 1);
            currentX = currentX + direction * dx;
            currentY = currentY + direction * dy;
        }
    }

    public void startFollow(SnakeBody tailSegment, double x, double y) {
        followState = 2;
        followTarget = tailSegment;
        currentX = x;
        currentY = y;
    }

    public double getCurrentY() {
        return currentY;
    }

    public void markArrived() {
        followState = 3;
    }

    public boolean isFollowing() {
        return followState == 2 && followTarget != null;
    }

    public void reset() {
        currentX = 0;
        currentY = 0;
        followTarget = null;
        followState = 0;
    }
}
