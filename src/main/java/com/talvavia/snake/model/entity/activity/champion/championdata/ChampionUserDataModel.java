/*
 * Person extended with one player's race statistics: average eats and kills, kills, MVP count and
 * a highlight index that starts at -1.
 */
package com.talvavia.snake.model.entity.activity.champion.championdata;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;

public class ChampionUserDataModel extends Person {
    @SerializedName("avg_eat")
    public float avgEat;
    @SerializedName("avg_kill")
    public float avgKill;
    public int kill;
    public int mvp;
    public int highLightIndex = -1; // 游戏过程中是根据进入游戏的顺序设置值

}
