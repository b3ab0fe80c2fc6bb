/*
 * A textured quad showing theme cell background (0, 1), first sized as two cells scaled by the
 * view. setSize then replaces any requested size with one derived from the render texture's base
 * screen scale.
 */
package com.talvavia.snake.module.game.sprite;

import com.talvavia.libgl.glbase.ScreenInfo;
import com.talvavia.snake.game.robcoin.TexturedQuad;
import com.talvavia.snake.module.game.engine.GameConfig;
import com.talvavia.snake.module.game.util.GeometryUtil;
import com.talvavia.snake.online.main.render.ThemeConfig;

public class ControlSprite extends TexturedQuad {
    public ControlSprite() {
        super(ThemeConfig.cellBackgroundRes(0, 1), 1.0f, 1.0f,
                2.0f * GameConfig.cellWidth * GeometryUtil.viewScaleY,
                2.0f * GameConfig.cellHeight * GeometryUtil.viewScale);
    }

    @Override
    protected void setSize(float width, float height) {
        // The passed size is ignored; it is recomputed from the base screen scale.
        ScreenInfo scaleInfo = getRenderTexture().getBaseScale();

        // Width divides the screen width times cellHeight by the texture width; height divides the
        // screen height times cellWidth by the texture height.
        width = scaleInfo.getWidth() * GameConfig.cellHeight / texture.getWidth();
        height = scaleInfo.getHeight() * GameConfig.cellWidth / texture.getHeight();
        super.setSize(width, height);
    }
}
