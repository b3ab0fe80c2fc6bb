package com.talvavia.snake.model.entity.game.race;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;

import java.util.ArrayList;

/**
 * 单场竞赛，一个持有无均积分的组队对战的信息
 */
public class RaceGroupInfo {

    // 此组的总积分
    @SerializedName("score")
    public long score;

    /**
     * 混战中组队（单独使用）
     * 一个此组的名字
     */
    @SerializedName("squad_name")
    public String name;
    /**
     * 混战中组队（单独使用）
     * 一个此组的头像id
     */
    @SerializedName("logo_id")
    public String logo_id;
    /**
     * 混战中组队（单独使用）
     * 此组的击杀数
     */
    @SerializedName("kill")
    public long kill;


    /**
     * 此组的团队id
     */
    @SerializedName("squad_id")
    public int squad_id;

    // 所有团队成员的信息
    @SerializedName("member")
    public ArrayList<Person> member = new ArrayList<>();
}
