/*
 * Models a collect-the-pieces activity parsed from the "piece" key: its period, share, video and
 * open limits, picture pieces, share text and reward tiers. isActive checks the synced server
 * clock against the period. getCurrentRewardInfo picks one reward tier by its index.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public class PieceConfig {
    @SerializedName("period")
    public Period period;
    @SerializedName("share_limit")
    public int share_limit;
    @SerializedName("video_limit")
    public int video_limit;
    @SerializedName("open_times")
    public int open_times;
    @SerializedName("reward")
    public ArrayList<RewardInfo> rewardInfos = new ArrayList<>();
    @SerializedName("pic_list")
    public ArrayList<PieceModel> pieceModels = new ArrayList<>();
    @SerializedName("share")
    public ShareModel shareModel = new ShareModel();
    @SerializedName("new_reward")
    public ArrayList<ArrayList<RewardInfo>> newRewardInfos = new ArrayList<>();

    /**
     * Gson calls this constructor before filling fields, so any key absent from the JSON keeps
     * these non-null defaults.
     */
    public PieceConfig() {
        period = new Period();
        rewardInfos = new ArrayList<>();
        pieceModels = new ArrayList<>();
        shareModel = new ShareModel();
        newRewardInfos = new ArrayList<>();
    }

    public static PieceConfig parsePiece(JsonObject jsonObject, Gson gson) {
        PieceConfig config = new PieceConfig();
        if (jsonObject.has("piece")) {
            config = gson.fromJson(jsonObject.get("piece"),PieceConfig.class);
        }
        return config;
    }

    /**
     * Returns the reward list at the given tier index, or a new empty list when the outer list is
     * null or too short. For example, with two tiers, index 2 returns an empty list.
     */
    public ArrayList<RewardInfo> getCurrentRewardInfo(int index){
        if (newRewardInfos!=null && newRewardInfos.size()>index){
            return newRewardInfos.get(index);
        }else {
            return new ArrayList<>();
        }
    }

    public boolean isActive() {
        // Server time is divided by 1000, so period values are read as seconds. Start is inclusive
        // and end is exclusive: with start 100 and end 200, a time of 200 is already inactive.
        long curTime = ServerTimeSync.currentServerTimeMillis() / 1000;
        return curTime >= period.start && curTime < period.end;
    }

    /**
     * The JSON key "finish" maps to end.
     */
    public static class Period {
        @SerializedName("start")
        public long start;
        @SerializedName("finish")
        public long end;
    }

}
