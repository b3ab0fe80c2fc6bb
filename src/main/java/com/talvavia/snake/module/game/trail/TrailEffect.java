/*
 * Produces a skin's trail particles by sampling a snake's body path, then draws them as textured
 * quads whose texture cycles with the layer. spawnAlongPath creates or reuses particles and
 * appends them to active. fillBuffers writes 12 vertex floats and 8 texture floats per active
 * particle and advances moving ones. retire releases each finished particle's path and returns it
 * to the inherited pool, and clearAll empties the lists and the pool.
 */
package com.talvavia.snake.module.game.trail;

import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.render.RotatableRegion;
import com.talvavia.snake.module.game.engine.GameConfig;
import com.talvavia.snake.module.game.engine.SnakeAi;
import com.talvavia.snake.module.game.engine.SnakeSegment;
import com.talvavia.snake.module.game.util.GeometryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class TrailEffect extends EffectPool {
    public ArrayList<Particle> active = new ArrayList<>();
    public ArrayList<Particle> survivors = new ArrayList<>();
    private int startZOrder;
    private int zOrderStep;
    private Random random = new Random();
    /**
     * This field is static and every constructor sets it to 0.65 times the normalized food size,
     * so all trails share the latest value.
     */
    public static float pointSize;

    public TrailEffect(int startOrder, int orderStep) {
        pointSize = 0.65f * GeometryUtil.toNormalizedHeight(GameConfig.foodSize);
        startZOrder = startOrder;
        zOrderStep = orderStep;
    }

    public ArrayList<Particle> spawnAlongPath(ArrayList<SnakeSegment> path) {
        ArrayList<Particle> spawned = new ArrayList<>();
        int currentZOrder = startZOrder;
        int pathSize = path.size();
        int step = GameConfig.steps;

        // Samples one node per block of GameConfig.steps nodes, working back from the end of the
        // path. With 23 nodes and step 5, i runs 18, 13, 8, 3, and each index falls in i to i+4,
        // so nodes 0 to 2 are never picked. A path shorter than step yields no particles.
        for (int i = pathSize - step; i >= 0; i -= step) {
            int index = i + random.nextInt(step);
            SnakeSegment anchor = path.get(index);
            float px = anchor.posX;
            float py = anchor.posY;

            // nextInt(40) − 20 gives a jitter of −20 to 19 on each axis before conversion.
            px += GeometryUtil.toNormalizedHeight(random.nextInt(40) - 20);
            py += GeometryUtil.toNormalizedHeight(random.nextInt(40) - 20);

            boolean outOfBounds = px < SnakeAi.mapLeft || px > SnakeAi.mapRight
                    || py > SnakeAi.mapTop || py < SnakeAi.mapBottom;
            // A skipped sample does not advance the layer counter.
            if (outOfBounds) continue;

            Particle point;
            Object item = obtainParticle();
            if (item == null) {
                point = new Particle(px, py);
                point.kind = 2;
                // Only new particles get kind 2 and lifeFrames 5. A reused one keeps its previous
                // values, including any lifeFrames set by startPath.
                point.lifeFrames = 5;
            } else {
                point = (Particle) item;
            }

            point.x = px;
            point.y = py;
            point.layer = currentZOrder;
            point.reactivate();
            spawned.add(point);

            currentZOrder++;
            // Layers cycle through zOrderStep values, so startZOrder 1 with zOrderStep 3 gives 1,
            // 2, 3, 1, 2, and so on.
            if (currentZOrder - startZOrder >= zOrderStep) {
                currentZOrder = startZOrder;
            }
        }

        active.addAll(spawned);
        // Only the returned list is reversed. active keeps the sampling order, and the caller gets
        // the particles in ascending path-index order.
        Collections.reverse(spawned);
        return spawned;
    }

    public void clearAll() {
        active.clear();
        survivors.clear();
        super.clearPool();
    }

    public void fillBuffers(RotatableRegion[] textures, float[] verticesOut, int vertexOffset, float[] texCoordsOut, int texOffset) {
        int num = active.size();
        for (int i = 0; i < num; i++) {
            Particle point = active.get(i);

            float posX;
            float posY;
            // A finished particle still fills its slot, placed at (−100, −100), so the number of
            // quads written matches the active.size() used to size the batch.
            if (point.isFinished()) {
                posX = -100;
                posY = -100;
            } else if (point.isMoving()) {
                posX = point.currentX();
                posY = point.currentY();
            } else {
                posX = point.x;
                posY = point.y;
            }

            int depth = point.layer;
            VertexBuilder.fillRect(verticesOut, vertexOffset, posX, posY, pointSize, pointSize, depth);
            vertexOffset += 12;

            RotatableRegion region;
            // The layer is a 1-based texture index, and a layer past the end of the array uses the
            // first texture.
            if (depth > textures.length) {
                region = textures[0];
            } else {
                region = textures[depth - 1];
            }

            VertexBuilder.fillFlippableStrip(texCoordsOut, texOffset, region.getU(), region.getV(),
                    region.getU2(), region.getV2(), region.isRotated());
            texOffset += 8;
        }
    }

    public void retire() {
        survivors.clear();
        int count = active.size();
        for (int i = 0; i < count; i++) {
            Particle point = active.get(i);
            if (point.isFinished()) {
                // The path is released before pooling so that a reused particle starts without its
                // previous follower state.
                point.releasePath();
                pushItem(point);
            } else {
                survivors.add(point);
            }
        }
        active.clear();
        active.addAll(survivors);
    }
}
