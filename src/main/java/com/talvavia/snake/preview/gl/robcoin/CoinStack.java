/*
 * Holds a column of coin positions and draws them through a SkinRenderer, toggling a flip flag on
 * a fixed frame cycle. addCoins must follow setSize, because the coin spacing is derived from
 * size.
 */
package com.talvavia.snake.preview.gl.robcoin;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.game.skinrender.SkinRenderer;
import com.talvavia.snake.module.game.engine.SnakeSegment;

import java.util.ArrayList;

public class CoinStack {

    private boolean flipped = false;
    private int frame = 0;

    public SkinRenderer drawable;

    private ArrayList<SnakeSegment> coins = new ArrayList<>();
    public boolean visible = true;
    private float size;

    /**
     * Counts draws from 0 to 65; on the 66th the counter resets and flipped toggles, so the flag
     * changes every 66 frames.
     */
    private void advanceFrame() {
        frame++;
        if (frame >= 66) {
            frame = 0;
            flipped = !flipped;
        }
    }

    public float getCoinSize() {
        // Coin size is 1.4 times size; size 10 gives 14.
        return size * 2f * 7f / 10f;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void addCoins(float x, float yStart, int count) {
        float gap = getCoinSize() / 5f;
        // Each requested coin becomes five segments spaced a fifth of a coin apart, going downward
        // from yStart; a count of 0 or less adds none.
        count = count * 5;
        for (int i = 0; i < count; i++) {
            float yCenter = yStart - gap * i;
            SnakeSegment coin = new SnakeSegment();
            coin.posX = x;
            coin.posY = yCenter;
            coin.angle = (float) Math.PI / 2f;
            coins.add(coin);
        }
    }

    public void draw(GlBatch batch) {
        drawable.filterItems(size, coins, size, 5);
        advanceFrame();
        drawable.drawBody(batch, size, flipped);
    }


    public void setDrawable(SkinRenderer drawable) {
        this.drawable = drawable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
