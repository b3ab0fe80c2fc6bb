/*
 * Holds squad statistics, all typed as String rather than numbers: average kills, kills, average
 * eats, win rate and win count.
 */
package com.talvavia.snake.model.entity.activity.champion.guess.squad;

import com.google.gson.annotations.SerializedName;

/**
 * squad state
 */
public class SquadState {
    @SerializedName("avg_kill")
    public String avgKill;

    public String kill;

    @SerializedName("avg_eat")
    public String avgEat;

    /**
     * 胜率
     */
    @SerializedName("win_rate")
    public String winRate;

    /**
     * 战队胜场数
     */
    @SerializedName("win_count")
    public String winCount;
}
