/*
 * Holds one grid cell's entities in six arrays with separate counts, filled in insertion order.
 * Each add method grows its array by a fixed step when full, copies the old entries across and
 * logs the growth. SpatialGrid.clearCells resets the counts without clearing the arrays, so
 * entries past a count are stale and the arrays never shrink.
 */
package com.talvavia.snake.online.main.entity;

import android.util.Log;

import com.talvavia.snake.online.main.glow.Particle;
import com.talvavia.snake.online.main.trail.TrailPoint;

/**
 * 单个空间网格内的实体缓冲区，数组不够时自动扩容
 */
public class EntityBuffers {
    /**
     * Starting capacities; each growth adds the same amount again, e.g. bodies go 200, 400, 600.
     */
    public TrailNode[] bodies = new TrailNode[200];                         // 路径身体
    public Particle[] foods = new Particle[50];                         // 食物
    public Particle[] wrecks = new Particle[25];                        // 残骸
    public TrailPoint[] killInfos = new TrailPoint[25];         // 击杀信息
    public Particle[] movingStars = new Particle[5];                           // 移动星星
    public Particle[] props = new Particle[5];                         // 道具

    /**
     * Each count is both the number of valid entries and the next write index.
     */
    public int foodCount = 0;
    public int wreckCount = 0;
    public int bodyCount = 0;
    public int killInfoCount = 0;
    public int movingStarCount = 0;
    public int propCount = 0;

    /**
     * 添加击杀信息到当前cell中
     */
    public void addKillInfo(TrailPoint killInfo) {
        // 击杀信息容量
        int totalLength = killInfos.length;

        // Growth happens only once the count reaches the length, e.g. a 26th kill info grows the
        // array from 25 to 50 and is then stored at index 25.
        if (killInfoCount >= totalLength) {
            TrailPoint[] old = killInfos;
            killInfos = new TrailPoint[totalLength + 25];
            System.arraycopy(old, 0, killInfos, 0, totalLength);
            Log.e("999", "----->killInfos expand len=" + totalLength + " index=" + killInfoCount);
        }
        killInfos[killInfoCount] = killInfo;
        killInfoCount++;
    }

    /**
     * 添加食物到当前cell中
     */
    public void addFood(Particle particle) {
        // 食物容量
        int totalLength = foods.length;

        // e.g. the 51st food grows foods from 50 to 100 before being stored at index 50.
        if (foodCount >= totalLength) {
            Particle[] old = foods;
            foods = new Particle[totalLength + 50];
            System.arraycopy(old, 0, foods, 0, totalLength);
            Log.e("999", "----->foodarray expand len=" + totalLength + " index=" + foodCount);
        }
        foods[foodCount] = particle;
        foodCount++;
    }

    /**
     * 添加body到当前cell中
     */
    public void addBody(TrailNode trailNode) {
        // body容量
        int totalLength = bodies.length;

        // Bodies grow in steps of 200, the largest step, and are inserted without any activity
        // check by SpatialGrid.insertBodies.
        if (bodyCount >= totalLength) {
            TrailNode[] old = bodies;
            bodies = new TrailNode[totalLength + 200];
            System.arraycopy(old, 0, bodies, 0, totalLength);
            Log.e("999", "----->bodyarray expand len=" + totalLength + " index=" + bodyCount);
        }
        bodies[bodyCount] = trailNode;
        bodyCount++;
    }

    /**
     * 添加wreck到当前cell中
     */
    public void addWreck(Particle wreck) {
        int totalLength = wrecks.length;

        if (wreckCount >= totalLength) {
            Particle[] old = wrecks;
            wrecks = new Particle[totalLength + 25];
            System.arraycopy(old, 0, wrecks, 0, totalLength);
            Log.e("999", "----->wreckArray expand len=" + totalLength + " index=" + wreckCount);
        }
        wrecks[wreckCount] = wreck;
        wreckCount++;
    }

    /**
     * 添加 movingStar 到当前cell中
     */
    public void addMovingStar(Particle movingStar) {
        int totalLength = movingStars.length;

        // Moving stars and props start at 5 slots and grow 5 at a time.
        if (movingStarCount >= totalLength) {
            Particle[] old = movingStars;
            movingStars = new Particle[totalLength + 5];
            System.arraycopy(old, 0, movingStars, 0, totalLength);
            Log.e("999", "----->movingStarInfos expand len=" + totalLength + " index=" + movingStarCount);
        }
        movingStars[movingStarCount] = movingStar;
        movingStarCount++;
    }

    /**
     * 添加道具到当前cell中
     */
    public void addProp(Particle prop) {
        int totalLength = props.length;

        if (propCount >= totalLength) {
            Particle[] old = props;
            props = new Particle[totalLength + 5];
            System.arraycopy(old, 0, props, 0, totalLength);
            Log.e("999", "----->propInfos expand len=" + totalLength + " index=" + propCount);
        }
        props[propCount] = prop;
        propCount++;
    }
}
