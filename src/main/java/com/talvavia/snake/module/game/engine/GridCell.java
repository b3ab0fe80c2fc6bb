/*
 * One bucket of the spatial grid, holding the segments, food, wrecks and kill points that fell
 * inside its area this frame. Each kind lives in a fixed array paired with a count. The add
 * methods append at the count and grow the array when it is full. Readers must look only at
 * indices below the count.
 */
package com.talvavia.snake.module.game.engine;

import android.util.Log;

import com.talvavia.snake.module.game.kill.KillPoint;
import com.talvavia.snake.module.game.trail.Particle;

public class GridCell {
    /**
     * Starts with 200 slots and grows by 200; the other three arrays start with 50 slots and grow
     * by 50.
     */
    public SnakeSegment[] bodies = new SnakeSegment[200];
    public Particle[] foods = new Particle[50];
    public Particle[] wrecks = new Particle[50];
    public KillPoint[] kills = new KillPoint[50];

    public int foodCount = 0;
    public int wreckCount = 0;
    public int bodyCount = 0;
    public int killCount = 0;

    /**
     * Zeroes the counts and nulls every slot so the cell drops its references, whereas
     * SpatialGrid.resetCounts only zeroes the counts and leaves stale entries beyond them.
     */
    public void clear() {
        foodCount = 0;
        bodyCount = 0;
        wreckCount = 0;
        killCount = 0;

        int len = bodies.length;
        for (int i = 0; i < len; i++) {
            bodies[i] = null;
        }

        len = foods.length;
        for (int i = 0; i < len; i++) {
            foods[i] = null;
        }

        len = wrecks.length;
        for (int i = 0; i < len; i++) {
            wrecks[i] = null;
        }

        len = kills.length;
        for (int i = 0; i < len; i++) {
            kills[i] = null;
        }
    }

    public void addKill(KillPoint pt) {
        int len = kills.length;
        // Grows only when killCount equals the length: with all 50 slots full, a 100-slot copy is
        // made and the new point lands at index 50.
        if (killCount >= len) {
            KillPoint[] tmp = new KillPoint[len + 50];
            System.arraycopy(kills, 0, tmp, 0, len);
            kills = tmp;
            Log.e("999", "----->killInfos expand len=" + len + " index=" + killCount);
        }
        kills[killCount++] = pt;
    }

    public void addFood(Particle food) {
        int len = foods.length;
        if (foodCount >= len) {
            Particle[] tmp = new Particle[len + 50];
            System.arraycopy(foods, 0, tmp, 0, len);
            foods = tmp;
            Log.i("999", "----->foodarray expand len=" + len + " index=" + foodCount);
        }
        foods[foodCount++] = food;
    }

    public void addBody(SnakeSegment seg) {
        int len = bodies.length;
        if (bodyCount >= len) {
            SnakeSegment[] tmp = new SnakeSegment[len + 200];
            System.arraycopy(bodies, 0, tmp, 0, len);
            bodies = tmp;
            Log.i("999", "----->bodyarray expand len=" + len + " index=" + bodyCount);
        }
        bodies[bodyCount++] = seg;
    }

    public void addWreck(Particle item) {
        int len = wrecks.length;
        if (wreckCount >= len) {
            Particle[] tmp = new Particle[len + 50];
            System.arraycopy(wrecks, 0, tmp, 0, len);
            wrecks = tmp;
            Log.i("999", "----->wreckArray expand len=" + len + " index=" + wreckCount);
        }
        wrecks[wreckCount++] = item;
    }
}
