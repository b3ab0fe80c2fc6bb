/*
 * Holds one kill effect: TrailPoints scattered along a snake's trail nodes, drawn with a texture
 * built from the kill style config. createPoints samples the nodes, draw writes one quad per
 * point, and updateAndTotal steps moving points, drops finished ones and sums the angle of waiting
 * ones. Trails are pooled, so reset clears the cached texture for the next kill style.
 */
package com.talvavia.snake.online.main.trail;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureContacts;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.online.main.entity.BoundaryChecker;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.SpawnRandom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class Trail {
    public int killStyleId;
    public ArrayList<TrailPoint> points;
    private FrameRuleTexture texture;

    public void draw(GlBatch batch) {
        // Built on the first draw and reused until reset.
        if (texture == null) {
            KillStyleGameConfig config = KillStyleHelper.getKillStyleConfig(killStyleId);
            texture = new FrameRuleTexture(config.getKs_turn_time(), config.getRules(), config.getKsTextures(), TextureContacts.Extra.default_kill_effect_id);
        }
        batch.begin(this.points.size());
        fillVertices(batch.getVertexData(), this.points, 0, 1);
        batch.uploadVertices();
        batch.bindBuffers();
        batch.draw(this.texture.getFrameTextures());
    }

    /**
     * Waiting points stay put and grow through currentLength, which advances their decay once per
     * draw; other points follow their PathMover, nextX before nextY, and scale by it.
     */
    private void fillVertices(float[] vertices, ArrayList<TrailPoint> points, int offset, int textureIndex) {
        int len = points.size();
        for (int i = 0; i < len; ++i) {
            TrailPoint tp = points.get(i);
            double z = tp.posZ;
            double x;
            double y;
            if (!tp.isAnimating()) {
                x = tp.motion.nextX();
                y = tp.motion.nextY();
                z *= tp.motion.currentScale();
            } else {
                x = tp.posX;
                y = tp.posY;
                z = tp.currentLength();
            }
            VertexBuilder.fillRect(vertices, offset, x, y, z, z, textureIndex);
            offset += 12;
        }
    }

    public boolean hasPoints() {
        return this.points != null && this.points.size() > 0;
    }

    public void reset() {
        this.points = null;
        this.texture = null;
        this.killStyleId = 0;
    }

    /**
     * In team mode, createPointsReversed runs the same sampling, but clamps totalSteps to at least
     * 1 and reverses the result.
     */
    public static ArrayList<TrailPoint> createPoints(SnakeState snakeState, ArrayList<TrailNode> trailNodes) {
        ArrayList<TrailPoint> points;
        if (GameConfig.isTeamModeEnabled()) {
            points = createPointsReversed(snakeState, trailNodes);
        } else {
            points = new ArrayList<>();
            double angle = snakeState.boostStep;
            int totalSteps = snakeState.boostSteps;
            double radius = snakeState.boostSpeed;
            int pointCount = trailNodes.size();
            // Splits the nodes into totalSteps buckets of width step and takes one random index
            // per bucket; 20 nodes and 5 steps give buckets starting at 0, 4, 8, 12 and 16. An
            // empty node list yields no points.
            float step = pointCount * 1.0f / totalSteps;
            float dist = 0.0f;
            for (; dist < pointCount; dist += step) {
                int index = (int) (SpawnRandom.nextExtraFloat() * step + dist);
                if (index >= pointCount - 1) {
                    index = pointCount - 1;
                }
                TrailNode node = trailNodes.get(index);
                double x = node.posX;
                double y = node.posY;
                double scatter = GameConfig.snakeKillEffectDistribution;
                // x moves by (r - 0.5) * 2 * radius and y by (r - 0.5) * radius * scatter; points
                // landing outside the map are dropped, so fewer than totalSteps may remain.
                x += (SpawnRandom.nextWreckFloat() - 0.5) * radius * 2.0;
                y += (SpawnRandom.nextWreckFloat() - 0.5) * radius * scatter;
                if (!BoundaryChecker.isOutOfBounds(x, y, 0.0)) {
                    points.add(new TrailPoint(x, y, radius, angle));
                }
            }
        }
        return points;
    }

    private static ArrayList<TrailPoint> createPointsReversed(SnakeState snakeState, ArrayList<TrailNode> trailNodes) {
        ArrayList<TrailPoint> points = new ArrayList<>();
        double angle = snakeState.boostStep;
        int totalSteps = snakeState.boostSteps;
        if (totalSteps < 1) {
            totalSteps = 1;
        }
        double radius = snakeState.boostSpeed;
        int pointCount = trailNodes.size();
        float step = pointCount * 1.0f / totalSteps;
        float dist = 0.0f;
        for (; dist < pointCount; dist += step) {
            int index = (int) (SpawnRandom.nextExtraFloat() * step + dist);
            if (index >= pointCount - 1) {
                index = pointCount - 1;
            }
            TrailNode node = trailNodes.get(index);
            double x = node.posX;
            double y = node.posY;
            double scatter = GameConfig.snakeKillEffectDistribution;
            x += (SpawnRandom.nextWreckFloat() - 0.5) * radius * 2.0;
            y += (SpawnRandom.nextWreckFloat() - 0.5) * radius * scatter;
            if (!BoundaryChecker.isOutOfBounds(x, y, 0.0)) {
                points.add(new TrailPoint(x, y, radius, angle));
            }
        }
        // Reversed so the points run from the last sampled node back to the first.
        Collections.reverse(points);
        return points;
    }

    /**
     * An empty result lets TrailManager recycle the trail.
     */
    public double updateAndTotal() {
        double total = 0.0;
        Iterator<TrailPoint> iter = this.points.iterator();
        while (iter.hasNext()) {
            TrailPoint tp = iter.next();
            if (!tp.isAnimating()) {
                tp.motion.advancePhase();
                if (tp.isDone()) {
                    iter.remove();
                }
            } else {
                total += tp.angle;
            }
        }
        return total;
    }
}
