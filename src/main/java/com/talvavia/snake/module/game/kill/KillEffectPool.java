/*
 * Keeps the live kill effects and recycles them through the inherited object pool. spawn takes an
 * effect, fills it from a snake's path and adds it to the active list. drawAll and collectPoints
 * walk that list, and removeFinished ticks each effect and returns emptied ones to the pool via
 * free. collectPoints reuses one list, so its result is overwritten by the next call, including
 * the call inside submitPoints.
 */
package com.talvavia.snake.module.game.kill;

import com.talvavia.libgl.pool.ObjectPool;
import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.module.game.engine.Snake;
import com.talvavia.snake.module.game.engine.SpatialGrid;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Collection of all currently active kill effects.
 */
public class KillEffectPool extends ObjectPool<KillEffect> {

    private ArrayList<KillEffect> activeEffects = new ArrayList<>();
    private ArrayList<KillPoint> activePoints = new ArrayList<>();

    /**
     * A recycled effect is reset so its old points, texture and owner do not carry into the new
     * use. A freshly created one needs no reset.
     */
    private KillEffect takeFromPool() {
        KillEffect effect = obtain();
        if (effect == null) {
            effect = new KillEffect();
        } else {
            effect.reset();
        }
        return effect;
    }

    public ArrayList<KillPoint> spawn(int ownerId, Snake source, ArrayList<PathNode> path) {
        KillEffect effect = takeFromPool();
        effect.ownerId = ownerId;
        effect.points = KillEffect.spawnPoints(source, path);
        activeEffects.add(effect);
        // Returns the same list the effect holds, so changes the caller makes affect what is
        // drawn.
        return effect.points;
    }

    public void drawAll(GlBatch batch) {
        int count = activeEffects.size();
        for (int i = 0; i < count; i++) {
            activeEffects.get(i).draw(batch);
        }
    }

    public void submitPoints(SpatialGrid grid) {
        grid.addKills(collectPoints());
    }

    public void removeFinished() {
        Iterator<KillEffect> iter = activeEffects.iterator();
        while (iter.hasNext()) {
            KillEffect effect = iter.next();
            // Ticking happens before the emptiness test, so an effect whose last point finishes
            // during this call is freed at once.
            effect.updatePoints();
            if (!effect.hasPoints()) {
                iter.remove();
                free(effect);
            }
        }
    }

    public ArrayList<KillPoint> collectPoints() {
        activePoints.clear();
        int count = activeEffects.size();
        for (int i = 0; i < count; i++) {
            KillEffect effect = activeEffects.get(i);
            activePoints.addAll(effect.points);
        }
        return activePoints;
    }
}
