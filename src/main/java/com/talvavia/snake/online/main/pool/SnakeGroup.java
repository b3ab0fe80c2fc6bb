/*
 * Mutable holder for one snake's head, body nodes, speed, step count, length and index range. Two
 * partial resets cover different fields: resetLength clears length and head, while clearBody
 * empties the body and zeroes speed, stepCount and dead. Neither touches count, startIndex or
 * endIndex.
 */
package com.talvavia.snake.online.main.pool;

import java.util.ArrayList;

public class SnakeGroup {
    public int count;
    public boolean dead = false;  //是否死亡
    public double speed;
    public int stepCount;
    public com.talvavia.snake.online.main.entity.SnakeState head;
    public ArrayList<com.talvavia.snake.online.main.entity.SnakeState> bodyNodes = new ArrayList<>();
    public double length;
    public int startIndex;
    public int endIndex;

    /**
     * bodyNodes is left as is; call clearBody as well to reset the remaining fields.
     */
    public void resetLength(){
        length =0;
        head=null;
    }
    public void clearBody(){
        bodyNodes.clear();
        speed=0;
        stepCount=0;
        dead=false;
    }
}
