/*
 * Single shared frame callback with no state; each frame it passes its float argument to
 * OSnakeSurfaceView.GameRenderer.applyVolume.
 */
package com.talvavia.snake.online.main;

import com.talvavia.libgl.callback.FrameCallback;

final class SurfaceFrameListener implements FrameCallback {

    private static final SurfaceFrameListener INSTANCE = new SurfaceFrameListener();

    private SurfaceFrameListener() {
    }

    public static FrameCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onFrame(float second) {
        OSnakeSurfaceView.GameRenderer.applyVolume(second);
    }
}
