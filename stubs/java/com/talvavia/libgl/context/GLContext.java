/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.context;

import com.talvavia.libgl.camera.CameraListener;
import com.talvavia.libgl.glbase.CoordConverter;
import com.talvavia.libgl.glbase.MatrixState;
import com.talvavia.libgl.glbase.ScreenInfo;
import com.talvavia.libgl.scene.Scene;

/** The state of one GL surface: its screen, its matrices, what is bound to it. */
public class GLContext {
    private final ScreenInfo screenInfo = new ScreenInfo();
    private final MatrixState matrixState = new MatrixState(screenInfo);
    private final CoordConverter coordConverter = new CoordConverter(screenInfo);
    private final Layout layout = new Layout();
    private Object renderConfig;
    private Scene scene;
    private boolean statsEnabled;
    private long startNanos = System.nanoTime();

    /** Positions for a row of icons on the screen, in GL units. */
    public class Layout {
        /** A size given as a fraction of the screen height (1 = a tenth). */
        public float getSize(float scale) {
            return scale * screenInfo.getBaseScale() / 5f;
        }

        /** The y of the given label row, from the bottom up, a fifth of the height apart. */
        public float getBaseY(int index) {
            return -screenInfo.getBaseScale() + (index + 1) * screenInfo.getBaseScale() * 2f / 5f;
        }

        /** The x of the given column, five columns across the screen. */
        public float getX(int index) {
            return -screenInfo.getScale() + (index + 0.5f) * screenInfo.getScale() * 2f / 5f;
        }
    }

    public void setSize(int width, int height) {
        screenInfo.setSize(width, height);
        matrixState.setOrtho(-screenInfo.getScale(), screenInfo.getScale(),
                -screenInfo.getBaseScale(), screenInfo.getBaseScale(), 1, 100);
        matrixState.setLookAt(0, 0, 20, 0, 0, 0, 0, 1, 0);
    }

    public ScreenInfo getScreenInfo() {
        return screenInfo;
    }

    public ScreenInfo getBaseScale() {
        return screenInfo;
    }

    public MatrixState getMatrixState() {
        return matrixState;
    }

    public MatrixState getMatrix() {
        return matrixState;
    }

    /** Starts a frame: returns the matrices to set the camera on. */
    public MatrixState beginRender() {
        return matrixState;
    }

    public CoordConverter getCoordConverter() {
        return coordConverter;
    }

    public Layout getLayout() {
        return layout;
    }

    public void setCameraListener(CameraListener listener) {
        matrixState.setCameraListener(listener);
    }

    public void setRenderConfig(Object config) {
        this.renderConfig = config;
    }

    public Object getRenderConfig() {
        return renderConfig;
    }

    /** Binds a scene whose frame callback runs once per drawn frame. */
    public void bind(Scene scene) {
        this.scene = scene;
    }

    /** Turns the frame statistics overlay on or off (nothing is drawn here). */
    public void bind(boolean statsEnabled) {
        this.statsEnabled = statsEnabled;
    }

    public boolean isStatsEnabled() {
        return statsEnabled;
    }

    /** Called by the renderer once per frame. */
    public void onFrame() {
        if (scene instanceof com.talvavia.libgl.callback.FrameCallback) {
            ((com.talvavia.libgl.callback.FrameCallback) scene)
                    .onFrame((System.nanoTime() - startNanos) / 1e9f);
        }
    }
}
