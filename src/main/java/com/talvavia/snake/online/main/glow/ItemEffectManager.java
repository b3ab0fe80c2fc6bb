/*
 * Pools, spawns, moves and draws the floating items. effects holds each live ItemEffect, items
 * holds their sprites, and markers holds the markers still shown; the spawn methods and
 * updateEffects update all three together. advanceAll extends each path, and updatePositions
 * samples it at a frame to move sprites and markers. updateEffects ages flying sprites and returns
 * expired ones to the pool. draw writes one quad per effect and then the markers.
 */
package com.talvavia.snake.online.main.glow;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.pool.ObjectPool;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.R;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.pool.GameDebug;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.SpawnRandom;
import com.talvavia.snake.online.main.render.ThemeConfig;

import java.util.ArrayList;
import java.util.Iterator;

public class ItemEffectManager extends ObjectPool<ItemEffect> {
    public ArrayList<ItemEffect> effects = new ArrayList<>();
    public ArrayList<Particle> items = new ArrayList<>();
    public ArrayList<ItemMarker> markers = new ArrayList<>();
    private ItemRenderer renderer;
    private double baseRadius;
    private double leftRadius;
    private double rightRadius;
    private BitmapFont[] textures;

    public ItemEffectManager() {
        // Radii are multiples of the snake length unit: a 10 px unit gives plain items 50 and the
        // left and right kinds 40.
        baseRadius = GameConfig.snakeLengthUnitPx * 5.0;
        leftRadius = GameConfig.snakeLengthUnitPx * 4.0;
        rightRadius = GameConfig.snakeLengthUnitPx * 4.0;
    }

    /**
     * obtain returns null when the pool is empty; a pooled effect is reset through spawnItem,
     * which also drops its old bounds and marker.
     */
    private ItemEffect obtainEffect(double radius, int textureIndex, int kind, double x, double y) {
        ItemEffect effect = obtain();
        if (effect == null) {
            effect = new ItemEffect(radius, textureIndex, kind, x, y);
        } else {
            effect.spawnItem(radius, textureIndex, kind, x, y);
        }
        return effect;
    }

