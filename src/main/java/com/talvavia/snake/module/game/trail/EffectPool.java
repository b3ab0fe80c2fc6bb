/*
 * A free list of recycled particles shared by TrailEffect and DropEffect. pushItem stores an item,
 * and obtainParticle removes and returns the first Particle it finds, or null when there is none.
 */
package com.talvavia.snake.module.game.trail;

import java.util.ArrayList;

public class EffectPool {
   public  ArrayList<Object> pooled=new ArrayList<>();
    public void pushItem(Object item){
        pooled.add(item);
    }
    public Object obtainParticle(){
        for (int i = 0; i < pooled.size(); i++) {
            Object item=pooled.get(i);
            if(item instanceof  Particle){
                pooled.remove(item);
                return item;
            }

        }
        return null;
    }
    public void clearPool(){
        pooled.clear();

    }
}
