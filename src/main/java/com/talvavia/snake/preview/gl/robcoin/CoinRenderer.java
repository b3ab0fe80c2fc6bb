/*
 * Turns CoinEntry records into positioned CoinStack objects and draws them all through one shared
 * sprite batch. addStack converts the entry's integer indices into sizes and coordinates through
 * the GL context's layout. draw renders every stack in insertion order. clear drops the stacks but
 * keeps the batch and context.
 */
package com.talvavia.snake.preview.gl.robcoin;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.context.GLContext;
import com.talvavia.libgl.context.GLContextFactory;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.skinrender.SkinConfig;
import com.talvavia.snake.game.skinrender.SkinRenderer;

import java.util.ArrayList;

public class CoinRenderer {

    private GLContext glContext;
    private GlBatch spriteBatch;
    private BitmapFont origin;


    private ArrayList<CoinStack> stacks = new ArrayList<>();

    public CoinRenderer() {
        origin = new BitmapFont(0, 0, 0);
    }


    /**
     * The batch is created lazily on the first draw, not in the constructor, and is initialised
     * with 20.
     */
    private void ensureBatch() {
        if (spriteBatch == null) {
            spriteBatch = new GlBatch();
            spriteBatch.init(40 / 2);
        }
    }

    public void draw() {
        ensureBatch();
        for (CoinStack stack : stacks) {
            stack.draw(spriteBatch);
        }
    }

    public void addStack(CoinEntry entry) {

        SkinConfig config = new SkinConfig(origin, entry.size, entry.size);
        SkinRenderer skinRenderer = new SkinRenderer(config);

        CoinStack coinStack = new CoinStack();
        coinStack.setDrawable(skinRenderer);
        if (glContext == null) {
            glContext = GLContextFactory.getContext();
        }
        float scale = glContext.getLayout().getSize(entry.scale);

        // Size must be set before getCoinSize and addCoins below, since both read it.
        coinStack.setSize(scale);

        float yBaseRate = glContext.getLayout().getBaseY(entry.labelIndex);
        // Example: scale 1 gives coin size 1.4, so count 3 puts yBase at baseY + 0.5 + 2.8, which
        // is baseY + 3.3.
        float yBase = 0.5f * scale + yBaseRate + (entry.count - 1) * coinStack.getCoinSize();

        float xBase = glContext.getLayout().getX(entry.iconIndex);

        coinStack.addCoins(xBase, yBase, entry.count);

        coinStack.setVisible(entry.visible);

        stacks.add(coinStack);
    }

    public void clear() {
        stacks.clear();
    }

}
