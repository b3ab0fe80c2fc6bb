/*
 * Groups the trail and drop effects of one skin so they share a texture set and are drawn in one
 * batch. draw first retires finished particles, then writes trail quads followed by drop quads
 * into the same buffers and issues a single draw. update clears both effects and their pools.
 */
package com.talvavia.snake.module.game.trail;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.game.render.RotatableRegion;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.game.source.texture.ExtraTextureManager;
import com.talvavia.snake.game.source.texture.skin.ExtraTextureInfo;

public class SkinEffect {

    public TrailEffect trail;
    public DropEffect drops;
    private RotatableRegion[] extraTextures;

    public SkinEffect(SnakeResInfo resInfo) {
        ExtraTextureInfo textureInfo = ExtraTextureManager.getExtraTextureInfo(resInfo);
        extraTextures = textureInfo.getExtraTextures();
        trail = new TrailEffect(textureInfo.startZOrder, textureInfo.zOrderStep);
        drops = new DropEffect(textureInfo.getDropZOrder());
    }

    public void update() {
        trail.clearAll();
        drops.clearAll();
    }

    public void draw(GlBatch batch) {
        trail.retire();
        drops.retire();

        int trailCount = trail.active.size();
        int dropCount = drops.active.size();
        int totalCount = trailCount + dropCount;
        // Nothing is drawn when both lists are empty.
        if (totalCount == 0) {
            return;
        }

        batch.prepare(totalCount);
        float[] vertices = batch.getVertices();
        float[] texCoords = batch.getTexCoords();

        trail.fillBuffers(extraTextures, vertices, 0, texCoords, 0);
        // Drop data starts right after the trail data. Each trail quad uses 12 vertex floats and 8
        // texture floats, so 3 trail quads put the drops at offsets 36 and 24.
        drops.fillBuffers(extraTextures, vertices, trailCount * 12,
                texCoords, trailCount * 8);

        batch.uploadVertices();
        batch.uploadTexCoords();
        batch.draw(extraTextures);
    }
}
