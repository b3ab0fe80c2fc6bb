/*
 * Gson-mapped result for the player's own team after an ol game: rank, stars, score, coins, ad
 * flag and race tips. The int flags mvp and ultimate read as true only when they equal 1, through
 * isMVP and isUltimate.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.game.race.RaceTipsInfo;

import java.util.ArrayList;

/**
 * ol游戏结束自己团的结果
 */
public class OlTeamRankInfo {
    @SerializedName("team_rank")
    public int team_rank;
    @SerializedName("mvp")
    public int is_mvp;
    @SerializedName("star")
    public int star;
    @SerializedName("rank_star")
    public String rank_star;

    @SerializedName("display_score")
    public int displayScore;

    @SerializedName("user_snake_coin")
    public int snakeCoin;

    @SerializedName("week_snake_coin")
    public int weekSnakeCoin;

    @SerializedName("ad_flag")
    public int adFlag;

    @SerializedName("ultimate")
    public int ultimate;

    //一领无优
    public boolean isUltimate() {
        return ultimate == 1;
    }

    @SerializedName("race_tips")
    public RaceTipsInfo raceTipsInfo = new RaceTipsInfo();

    /**
     * This field has no annotation or initializer, so it stays null unless a key named mMVPUids is
     * present or it is set directly.
     */
    public ArrayList<String> mMVPUids;

    public boolean isMVP() {
        return is_mvp == 1;
    }

}
