package com.talvavia.snake.online.main.entity;

import com.talvavia.snake.online.main.geometry.Rect2;
import com.talvavia.snake.online.main.geometry.Viewport;
import com.talvavia.snake.online.main.glow.PointRingBuffer;
import com.talvavia.snake.online.main.render.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the per-turn collision passes of both online modes (SnakeCollisionHandler for the
 * freedom/team modes, RobCoinRules for rob-coin). updateTurn lets the subclass fill the spatial
 * grid (refresh), inserts every snake's body nodes, then runs, for each living snake, prepare()
 * and checkCollisions() on the grid cells around its head, and finally steers AI snakes
 * (gridIndex) away from the nearest threat, back from the border, or toward the nearest food.
 */
public abstract class BoundaryChecker {

    /** Map rectangle centred on the origin, top positive; set by initConstants. */
    public static Rect2 mapBounds = new Rect2();

    /** Pickup and collision distances, set by initConstants. */
    public static class Distances {
        public double bodyDistance;         // foods
        public double wreckDistance;        // wrecks
        public double propDistance;         // props
        public double movingStarDistance;   // moving stars / fly food
        public double killEffectDistance;   // kill-effect trail points
        public double snakeCollisionRate;   // head-on-body reach per unit of both widths
    }

    protected Distances distances = new Distances();
    protected SpatialGrid entityIndex;

    /** Each snake's node list of this turn, head first. */
    protected HashMap<SnakeState, ArrayList<TrailNode>> snakeTrails = new HashMap<>();
    /** Each snake's head node of this turn. */
    protected HashMap<SnakeState, TrailNode> headNodes = new HashMap<>();
    /** Node lists of all snakes of this turn, one list a snake, head first. */
    protected ArrayList<ArrayList<TrailNode>> trailGroups = new ArrayList<>();

    /** The snake being checked, its node list, head position and head radius. */
    protected SnakeState snake;
    protected ArrayList<TrailNode> tailNodes;
    protected double headX;
    protected double headY;
    protected double headRadius;
    protected int frame;

    /** AI targets found by the passes: the nearest food and the nearest threatening body. */
    protected double nearestFoodDistance;
    protected double nearestFoodX;
    protected double nearestFoodY;
    protected double minDistance;
    protected double targetX;
    protected double targetY;

    /** AI area (left/top = x range, right/bottom = y range) and vision of the current snake. */
    protected Rect2 aiArea;
    protected Viewport aiVision;
    /** Half of the AI's view angle, in radians. */
    protected double tolerance;

    /** The living player snake on the longest killing spree (3 or more); killing it is a shut-down. */
    public SnakeState trackedSnake;

    public BoundaryChecker() {
        initConstants();
        entityIndex = new SpatialGrid();
    }

    public abstract void initConstants();

    /** Fills entityIndex with this turn's items and trailGroups with this turn's node lists. */
    public abstract void refresh();

    /** Runs the passes of the current snake over one grid cell. */
    public abstract void checkCollisions(EntityBuffers buffers);

    /** A snake died (killer may be null): drops, rewards and notices. */
    public abstract void handleHit(SnakeState dead, SnakeState killer);

    /** Per-snake setup before its passes. */
    protected abstract void prepare();

    /** Pass over the foods of a cell. */
    public void checkHeadCollisions(EntityBuffers buffers) {
    }

    /** Pass over the kill-effect points of a cell. */
    public void checkFoodCollisions(EntityBuffers buffers) {
    }

    /** Pass over the wrecks of a cell. */
    public void collectHeadCoins(EntityBuffers buffers) {
    }

    /** Pass over the moving stars of a cell. */
    public void collectTailCoins(EntityBuffers buffers) {
    }

    /** Pass over the props of a cell. */
    public void collectSpecialCoins(EntityBuffers buffers) {
    }

    /** Kill code for the kill feed (KillStats); 100 is "nothing special". */
    protected int getScore(SnakeState dead, SnakeState killer) {
        return 100;
    }

    public void updateTurn(int frame) {
        this.frame = frame;
        refresh();
        for (int i = 0, n = trailGroups.size(); i < n; i++) {
            ArrayList<TrailNode> group = trailGroups.get(i);
            if (group.isEmpty()) {
                continue;
            }
            TrailNode head = group.get(0);
            snakeTrails.put(head.snake, group);
            headNodes.put(head.snake, head);
            entityIndex.insertBodies(group);
        }
        updateTrackedSnake();

        for (int i = 0, n = trailGroups.size(); i < n; i++) {
            ArrayList<TrailNode> group = trailGroups.get(i);
            if (group.isEmpty()) {
                continue;
            }
            TrailNode head = group.get(0);
            snake = head.snake;
            if (!snake.isNew) {
                continue;
            }
            tailNodes = group;
            headX = head.posX;
            headY = head.posY;
            headRadius = snake.speed;
            nearestFoodDistance = Double.MAX_VALUE;
            minDistance = Double.MAX_VALUE;
            aiArea = null;
            aiVision = null;
            prepare();

            int col = (int) ((SpatialGrid.centerX + headX) / SpatialGrid.cellWidth);
            int row = (int) ((SpatialGrid.centerY - headY) / SpatialGrid.cellHeight);
            // The head's cell and its eight neighbours.
            for (int r = row - 1; r <= row + 1 && snake.isNew; r++) {
                for (int c = col - 1; c <= col + 1 && snake.isNew; c++) {
                    if (r < 0 || r > 15 || c < 0 || c > 15) {
                        continue;
                    }
                    checkCollisions(entityIndex.cells[r * 16 + c]);
                }
            }
            if (snake.isNew && snake.isNpc) {
                steer();
            }
        }
    }

