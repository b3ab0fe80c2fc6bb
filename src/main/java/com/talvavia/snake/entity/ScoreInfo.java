/*
 * One player's score entry with a top-grade flag.
 */
package com.talvavia.snake.entity;

/**
 * 玩家分数信息
 */

public class ScoreInfo {
    public String uid;
    public String avatar;
    public String nickname;
    public int score;
    public int ultimate;

    public boolean isChallenger() {
        // Only ultimate == 1 counts as challenger, as in GradeInfo.
        return ultimate == 1;
    }
}
