/*
 * update counts the world edges inside the camera bounds, and draw writes all four wall bars into
 * the boundary mesh when at least one is in view. update must run before draw so visibleWalls
 * matches the current view.
 */
package com.talvavia.snake.agame.game.effect;

import com.talvavia.snake.agame.game.GameConfig;
import com.talvavia.snake.agame.game.GameLogic;
import com.talvavia.snake.agame.game.collision.Rect2;
import com.talvavia.snake.game.geom.VertexBuilder;

/**
 * The four walls of the world (GameConfig.worldBounds), drawn as bars in the boundary mesh where
 * they are in view.
 */
public class BoundarySpawner extends BaseEffectLayer {
    /**
     * Half-thickness of a bar, so each wall is 0.04 wide and centred on its edge.
     */
    private static final double WALL = 0.02;

    private final Rect2 world = GameConfig.worldBounds;
    private int visibleWalls;

    public BoundarySpawner(GameLogic game) {
        super(game);
    }

    /**
     * Counts the walls the camera sees.
     */
    public void update() {
        updateBounds();
        visibleWalls = 0;
        if (bounds.left <= world.left) visibleWalls++;
        if (bounds.right >= world.right) visibleWalls++;
        // y grows upward, so the top edge shows once the view's top reaches it.
        if (bounds.top >= world.top) visibleWalls++;
        if (bounds.bottom <= world.bottom) visibleWalls++;
    }

    @Override
    protected void draw() {
        if (visibleWalls == 0) {
            return;
        }
        game.boundaryMesh.setQuadCount(4);
        float[] vertices = game.boundaryMesh.getVertices();
        double cx = world.centerX();
        double cy = world.centerY();
        double halfW = world.width() / 2.0;
        double halfH = world.height() / 2.0;
        // Each quad takes 12 floats (four corners of x, y, z), hence offsets 0, 12, 24, 36; the
        // side bars span full height via halfH.
        VertexBuilder.fillRect(vertices, 0, world.left, cy, WALL, halfH, 0f);
        VertexBuilder.fillRect(vertices, 12, world.right, cy, WALL, halfH, 0f);
        VertexBuilder.fillRect(vertices, 24, cx, world.top, halfW, WALL, 0f);
        VertexBuilder.fillRect(vertices, 36, cx, world.bottom, halfW, WALL, 0f);
        game.boundaryMesh.updateVertices();
    }
}
