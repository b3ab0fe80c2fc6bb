/*
 * Gson-mapped display name for one skill type.
 */
package com.talvavia.snake.app.config.show;

import com.google.gson.annotations.SerializedName;

//{"skill_type":6,"name":"神龙宝珠"}
public class SkillNameModel {

    @SerializedName("skill_type")
    public int skillType;

    public String name;

}
