/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.texture;

/** A texture handle: its id and its size in pixels. Ids are handed out here, not by GL. */
public class GlTexture {
    private static int nextId = 1;

    private final int textureId;
    private final float width;
    private final float height;

    public GlTexture(int textureId, float width, float height) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
    }

    public static synchronized int newTextureId() {
        return nextId++;
    }

    public int getTextureId() {
        return textureId;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
