/*
 * Builds the settings for one game mode from data.excite_mode_config: the prop catalogue with
 * per-level cost and effect, dialogue lines, ad popup tiers, drop probabilities, refresh timing
 * and per-source prop weights. The parser starts from a new instance whose field initializers act
 * as defaults, then overwrites them from param_config. Helmet and time weights, and the weights of
 * any prop whose id is not listed, keep their initial values. Each Prop's level list is sorted
 * ascending by level during parsing, and the three Prop lookups rely on that order.
 */
package com.talvavia.snake.app.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

//人生模式的配置文件
public class LifeModeConfig {

    /**
     * Weights come from three sources: born (filled from the map column of prop_rate), stone, and
     * snake (filled from the AI column). Each prop_rate entry writes one prop's value in all three
     * groups.
     */
    public int prop_weight_born_magnet = 20;        //大厅的道具权重
    /**
     * Helmet and time weights in all three groups are never read from JSON, because the parser
     * maps only ids 80001 to 80007. These initial values therefore always remain.
     */
    public int prop_weight_born_helmet = 0;
    public int prop_weight_born_cordial = 15;
    public int prop_weight_born_cola = 15;
    public int prop_weight_born_invincible = 5;
    public int prop_weight_born_double_score = 15;
    public int prop_weight_born_coin = 20;
    public int prop_weight_born_hamburger = 5;
    public int prop_weight_born_time = 0;//大厅的道具权重
    public int prop_weight_stone_magnet = 10;       //陨石的道具权重
    public int prop_weight_stone_helmet = 0;
    public int prop_weight_stone_cordial = 15;
    public int prop_weight_stone_cola = 15;
    public int prop_weight_stone_invincible = 5;
    public int prop_weight_stone_double_score = 15;
    public int prop_weight_stone_coin = 20;
    public int prop_weight_stone_hamburger = 5;
    public int prop_weight_stone_time = 0;//陨石的道具权重
    public int prop_weight_snake_magnet = 0;       //AI的道具权重
    public int prop_weight_snake_helmet = 0;
    public int prop_weight_snake_cordial = 15;
    public int prop_weight_snake_cola = 15;
    public int prop_weight_snake_invincible = 5;
    public int prop_weight_snake_double_score = 15;
    public int prop_weight_snake_coin = 20;
    public int prop_weight_snake_hamburger = 5;
    public int prop_weight_snake_time = 0;//AI的道具权重
    /**
     * Overwritten from rate_config.stone.rate.
     */
    public double prop_whether_stone_rate = 0.15;           //判断陨石掉道具的概率
    public double prop_whether_snake_length_k = 0.0075;     //AI判断长度K系数
    public double prop_whether_skill_fixation = 0.07;       //AI判断是否吸取技能快定值
    public double prop_whether_boss_fixation = 0.15;        //AI判断是否吸取boss快衰减定值
    public double prop_whether_normal_fixation = 0.0;       //AI判断是否吸取normal衰减定值(暂定为0)
    /**
     * The default 1800 equals 30 seconds times 60. The parser multiplies cycle_time by 60, so a
     * cycle_time of 20 gives 1200 frames.
     */
    public int prop_refresh_period_frame_count = 1800;      //刷新周期帧数,配置是秒数，需要在程序内转换成帧数
    public int prop_refresh_count = 2;                      //刷新数量
    public int combo_sustain_frame_min = 2;                 //连击持续帧数
    public double increase_food_effect_rate = 0.25;         //吃食物提升效果
    /**
     * After parsing, this holds element index 1 of in_game.speed_up_reduce.
     */
    public double speed_cost_effect_rate_percent = 20;      //使用加速消耗效果

    public int prop_refresh_max_survival_count = 5;     //最大存在道具数量
    public int relive_limit = 10;                       //总的复活次数

