/*
 * Keeps a list of particles drawn at one z-order and reuses expired ones through the inherited
 * pool. spawn adds particles at in-bounds positions, update ages the ones no longer in state 1 and
 * moves them back to the pool after their life, and fillBuffers writes one textured square per
 * particle into a shared batch.
 */
package com.talvavia.snake.online.main.glow;

import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.render.RotatableRegion;
import com.talvavia.snake.online.main.entity.BoundaryChecker;
import com.talvavia.snake.online.main.render.GameConfig;

import java.util.ArrayList;
import java.util.Iterator;

public class ParticleLayer extends ObjectPool {

    public ArrayList<Particle> particles = new ArrayList<>();
    private int zOrder = 2;

    public void update() {
        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            Particle particle = it.next();
            if (!particle.isActive()) {
                // Only inactive particles age, by 3 per call; e.g. a life of 10 is passed on the
                // fourth call, when age reaches 12.
                int interval = 3;
                particle.age += interval;
                if (particle.age > particle.life) {
                    recycle(particle);
                    it.remove();
                    // State goes back to 1 so a reused particle starts active; spawn resets its
                    // age.
                    particle.state = 1;
                }
            }
        }
    }

    public void spawn(double x, double y, int type) {
        if (BoundaryChecker.isOutOfBounds(x, y, 0.0)) {
            return;
        }
        Object object = obtain();
        Particle particle;
        if (object == null) {
            particle = new Particle(x, y);
            // Only newly created particles get kind 3; a pooled one keeps its previous kind.
            particle.kind = 3;
        } else {
            particle = (Particle) object;
        }
        particle.posX = x;
        particle.posY = y;
        particle.state = 1;
        particle.age = 0;
        particle.layer = type;
        particles.add(particle);
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public void addParticle(Particle particle) {
        this.particles.add(particle);
    }

    /**
     * 填充顶点,纹理坐标
     */
    public void fillBuffers(RotatableRegion[] regions,
                                   float[] vertexBuffer, int offV,
                                   float[] texCoordBuffer, int offT) {
        int size = particles.size();
        int i = 0;
        double radius = GameConfig.snakeLengthUnitPx;
        for (; i < size; i++) {
            Particle particle = particles.get(i);
            double x, y;
            // Finished particles still fill a slot, keeping one entry per particle in the buffer
            // layout.
            if (particle.isFinished()) {
                // 已经隐藏，设置为看不到的位置
                x = -100d;
                y = -100d;
            } else if (particle.isFlying()) {
                // 飞行中的位置
                x = particle.getCurrentX();
                y = particle.getCurrentY();
            } else {
                // 粒子本身的位置
                x = particle.posX;
                y = particle.posY;
            }
            VertexBuilder.fillRect(vertexBuffer, offV, x, y, radius, radius, zOrder);
            offV += 12;
            RotatableRegion region;
            // zOrder is used as a 1-based region index and falls back to the first region when it
            // exceeds the array; e.g. zOrder 2 with three regions picks regions[1].
            if (zOrder > regions.length) {
                region = regions[0];
            } else {
                region = regions[zOrder - 1];
            }
            VertexBuilder.fillFlippableStrip(texCoordBuffer, offT, region.getU(), region.getV(),
                    region.getUEnd(), region.getVEnd(), region.isRotated());
            offT += 8;
        }
    }
}
