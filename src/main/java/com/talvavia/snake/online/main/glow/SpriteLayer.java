package com.talvavia.snake.online.main.glow;

import com.talvavia.snake.online.main.entity.BoundaryChecker;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.SpawnRandom;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The wreck layer of one skin: the particles a dead snake drops along its body (kind 2, each worth
 * eatWreckIncreaseFoodCount of length). Eaten wrecks fly away and are recycled like the drop layer.
 */
public class SpriteLayer extends ParticleLayer {

    /**
     * Drops wrecks worth the given length along the trail nodes, one random node in each equal
     * share of the trail, scattered by up to one length unit; wrecks off the map are skipped.
     */
    public ArrayList<Particle> takeParticles(double length, int skinId, ArrayList<TrailNode> trail) {
        ArrayList<Particle> result = new ArrayList<>();
        int nodeCount = trail == null ? 0 : trail.size();
        if (nodeCount == 0) {
            return result;
        }
        int count = (int) (length / GameConfig.eatWreckIncreaseFoodCount);
        if (count < 1) {
            count = 1;
        }
        float step = nodeCount * 1.0f / count;
        double scatter = GameConfig.snakeLengthUnitPx;
        for (float dist = 0.0f; dist < nodeCount; dist += step) {
            int index = (int) (SpawnRandom.nextExtraFloat() * step + dist);
            if (index >= nodeCount - 1) {
                index = nodeCount - 1;
            }
            TrailNode node = trail.get(index);
            double x = node.posX + (SpawnRandom.nextWreckFloat() - 0.5) * scatter * 2.0;
            double y = node.posY + (SpawnRandom.nextWreckFloat() - 0.5) * scatter * 2.0;
            if (BoundaryChecker.isOutOfBounds(x, y, 0.0)) {
                continue;
            }
            Object pooled = obtain();
            Particle particle = pooled == null ? new Particle(x, y) : (Particle) pooled;
            particle.posX = x;
            particle.posY = y;
            particle.kind = 2;
            particle.state = 1;
            particle.age = 0;
            particle.layer = skinId;
            particles.add(particle);
            result.add(particle);
        }
        return result;
    }

    /**
     * Ages the eaten wrecks, recycles the expired ones and returns how many wrecks still lie on the
     * map.
     */
    public int advanceAndCount() {
        update();
        int count = 0;
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            if (it.next().isActive()) {
                count++;
            }
        }
        return count;
    }
}
