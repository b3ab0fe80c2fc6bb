/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.context;

/** The context of the surface whose callbacks are running now. */
public class GLContextFactory {
    private static GLContext current = new GLContext();

    public static GLContext getContext() {
        return current;
    }

    public static void setCurrent(GLContext context) {
        if (context != null) {
            current = context;
        }
    }
}
