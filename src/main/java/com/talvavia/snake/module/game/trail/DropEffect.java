/*
 * Holds the drop particles of one skin, spawned at single map points and drawn as textured quads
 * at a fixed layer. spawn reuses a pooled Particle when one exists. fillBuffers writes 12 vertex
 * floats and 8 texture floats per active particle and advances the motion of moving ones. retire
 * sends finished particles back to the pool and keeps the rest in order, and clearAll empties both
 * lists and the pool.
 */
package com.talvavia.snake.module.game.trail;

import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.render.RotatableRegion;
import com.talvavia.snake.module.game.engine.GameConfig;
import com.talvavia.snake.module.game.engine.SnakeAi;
import com.talvavia.snake.module.game.util.GeometryUtil;

import java.util.ArrayList;

public class DropEffect extends EffectPool {

    public ArrayList<Particle> active = new ArrayList<>();
    public ArrayList<Particle> survivors = new ArrayList<>();
    private int zOrder;
    /**
     * This field is static, so each DropEffect constructed overwrites the size used by all of
     * them.
     */
    public static float pointSize;

    public DropEffect(int layer) {
        pointSize=GeometryUtil.toNormalizedHeight(GameConfig.smallPadding);
        zOrder = layer;
    }

    public void clearAll() {
        active.clear();
        survivors.clear();
        super.clearPool();
    }

    public void spawn(float px, float py) {
        boolean outOfBounds = px < SnakeAi.mapLeft || px > SnakeAi.mapRight
                || py > SnakeAi.mapTop || py < SnakeAi.mapBottom;
        // Points outside the map are ignored and no particle is created for them.
        if (outOfBounds) return;

        Particle piece;
        Object item = obtainParticle();
        if (item == null) {
            piece = new Particle(px, py);
            // Only freshly created particles get kind 3; a reused one keeps whatever kind it had.
            piece.kind = 3;
        } else {
            piece = (Particle) item;
        }

        piece.x = px;
        piece.y = py;
        piece.layer = zOrder;
        // Reactivation resets the state to ready, so a particle taken from the pool after
        // finishing is drawn at its new position rather than being retired again.
        piece.reactivate();
        active.add(piece);
    }

    public void fillBuffers(RotatableRegion[] textures, float[] verticesOut, int vertexOffset, float[] texCoordsOut, int texOffset) {
        int num = active.size();
        float drawSize = pointSize;

        for (int i = 0; i < num; i++) {
            Particle point = active.get(i);
            float posX;
            float posY;
            if (point.isMoving()) {
                posX = point.currentX();
                posY = point.currentY();
            } else {
                posX = point.x;
                posY = point.y;
            }

            VertexBuilder.fillRect(verticesOut, vertexOffset, posX, posY, drawSize, drawSize, point.layer);
            vertexOffset += 12;

            // Select the appropriate texture based on z-order
            RotatableRegion region;
            // zOrder is a 1-based index into textures, and a value beyond the array falls back to
            // the first texture.
            if (zOrder > textures.length) {
                region = textures[0];
            } else {
                region = textures[zOrder - 1];
            }

            VertexBuilder.fillFlippableStrip(texCoordsOut, texOffset, region.getU(), region.getV(),
                    region.getU2(), region.getV2(), region.isRotated());
            texOffset += 8;
        }
    }

    /**
     * survivors is a reused scratch list. Copying it back into active removes finished particles
     * while keeping the others in their original order.
     */
    public void retire() {
        survivors.clear();
        int count = active.size();
        for (int i = 0; i < count; i++) {
            Particle point = active.get(i);
            if (point.isFinished()) {
                pushItem(point);
            } else {
                survivors.add(point);
            }
        }
        active.clear();
        active.addAll(survivors);
    }
}
