/*
 * Animates coin sprites in two stages. Coins spawned at random offsets go into activeCoins and are
 * drawn at full size. retireFinished moves any coin that reports inactive into finishedCoins,
 * where draw ages it and draws it at 85% size by its mode until its age passes its delay; then the
 * coin goes back to a capped reuse pool. spawnAt places coins straight into finishedCoins in mode
 * 3, and every quad shares one batch and one coin texture.
 */
package com.talvavia.snake.online.robcoin.effect;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.R;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.online.main.glow.Particle;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.SpawnRandom;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.robcoin.RobCoinGameConfig;

import java.util.ArrayList;
import java.util.Iterator;

public class CoinFlyEffects {
    private int[] textureIds;

    public final ArrayList<Particle> activeCoins = new ArrayList<>();
    public final ArrayList<Particle> finishedCoins = new ArrayList<>();


    /**
     * The pool holds at most 200 coins; a coin returned while it is full is not kept.
     */
    private void recycle(Particle coin) {
        int recycleLimit = 200;
        if (this.recycledCoins.size() < recycleLimit) {
            this.recycledCoins.add(coin);
        }
    }

    private final ArrayList<Particle> recycledCoins = new ArrayList<>();

    private void loadTextures(int count) {
        if (this.textureIds == null) {
            this.textureIds = new int[]{TextureHelper.getGlTextureIdFromRes(R.drawable.robcoin_coin8)};
        }
    }

    public CoinFlyEffects() {
    }

    /**
     * Reuses the most recently recycled coin, taking it from the end of the list so no elements
     * shift; the spawn methods overwrite only some of its fields.
     */
    private Particle obtainCoin() {
        int count = this.recycledCoins.size();
        Particle coin;
        if (count == 0) {
            coin = new Particle();
        } else {
            coin = this.recycledCoins.get(count - 1);
            this.recycledCoins.remove(count - 1);
        }
        return coin;
    }

    public void spawnDefault() {
        // The config's maxValue becomes the number of coins and minValue becomes each coin's
        // amount.
        spawnAtPoints(RobCoinGameConfig.maxValue, RobCoinGameConfig.minValue);
    }

    /**
     * variant is the number of coins made and kind is stored as their amount; each coin starts at
     * the point in mode 3 with age 0, and its delay is not set here, so it keeps whatever value
     * the Particle already holds.
     */
    public void spawnAt(double x, double y, int kind, int variant) {

        for (int i = 0; i < variant; ++i) {
            Particle coin = this.obtainCoin();
            coin.kind = 7;
            coin.placeAt(x, y);
            coin.mode = 3;
            coin.state = 2;
            coin.amount = kind;
            coin.posZ = RobCoinGameConfig.radiusA;
            coin.age = 0;
            coin.offsetX = x;
            coin.offsetY = y;
            this.finishedCoins.add(coin);
        }
    }

    public void spawnAtPoints(int count, int var) {
        // Only kind, position, state, amount and size are written here; age and mode keep their
        // previous values.
        for (int i = 0; i < count; ++i) {
            Particle coin = this.obtainCoin();
            coin.kind = 7;
            coin.posX = SpawnRandom.nextFoodOffsetX();
            coin.posY = SpawnRandom.nextFoodOffsetY();
            coin.state = 1;
            coin.amount = var;
            coin.posZ = RobCoinGameConfig.radiusA;
            this.activeCoins.add(coin);
        }

    }

    public void draw(GlBatch glBatch) {
        int index = 0;
        float textureIndex = 0;
        this.loadTextures(this.activeCoins.size());
        // Sized for every listed coin before any finished coin expires; the count is set again
        // after the loop.
        glBatch.setCount(this.activeCoins.size() + this.finishedCoins.size());
        float[] verts = glBatch.getVertices();

        Particle coin;
        double x;
        double y;
        for (int i = 0; i < this.activeCoins.size(); ++i) {
            coin = this.activeCoins.get(i);
            x = coin.posX;
            y = coin.posY;
            textureIndex = coin.textureIndex;
            VertexBuilder.fillRect(verts, index, x, y, coin.posZ, coin.posZ, textureIndex);
            index += 12;
        }
        Iterator<Particle> iterator = this.finishedCoins.iterator();
        while (iterator.hasNext()) {
            coin = iterator.next();
            // Age advances once per draw, so with delay 10 a coin is drawn for ages 1 to 10 and
            // recycled on the draw where age reaches 11.
            ++coin.age;
            if (coin.age > coin.delay) {
                iterator.remove();
                this.recycle(coin);
            } else if (coin.mode == 1) {
                x = coin.getLerpX();
                y = coin.getLerpY();
                textureIndex = coin.textureIndex;
                VertexBuilder.fillRect(verts, index, x, y, coin.posZ * 0.85D, coin.posZ * 0.85D, textureIndex);
                index += 12;
            } else if (coin.mode == 2) {
                x = coin.getAnimatedX();
                y = coin.getAnimatedY();
                textureIndex = coin.textureIndex;
                VertexBuilder.fillRect(verts, index, x, y, coin.posZ * 0.85D, coin.posZ * 0.85D, textureIndex);
                index += 12;
            } else if (coin.mode == 3) {
                x = coin.getHoldX();
                y = coin.getHoldY();
                textureIndex = coin.textureIndex;
                VertexBuilder.fillRect(verts, index, x, y, coin.posZ * 0.85D, coin.posZ * 0.85D, textureIndex);
                index += 12;
            }
        }

        // Recounted after expired coins were removed: 3 active and 2 finished with one expiring
        // gives 5 before the loop and 4 here.
        glBatch.setCount(this.activeCoins.size() + this.finishedCoins.size());
        glBatch.updateTexCoords();
        glBatch.updateVertices();
        glBatch.draw(this.textureIds);
    }

    public boolean isSpawnFrame(int turn) {
        // True on every turn that is a multiple of commonFoodNodeRefreshTurn, including turn 0,
        // while the turn is below the match's end turn.
        return turn < GameState.matchInfo.gameEndTurnNum && turn % GameConfig.commonFoodNodeRefreshTurn == 0;
    }

    public void retireFinished() {
        Particle coin;
        for (Iterator<Particle> iterator = this.activeCoins.iterator(); iterator.hasNext(); ) {
            coin = iterator.next();
            if (!coin.isActive()) {
                this.finishedCoins.add(coin);
                iterator.remove();
            }
        }

    }
}
