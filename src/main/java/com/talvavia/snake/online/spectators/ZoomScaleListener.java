/*
 * A single shared ScaleListener that forwards each pinch scale value to the zoom method of the
 * static TSnakeSurfaceView.zoomHandler.
 */
package com.talvavia.snake.online.spectators;

import com.talvavia.libgl.gesture.ScaleListener;

final class ZoomScaleListener implements ScaleListener {
    private static final ZoomScaleListener INSTANCE = new ZoomScaleListener();

    private ZoomScaleListener() {
    }

    public static ScaleListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onScale(float scale) {
        TSnakeSurfaceView.zoomHandler.zoom(scale);
    }
}
