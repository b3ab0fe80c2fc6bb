/*
 * Builds the TrailNode points a snake will follow. Turn limits are chosen once in the constructor
 * by snake kind (player, NPC, hidden NPC) and converted from degrees to radians. swapSegments
 * moves nextSegments into a recycle list that the next planCurve drains before allocating, while
 * planStraight lays a row along +x with fresh nodes. Both plan methods also record their arguments
 * in the public fields.
 */
package com.talvavia.snake.online.main.entity;

import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.GameState;

import java.util.ArrayList;

public class SnakePathPlanner {

    public boolean planned = false;
    public double speed;
    public double radius;
    public double startX;
    public double startY;
    public int segmentCount;
    public int type;
    public boolean boosted;
    public boolean mirrored;
    public ArrayList<TrailNode> nextSegments = new ArrayList<>();
    /**
     * Nodes from the previous plan, taken from the front by planCurve for reuse.
     */
    private ArrayList<TrailNode> oldSegments = new ArrayList<>();
    public SnakeState owner;
    /**
     * Per-step turn limit in radians without speedup; rightTurnRate is the limit with speedup.
     */
    private double leftTurnRate;
    private double rightTurnRate;

    public SnakePathPlanner(SnakeState s) {
        this.owner = s;
        if(s.isNpc) {
            if(s.isHidden) {
                // A 6 degree limit becomes about 0.105 radians.
                this.leftTurnRate = GameConfig.bigAiMaxDirChangePerFrame * 3.141592653589793D / 180.0D;
                this.rightTurnRate = GameConfig.bigAiMaxDirChangePerFrameSpeedup * 3.141592653589793D / 180.0D;
            } else {
                this.leftTurnRate = GameConfig.aiMaxDirChangePerFrame * 3.141592653589793D / 180.0D;
                this.rightTurnRate = GameConfig.aiMaxDirChangePerFrameSpeedup * 3.141592653589793D / 180.0D;
            }
        } else {
            this.leftTurnRate = GameConfig.maxDirChangePerFrame * 3.141592653589793D / 180.0D;
            this.rightTurnRate = GameConfig.maxDirChangePerFrameOnSpeedup * 3.141592653589793D / 180.0D;
        }

    }

    /**
     * Returns the signed turn toward target along the shorter arc, capped at maxStep. Current 0.1
     * and target 6.2 differ by 6.1, more than pi, so the step is -min(0.183, maxStep). A
     * difference of exactly pi takes the wrap branch.
     */
    public static double angleStep(double current, double target, double maxStep) {
        double step = 0.0D;
        if(target == current) {
            return step;
        }
        double difference;
        if(target > current) {
            difference = target - current;
            if(difference < 3.141592653589793D) {
                step = Math.min(difference, maxStep);
            } else {
                step = -Math.min(6.283185307179586D - difference, maxStep);
            }
        } else {
            difference = current - target;
            if(difference < 3.141592653589793D) {
                step = -Math.min(difference, maxStep);
            } else {
                step = Math.min(6.283185307179586D - difference, maxStep);
            }
        }
        return step;
    }

    /**
     * Run this before planCurve to recycle nodes. Without it, planCurve still clears nextSegments
     * but allocates new nodes.
     */
    public void swapSegments() {
        this.oldSegments.clear();
        this.oldSegments.addAll(this.nextSegments);
        this.nextSegments.clear();
        this.planned = false;
    }

