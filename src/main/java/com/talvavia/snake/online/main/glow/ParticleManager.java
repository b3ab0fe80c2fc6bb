/*
 * Groups particles by skin id in a SparseArray of ParticleGroup and creates a group the first time
 * a skin id is seen. Particles enter through addParticle, fetchParticles or distribute;
 * countParticles advances every group each tick, and draw loads a group's skin textures on first
 * use before drawing it. collectParticles flattens all groups into one reused list.
 */
package com.talvavia.snake.online.main.glow;

import android.util.SparseArray;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.TrailNode;

import java.util.ArrayList;

/**
 * 粒子管理器
 */
public class ParticleManager {

    private SparseArray<ParticleGroup> groups = new SparseArray<>();
    private ArrayList<Particle> particleBuffer = new ArrayList<>();

    public ArrayList<Particle> collectParticles() {
        // The same list is cleared and returned on every call, so a result a caller kept from an
        // earlier call changes on the next one.
        particleBuffer.clear();
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            ParticleGroup particles = groups.valueAt(i);
            particleBuffer.addAll(particles.drops.particles);
            particleBuffer.addAll(particles.sprites.particles);
        }
        return particleBuffer;
    }

    public ArrayList<Particle> fetchParticles(SnakeState state, double velocity, ArrayList<TrailNode> pool) {
        int skinId = state.texture.getPrimarySkinId();
        // 创建资源
        if (groups.indexOfKey(skinId) < 0) {
            ParticleGroup plm = new ParticleGroup();
            groups.put(skinId, plm);
        }
        return groups.get(skinId).sprites.takeParticles(velocity, skinId, pool);
    }

    public void addParticle(SnakeState state, double x, double y) {
        int skinId = state.texture.getPrimarySkinId();
        // 创建资源
        if (groups.indexOfKey(skinId) < 0) {
            ParticleGroup plm = new ParticleGroup();
            groups.put(skinId, plm);
        }
        // The skin id becomes the particle's layer, the key distribute uses to regroup it.
        groups.get(skinId).drops.spawn(x, y, skinId);
    }

    /**
     * 按皮肤分组添加粒子
     */
    public void distribute(ArrayList<Particle> collectedParticles) {
        for (Particle particle : collectedParticles) {
            int layer = particle.layer;
            // 创建资源
            if (groups.indexOfKey(layer) < 0) {
                ParticleGroup particleLayers = new ParticleGroup();
                groups.put(layer, particleLayers);
            }
            ParticleGroup plm = groups.get(layer);
            // 根据状态进行不同的添加
            if (particle.isLaunched()) {
                plm.sprites.addParticle(particle);
            } else {
                plm.drops.addParticle(particle);
            }
        }
    }

    /**
     * 给地图粒子计算数据，并返回总数
     */
    public int countParticles() {
        int totalCount = 0;
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            ParticleGroup particles = groups.valueAt(i);
            // Only sprite counts enter the total; drop layers are aged and pruned but not counted.
            totalCount += particles.sprites.advanceAndCount();
            particles.drops.update();
        }
        return totalCount;
    }

    /**
     * 渲染粒子
     */
    public void draw(GlBatch batch) {
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            ParticleGroup particles = groups.valueAt(i);
            // Textures are looked up from the skin of the group's key only once, on its first
            // draw.
            if (!particles.hasTextures()) {
                int skinId = groups.keyAt(i);
                SnakeResInfo resInfo = GameSkinManager.getInstance().getSkin(skinId);
                particles.applyResInfo(resInfo);
            }
            particles.draw(batch);
        }
    }
}
