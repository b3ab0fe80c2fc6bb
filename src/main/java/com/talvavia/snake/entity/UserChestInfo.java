/*
 * Derives chest state from remain_time alone; the three checks never overlap, and a value below -1
 * makes all of them false.
 */
package com.talvavia.snake.entity;

public class UserChestInfo {

    public int id;
    public int type;
    public int remain_time; //-1:待解锁,0:可以开启 other:剩余时间,秒

    public boolean isLock() {
        return remain_time == -1;
    }

    public boolean canBeOpen() {
        return remain_time == 0;
    }

    public boolean canBeOpenByApple() {
        return remain_time > 0;
    }

}