    public ArrayList<String> dialogueList;              //游戏内获得道具以及复活界面说的话
    public ArrayList<Prop> propList;                    //游戏内道具
    /**
     * Starts empty, but is replaced by whatever Gson returns, which is null when the ad_hat_popup
     * array is absent.
     */
    public ArrayList<Integer> ad_hat_popup = new ArrayList<>();//广告兑换时弹窗金币不足的档位
    /**
     * Takes the whole response, not data. Every param_config object and primitive read below is
     * required: a missing one yields null, and the chained call throws instead of returning a
     * config.
     */
    public static LifeModeConfig parseFromConfigJson(JsonObject resJson, Gson gson) {
        JsonObject dataJson = resJson.getAsJsonObject("data");
        JsonObject exciteModeConfigJson = dataJson.getAsJsonObject("excite_mode_config");
        JsonArray propJson = exciteModeConfigJson.getAsJsonArray("game_prop_list");
        // A fresh instance rather than Gson output, so the field initializers above serve as
        // defaults for anything not written below.
        LifeModeConfig config = new LifeModeConfig();
        config.propList = gson.fromJson(propJson, new TypeToken<ArrayList<Prop>>() {
        }.getType());
        config.ad_hat_popup = gson.fromJson(exciteModeConfigJson.getAsJsonArray("ad_hat_popup"),new TypeToken<ArrayList<Integer>>() {
        }.getType());
        // Sorts each prop's levels ascending in place so that list order matches level order.
        // getLevelInfoByLevel, getMaxLevelInfo and getMinLevelInfo depend on this order.
        for (int i = 0; i < config.propList.size(); i++) {
            Collections.sort(config.propList.get(i).levelInfos, new Comparator<Prop.LevelInfo>() {
                @Override
                public int compare(Prop.LevelInfo levelInfo, Prop.LevelInfo t1) {
                    return levelInfo.level - t1.level;
                }
            });
        }
        // text_config is optional. An absent array gives null, which is replaced by an empty list
        // so callers can iterate without checks.
        config.dialogueList = gson.fromJson(exciteModeConfigJson.getAsJsonArray("text_config"), new TypeToken<ArrayList<String>>() {
        }.getType());
        if (null == config.dialogueList) {
            config.dialogueList = new ArrayList<>();
        }
        JsonObject paramConfig = exciteModeConfigJson.getAsJsonObject("param_config");
        JsonObject rateJson = paramConfig.getAsJsonObject("rate_config");
        // rate_config has three groups. stone gives the drop chance. AI gives the length
        // coefficient K and fixed values for special, boss and normal snakes. map gives the
        // refresh cycle in seconds and the refresh count.
        config.prop_whether_stone_rate = rateJson.getAsJsonObject("stone").getAsJsonPrimitive("rate").getAsDouble();
        config.prop_whether_snake_length_k = rateJson.getAsJsonObject("AI").getAsJsonPrimitive("K").getAsDouble();
        config.prop_whether_skill_fixation = rateJson.getAsJsonObject("AI").getAsJsonPrimitive("special").getAsDouble();
        config.prop_whether_boss_fixation = rateJson.getAsJsonObject("AI").getAsJsonPrimitive("boss").getAsDouble();
        config.prop_whether_normal_fixation = rateJson.getAsJsonObject("AI").getAsJsonPrimitive("normal").getAsDouble();
        config.prop_refresh_period_frame_count = rateJson.getAsJsonObject("map").getAsJsonPrimitive("cycle_time").getAsInt() * 60;
        config.prop_refresh_count = rateJson.getAsJsonObject("map").getAsJsonPrimitive("num").getAsInt();
        config.relive_limit = paramConfig.getAsJsonPrimitive("relive_limit").getAsInt();
        JsonArray rateConfig = paramConfig.getAsJsonArray("prop_rate");
        // Each prop_rate entry carries one prop's weights per source. Entries whose prop_id is
        // outside 80001 to 80007 are ignored, and a repeated id overwrites the weights of the
        // earlier entry.
        for (JsonElement jsonElement : rateConfig) {
            int prop_id = jsonElement.getAsJsonObject().getAsJsonPrimitive("prop_id").getAsInt();
            int ai = jsonElement.getAsJsonObject().getAsJsonPrimitive("AI").getAsInt();
            int stone = jsonElement.getAsJsonObject().getAsJsonPrimitive("stone").getAsInt();
            int map = jsonElement.getAsJsonObject().getAsJsonPrimitive("map").getAsInt();
            if (prop_id == 80001) {//吸铁石的权重
                config.prop_weight_born_magnet = map;
                config.prop_weight_snake_magnet = ai;
                config.prop_weight_stone_magnet = stone;
            }else if (prop_id == 80002) {//牛奶的权重
                config.prop_weight_born_cordial = map;
                config.prop_weight_snake_cordial = ai;
                config.prop_weight_stone_cordial = stone;
            }else if (prop_id == 80003) {//饮料的权重
                config.prop_weight_born_cola = map;
                config.prop_weight_snake_cola = ai;
                config.prop_weight_stone_cola = stone;
            }else if (prop_id == 80004) {//无敌的权重
                config.prop_weight_born_invincible = map;
                config.prop_weight_snake_invincible = ai;
                config.prop_weight_stone_invincible = stone;
            }else if (prop_id == 80005) {//金币翻倍的权重
                config.prop_weight_born_double_score = map;
                config.prop_weight_snake_double_score = ai;
                config.prop_weight_stone_double_score = stone;
            }else if (prop_id == 80006) {//增加奖池快乐币的权重
                config.prop_weight_born_coin = map;
                config.prop_weight_snake_coin = ai;
                config.prop_weight_stone_coin = stone;
            }else if (prop_id == 80007) {//汉堡的权重
                config.prop_weight_born_hamburger = map;
                config.prop_weight_snake_hamburger = ai;
                config.prop_weight_stone_hamburger = stone;
            }
        }
        JsonObject inGameConfig = paramConfig.getAsJsonObject("in_game");
        // Every in_game key read here is required.
        config.combo_sustain_frame_min = inGameConfig.getAsJsonPrimitive("combo_interval").getAsInt();
        config.increase_food_effect_rate = inGameConfig.getAsJsonPrimitive("eat_efficiency").getAsDouble();
        // Only index 1 of speed_up_reduce is kept. The array needs at least two elements, or get
        // throws.
        config.speed_cost_effect_rate_percent = inGameConfig.getAsJsonArray("speed_up_reduce").get(1).getAsDouble();
        config.prop_refresh_max_survival_count = inGameConfig.getAsJsonPrimitive("max_prop_num").getAsInt();
        return config;
    }

