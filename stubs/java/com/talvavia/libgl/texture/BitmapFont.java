/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.texture;

/** A texture made from a bitmap (a rendered text or an image). */
public class BitmapFont extends GlTexture {
    public BitmapFont(int textureId, float width, float height) {
        super(textureId, width, height);
    }
}
