package com.talvavia.snake.game.render;

import com.talvavia.libgl.glbase.BaseRenderer;
import com.talvavia.snake.game.source.texture.AtlasTextureManager;
import com.talvavia.snake.game.source.texture.ExtraTextureManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * Counts live instances. On release clears the texture caches and drops the
 * current thread's bounds, or all bounds once no instance remains.
 */
public class RenderSession extends BaseRenderer {

    /**
     * Static and unsynchronized, so construction and release are expected on one thread.
     */
    private static int activeCount = 0;

    public RenderSession() {
        activeCount++;
    }

    @Override
    public void release() {
        super.release();
        activeCount--;
        // Texture caches are cleared on every release, even while other instances remain.
        AtlasTextureManager.clear();
        ExtraTextureManager.clear();
        // Only the last release clears every thread's bounds; earlier ones drop just the calling
        // thread's entry.
        if (activeCount > 0) {
            BoundsHolder.removeThreadBounds();
        } else {
            BoundsHolder.clearAll();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
    }
}
