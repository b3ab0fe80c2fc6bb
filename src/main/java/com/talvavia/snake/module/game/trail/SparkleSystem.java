/*
 * Scatters a fixed field of sparkle particles across the screen and draws them as textured points
 * in one batch. The constructor loads eight node textures and splits the particle count evenly
 * into eight layers. Each frame, update rewrites every particle's position and layer into the
 * point buffer, uploads it and draws it. A finished particle is moved to a new random spot and
 * made ready again, so the count never changes, and moving particles advance one step per frame
 * through currentX.
 */
package com.talvavia.snake.module.game.trail;

import com.talvavia.libgl.render.PointBatch;
import com.talvavia.snake.R;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.module.game.engine.GameConfig;
import com.talvavia.snake.module.game.engine.ScreenBounds;
import com.talvavia.snake.module.game.engine.SpatialGrid;
import com.talvavia.snake.module.game.util.GeometryUtil;

import java.util.ArrayList;
import java.util.Random;

public class SparkleSystem {

    private static int[] nodeTextures = {
            R.drawable.node1, R.drawable.node3, R.drawable.node4, R.drawable.node5,
            R.drawable.node7, R.drawable.node8, R.drawable.node9, R.drawable.node10
    };
    public static float sparkleSize;
    private static Random random = new Random();

    private int[] textureIds;
    private PointBatch vbo;
    private ArrayList<Particle> particles = new ArrayList<>();

    public SparkleSystem() {
        // The default field has 600 particles, 75 per layer.
        this(600);
    }

    public SparkleSystem(int count) {
        sparkleSize = GeometryUtil.toNormalizedHeight(GameConfig.smallPadding);
        vbo = new PointBatch();
        // The buffer is prepared for count particles, while spawnLayers may create fewer when
        // count is not a multiple of eight.
        vbo.prepare(count);

        textureIds = new int[nodeTextures.length];
        for (int i = 0; i < nodeTextures.length; i++) {
            textureIds[i] = TextureHelper.getGlTextureIdFromRes(nodeTextures[i]);
        }

        spawnLayers(count);
    }

    private ArrayList<Particle> createParticles(int num, int layer) {
        ArrayList<Particle> result = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            float posX = randomX();
            float posY = randomY();
            Particle piece = new Particle(posX, posY);
            piece.layer = layer;
            result.add(piece);
        }
        return result;
    }

    private void spawnLayers(int count) {
        int numLayers = nodeTextures.length;
        for (int i = 0; i < numLayers; i++) {
            // Integer division drops the remainder, so count 605 still gives 75 per layer and 600
            // particles in total.
            int perLayer = count / numLayers;
            ArrayList<Particle> layerParticles = createParticles(perLayer, i + 1);
            particles.addAll(layerParticles);
        }
    }

    private void fillParticles(float[] out) {
        float size = sparkleSize;
        int num = particles.size();

        // Each particle takes three floats (x, y, depth), so v advances three times as fast as i.
        for (int i = 0, v = 0; i < num; i++, v += 3) {
            Particle particle = particles.get(i);

            float posX;
            float posY;

            // A finished particle is placed, and drawn, at its new random position in the same
            // frame it is reset.
            if (particle.isFinished()) {
                posX = randomX();
                posY = randomY();
                particle.x = posX;
                particle.y = posY;
                particle.reactivate();
            } else if (particle.isMoving()) {
                posX = particle.currentX();
                posY = particle.currentY();
            } else {
                posX = particle.x;
                posY = particle.y;
            }

            float depth = (float) particle.layer;

            out[v] = posX;
            out[v + 1] = posY;
            out[v + 2] = depth;
        }
    }

    public static float randomX() {
        int halfW = ScreenBounds.getScreenWidth() / 2;
        // nextInt(halfW) gives 0 to halfW − 1, and 3·smallPadding is subtracted before a random
        // sign is applied. With halfW 540 and smallPadding 10, the value before the sign ranges
        // from −30 to 509. nextInt throws when halfW is not positive, so the screen width must be
        // at least 2.
        int rand = random.nextInt(halfW) - (GameConfig.smallPadding * 3);
        int sign = random.nextInt(2) == 0 ? -1 : 1;
        rand = sign * rand;
        return GeometryUtil.toNormalizedHeight(rand);
    }

    public static float randomY() {
        int halfH = ScreenBounds.getScreenHeight() / 2;
        int rand = random.nextInt(halfH) - (GameConfig.smallPadding * 3);
        int sign = random.nextInt(2) == 0 ? -1 : 1;
        rand = sign * rand;
        return GeometryUtil.toNormalizedHeight(rand);
    }

    public void update() {
        vbo.prepare(particles.size());
        fillParticles(vbo.getBuffer());
        vbo.upload();
        // Point size scales with smallPadding and speedFactor: smallPadding 10 and speedFactor 1.5
        // give a size of 30.
        vbo.draw(textureIds, GameConfig.smallPadding * 2 * GameConfig.speedFactor);
    }

    public void submit(SpatialGrid renderer) {
        // The particle list itself is handed to the grid as food.
        renderer.addFoods(particles);
    }
}
