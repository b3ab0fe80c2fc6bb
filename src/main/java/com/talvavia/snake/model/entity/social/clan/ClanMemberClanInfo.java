/*
 * Gson-mapped per-member clan stats nested under a member's clan key: total, weekly and season cup
 * counters, a time and the clan id.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

public class ClanMemberClanInfo {
    /** 总积分 */
    @SerializedName("total_cup")
    public int totalCup;

    /** 本周杯子 */
    @SerializedName("week_cup")
    public int weekCup;

    /** 本周所有杯子 */
    @SerializedName("week_cup_total")
    public int weekCupTotal;

    /** 时间 */
    @SerializedName("time")
    public long time;

    /** 赛季杯子 */
    @SerializedName("season_cup")
    public int seasonCup;

    /** 赛季竞速杯子 */
    @SerializedName("season_race_cup")
    public int seasonRaceCup;

    /** 战队ID */
    @SerializedName("clan_id")
    public String clanId;
}
