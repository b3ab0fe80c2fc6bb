/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.text;

/** The same texture handle as com.talvavia.libgl.texture.BitmapFont, as this package names it. */
public class BitmapFont extends com.talvavia.libgl.texture.BitmapFont {
    public BitmapFont(int textureId, float width, float height) {
        super(textureId, width, height);
    }
}