    /** snake dies, killed by killer (or by nothing). */
    protected void resolveCollision(SnakeState dead, SnakeState killer) {
        if (!dead.isNew) {
            return;
        }
        handleHit(dead, killer);
        dead.respawn(killer);
        KillStats.updateMinScore(getScore(dead, killer));
    }

    /** Sets the AI area and vision of the current snake. */
    protected void initAi(Rect2 area, Viewport vision) {
        aiArea = area;
        aiVision = vision;
        tolerance = vision == null ? 0.0 : vision.left;
    }

    /**
     * Head against the bodies of a cell: a head inside another snake's body reach dies. AI snakes
     * also note the nearest body in their view cone within the warning distance (vision.top times
     * the width beyond the reach) as a threat.
     */
    protected void checkAi(EntityBuffers buffers, Viewport vision) {
        TrailNode[] bodies = buffers.bodies;
        int n = buffers.bodyCount;
        for (int i = 0; i < n; i++) {
            TrailNode node = bodies[i];
            SnakeState other = node.snake;
            if (other == snake || !other.isNew) {
                continue;
            }
            double dx = headX - node.posX;
            double dy = headY - node.posY;
            double dist = Math.sqrt(dx * dx + dy * dy);
            double reach = (other.speed + snake.speed) * distances.snakeCollisionRate;
            if (dist <= reach) {
                resolveCollision(snake, other);
                if (!snake.isNew) {
                    return;
                }
                continue;
            }
            if (snake.isNpc && vision != null) {
                double warn = reach + snake.speed * vision.top;
                if (dist - reach < minDistance
                        && isWithinRange(headX, headY, node.posX, node.posY, vision.left, warn)) {
                    minDistance = dist - reach;
                    targetX = node.posX;
                    targetY = node.posY;
                }
            }
        }
    }

    /** The distance scaled by the current snake's eat scope. */
    protected double scaleDistance(double distance) {
        return snake.showValue.getEatScope(distance);
    }

    protected double toSquared(double value) {
        return value * value;
    }

    /** Angle between two vectors, 0..π. */
    protected double angleBetween(double x1, double y1, double x2, double y2) {
        double len = Math.sqrt(x1 * x1 + y1 * y1) * Math.sqrt(x2 * x2 + y2 * y2);
        if (len == 0.0) {
            return 0.0;
        }
        double cos = (x1 * x2 + y1 * y2) / len;
        if (cos > 1.0) {
            cos = 1.0;
        } else if (cos < -1.0) {
            cos = -1.0;
        }
        return Math.acos(cos);
    }

    /**
     * Whether (px, py) lies within radius of (x, y) and within halfAngle of the current snake's
     * heading (its head node minus its second node).
     */
    protected boolean isWithinRange(double x, double y, double px, double py, double halfAngle, double radius) {
        double dx = px - x;
        double dy = py - y;
        if (dx * dx + dy * dy > radius * radius) {
            return false;
        }
        if (tailNodes == null || tailNodes.size() < 2) {
            return true;
        }
        double hx = tailNodes.get(0).posX - tailNodes.get(1).posX;
        double hy = tailNodes.get(0).posY - tailNodes.get(1).posY;
        return angleBetween(hx, hy, dx, dy) <= halfAngle;
    }

    /** AI heading away from the threat target, 0..360 degrees. */
    protected void updateAngle() {
        snake.gridIndex = toDegrees(headX - targetX, headY - targetY);
    }

    private void steer() {
        if (minDistance < Double.MAX_VALUE) {
            updateAngle();
            return;
        }
        if (aiArea != null && (headX < aiArea.left || headX > aiArea.top || headY < aiArea.right || headY > aiArea.bottom)) {
            snake.gridIndex = toDegrees((aiArea.left + aiArea.top) / 2.0 - headX, (aiArea.right + aiArea.bottom) / 2.0 - headY);
            return;
        }
        double margin = headRadius + snake.speed * GameConfig.aiBorderWarnDisRate;
        if (isOutOfBounds(headX, headY, margin)) {
            double current = Math.toRadians(snake.gridIndex < 0 ? 0 : snake.gridIndex);
            snake.gridIndex = (int) Math.toDegrees(PointRingBuffer.bounceAngle(headX, headY, margin, current, null));
            return;
        }
        if (nearestFoodDistance < Double.MAX_VALUE) {
            snake.gridIndex = toDegrees(nearestFoodX - headX, nearestFoodY - headY);
        }
    }

    private int toDegrees(double dx, double dy) {
        double angle = angleBetween(dx, dy, 1.0, 0.0);
        if (dy < 0.0) {
            angle = Math.PI * 2 - angle;
        }
        return (int) Math.toDegrees(angle);
    }

    private void updateTrackedSnake() {
        // Walks trailGroups (a fixed order on every client) rather than the hash map, so ties go
        // the same way everywhere.
        SnakeState best = null;
        for (int i = 0, n = trailGroups.size(); i < n; i++) {
            if (trailGroups.get(i).isEmpty()) {
                continue;
            }
            SnakeState s = trailGroups.get(i).get(0).snake;
            if (s.isNew && !s.isNpc && s.sinceLastCount >= 3 && (best == null || s.sinceLastCount > best.sinceLastCount)) {
                best = s;
            }
        }
        trackedSnake = best;
    }

    /** Whether a circle of the given radius reaches past the map edge. */
    public static boolean isOutOfBounds(double x, double y, double radius) {
        return x - radius < mapBounds.left || x + radius > mapBounds.right
                || y + radius > mapBounds.top || y - radius < mapBounds.bottom;
    }
}