    public static class Prop {

        @SerializedName("effect_desc")
        public String desc;
        @SerializedName("name")
        public String name;
        @SerializedName("prop_id")
        public int prop_id;
        @SerializedName("level_info")
        public ArrayList<LevelInfo> levelInfos;

        /**
         * Resolves a level in three steps. The fast path uses the index equal to the level when
         * that slot holds exactly that level; for example, with levels 0,1,2, level 2 returns
         * index 2. Otherwise a linear scan looks for an exact match. With no match, a level above
         * the highest clamps to the last entry, and any other level gets the first entry. For
         * example, with levels 1,2,4, level 5 returns the level 4 entry and level 3 returns the
         * level 1 entry. An empty list throws.
         */
        public LevelInfo getLevelInfoByLevel(int level) {
            if (level > 0 && level < levelInfos.size() && levelInfos.get(level).level == level)
                return levelInfos.get(level);
            for (int i = 0; i < levelInfos.size(); i++) {
                if (level == levelInfos.get(i).level) {
                    return levelInfos.get(i);
                }
            }
            if (level > levelInfos.get(levelInfos.size() - 1).level) {
                return levelInfos.get(levelInfos.size() - 1);
            } else if (level < levelInfos.get(0).level) {
                return levelInfos.get(0);
            } else {
                return levelInfos.get(0);
            }
        }

        /**
         * Gives the highest level because of the ascending sort done at parse time. An empty list
         * throws IndexOutOfBoundsException.
         */
        public LevelInfo getMaxLevelInfo() {
            return levelInfos.get(levelInfos.size() - 1);
        }

        public LevelInfo getMinLevelInfo() {
            return levelInfos.get(0);
        }

        /**
         * Plain Gson holder. level is the key used for sorting and lookup.
         */
        public static class LevelInfo {
            @SerializedName("level")
            public int  level;
            @SerializedName("cost_goldcoin")
            public int  cost_goldcoin;
            @SerializedName("effect")
            public int  effect;
        }
    }

}
