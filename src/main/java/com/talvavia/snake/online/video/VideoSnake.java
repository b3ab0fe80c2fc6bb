/*
 * Replay snake that sizes its body from its length and draws it through a skin renderer created on
 * first need. drawBody passes the speed value set by updateSpeed to both the body and the head
 * draws.
 */
package com.talvavia.snake.online.video;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.skinrender.SkinRenderer;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.GameConfig;

import java.util.ArrayList;

public class VideoSnake extends SnakeState {

    @Override
    public void updateSpeed() {
        // Piecewise linear in lengthScale: from snakeWidthDefaultPx at snakeKillEffectCount up to
        // snakeWidthPx1 at snakeWidthLen1, then to snakeWidthPx2 at snakeWidthLen2, then constant.
        // The rob-coin scale applies to the second slope and the cap but not to the first segment.
        // Example: count 10, Len1 110, default 20, Px1 30 and lengthScale 60 give r1 0.5 and speed
        // 25.
        double scale = GameState.matchInfo.isRobCoinMode() ? GameConfig.wtModeWidthScale : 1;
        if (lengthScale < GameConfig.snakeWidthLen1) {
            double r1 = (lengthScale - GameConfig.snakeKillEffectCount) * 1D / (GameConfig.snakeWidthLen1 - GameConfig.snakeKillEffectCount);
            speed = r1 * (GameConfig.snakeWidthPx1 - GameConfig.snakeWidthDefaultPx) + GameConfig.snakeWidthDefaultPx;
        } else if (lengthScale < GameConfig.snakeWidthLen2) {
            double r1 = 1D * (lengthScale - GameConfig.snakeWidthLen1) / (GameConfig.snakeWidthLen2 - GameConfig.snakeWidthLen1);
            speed = r1 * (GameConfig.snakeWidthPx2 - GameConfig.snakeWidthPx1) * scale + GameConfig.snakeWidthPx1;
        } else {
            speed = GameConfig.snakeWidthPx2 * scale;
        }
    }

    @Override
    public void drawBody(GlBatch batch, ArrayList<PathNode> line) {
        // With fewer than three nodes, nothing is drawn and headX and headY keep their old values.
        if (line.size() >= 3) {
            ensureRenderer();
            boolean highlighted = this.highlight;
            boolean hasEffect = hasActiveEffect();
            // An active effect turns on the shadow and adds a head pass drawn over the body.
            renderer.setDrawShadow(hasEffect);
            renderer.drawBody(batch, speed, highlighted);
            this.headX = line.get(0).getX();
            this.headY = line.get(0).getY();

            //叠加特效
            if (hasEffect) {
                renderer.drawHead(batch, speed, highlighted);
            }
        }
    }

    @Override
    protected void ensureRenderer() {
        // The renderer is built once from the skin texture; the layer is passed only if
        // isVisible() is true at that moment.
        if (renderer == null) {
            BitmapFont tex = loadTexture(this.skinKey, this.nameText);
            texture.setTexture(tex);
            if (isVisible()) {
                renderer = new SkinRenderer(texture, layer);
            } else {
                renderer = new SkinRenderer(texture);
            }

        }
    }

}
