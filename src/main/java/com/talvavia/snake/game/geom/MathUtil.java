package com.talvavia.snake.game.geom;

import com.talvavia.snake.game.render.Bounds;
import com.talvavia.snake.game.render.BoundsHolder;
import com.talvavia.snake.game.render.PathNode;

/**
 * Small maths for the renderers: distances, clamping and culling against the calling thread's
 * view bounds.
 */
public class MathUtil {

    public static double distance(PathNode a, PathNode b) {
        double dx = a.getX() - b.getX();
        double dy = a.getY() - b.getY();
        return Math.sqrt(dx * dx + dy * dy);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * True when a node with the given margin lies wholly outside the view bounds.
     */
    public static boolean isOutsideBounds(PathNode node, double margin) {
        Bounds bounds = BoundsHolder.getInstance().getThreadBounds();
        return bounds.isOutside(node.getX(), node.getY(), margin);
    }

    public static boolean areBothOutsideBounds(PathNode a, PathNode b, double margin) {
        return isOutsideBounds(a, margin) && isOutsideBounds(b, margin);
    }
}