    public void planCurve(int type, double x, double y, int segmentCount, double currentAngle, double targetAngle, boolean isLeftOrMiddle, boolean boosted) {
        this.type = type;
        this.startX = x;
        this.startY = y;
        this.segmentCount = segmentCount;
        // speed holds the current angle, radius the target angle, boosted the isLeftOrMiddle flag
        // and mirrored the boosted flag.
        this.speed = currentAngle;
        this.radius = targetAngle;
        this.boosted = isLeftOrMiddle;
        this.mirrored = boosted;
        // Path positions start at bornRegionCount * type + 1 and span segmentCount units. With
        // bornRegionCount 10, type 2 and 6 segments, pos runs from 21 to 26.
        double i = (double) (GameConfig.bornRegionCount * type + 1);
        double end = i + (double) segmentCount - 1.0D;
        double z = 1.0D;
        // With speedup, z is the reciprocal of the speed rate, so a rate of 2 steps by 0.5 and
        // yields 11 nodes over 21..26 instead of 6.
        if (isLeftOrMiddle) {
            // Prop mode uses propAccelerateSpeedRate when boosted, other modes use
            // bigAiKilledSpeedupRate when boosted, and snakeSpeedupRate applies otherwise.
            z = 1.0D / (GameState.matchInfo.isPropMode() ? (boosted ? GameConfig.propAccelerateSpeedRate : GameConfig.snakeSpeedupRate) : (boosted ? GameConfig.bigAiKilledSpeedupRate : GameConfig.snakeSpeedupRate));
        }

        double deltaAngle = isLeftOrMiddle ? this.rightTurnRate : this.leftTurnRate;
        // Each heading builds on the previous one, so the last third turns at most three
        // deltaAngle steps from currentAngle.
        double firstAngle = currentAngle + angleStep(currentAngle, targetAngle, deltaAngle);
        double secondAngle = firstAngle + angleStep(firstAngle, targetAngle, deltaAngle);
        double thirdAngle = secondAngle + angleStep(secondAngle, targetAngle, deltaAngle);
        double nodeDistance = GameConfig.nodeDistance;
        // progressOffset equals segmentCount. In the 21..26 example the heading switches at pos 22
        // and again at 24.
        double progressOffset = end - i + 1.0D;
        this.nextSegments.clear();

        // The path is split into thirds, each turned by one more angle step
        for (double pos = i; pos <= end; pos += z) {
            double angle;
            if (pos < end - 2.0D * progressOffset / 3.0D) {
                angle = firstAngle;
            } else if (pos < end - progressOffset / 3.0D) {
                angle = secondAngle;
            } else {
                angle = thirdAngle;
            }

            double cosA = nodeDistance * Math.cos(angle);
            double sinA = nodeDistance * Math.sin(angle);
            TrailNode seg;
            if (this.oldSegments.size() > 0) {
                seg = this.oldSegments.remove(0);
            } else {
                seg = new TrailNode();
            }

            // Positions accumulate, so each node lies nodeDistance from the previous one along its
            // heading. The start point itself is not emitted.
            x += cosA;
            y += sinA;
            seg.posX = x;
            seg.posY = y;
            seg.turnId = type;
            seg.snake = this.owner;
            seg.marked = isLeftOrMiddle;
            seg.angle = angle;
            // distance holds the path position, not a length.
            seg.distance = pos;
            this.nextSegments.add(seg);
        }

    }

    public void planStraight(int type, double x, double y, int segmentCount, double deltaAngle, double targetAngle, boolean isLeftOrMiddle, boolean boosted) {
        this.type = type;
        this.startX = x;
        this.startY = y;
        this.segmentCount = segmentCount;
        this.speed = deltaAngle;
        this.radius = targetAngle;
        this.boosted = isLeftOrMiddle;
        this.mirrored = boosted;

        // Every node gets distance bornRegionCount * (type - 1), raised to 0 when negative.
        long gframe = (long)(GameConfig.bornRegionCount * (type - 1));
        if(gframe < 0) {
            gframe = 0;
        }

        double velocity = GameConfig.nodeDistance;

        // Nodes start at x itself, are always newly allocated and are appended to whatever
        // nextSegments already holds.
        for(int i = 0; i < segmentCount; ++i) {
            TrailNode seg = new TrailNode();
            seg.posX = x + (double) i * velocity;
            seg.posY = y + 0.0D;
            seg.turnId = type;
            seg.snake = this.owner;
            seg.distance = gframe;
            seg.marked = false;
            seg.angle = 0.0D;
            this.nextSegments.add(seg);
        }

    }

}
