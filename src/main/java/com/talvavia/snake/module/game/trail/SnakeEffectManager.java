/*
 * Routes trail and drop particles to one SkinEffect per primary skin, creating that effect the
 * first time a snake with the skin needs one. getTrailPoints and addDrop spawn into the matching
 * effect. submitAll hands every effect's active trail particles to the grid as wrecks and its drop
 * particles as foods, drawAll draws every effect, and updateAll clears them. Effects are never
 * removed from the map, so once created, a skin's effect and its pools persist.
 */
package com.talvavia.snake.module.game.trail;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.engine.SpatialGrid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SnakeEffectManager {

    /**
     * Keyed by the skin's resource info, so snakes whose primary skin is an equal key share one
     * effect. HashMap iteration order is unspecified, so skins are drawn in no defined order.
     */
    private HashMap<SnakeResInfo, SkinEffect> effectsByRes = new HashMap<>();
    private SpatialGrid renderer;

    public SnakeEffectManager(SpatialGrid renderer) {
        this.renderer = renderer;
    }

    public ArrayList<Particle> getTrailPoints(Snake snake) {
        SnakeResInfo resInfo = snake.drawable.getSkinConfig().getPrimarySkin();
        if (!effectsByRes.containsKey(resInfo)) {
            SkinEffect effect = new SkinEffect(resInfo);
            effectsByRes.put(resInfo, effect);
        }

        SkinEffect skinEffect = effectsByRes.get(resInfo);
        // Returns only the newly spawned particles, in ascending path-index order; they are also
        // added to the effect's active list.
        return skinEffect.trail.spawnAlongPath(snake.body.points);
    }

    public void submitAll() {
        Iterator<Map.Entry<SnakeResInfo, SkinEffect>> iterator = effectsByRes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<SnakeResInfo, SkinEffect> entry = iterator.next();
            SkinEffect skinEffect = entry.getValue();
            renderer.addWrecks(skinEffect.trail.active);
            renderer.addFoods(skinEffect.drops.active);
        }
    }

    public void drawAll(GlBatch batch) {
        Iterator<Map.Entry<SnakeResInfo, SkinEffect>> iterator = effectsByRes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<SnakeResInfo, SkinEffect> entry = iterator.next();
            SkinEffect skinEffect = entry.getValue();
            skinEffect.draw(batch);
        }
    }

    public void addDrop(Snake snake, float px, float py) {
        SnakeResInfo resInfo = snake.drawable.getSkinConfig().getPrimarySkin();
        if (!effectsByRes.containsKey(resInfo)) {
            SkinEffect effect = new SkinEffect(resInfo);
            effectsByRes.put(resInfo, effect);
        }

        SkinEffect skinEffect = effectsByRes.get(resInfo);
        skinEffect.drops.spawn(px, py);
    }

    public void updateAll() {
        Iterator<Map.Entry<SnakeResInfo, SkinEffect>> iterator = effectsByRes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<SnakeResInfo, SkinEffect> entry = iterator.next();
            SkinEffect effect = entry.getValue();
            // Each update clears every skin's particles and pools, not only the finished ones.
            effect.update();
        }
    }
}
