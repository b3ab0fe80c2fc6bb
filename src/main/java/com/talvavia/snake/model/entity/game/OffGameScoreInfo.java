/*
 * Gson-mapped game result holding coins, display score, cup, ad flag, rank and reward pieces, plus
 * a recommendation block whose type selects which offer flag is true.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class OffGameScoreInfo {
    @SerializedName("recommend_info")
    public RecommendInfo recommendInfo = new RecommendInfo();

    @SerializedName("snake_coin")
    public int colorfulBean;

    @SerializedName("week_snake_coin")
    public int weeklyEarnedColorfulBean;

    @SerializedName("display_score")
    public int displayScore;

    @SerializedName("cup")
    public int cup;

    @SerializedName("ad_flag")
    public int adFlag;

    @SerializedName("rank")
    public String rank;

    public ArrayList<RewardInfo> pieceList = new ArrayList<>();

    @SerializedName("total_len")
    public int total_len;

    public static class RecommendInfo {
        public int type;
        /**
         * length and skin_id keep 200 and 113 when the JSON omits them.
         */
        public int length = 200;

        public int skin_id = 113;

        /**
         * type 3 makes this true and type 4 makes isShowFirstCharge true; any other type makes
         * both false.
         */
        public boolean isShowBufAd() {
            return type == 3;
        }

        public boolean isShowFirstCharge() {
            return type == 4;
        }
    }
}
