/*
 * Gson-mapped season ranking entry for a clan, with value equality over index, season, cup and
 * rank.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;

/**
 * 战队赛季排名信息
 */
public class ClanHonorInfo {

    /** 第几个赛季 */
    @SerializedName("index")
    public int index;

    /** 赛季 */
    @SerializedName("season")
    public String season;

    /** 本赛季获得战队积分 */
    @SerializedName("cup")
    public int cup;

    /** 本赛季排名 */
    @SerializedName("rank")
    public int rank;

    /** 战队赛季总排名奖励 */
    @SerializedName("reward_id")
    public int rewardId;

    /**
     * rewardId is left out of equality, so entries that differ only in reward compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClanHonorInfo that = (ClanHonorInfo) o;

        if (cup != that.cup) return false;
        if (rank != that.rank) return false;
        if (index != that.index) return false;
        // A null season equals only another null season.
        return season != null ? season.equals(that.season) : that.season == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal entries always get equal
        // hashes.
        int result = cup;
        result = 31 * result + rank;
        result = 31 * result + index;
        result = 31 * result + (season != null ? season.hashCode() : 0);
        return result;
    }
}
