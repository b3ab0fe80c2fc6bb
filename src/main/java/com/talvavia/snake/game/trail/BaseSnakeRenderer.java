package com.talvavia.snake.game.trail;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.skinrender.SkinConfig;
import com.talvavia.snake.game.source.config.model.OrnamentModel;

import java.util.ArrayList;

/**
 * Base of the per-skin snake body renderers. SkinRenderer calls the public entry points
 * (filterItems, drawBody, drawHead...), which run the steps each body style defines: pick the
 * visible nodes, draw the body, tail, trail and effects.
 */
public abstract class BaseSnakeRenderer {

    protected SkinConfig skinConfig;

    /**
     * Set while drawing a shadow copy: no speed trail, speed effect or decorations.
     */
    boolean hideTrail = false;
    boolean hideSpeedEffect = false;
    boolean hideDecorates = false;

    private SpeedTrailRenderer speedTrail;

    public BaseSnakeRenderer(SkinConfig skinConfig) {
        this.skinConfig = skinConfig;
    }

    /**
     * Picks the nodes to draw from the body path; range is the node step.
     */
    public abstract ArrayList<PathNode> selectNodes(double unit, ArrayList<? extends PathNode> nodes,
                                                    double nodeDistance, int range);

    /**
     * Like selectNodes, for the nodes within span of headIndex only.
     */
    public ArrayList<PathNode> selectNodesAround(double unit, ArrayList<? extends PathNode> nodes, double nodeDistance,
                                                 int range, int headIndex, int span) {
        int from = Math.max(0, Math.min(nodes.size(), headIndex - span));
        int to = Math.max(from, Math.min(nodes.size(), headIndex + span));
        return selectNodes(unit, new ArrayList<PathNode>(nodes.subList(from, to)), nodeDistance, range);
    }

    abstract void drawTrail(GlBatch batch, double width, ArrayList<? extends PathNode> nodes);

    abstract void drawTail(GlBatch batch, double width, ArrayList<? extends PathNode> nodes, boolean flag);

    public abstract void drawBodies(GlBatch batch, double width, boolean speeding);

    abstract void drawSnake(GlBatch batch, double width, boolean speeding, boolean flag);

    /**
     * Size of the head tag (width, height) for a body width.
     */
    public abstract double[] getTagSize(double width);

    /**
     * How far the head is drawn ahead of the first node.
     */
    public abstract double getExtraOffset(double width);

    /**
     * The effect drawn over the snake (speed trail by default).
     */
    public void drawWithEffect(GlBatch batch, double width, boolean flag) {
    }

    void drawOrnament(OrnamentModel model, GlBatch batch, double width, ArrayList<? extends PathNode> nodes,
                      boolean speeding) {
    }

    /**
     * Heading that points from {@code to} toward {@code from}, in radians.
     */
    double angleBetween(PathNode from, PathNode to) {
        return Math.atan2(from.getY() - to.getY(), from.getX() - to.getX());
    }

    SpeedTrailRenderer getSpeedTrail() {
        if (speedTrail == null) {
            speedTrail = new SpeedTrailRenderer();
        }
        return speedTrail;
    }

    // ---- entry points used by SkinRenderer ----

    public ArrayList<PathNode> filterItems(double speed, ArrayList<? extends PathNode> itemArr, double maxBodyWidth,
                                           int midFrame) {
        return selectNodes(speed, itemArr, maxBodyWidth, midFrame);
    }

    public ArrayList<PathNode> filterItemsInRange(double speed, ArrayList<? extends PathNode> itemArr,
                                                  double maxBodyWidth, int midFrame, int sIndex, int eIndex) {
        return selectNodesAround(speed, itemArr, maxBodyWidth, midFrame, sIndex, eIndex);
    }

    public void drawBody(GlBatch batch, double speed, boolean flag) {
        drawBodies(batch, speed, flag);
    }

    public void drawBodyWithFlag(GlBatch batch, double speed, boolean speeding, boolean flag) {
        drawSnake(batch, speed, speeding, flag);
    }

    public void drawHead(GlBatch batch, double speed, boolean flag) {
        drawWithEffect(batch, speed, flag);
    }

    public double[] computeOffsets(double speed) {
        return getTagSize(speed);
    }

    public double computeScale(double speed) {
        return getExtraOffset(speed);
    }

    public void setDrawShadow(boolean draw) {
        hideTrail = draw;
        hideSpeedEffect = draw;
        hideDecorates = draw;
    }
}
