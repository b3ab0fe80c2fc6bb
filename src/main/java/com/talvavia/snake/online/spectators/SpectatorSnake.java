/*
 * Snake state for spectated matches. updateSpeed maps lengthScale to the value stored in speed by
 * piecewise-linear interpolation, and drawBody draws with that value as the width through a
 * SkinRenderer built lazily by ensureRenderer, recording the head position as it draws.
 */
package com.talvavia.snake.online.spectators;

import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.skinrender.SkinRenderer;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.GameConfig;

import java.util.ArrayList;

public class SpectatorSnake extends SnakeState {
    @Override
    public void updateSpeed() {
        double modeScale;
        if (GameState.matchInfo.isRobCoinMode()) {
            modeScale = GameConfig.wtModeWidthScale;
        } else {
            modeScale = 1.0;
        }
        // In the first band, modeScale is not applied. Example: snakeKillEffectCount 10,
        // snakeWidthLen1 20, default 8 and snakeWidthPx1 12 give lengthScale 15 a progress of 0.5
        // and a speed of 10. A lengthScale below snakeKillEffectCount gives negative progress and
        // a value below the default.
        if (this.lengthScale < GameConfig.snakeWidthLen1) {
            double progress = (this.lengthScale - GameConfig.snakeKillEffectCount) * 1.0
                    / (GameConfig.snakeWidthLen1 - GameConfig.snakeKillEffectCount);
            double base = GameConfig.snakeWidthDefaultPx;
            this.speed = progress * (GameConfig.snakeWidthPx1 - GameConfig.snakeWidthDefaultPx) + base;
        } else if (this.lengthScale < GameConfig.snakeWidthLen2) {
            double progress = 1.0 * (this.lengthScale - GameConfig.snakeWidthLen1)
                    / (GameConfig.snakeWidthLen2 - GameConfig.snakeWidthLen1);
            double base = GameConfig.snakeWidthPx1;
            // In the middle band, modeScale scales only the increase above snakeWidthPx1, so the
            // base is added unscaled; from snakeWidthLen2 on, the value is modeScale ×
            // snakeWidthPx2.
            this.speed = modeScale * (progress * (GameConfig.snakeWidthPx2 - GameConfig.snakeWidthPx1)) + base;
        } else {
            this.speed = modeScale * GameConfig.snakeWidthPx2;
        }
    }

    @Override
    public void drawBody(GlBatch batch, ArrayList<PathNode> arrayList) {
        // Paths with fewer than three nodes draw nothing, so headX and headY keep their old
        // values.
        if (arrayList.size() >= 3) {
            ensureRenderer();
            boolean highlighted = this.highlight;
            boolean outlined = hasActiveEffect();
            this.renderer.setDrawShadow(outlined);
            this.renderer.drawBody(batch, this.speed, highlighted);
            this.headX = arrayList.get(0).getX();
            this.headY = arrayList.get(0).getY();
            // The head and the shadow are drawn only while an effect is active.
            if (outlined) {
                this.renderer.drawHead(batch, this.speed, highlighted);
            }
        }
    }

    @Override
    protected void ensureRenderer() {
        // Builds the renderer once, with the texture loaded from skinKey and nameText; visible
        // snakes also get the layer, and later calls reuse the existing renderer.
        if (this.renderer == null) {
            BitmapFont nameTexture = loadTexture(this.skinKey, this.nameText);
            this.texture.setTexture(nameTexture);
            if (isVisible()) {
                this.renderer = new SkinRenderer(this.texture, this.layer);
            } else {
                this.renderer = new SkinRenderer(this.texture);
            }
        }
    }
}
