/*
 * Pools Trail objects and keeps the live list: addTrail builds a trail's points from a snake's
 * nodes, drawAll draws each, updateAll sums their totals and recycles empty ones, and
 * collectPoints flattens all points into one list.
 */
package com.talvavia.snake.online.main.trail;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.pool.ObjectPool;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.entity.TrailNode;

import java.util.ArrayList;
import java.util.Iterator;

public class TrailManager extends ObjectPool<Trail> {
    public ArrayList<Trail> trails = new ArrayList<>();
    private ArrayList<TrailPoint> mergedPoints = new ArrayList<>();

    public ArrayList<TrailPoint> addTrail(int killStyleId, SnakeState snakeState, ArrayList<TrailNode> trailNodes) {
        // A pooled trail is reset, so it rebuilds its texture for the new kill style id.
        Trail trail = obtainTrail();
        trail.killStyleId = killStyleId;
        trail.points = Trail.createPoints(snakeState, trailNodes);
        this.trails.add(trail);
        // Returns the trail's own list, so changes to it change what is drawn.
        return trail.points;
    }

    public void drawAll(GlBatch batch) {
        for (int len = this.trails.size(), i = 0; i < len; ++i) {
            Trail trail = this.trails.get(i);
            trail.draw(batch);
        }
    }

    public void setTrails(ArrayList<Trail> trails) {
        // Stores the given list itself, so later adds and removals act on the caller's list.
        this.trails = trails;
    }

    public double updateAll() {
        Iterator<Trail> iterator = trails.iterator();
        double total = 0.0;
        while (iterator.hasNext()) {
            Trail trail = iterator.next();
            total += trail.updateAndTotal();
            if (!trail.hasPoints()) {
                iterator.remove();
                recycle(trail);
            }
        }
        return total;
    }

    /**
     * The same list is cleared and refilled on every call, so each call overwrites the list the
     * last one returned.
     */
    public ArrayList<TrailPoint> collectPoints() {
        mergedPoints.clear();
        for (int len = this.trails.size(), i = 0; i < len; ++i) {
            Trail trail = this.trails.get(i);
            this.mergedPoints.addAll(trail.points);
        }
        return this.mergedPoints;
    }

    private Trail obtainTrail() {
        Trail trail = obtain();
        if (trail == null) {
            trail = new Trail();
        } else {
            trail.reset();
        }
        return trail;
    }
}
