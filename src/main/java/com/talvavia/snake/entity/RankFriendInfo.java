/*
 * One friend's ranking entry for the current and previous week, plus their grade.
 */
package com.talvavia.snake.entity;

public class RankFriendInfo {
    public String uid;
    //头像
    public String avatar;
    //名字
    public String nickname;
    public int week;
    public int tw_limit;
    public int tw_end;
    public int pw_limit;
    public int pre_week;
    public int pw_end;

    //等级信息
    public GradeInfo grade_info = new GradeInfo();
}
