/*
 * Clan settings that Gson deserializes from the clan_config object, plus helpers that read them.
 * parseClanConfig replaces missing lists with empty ones, reverses each grade list and numbers its
 * degree, sorts levels and race times, and forces both partition lists to exactly three entries so
 * the helpers can index them. The score-band checks read those three entries as widths of a low, a
 * normal and a high band. getRaceDuration formats the race times held in ClanCache, not the ones
 * in this instance.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.entity.baseEntity.NullableObject;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClanConfig {

    public static class RuleDesc{

        @SerializedName("race_cup_rate")
        public int clan_multiple;

        @SerializedName("add_cup_rule")
        public String add_cup_rule;

        @SerializedName("team_add_cup_rule")
        public String team_add_cup_rule;

        @SerializedName("active_point_addition")
        public ArrayList<ActivePointAddition> activePointAdditions;

        @SerializedName("formal_member_cup")
        public int formal_member_cup;

        @SerializedName("level_explain_url")
        public String level_explain_url;
    }

    public static class Level extends NullableObject{
        @SerializedName("level")
        public int level;
        @SerializedName("name")
        public String name;
        @SerializedName("icon_url")
        public String iconUrl;
        @SerializedName("member_num")
        public int memberLimitNumber;
        @SerializedName("cup_start")
        public int cupStart;
        @SerializedName("expand_diamond")
        public int expandDiamond;
    }

    public static class Grade extends NullableObject {
        @SerializedName("grade")
        public String grade;

        @SerializedName("index")
        public int index;

        /**
         * Not in the JSON. processGrades sets it to the grade's position after reversal, starting
         * at 0.
         */
        public int degree;

        @SerializedName("cup_start")
        public int cupStart;

        @SerializedName("border_imgurl")
        public String border_imgurl;

        @SerializedName("badge_imgurl")
        public String badge_imgurl;

        @SerializedName("rank")
        public int rank;

        public int nextRank = 1;

        @SerializedName("diamond")
        public int diamond;

        @SerializedName("reward_id")
        public int rewardId;

        @SerializedName("reward")
        public ArrayList<RewardInfo> infos;

        /**
         * Any rank other than 9999 makes the grade rank-based.
         */
        public boolean isRankAvailable() {
            return rank != 9999;

        }

        /**
         * A rank-based grade needs a positive rank no higher than this.rank: with this.rank 10,
         * rank 3 passes, while 11 and 0 fail. Otherwise the cup count must reach cupStart, e.g.
         * cupStart 500 with cup 500 passes.
         */
        public boolean isRewardAvailable(int cup, int rank) {
            if (isRankAvailable()) {
                return rank > 0 && this.rank >= rank;
            } else {
                return cupStart <= cup;
            }
        }
    }

    public static class ActivePointAddition{
        @SerializedName("member")
        public int member;
        @SerializedName("desc")
        public String desc;

    }

    public static class Race{

        @SerializedName("week_day")
        public int dayInWeek;
        @SerializedName("start_time")
        public String startTime;
        @SerializedName("end_time")
        public String endTime;

        /**
         * Keeps the first two colon-separated parts, so 20:30:00 becomes 20:30. A string with no
         * colon is returned unchanged, and a null time returns null because the exception is
         * swallowed.
         */
        public String getTimeWithoutSecond(boolean isBegin) {
            String timeStr;
            if(isBegin){
                timeStr = startTime;
            }else{
                timeStr = endTime;
            }

            try {
                String[] items = timeStr.split(":");
                if (timeStr.split(":").length >= 2) {
                    timeStr = items[0] + ":" +items[1];
                }

            } catch (Exception e) {

            }

            return timeStr;
        }

        /**
         * Returns 0 when the string is null, the index is out of range or the part is not a
         * number. For example, index 1 of 20:30:00 gives 30.
         */
        private int getValueByIndex(String str, int index) {
            int result = 0;
            try {
                result = Integer.valueOf(str.split(":")[index]);
            } catch (Exception e) {

            }
            return result;
        }

        public int getSomeOneTimeValue(boolean begin, int index){
            String h = begin ? startTime : endTime;
            return getValueByIndex(h, index);
        }

        /**
         * For example, 1 becomes 2, 6 becomes 7, and 7 becomes 1. A value of 0, or anything above
         * 7, also becomes 1.
         */
        public int getDayOfWeekInCalendar() {
            return dayInWeek < 7 ? dayInWeek + 1 : 1;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Race race = (Race) o;

            if (dayInWeek != race.dayInWeek) return false;
            if (startTime != null ? !startTime.equals(race.startTime) : race.startTime != null)
                return false;
            return endTime != null ? endTime.equals(race.endTime) : race.endTime == null;

        }

        @Override
        public int hashCode() {
            int result = dayInWeek;
            result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
            result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
            return result;
        }
    }

    @SerializedName("unlock_star")
    public int unlock_star;

    @SerializedName("level_config")
    public ArrayList<Level> levels;

    @SerializedName("reward_config")
    public ArrayList<Grade> clanRewardConfig;

    @SerializedName("race_time_config")
    public ArrayList<Race> raceTime;

    @SerializedName("qrcode_format")
    public String qrcodeFormatUrl;

    /**
     * Three band widths, read by the isDisplayHeight checks when isCup is true. The partition
     * field below plays the same role when isCup is false.
     */
    @SerializedName("reward_partition")
    public ArrayList<Integer> clanRewardPartition;

    @SerializedName("permission_imgurl")
    public String rolePermissionUrl;

    @SerializedName("rule_desc")
    public RuleDesc ruleDesc;

    @SerializedName("reward_explain_config")
    public ArrayList<Grade> grades;

    @SerializedName("reward_explain_partition")

    public ArrayList<Integer> partition;

    @SerializedName("create_clan_cost_diamond")
    public int createClanCostDiamond;

    public String clan_reward_tips;


    /**
     * Throws IndexOutOfBoundsException when the list is empty, which parseClanConfig allows. After
     * processGrades, index 0 holds the last grade in the JSON.
     */
    public Grade getLowestGrade() {
        return grades.get(0);
    }

    /**
     * Parsing sorts levels ascending by level, so index 0 is the smallest level. An empty list
     * throws.
     */
    public Level getLowestLevel() {
        return levels.get(0);
    }

    /**
     * Sorts the cached config's raceTime list in place. Each run of consecutive races with equal
     * start and end times is written as weekday names joined by 、 and then a single range. For
     * example, days 1 and 2 at 20:00:00–21:00:00 and day 6 at 10:00:00–12:00:00 give name1、name2
     * then 20:00~21:00, then ，, then name6 then 10:00~12:00, with no spaces and the names taken
     * from DateUtil.
     */
    public String getRaceDuration() {
        StringBuilder raceStr = new StringBuilder();
        ArrayList<Race> races = ClanCache.getClanConfig().raceTime;
        // Start and end times compare as strings, so the order is chronological only when the
        // times are zero-padded, like 09:00:00.
        Collections.sort(races, (lhs, rhs) -> {
            if (lhs.dayInWeek != rhs.dayInWeek) {
                return lhs.dayInWeek - rhs.dayInWeek;
            }

            if (!lhs.startTime.equals(rhs.startTime)) {
                return lhs.startTime.compareTo(rhs.startTime);
            }

            if (!lhs.startTime.equals(rhs.endTime)) {
                return lhs.endTime.compareTo(rhs.endTime);
            }

            return 0;
        });

        for (int i = 0; i < races.size(); i++) {
            Race item = races.get(i);
            raceStr.append(DateUtil.getWeekdayName(item.dayInWeek));
            if (i + 1 < races.size()) {
                Race next = races.get(i + 1);
                if (item.startTime.equals(next.startTime) && item.endTime.equals(next.endTime)) {
                    raceStr.append("、");
                    continue;
                }
            }
            raceStr.append(item.getTimeWithoutSecond(true));
            raceStr.append("~");
            raceStr.append(item.getTimeWithoutSecond(false));
            if (i + 1 < races.size()) {
                raceStr.append("，");
            }
        }
        return raceStr.toString();
    }

    private List<Integer> getPartition(boolean isCup){
        return isCup ? clanRewardPartition : partition;
    }

    /**
     * The three partition entries are band widths, with index 2 as the lowest band. With [30, 20,
     * 10], low is 0–9, normal is 10–29 and high is 30–59. Scores below 0, or 60 and up, fall in no
     * band, and the default [0, 0, 0] leaves every score outside all three bands.
     */
    public boolean isDisplayHeightLow(int score, boolean isCup) {
        List<Integer> partitionArray = getPartition(isCup);
        return score >=0 && score < partitionArray.get(2);
    }

    public boolean isDisplayHeightNormal(int score, boolean isCup) {
        List<Integer> partitionArray = getPartition(isCup);
        return partitionArray.get(2) <= score && score < partitionArray.get(2) + partitionArray.get(1);
    }

    public boolean isDisplayHeightHeight(int score, boolean isCup) {
        List<Integer> partitionArray = getPartition(isCup);
        return partitionArray.get(2) + partitionArray.get(1) <= score
                && score < partitionArray.get(0) + partitionArray.get(2) + partitionArray.get(1);
    }


    /**
     * The clan_config object is required: without it Gson returns null, and the first field access
     * throws NullPointerException.
     */
    public static ClanConfig parseClanConfig(JsonObject jsonObject, Gson gson) {
        JsonObject json = jsonObject.getAsJsonObject("clan_config");
        ClanConfig clan = gson.fromJson(json, ClanConfig.class);
        if (clan.levels == null) clan.levels = new ArrayList<>();
        if (clan.grades == null) clan.grades = new ArrayList<>();
        if (clan.clanRewardConfig == null) clan.clanRewardConfig = new ArrayList<>();
        // ruleDesc stays null when the config has no rule_desc.
        if (clan.ruleDesc != null && clan.ruleDesc.activePointAdditions == null) clan.ruleDesc.activePointAdditions = new ArrayList<>();
        if (clan.raceTime == null) clan.raceTime = new ArrayList<>();
        if (clan.qrcodeFormatUrl == null) clan.qrcodeFormatUrl = "";
        if (clan.partition == null) clan.partition = new ArrayList<>();
        if (clan.clanRewardPartition == null) clan.clanRewardPartition = new ArrayList<>();

        // After the grades are processed, levels are sorted by level and race times by day only.
        // Collections.sort is stable, so races on the same day keep their JSON order.
        processGrades(clan.grades);
        processGrades(clan.clanRewardConfig);


        //按等级排序
        Collections.sort(clan.levels, (lhs, rhs) -> lhs.level - rhs.level);

        //对比赛时间排序
        Collections.sort(clan.raceTime, (lhs, rhs) -> lhs.dayInWeek - rhs.dayInWeek);

        // Any partition list that does not have exactly three entries, including an empty one, is
        // replaced with [0, 0, 0], so the band checks can always index 0 to 2.
        if (clan.partition.size() != 3) {
            clan.partition = new ArrayList<>();
            clan.partition.add(0);
            clan.partition.add(0);
            clan.partition.add(0);
        }

        if (clan.clanRewardPartition.size() != 3) {
            clan.clanRewardPartition = new ArrayList<>();
            clan.clanRewardPartition.add(0);
            clan.clanRewardPartition.add(0);
            clan.clanRewardPartition.add(0);
        }

        return clan;
    }

    /**
     * For example, JSON order [A, B, C] becomes [C, B, A] with degrees 0, 1 and 2. The list is
     * reversed in place.
     */
    private static void processGrades(ArrayList<Grade> grades){
        //从低到高
        Collections.reverse(grades);

        //按位置设置 degree
        for (int i = 0; i < grades.size(); i++) {
            grades.get(i).degree = i;
        }

    }
}
