/*
 * Holds up to two preview renderers and draws one of them per frame, chosen by mode: 2 draws the
 * kill effect, 1 the snake, and any other value nothing. Each setter creates its renderer on first
 * use and reuses it after that, and stop resets only the kill-effect textures.
 */
package com.talvavia.snake.preview.gl;

import com.talvavia.snake.preview.gl.skin.SkinRenderer;
import com.talvavia.snake.preview.gl.skin.SkinSpec;
import com.talvavia.snake.preview.gl.stage.StageConfig;
import com.talvavia.snake.preview.gl.stage.StageRenderer;

public class PreviewScene {

    private SkinRenderer killEffectRenderer;
    private StageRenderer snakeRenderer;

    public void stop() {
        if (killEffectRenderer != null) {
            killEffectRenderer.resetTextures();
        }
    }

    public void render(int mode) {
        if (mode == 2) {
            if (killEffectRenderer != null) {
                killEffectRenderer.draw();
            }
        } else if (mode == 1) {
            if (snakeRenderer != null) {
                snakeRenderer.draw();
            }
        }
    }

    public void setKillEffect(SkinSpec spec) {
        if (killEffectRenderer == null) {
            killEffectRenderer = new SkinRenderer();
        }
        killEffectRenderer.setSpec(spec);
    }

    public void setSnake(StageConfig config) {
        if (snakeRenderer == null) {
            snakeRenderer = new StageRenderer();
        }
        snakeRenderer.setConfig(config);
    }
}
