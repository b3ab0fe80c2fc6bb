/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.render;

/** The same batch as com.talvavia.libgl.batch.GlImageBatch, as this package names it. */
public class GlImageBatch extends com.talvavia.libgl.batch.GlImageBatch {
    public GlImageBatch() {
        super();
    }

    public GlImageBatch(boolean dynamic) {
        super(dynamic);
    }
}
