/*
 * Draws all the protect rings in a single textured batch call: each marker's position, size and
 * alpha are written into the batch's shared vertex array, then the batch uploads vertices and
 * indices and draws them with one texture that is loaded on first use and kept for later frames.
 */
package com.talvavia.snake.online.main.glow;

import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;

import java.util.ArrayList;

/**
 * Draws the protect ring (ItemMarker) of every protected prop with one texture, one quad a marker.
 */
public class ItemRenderer {
    private final int textureRes;
    private BitmapFont texture;

    public ItemRenderer(int textureRes) {
        this.textureRes = textureRes;
    }

    public void draw(GlImageBatch batch, ArrayList<ItemMarker> markers) {
        int count = markers.size();
        // An empty list returns before the texture is loaded or the batch is begun, so nothing is
        // drawn.
        if (count == 0) {
            return;
        }
        // The texture is fetched from the resource id only on the first non-empty draw and is
        // reused after that.
        if (texture == null) {
            texture = TextureHelper.getGlTextureFromRes(textureRes);
        }
        batch.begin(count);
        float[] vertices = batch.getVertices();
        int offset = 0;
        for (int i = 0; i < count; i++) {
            ItemMarker marker = markers.get(i);
            VertexBuilder.fillRect(vertices, offset, marker.x, marker.y, marker.size, marker.size, marker.alpha);
            // Each marker fills 12 floats, so with three markers the writes start at offsets 0, 12
            // and 24.
            offset += 12;
        }
        batch.updateVertices();
        batch.updateIndices();
        batch.draw(texture);
    }
}
