/*
 * Stateless singleton ProgressCallback that hands every progress value straight to the static
 * WSnakeSurfaceView.Renderer.onProgress, so callers can share one instance.
 */
package com.talvavia.snake.online.video;

import com.talvavia.libgl.callback.ProgressCallback;

final class ForwardingCallback implements ProgressCallback {
    private ForwardingCallback() {
    }

    @Override
    public void onProgress(float res) {
        WSnakeSurfaceView.Renderer.onProgress(res);
    }
    private static final ForwardingCallback INSTANCE = new ForwardingCallback();
    public static ProgressCallback getInstance() {
        return INSTANCE;
    }
}
