/*
 * Season ranking layout, with a list of grade levels each carrying images, rules, a star range, a
 * name and an mvp value.
 */
package com.talvavia.snake.entity;

import java.util.ArrayList;
import java.util.List;

public class RankConfig {
    public int season_id;
    public int width;
    public int height;
    public long end_time;
    public String imgurl;
    /**
     * Starts empty rather than null, so iterating it is always possible.
     */
    public List<LevelInfo> level = new ArrayList<>();

    public static class LevelInfo {
        public String url;
        public String avatar_medal;
        public List<Integer> rule = new ArrayList<>();
        public int star_start_num;
        public int star_end_num;
        public String name;
        public int mvp;
    }
}
