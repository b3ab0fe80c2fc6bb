/*
 * A player's public profile with score records: end_ and limit_ length and kill values with rank
 * strings, free and qualifying stats, and plain len and kill totals. The nested stats, grade_info
 * and area start non-null, and the gender helpers work as in UserInfo.
 */
package com.talvavia.snake.entity;

public class UserScoreInfo {
    public String uid;
    public String nickname;
    public String avatar;

    public int age;
    public int gender;          // 0-- 性别未知、 1-- 男、 2-- 女
    public int login_type;      // 1 -- 游客、 2 -- qq、 3 -- wx

    public GradeInfo grade_info = new GradeInfo();

    public int end_len;
    public int end_kill;
    public String end_len_rank;
    public String end_kill_rank;

    public int limit_len;
    public int limit_kill;
    public String limit_len_rank;
    public String limit_kill_rank;

    public FreeStatus free_stats = new FreeStatus();
    public QualifyingStats qualifying_stats = new QualifyingStats();

    public Area area = new Area();

    public static class QualifyingStats {
        public int max_kill;
        public int max_length;
        public int kill;
        public int mvp;
        public int pvp_count;
    }

    public static class FreeStatus {
        public int times;
        public int max_length;
        public int max_kill;
        public int kill;
    }

    public int len;
    public int kill;

    /**
     * Any gender outside 0 to 2 passes hasGender yet is neither male nor female.
     */
    public boolean hasGender() {
        return gender != 0;
    }

    public boolean isFemale() {
        return gender == 2;
    }

    public boolean isMale() {
        return gender == 1;
    }
}
