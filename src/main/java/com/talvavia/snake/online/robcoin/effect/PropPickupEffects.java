/*
 * Spawns, moves and draws prop pickups, each an ItemEffect with an icon sprite and an optional
 * glow marker. spawn picks a random born region and a weighted prop type, and sizes both item and
 * marker from that type. moveToward and followTarget move active sprites along their paths and
 * carry the marker with them. updateFrames moves inactive pickups to finishedPickups and drops
 * markers after propMaxProtectTurns ticks. draw renders icons through one batch, keeping finished
 * icons on screen until their age passes their delay, and visible markers through a second image
 * batch.
 */
package com.talvavia.snake.online.robcoin.effect;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.snake.R;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.online.main.entity.TrailNode;
import com.talvavia.snake.online.main.glow.ItemEffect;
import com.talvavia.snake.online.main.glow.ItemMarker;
import com.talvavia.snake.online.main.glow.Particle;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.SpawnRandom;
import com.talvavia.snake.online.main.render.ThemeConfig;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.robcoin.RobCoinGameConfig;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 道具效果：道具图标及其光圈标记的生成、移动与绘制
 */
public class PropPickupEffects {
    /**
     * Four icon texture ids, loaded together on the first draw.
     */
    private int[] iconTextures;
    /**
     * Zero means the glow texture has not been loaded yet.
     */
    private int glowTexture;

    public final ArrayList<ItemEffect> activePickups = new ArrayList<>();
    public final ArrayList<ItemEffect> finishedPickups = new ArrayList<>();
    private final ArrayList<ItemEffect> recycledPickups = new ArrayList<>();

    private void drawIcons(GlBatch glBatch) {
        this.loadIconTextures();
        int offset = 0;
        glBatch.setCount(this.activePickups.size() + this.finishedPickups.size());
        float[] verts = glBatch.getVertices();
        Particle particle;
        double posX;
        double posY;

        for (int i = 0; i < this.activePickups.size(); ++i) {
            particle = this.activePickups.get(i).sprite;
            posX = particle.posX;
            posY = particle.posY;
            VertexBuilder.fillRect(verts, offset, posX, posY, particle.posZ, particle.posZ, particle.textureIndex);
            offset += 12;
        }

        Iterator<ItemEffect> iterator = this.finishedPickups.iterator();
        while (iterator.hasNext()) {
            ItemEffect effect = iterator.next();
            particle = effect.sprite;
            ++particle.age;
            // Age advances once per draw; an expired pickup returns to the pool, and the rest are
            // drawn at full size at their lerp position.
            if (particle.age > particle.delay) {
                iterator.remove();
                this.recycle(effect);
            } else {
                posX = particle.getLerpX();
                posY = particle.getLerpY();
                VertexBuilder.fillRect(verts, offset, posX, posY, particle.posZ, particle.posZ, particle.textureIndex);
                offset += 12;
            }
        }

        int total = this.activePickups.size() + this.finishedPickups.size();
        if (total > 0) {
            glBatch.setCount(total);
            glBatch.updateVertices();
            glBatch.updateTexCoords();
            glBatch.draw(this.iconTextures);
        }

    }

    private void drawGlow(GlImageBatch glBatch) {
        this.loadGlowTexture();
        // Sized for every active pickup, then narrowed to the number of markers actually written.
        glBatch.setCount(this.activePickups.size());
        float[] verts = glBatch.getVertices();
        int total = 0;
        int index = 0;
        for (int i = 0; i < this.activePickups.size(); ++i) {
            ItemEffect effect = this.activePickups.get(i);
            if (effect.sprite.markerVisible) {
                ItemMarker marker = effect.marker;
                // The marker's alpha goes in as the final fillRect argument.
                VertexBuilder.fillRect(verts, total, marker.x, marker.y, marker.size, marker.size, marker.alpha);
                total += 12;
                ++index;
            }
        }

        // index counts the quads written, so nothing is uploaded or drawn when no marker is
        // visible.
        if (index > 0) {
            glBatch.setCount(index);
            glBatch.updateTexCoords();
            glBatch.updateVertices();
            glBatch.drawTexture(this.glowTexture);
        }
    }

    private void recycle(ItemEffect effect) {
        // At most 50 pickups are pooled; any extra ones are dropped.
        int recycleLimit = 50;
        if (this.recycledPickups.size() < recycleLimit) {
            this.recycledPickups.add(effect);
        }
    }

    private ItemEffect obtain() {
        int count = this.recycledPickups.size();
        ItemEffect effect;
        if (count == 0) {
            effect = new ItemEffect();
        } else {
            effect = this.recycledPickups.get(count - 1);
            this.recycledPickups.remove(count - 1);
        }

        return effect;
    }

    private static int pickPropType() {
        // types and rates are parallel arrays, so rate i is the chance of type i.
        int[] types = new int[]{11, 10, 12, 13};
        double[] rates = new double[]{GameConfig.propAccelerateGenerateRate, GameConfig.propIncreaseGenerateRate, GameConfig.propMagnetGenerateRate, GameConfig.propShieldGenerateRate};
        double rate = 1.0D;
        // 每一档按剩余概率重新抽取
        for (int i = 0; i < 3; ++i) {
            // Dividing by the remaining rate makes each test conditional on the earlier types
            // being rejected: rates 0.4, 0.3 and 0.2 give thresholds 0.4, 0.5 (0.3 / 0.6) and
            // about 0.667 (0.2 / 0.3), and type 13 takes whatever falls through all three.
            if (SpawnRandom.nextExtraFloat() <= rates[i] / rate) {
                return types[i];
            }
            rate -= rates[i];
        }

        return types[3];
    }

