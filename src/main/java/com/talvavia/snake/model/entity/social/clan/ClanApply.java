/*
 * Gson-mapped request to join a clan, adding the apply time, the inviter and a max_star value to
 * the inherited person fields.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;

// 申请加入战队的请求
public class ClanApply extends Person {
    @SerializedName("time")
    public long time;

    @SerializedName("inviter")
    public String inviter;

    @SerializedName("max_star")
    public int maxStar;

}