    /**
     * Kind 4 marks items that wander on expiry instead of being removed. Sprites go into items
     * here, but the caller must add the returned effects to effects.
     */
    private ArrayList<ItemEffect> spawnEffects(int count, int textureIndex) {
        ArrayList<ItemEffect> created = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            double x = SpawnRandom.nextMovingOffsetX();
            double y = SpawnRandom.nextMovingOffsetY();
            ItemEffect effect = obtainEffect(baseRadius, textureIndex, 4, x, y);
            created.add(effect);
            items.add(effect.sprite);
        }
        return created;
    }

    /**
     * Writes 12 floats per effect in list order, so the vertex array must hold 12 * effects.size()
     * floats; draw sizes the batch by that count. Flying sprites use getCurrentX/getCurrentY,
     * others their stored position.
     */
    private void fillVertices(float[] vertices) {
        int size = effects.size();
        GameDebug.reset();
        int offset = 0;
        for (int i = 0; i < size; ++i) {
            ItemEffect effect = effects.get(i);
            Particle sprite = effect.sprite;
            double z = effect.scale;
            double x;
            double y;
            if (sprite.isFlying()) {
                x = sprite.getCurrentX();
                y = sprite.getCurrentY();
            } else {
                x = sprite.posX;
                y = sprite.posY;
            }
            VertexBuilder.fillRect(vertices, offset, x, y, z, z, sprite.textureIndex);
            offset += 12;
            GameDebug.countEvent(sprite);
        }
        GameDebug.dumpDebug();
    }

    /**
     * Runs its body on the first draw only; the renderer is created here as well, so draw needs
     * this call before renderer.draw.
     */
    private void ensureTextures() {
        if (textures == null) {
            textures = new BitmapFont[3];
            textures[0] = TextureHelper.getGlTextureFromUrl(ConfigManager.getInstance().config.olGameConfig.fly_food_url);
            textures[1] = TextureHelper.getGlTextureFromRes(R.drawable.ol_prop_magnet_icon);
            textures[2] = TextureHelper.getGlTextureFromRes(R.drawable.ol_prop_shield_icon);
            renderer = new ItemRenderer(ThemeConfig.propProtectIcon);
        }
    }

    /**
     * Region indexes cycle 0 to 4 with a coin flip between left and right, so 7 items use regions
     * 0, 1, 2, 3, 4, 0, 1.
     */
    public void spawnRandom(int count) {
        int refreshCount = GameConfig.propRefreshCount;
        for (int i = 0; i < refreshCount; ++i) {
            int idx = i % 5;
            if (SpawnRandom.nextExtraFloat() < 0.5) {
                spawnLeft(idx);
            } else {
                spawnRight(idx);
            }
        }
    }

    public void draw(GlBatch batch, GlImageBatch imageBatch) {
        ensureTextures();
        batch.begin(effects.size());
        fillVertices(batch.getVertexData());
        batch.uploadVertices();
        batch.bindBuffers();
        batch.draw(textures);
        renderer.draw(imageBatch, markers);
    }

    /**
     * Rebuilds items from the new sprites; markers is left as it was.
     */
    public void setEffects(ArrayList<ItemEffect> newEffects) {
        effects.clear();
        effects.addAll(newEffects);
        items.clear();
        for (ItemEffect effect : newEffects) {
            items.add(effect.sprite);
        }
    }

    public void spawnInitial() {
        ArrayList<ItemEffect> created = spawnEffects(GameConfig.flyFoodInitCount, 1);
        effects.addAll(created);
    }

    /**
     * Places a kind-5 item at a random point in the region with a marker twice its radius; the
     * region becomes its bounds, so it turns back inside it.
     */
    public void spawnLeft(int regionIndex) {
        GameConfig.BornRegion region = GameConfig.getBornRegion(regionIndex);
        double x = SpawnRandom.nextHeadDouble(region.x1, region.x2);
        double y = SpawnRandom.nextHeadDoubleRange(region.y1, region.y2);
        ItemEffect effect = obtainEffect(leftRadius, 2, 5, x, y);
        effect.attachMarker(leftRadius * 2.0, region);
        effects.add(effect);
        items.add(effect.sprite);
        markers.add(effect.marker);
    }

    public void spawnBonus() {
        int count = GameConfig.teamOvertimeSnakeFlyFoodAddCount;
        if (count > 0) {
            ArrayList<ItemEffect> created = spawnEffects(count, 1);
            effects.addAll(created);
        }
    }

    /**
     * Same as spawnLeft, but kind 6 and texture index 3.
     */
    public void spawnRight(int regionIndex) {
        GameConfig.BornRegion region = GameConfig.getBornRegion(regionIndex);
        double x = SpawnRandom.nextHeadDouble(region.x1, region.x2);
        double y = SpawnRandom.nextHeadDoubleRange(region.y1, region.y2);
        ItemEffect effect = obtainEffect(rightRadius, 3, 6, x, y);
        effect.attachMarker(rightRadius * 2.0, region);
        effects.add(effect);
        items.add(effect.sprite);
        markers.add(effect.marker);
    }

    /**
     * Returns the live items list itself, not a copy.
     */
    public ArrayList<Particle> syncItemPositions() {
        int size = effects.size();
        for (int i = 0; i < size; ++i) {
            ItemEffect effect = effects.get(i);
            Particle sprite = effect.sprite;
            sprite.posX = effect.posX;
            sprite.posY = effect.posY;
        }
        return items;
    }

    public void advanceAll(int frame) {
        int size = effects.size();
        for (int i = 0; i < size; ++i) {
            ItemEffect effect = effects.get(i);
            effect.stepPath(frame);
        }
    }

    /**
     * Flying sprites age 3 per call; with life 30 one expires on the 11th call, at age 33.
     */
    public void updateEffects() {
        Iterator<ItemEffect> iterator = effects.iterator();
        while (iterator.hasNext()) {
            ItemEffect effect = iterator.next();
            Particle sprite = effect.sprite;
            if (sprite.isFlying()) {
                sprite.age += 3;
                if (sprite.age > sprite.life) {
                    if (sprite.kind == 4) {
                        sprite.state = 1;
                        effect.wander();
                    } else {
                        // markerTicks is pushed past the limit so the marker block below removes
                        // the marker in this same pass, since the removed effect still holds it.
                        iterator.remove();
                        items.remove(sprite);
                        recycle(effect);
                        sprite.markerTicks = GameConfig.propMaxProtectTurns + 1;
                    }
                }
            }
            ItemMarker marker = effect.marker;
            // A marker lives while markerTicks stays within propMaxProtectTurns: starting at 1
            // with a limit of 5, it is dropped on the 5th call.
            if (marker != null) {
                sprite.markerTicks += 1;
                if (sprite.markerTicks > GameConfig.propMaxProtectTurns) {
                    sprite.markerTicks = GameConfig.propMaxProtectTurns + 1;
                    markers.remove(marker);
                    effect.marker = null;
                    sprite.markerVisible = false;
                }
            }
        }
    }

    /**
     * pointAt returns the newest node tagged at most frame, else the head, so paths must already
     * be advanced far enough to cover frame.
     */
    public void updatePositions(int frame) {
        int size = effects.size();
        for (int i = 0; i < size; ++i) {
            ItemEffect effect = effects.get(i);
            Particle sprite = effect.sprite;
            if (!sprite.isActive()) continue;
            TrailNode node = effect.path.pointAt(frame);
            sprite.posX = node.posX;
            sprite.posY = node.posY;
            ItemMarker marker = effect.marker;
            if (marker != null) {
                marker.setPosition(sprite.posX, sprite.posY);
            }
        }
    }
}
