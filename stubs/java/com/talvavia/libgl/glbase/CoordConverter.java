/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.glbase;

/** Converts pixel sizes and positions to GL units of the owning screen. */
public class CoordConverter {
    private final ScreenInfo screen;

    public CoordConverter(ScreenInfo screen) {
        this.screen = screen;
    }

    /** A length in pixels as a length in GL units. */
    public float toGlScale(float px) {
        return px * 2f * screen.getBaseScale() / screen.getHeight();
    }

    public float pixelsToGl(float px) {
        return toGlScale(px);
    }

    public float sizeToGl(float px) {
        return toGlScale(px);
    }

    /** A screen x (pixels from the left) as a GL x. */
    public float toGlX(float px) {
        return toGlScale(px) - screen.getScale();
    }

    /** A screen y (pixels from the top) as a GL y (up is positive). */
    public float toGlY(float py) {
        return screen.getBaseScale() - toGlScale(py);
    }
}
