/*
 * Manages coin pickups wrapped in ItemEffect objects. spawn spreads them over the configured spawn
 * points into activeCoins, moveToward and followTarget move active sprites along their paths, and
 * retireFinished moves effects whose sprite is inactive into finishedCoins. draw writes active
 * coins at full size and finished ones at 85% size while their age stays within their delay.
 * Expired effects return to a pool capped at 50, and all quads share one batch and one texture
 * loaded on first draw.
 */
package com.talvavia.snake.online.robcoin.effect;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.R;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.glow.ItemEffect;
import com.talvavia.snake.online.main.glow.Particle;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.SpawnRandom;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.robcoin.RobCoinGameConfig;

import java.util.ArrayList;
import java.util.Iterator;

public class CoinParticleSystem {

    private int[] textureIds;

    public final ArrayList<ItemEffect> activeCoins = new ArrayList<>();
    public final ArrayList<ItemEffect> finishedCoins = new ArrayList<>();

    /**
     * An effect returned while 50 are already pooled is not kept.
     */
    private void recycle(ItemEffect effect) {
        int recycleLimit = 50;
        if (this.recycledCoins.size() < recycleLimit) {
            this.recycledCoins.add(effect);
        }
    }

    /**
     * Takes from the end of the pool so removal shifts nothing.
     */
    private ItemEffect obtainCoin() {
        int count = this.recycledCoins.size();
        ItemEffect effect;
        if (count == 0) {
            effect = new ItemEffect();
        } else {
            effect = this.recycledCoins.get(count - 1);
            this.recycledCoins.remove(count - 1);
        }

        return effect;
    }

    private final ArrayList<ItemEffect> recycledCoins = new ArrayList<>();

    /**
     * 不再活跃的金币从 active 移到 finished
     */
    public void retireFinished() {
        Iterator<ItemEffect> iterator = this.activeCoins.iterator();
        while (iterator.hasNext()) {
            ItemEffect effect = iterator.next();
            if (!effect.sprite.isActive()) {
                iterator.remove();
                this.finishedCoins.add(effect);
            }
        }
    }

    /**
     * 在出生点生成新金币
     */
    public void spawn(int count, int variant) {
        int num = RobCoinGameConfig.spawnPoints.size();
        for (int i = 0; i < count; i++) {
            // i % num walks the spawn points in order and wraps, so 5 coins over 3 points use
            // points 0, 1, 2, 0, 1; with no spawn points and a positive count the modulo by zero
            // throws ArithmeticException.
            GameConfig.BornRegion region = RobCoinGameConfig.spawnPoints.get(i % num);
            ItemEffect effect = obtainCoin();
            // The position comes from the region's x1..x2 and y1..y2 bounds, and radiusB, 9 and
            // variant are passed alongside it.
            effect.placeItem(RobCoinGameConfig.radiusB, 9, SpawnRandom.nextHeadDouble(region.x1, region.x2), SpawnRandom.nextHeadDoubleRange(region.y1, region.y2), variant);
            this.activeCoins.add(effect);
        }
    }

    /**
     * 绘制 active 与 finished 金币
     */
    public void draw(GlBatch glBatch) {
        int total = 0;
        this.loadTextures();

        glBatch.setCount(this.activeCoins.size() + this.finishedCoins.size());
        float[] verts = glBatch.getVertices();
        Particle particle;
        double xPos;
        double yPos;

        for (int i = 0; i < this.activeCoins.size(); ++i) {
            particle = this.activeCoins.get(i).sprite;
            xPos = particle.posX;
            yPos = particle.posY;
            VertexBuilder.fillRect(verts, total, xPos, yPos, particle.posZ, particle.posZ, particle.textureIndex);
            total += 12;
        }

        Iterator<ItemEffect> iterator = this.finishedCoins.iterator();
        while (iterator.hasNext()) {
            ItemEffect effect = iterator.next();
            particle = effect.sprite;
            // Age advances once per draw, so a finished coin is drawn for delay frames before it
            // is recycled.
            ++particle.age;
            if (particle.age > particle.delay) {
                iterator.remove();
                this.recycle(effect);
            } else if (particle.mode == 1) {
                xPos = particle.getLerpX();
                yPos = particle.getLerpY();
                VertexBuilder.fillRect(verts, total, xPos, yPos, particle.posZ * 0.85D, particle.posZ * 0.85D, particle.textureIndex);
                total += 12;
            } else if (particle.mode == 2) {
                xPos = particle.getAnimatedX();
                yPos = particle.getAnimatedY();
                VertexBuilder.fillRect(verts, total, xPos, yPos, particle.posZ * 0.85D, particle.posZ * 0.85D, particle.textureIndex);
                total += 12;
            }
        }

        // Recounted after expired effects were removed; with nothing left, the upload and draw are
        // skipped.
        total = this.activeCoins.size() + this.finishedCoins.size();
        if (total > 0) {
            glBatch.setCount(total);
            glBatch.updateVertices();
            glBatch.updateTexCoords();
            glBatch.draw(this.textureIds);
        }

    }

    private void loadTextures() {
        if (this.textureIds == null) {
            this.textureIds = new int[]{TextureHelper.getGlTextureIdFromRes(R.drawable.robcoin_coin28)};
        }

    }

    public boolean isSpawnFrame(int turn) {
        // Spawns on propFirstBornTurns and then every propBornSpaceTurns turns before the end
        // turn: first 100 and spacing 50 give true at 100, 150 and 200, and false at 99 or 120.
        if (turn >= GameConfig.propFirstBornTurns && turn < GameState.matchInfo.gameEndTurnNum) {
            int i = turn - GameConfig.propFirstBornTurns;
            int spawnInterval = GameConfig.propBornSpaceTurns;
            return i % spawnInterval == 0;
        } else {
            return false;
        }
    }

    /**
     * 将精灵同步到 ItemEffect 的原始位置
     */
    public void resetPositions() {
        Particle particle;
        // Copies each active effect's stored position onto its sprite, whether or not the sprite
        // is active.
        for (int i = 0; i < this.activeCoins.size(); ++i) {
            ItemEffect effect = this.activeCoins.get(i);
            particle = effect.sprite;
            particle.posX = effect.posX;
            particle.posY = effect.posY;
        }
    }

    /**
     * 设置精灵位置
     */
    public void moveToward(int pathIndex) {
        for (int i = 0; i < this.activeCoins.size(); ++i) {
            ItemEffect effect = this.activeCoins.get(i);
            // Only effects whose sprite is active advance along their path.
            if (effect.isSpriteActive()) {
                effect.stepPath(pathIndex);
            }
        }
    }

    /**
     * 按路径节点同步活跃 sprite 的位置
     */
    public void followTarget(int followSpeed) {
        for (int i = 0; i < this.activeCoins.size(); ++i) {
            ItemEffect effect = this.activeCoins.get(i);
            Particle particle = effect.sprite;
            if (particle.isActive()) {
                // followSpeed serves as the index into the effect's path, and the sprite takes
                // that node's position.
                TrailNode node = effect.path.pointAt(followSpeed);
                particle.posX = node.posX;
                particle.posY = node.posY;
            }
        }
    }
}
