/*
 * Grade data for a player, with a flag for the top grade.
 */
package com.talvavia.snake.entity;

/**
 * 段位信息
 */

public class GradeInfo {
    //是否是最高段位
    public int ultimate = 0;
    public int star = 0;
    public long time = 0;

    //是否是最高段位
    public boolean isChallenger() {
        // Only exactly 1 counts; other non-zero values are false.
        return ultimate == 1;
    }
}
