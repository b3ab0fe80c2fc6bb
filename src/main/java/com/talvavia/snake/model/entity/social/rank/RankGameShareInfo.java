/*
 * Plain values for sharing one game result: MVP flag, length, percent text and team rank.
 */
package com.talvavia.snake.model.entity.social.rank;

public class RankGameShareInfo {
    public boolean isMvp;
    public int length;
    public String percent;
    public int teamRank;
}
