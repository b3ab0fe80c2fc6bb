/*
 * Builds a RankConfig from "rank_config" with Gson, then rebuilds the "level" list by hand so that
 * each LevelInfo gets its "rule" array read element by element as ints. king_urls is replaced from
 * "prime_top_urls" only when that key exists.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RankConfig {
    @SerializedName("season_name")
    public String seasonName;

    public ArrayList<String> king_urls = new ArrayList<>();
    public List<LevelInfo> level = new ArrayList<>();

    @SerializedName("season_introduce_url")
    public String seasonIntroduceUrl;

    public long end_time;

    public int prime_king_range;

    public static class LevelInfo {
        public String name;

        public String url;

        //段位mvp
        public int mvp;

        public int star_start_num;
        public int star_end_num;

        public List<Integer> rule = new ArrayList<>();


        /**
         * "rule" must be present and must be an array of numbers, or this throws; the list built
         * here replaces whatever Gson mapped into rule.
         */
        public static LevelInfo parseFromJson(JsonElement elem, Gson gson) {
            LevelInfo elemRank = gson.fromJson(elem, LevelInfo.class);
            JsonArray ruleAry = elem.getAsJsonObject().get("rule").getAsJsonArray();
            List<Integer> list = new ArrayList<>();
            for (JsonElement elemItem : ruleAry) {
                int score = elemItem.getAsInt();
                list.add(score);
            }
            elemRank.rule = list;
            return elemRank;
        }

        /**
         * Copies the scalar fields but gives the copy the same rule list instance, so changes to
         * that list show up in both objects.
         */
        @Override
        public RankConfig.LevelInfo clone() {
            RankConfig.LevelInfo levelInfo = new RankConfig.LevelInfo();
            levelInfo.url = this.url;
            levelInfo.name = this.name;
            levelInfo.mvp = this.mvp;
            levelInfo.star_start_num = this.star_start_num;
            levelInfo.star_end_num = this.star_end_num;
            levelInfo.rule = this.rule;
            return levelInfo;
        }
    }

    /**
     * "rank_config" and its "level" array are required. The hand-built list replaces the level
     * list Gson produced.
     */
    public static RankConfig parseFromConfigJson(JsonObject config_json, Gson gson) {
        JsonObject rank_config = config_json.get("rank_config").getAsJsonObject();
        RankConfig rank = gson.fromJson(rank_config, RankConfig.class);
        JsonArray level_json = rank_config.get("level").getAsJsonArray();
        List<LevelInfo> list = new ArrayList<>();
        for (JsonElement rankElem : level_json) {
            RankConfig.LevelInfo elemRank = LevelInfo.parseFromJson(rankElem, gson);
            list.add(elemRank);
        }
        rank.level = list;

        // When the key is absent, king_urls keeps what Gson left, which is the empty initial list
        // unless the JSON has a "king_urls" key.
        if (rank_config.has("prime_top_urls")) {
            JsonArray json_king_urls = rank_config.get("prime_top_urls").getAsJsonArray();
            ArrayList<String> king_urls = new ArrayList<>();

            for (JsonElement king_url : json_king_urls) {
                king_urls.add(king_url.getAsString());
            }

            rank.king_urls = king_urls;

        }

        return rank;
    }

}
