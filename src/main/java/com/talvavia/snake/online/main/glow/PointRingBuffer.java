/*
 * Keeps a fixed array of 2 * bornRegionCount TrailNodes for an item's path, each tagged with a
 * distance that acts as a frame number. The front half holds the previous stretch and the back
 * half the newest; advance moves the back half forward and lays a fresh one along the current
 * angle, one flyFoodSpeedPx step per node. pointAt resolves a frame through those tags, head gives
 * the newest point, and bounceAngle picks the heading for the next advance.
 */
package com.talvavia.snake.online.main.glow;

import com.talvavia.snake.online.main.entity.BoundaryChecker;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.SpawnRandom;

public class PointRingBuffer {
    private int capacity;
    private int segmentSize;
    private TrailNode[] points;
    public double angle;

    public PointRingBuffer() {
        // Nodes are allocated once and overwritten in place, so nodes returned by pointAt or head
        // change as the path advances.
        this.segmentSize = GameConfig.bornRegionCount;
        this.capacity = segmentSize * 2;
        this.points = new TrailNode[capacity];
        for (int i = 0; i < capacity; ++i) {
            this.points[i] = new TrailNode();
        }
    }

    /** 越界时转向远离最近的边，否则以小概率随机换向 */
    public static double bounceAngle(double px, double py, double radius, double angle, GameConfig.BornRegion region) {
        // The smallest signed distance wins, and an edge already crossed goes negative. With x1=0,
        // x2=100, y1=100, y2=0 and px=3, py=50, radius 5, dLeft=3 is smallest, giving angle 0,
        // back in along +x.
        if (region != null && isOutside(px, py, radius, region)) {
            double dLeft = px - region.x1;
            double dTop = region.y1 - py;
            double dRight = region.x2 - px;
            double dBottom = py - region.y2;
            double dMin = Math.min(Math.min(Math.min(dLeft, dRight), dTop), dBottom);
            angle = angleFromEdge(dMin, dLeft, dTop, dRight, dBottom);
        } else if (region == null && BoundaryChecker.isOutOfBounds(px, py, radius)) {
            double dLeft = px - BoundaryChecker.mapBounds.left;
            double dTop = BoundaryChecker.mapBounds.top - py;
            double dRight = BoundaryChecker.mapBounds.right - px;
            double dBottom = py - BoundaryChecker.mapBounds.bottom;
            double dMin = Math.min(Math.min(Math.min(dLeft, dRight), dTop), dBottom);
            angle = angleFromEdge(dMin, dLeft, dTop, dRight, dBottom);
        } else if (SpawnRandom.nextExtraFloat() < 0.02f) {
            angle = Math.toRadians(SpawnRandom.nextExtraFloat() * 360.0f);
        }
        return angle;
    }

    /**
     * Left gives 0, top 270 degrees, right 180 and bottom 90, each pointing away from that edge;
     * ties go to the first match in that order.
     */
    private static double angleFromEdge(double dMin, double dLeft, double dTop, double dRight, double dBottom) {
        double result = 0.0;
        if (dMin != dLeft) {
            if (dMin == dTop) {
                result = Math.toRadians(270.0);
            } else if (dMin == dRight) {
                result = Math.toRadians(180.0);
            } else if (dMin == dBottom) {
                result = Math.toRadians(90.0);
            }
        }
        return result;
    }

    public static boolean isOutside(double px, double py, double radius, GameConfig.BornRegion region) {
        // y1 is treated as the upper edge and y2 as the lower one.
        return (px - radius < region.x1 || px + radius > region.x2 || py + radius > region.y1 || py - radius < region.y2);
    }

    public void advance(int frame, double startX, double startY, double angle) {
        // The new back half is tagged from segmentSize * frame + 2 upward: segmentSize 3 and frame
        // 4 give 14, 15, 16.
        shiftPoints(startX, startY, angle, segmentSize * frame + 1);
    }

    /**
     * The first node sits one step past (x, y), and tags run from distance to distance + capacity
     * - 1.
     */
    private void fillPoints(double x, double y, double angle, double distance) {
        this.angle = angle;
        double step = GameConfig.flyFoodSpeedPx;
        for (int i = 0; i < capacity; ++i) {
            TrailNode node = points[i];
            x += step * Math.cos(angle);
            y += step * Math.sin(angle);
            node.posX = x;
            node.posY = y;
            node.distance = i + distance;
        }
    }

    /** 后半段移到前半段，再沿当前角度生成新的后半段 */
    private void shiftPoints(double x, double y, double angle, double distance) {
        // Moved front-half nodes keep their old tags, so frames from the previous advance still
        // resolve.
        this.angle = angle;
        double step = GameConfig.flyFoodSpeedPx;
        for (int i = segmentSize; i < capacity; ++i) {
            TrailNode newNode = points[i];
            int dst = i - segmentSize;
            TrailNode oldNode = points[dst];
            oldNode.posX = newNode.posX;
            oldNode.posY = newNode.posY;
            oldNode.distance = newNode.distance;
            newNode.distance = dst + distance + 1.0;
            x += step * Math.cos(angle);
            y += step * Math.sin(angle);
            newNode.posX = x;
            newNode.posY = y;
        }
    }

    /**
     * Scans from the newest node down; when no tag is at most targetDist, the head is returned.
     */
    public TrailNode pointAt(int targetDist) {
        for (int i = capacity - 1; i >= 0; --i) {
            TrailNode node = points[i];
            if (node.distance <= targetDist) {
                return node;
            }
        }
        return points[capacity - 1];
    }

    /**
     * Only the angle resets; points keep their values until append or fillAll overwrites them.
     */
    public void clear() {
        this.angle = 0.0;
    }

    public void append(double x, double y) {
        fillPoints(x, y, angle, 0);
    }

    public void fillAll(int stage, double x, double y) {
        // Equals bornRegionCount * (stage + 1): with a count of 3 and stage 2, every node is
        // tagged 9.
        double distance = GameConfig.bornRegionCount * stage + 1 + GameConfig.bornRegionCount - 1.0;
        for (int i = 0; i < capacity; ++i) {
            TrailNode node = points[i];
            node.posX = x;
            node.posY = y;
            node.distance = distance;
        }
    }

    public TrailNode head() {
        return points[capacity - 1];
    }
}
