/*
 * Keeps recycled objects in a shared list and hands back Particle instances on request; obtain
 * removes and returns the first Particle found, or null when none is pooled.
 */
package com.talvavia.snake.online.main.glow;

import java.util.ArrayList;

/**
 * 资源对象池
 */
public class ObjectPool {

    // 资源对象池
    public ArrayList<Object> pooled = new ArrayList<>();

    public void recycle(Object object) {
        pooled.add(object);
    }

    public Object obtain() {
        Object object = null;
        for (int i = 0; i < pooled.size(); i++) {
            object = pooled.get(i);
            if (object instanceof Particle) {
                pooled.remove(object);
                return object;
            }
        }
        object = null;
        return object;
    }
}
