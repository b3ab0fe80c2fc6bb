/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.font;

/** The same builder as com.talvavia.libgl.texture.FontBuilder, as this package names it. */
public class FontBuilder extends com.talvavia.libgl.texture.FontBuilder {
}
