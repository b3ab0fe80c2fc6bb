/*
 * Pairs one skin's sprite and drop particle layers with that skin's extra textures and writes both
 * layers into one batch per draw. applyResInfo runs before draw because fillBuffers indexes the
 * texture array; ParticleManager does this on first use through hasTextures.
 */
package com.talvavia.snake.online.main.glow;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.game.render.RotatableRegion;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.game.source.texture.ExtraTextureManager;
import com.talvavia.snake.game.source.texture.skin.ExtraTextureInfo;

public class ParticleGroup {

    public SpriteLayer sprites = new SpriteLayer();
    public ParticleLayer drops = new ParticleLayer();
    // 纹理
    private RotatableRegion[] extraTextures;

    public void draw(GlBatch batch) {
        int count = sprites.particles.size();
        int dropCount = drops.particles.size();
        int total = count + dropCount;
        batch.setVertexCount(total);
        float[] vertexBuffer = batch.getVertices();
        float[] texCoordBuffer = batch.getTexCoords();
        // The vertex count is already set to zero here, so an empty group draws nothing.
        if (total == 0) {
            return;
        }
        sprites.fillBuffers(extraTextures, vertexBuffer, 0, texCoordBuffer, 0);
        // Drops are written after the sprites; each particle takes 12 vertex floats and 8 texture
        // floats, so the offsets start at count*12 and count*8.
        drops.fillBuffers(extraTextures, vertexBuffer, count * 12, texCoordBuffer, count * 8);
        // 渲染当前时刻的全部粒子
        batch.beginDraw();
        batch.endDraw();
        batch.bindRegionTextures(extraTextures);
    }

    public void applyResInfo(SnakeResInfo resInfo) {
        ExtraTextureInfo particle = ExtraTextureManager.getExtraTextureInfo(resInfo);
        extraTextures = particle.getExtraTextures();
        sprites.setZOrder(particle.startZOrder);
        drops.setZOrder(particle.getDropZOrder());
    }

    public boolean hasTextures() {
        return extraTextures != null;
    }
}
