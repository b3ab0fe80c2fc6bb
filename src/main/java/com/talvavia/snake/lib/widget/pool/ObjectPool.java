/*
 * Keeps a list of spare DataItem objects for acquire to hand out, using the factory given at
 * construction when the list is empty; clear drops every spare.
 */
package com.talvavia.snake.lib.widget.pool;

import java.util.ArrayList;

public class ObjectPool<DataItem> {

    public interface ObjectFactory<DataItem> {
        DataItem create();
    }

    private ArrayList <DataItem> pool = new ArrayList<DataItem>();

    private ObjectFactory <DataItem> factory;

    public ObjectPool(ObjectFactory<DataItem> factory) {
        this.factory = factory;
    }

    // 池中有对象时复用，否则由工厂创建
    public DataItem acquire() {
        if (pool.size() > 0) {
            // Removing the front entry means no pooled object is handed out twice.
            return pool.remove(0);
        } else {
            return factory.create();
        }
    }

    public void clear() {
        pool.clear();
    }
}
