/*
 * Turns a snake's path into a scattered set of kill points and draws them as textured quads until
 * their tweens finish. The static spawnPoints samples the path into a list, which the instance
 * holds in points. draw renders every point each frame, and drawing is what advances a moving
 * point's tween. updatePoints ticks the hold counter and drops finished points. The frame texture
 * is built lazily from ownerId on the first draw, and reset clears points, texture and owner so a
 * pooled instance rebuilds it for its next owner.
 */
package com.talvavia.snake.module.game.kill;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.source.texture.TextureContacts;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.engine.SnakeAi;
import com.talvavia.snake.online.main.render.SpawnRandom;
import com.talvavia.snake.online.main.trail.KillStyleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class KillEffect {

    private FrameRuleTexture texture;
    public ArrayList<KillPoint> points;
    public int ownerId;


    /**
     * Calls startSpeedBoost before reading speedFactor, frozenLength and speed, so the values used
     * are those after that call. speedFactor becomes each point's lifetime and speed becomes its
     * size.
     */
    public static ArrayList<KillPoint> spawnPoints(Snake source, ArrayList<PathNode> path) {
        source.startSpeedBoost();
        double brightnessBoost = source.speedFactor;
        int wreckCount = source.frozenLength;
        double pointSize = source.speed;

        ArrayList<KillPoint> result = new ArrayList<>();
        int pathSize = path.size();
        // Spacing splits the path into frozenLength equal segments, with one sample per segment.
        // With 100 nodes and frozenLength 20, spacing is 5, so cursor runs 0, 5, …, 95 for 20
        // samples.
        float spacing = (1.0f * pathSize) / wreckCount;

        float cursor = 0;
        while (cursor < pathSize) {
            // Pick a random position within this segment of the path
            int sampleIndex = (int) (cursor + SpawnRandom.nextExtraFloat() * spacing);
            // The clamp keeps the index inside the path when the random offset lands at or past
            // the last node.
            if (sampleIndex >= pathSize - 1) {
                sampleIndex = pathSize - 1;
            }

            PathNode anchor = path.get(sampleIndex);
            double px = anchor.getX();
            double py = anchor.getY();

            // Scatter the point horizontally and vertically
            px += (SpawnRandom.nextWreckFloat() - 0.5f) * pointSize * 2;
            // Vertical scatter is twice the horizontal one. The offsets are (r − 0.5)·2·size in x
            // and (r − 0.5)·4·size in y.
            py += (SpawnRandom.nextWreckFloat() - 0.5f) * pointSize * 4;

            // Skip points outside the map boundaries
            boolean outOfBounds = px < SnakeAi.mapLeft || px > SnakeAi.mapRight
                    || py > SnakeAi.mapTop || py < SnakeAi.mapBottom;
            // Rejected points are simply dropped, so the result can hold fewer than frozenLength
            // points.
            if (!outOfBounds) {
                result.add(new KillPoint(px, py, pointSize, brightnessBoost));
            }

            cursor += spacing;
        }

        // After the reversal the list runs from the highest sampled path index down to the lowest.
        Collections.reverse(result);
        return result;
    }

    /**
     * Writes one 12-float rectangle per point, starting at offset. A point that is not ready reads
     * its tween, and nextX advances that tween, so each call moves the animation one step and the
     * method must run once per frame. nextX is called before nextY and nextScale so that all three
     * use the same progress.
     */
    private void fillVertices(float[] vertices, ArrayList<KillPoint> pts, int offset, int depth) {
        int count = pts.size();
        for (int i = 0; i < count; i++) {
            KillPoint point = pts.get(i);
            double size = point.size;

            double x;
            double y;
            if (!point.isReady()) {
                x = point.tween.nextX();
                y = point.tween.nextY();
                size *= point.tween.nextScale();
            } else {
                x = point.x;
                y = point.y;
            }

            VertexBuilder.fillRect(vertices, offset, x, y, size, size, depth);
            offset += 12;
        }
    }

    public void updatePoints() {
        Iterator<KillPoint> iter = points.iterator();
        while (iter.hasNext()) {
            KillPoint p = iter.next();
            // Only points whose tween has started are ticked, so a point that is still ready stays
            // in the list indefinitely.
            if (!p.isReady()) {
                p.tween.tickHold();
                if (p.isFinished()) {
                    iter.remove();
                }
            }
        }
    }

    public void draw(GlBatch batch) {
        // Texture creation waits for the first draw so that it uses the ownerId set after
        // spawning.
        if (texture == null) {
            KillStyleGameConfig config = KillStyleHelper.getKillStyleConfig(ownerId);
            texture = new FrameRuleTexture(config.getKs_turn_time(),
                    config.getRules(), config.getKsTextures(), TextureContacts.Extra.default_kill_effect_id);
        }

        // The batch is sized for exactly points.size() quads, matching what fillVertices writes.
        batch.prepare(points.size());
        fillVertices(batch.getVertices(), points, 0, 1);
        batch.uploadVertices();
        batch.useDefaultTexCoords();
        batch.draw(texture.getFrameTextures());
    }

    public void reset() {
        points = null;
        texture = null;
        ownerId = 0;
    }

    public boolean hasPoints() {
        return points != null && points.size() > 0;
    }
}
