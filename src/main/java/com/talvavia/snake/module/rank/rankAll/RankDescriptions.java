/*
 * Chinese display texts for the rank boards, describing ranking rules and when rewards settle or
 * boards reset. They are public, static and not final, so any code can reassign them.
 */
package com.talvavia.snake.module.rank.rankAll;

public class RankDescriptions {
    public static String seasonRewardNote = "本赛季于（服务器配置时间）结算奖励";
    public static String allTimeBestRankNote = "从已结算的所有历史赛季中取最高成绩排名";
    public static String weeklyRewardNote = "每周六晚24:00结算奖励";
    public static String historyRankNote = "对历史最高成绩进行排名";
    public static String seasonRankNote = "赛季榜根据本赛季活跃点的多少排名，本赛季于（服务器配置时间）结算奖励";
    public static String clanRankNote = "总榜根据战队所获总活跃点的多少排名";
    public static String clanWarRankNote = "仅根据\"战队赛\"获取的活跃点进行排名，每周六0点重置";
    public static String dailyGrowthRankNote = "每天24：00重置，按照当天的Show值增长量排名";
    public static String seasonGrowthRankNote = "按照赛季的Show值增长量排名";
    public static String totalShowRankNote = "根据玩家所获总Show值排名";
}
