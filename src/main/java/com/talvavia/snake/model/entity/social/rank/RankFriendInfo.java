/*
 * Extends Person with a friend's weekly ranking data: rank cut-offs and earnings limits for last
 * week and this week, a list position, a relationship state and streak records.
 */
package com.talvavia.snake.model.entity.social.rank;

import com.talvavia.snake.model.entity.baseEntity.Person;

public class RankFriendInfo extends Person {
    public int pre_week;
    public int week;

    public int pw_end;//上周上榜的最后名次
    public int tw_end;//本周目标上榜的最后名次

    public int index;

    public int pw_limit;//上周上榜的收益要求
    public int tw_limit;//本周目标上榜的收益要求

    public int friend_state;//0在一起， 1其他
    public static final int FRIEND_STATUS_TOGETHER = 0;
    public static final int FRIEND_STATUS_SINGLE = 1;

    public static class ExciteInfo{
        public int week_best; //当前节目持续天数
        public int history_best; // 最高记录
    }

    public ExciteInfo excite_info = new ExciteInfo();

    public RankFriendInfo(){
        // -1 matches neither status constant, so an instance that was never filled in differs from
        // both named states.
        friend_state = -1;
    }


}