    private static int propSlot(int propType) {
        // Maps 11 to 2, 10 to 1, 12 to 3 and 13 to 4; any other type gives 0.
        return propType == 11 ? 2 : (propType == 10 ? 1 : (propType == 12 ? 3 : (propType == 13 ? 4 : 0)));
    }

    private void loadIconTextures() {
        if (this.iconTextures == null) {
            this.iconTextures = new int[]{TextureHelper.getGlTextureIdFromRes(R.drawable.ol_prop_increase_icon), TextureHelper.getGlTextureIdFromRes(R.drawable.ol_prop_accelerate_icon), TextureHelper.getGlTextureIdFromRes(R.drawable.ol_prop_magnet_icon), TextureHelper.getGlTextureIdFromRes(R.drawable.ol_prop_shield_icon)};
        }

    }

    private static double propValue(int propType) {
        // Type 11 uses radiusF, 10 uses radiusE, 12 uses radiusC and 13 uses radiusD; any other
        // type gives 0.
        return propType == 11 ? RobCoinGameConfig.radiusF : (propType == 10 ? RobCoinGameConfig.radiusE : (propType == 12 ? RobCoinGameConfig.radiusC : (propType == 13 ? RobCoinGameConfig.radiusD : 0.0D)));
    }

    private void loadGlowTexture() {
        if (this.glowTexture == 0) {
            this.glowTexture = TextureHelper.getGlTextureIdFromRes(ThemeConfig.propProtectIcon);
        }

    }

    /**
     * 遍历所有activePickups，将sprite恢复到原始位置
     */
    public void retireFinished() {
        Particle particle;
        // Puts every active sprite back at its effect's stored position, whether or not the sprite
        // is active.
        for (int index = 0; index < this.activePickups.size(); ++index) {
            ItemEffect effect = this.activePickups.get(index);
            particle = effect.sprite;
            particle.posX = effect.posX;
            particle.posY = effect.posY;
        }
    }

    /**
     * 绘制道具图标和光圈
     * @param glBatch
     * @param glImageBatch
     */
    public void draw(GlBatch glBatch, GlImageBatch glImageBatch) {
        // Icons are drawn before the glow markers.
        this.drawIcons(glBatch);
        this.drawGlow(glImageBatch);
    }

    public boolean isSpawnFrame(int turn) {
        if (turn >= GameConfig.propFirstBornTurns && turn < GameState.matchInfo.gameEndTurnNum) {
            // Same schedule as the coin spawns: first turn 100 and spacing 50 give 100, 150, 200
            // and so on until the end turn.
            return (turn - GameConfig.propFirstBornTurns) % GameConfig.propBornSpaceTurns == 0;
        } else {
            return false;
        }
    }

    /**
     * 不再活跃的道具移入 finished，并更新光圈的停留计时
     */
    public void updateFrames() {
        Iterator<ItemEffect> iterator = this.activePickups.iterator();
        while (iterator.hasNext()) {
            ItemEffect effect = iterator.next();
            Particle particle = effect.sprite;
            if (!particle.isActive()) {
                iterator.remove();
                this.finishedPickups.add(effect);
            }

            // The marker tick runs in the same pass, even for an effect just moved to
            // finishedPickups.
            if (effect.marker != null) {
                particle.markerTicks++;
                // Once past propMaxProtectTurns the tick count is pinned one above it and the marker is
                // removed.
                if (particle.markerTicks > GameConfig.propMaxProtectTurns) {
                    // With a limit of 5, the ticks run 1 to 5, and the sixth tick drops the marker
                    // and stays at 6.
                    particle.markerTicks = GameConfig.propMaxProtectTurns + 1;
                    effect.marker = null;
                    particle.markerVisible = false;
                }
            }
        }
    }

    /**
     * 生成新道具并附加光圈标记
     */
    public void spawn(int count) {
        int num = GameConfig.bornRegions.size();

        for (int i = 0; i < count; ++i) {
            // Each pickup draws its own random region, unlike the round-robin used for coins.
            GameConfig.BornRegion region = GameConfig.bornRegions.get(SpawnRandom.nextIntInRange(0, num));
            int propType = pickPropType();
            ItemEffect effect = this.obtain();
            // propValue is the first argument and, doubled, the marker size, so a value of 30
            // gives a marker of 60; propSlot supplies the last argument.
            effect.placeItemAlt(propValue(propType), propType, SpawnRandom.nextHeadDouble(region.x1, region.x2), SpawnRandom.nextHeadDoubleRange(region.y1, region.y2), propSlot(propType));
            effect.attachMarker(propValue(propType) * 2.0D, region);
            this.activePickups.add(effect);
        }

    }

    /**
     * 活跃的道具沿路径前进
     * @param index
     */
    public void moveToward(int index) {
        for (int i = 0; i < this.activePickups.size(); ++i) {
            ItemEffect effect = this.activePickups.get(i);
            // Only pickups with an active sprite advance.
            if (effect.isSpriteActive()) {
                effect.stepPath(index);
            }
        }

    }

    /**
     * 按路径节点同步 sprite 和光圈的位置
     * @param index
     */
    public void followTarget(int index) {
        for (int i = 0; i < this.activePickups.size(); ++i) {
            ItemEffect effect = this.activePickups.get(i);
            Particle particle = effect.sprite;
            if (particle.isActive()) {
                TrailNode trailNode = effect.path.pointAt(index);
                particle.posX = trailNode.posX;
                particle.posY = trailNode.posY;
                ItemMarker marker = effect.marker;
                if (marker != null) {
                    // The marker is set to the sprite's new position, so both share the path node.
                    marker.setPosition(particle.posX, particle.posY);
                }
            }
        }

    }

}
