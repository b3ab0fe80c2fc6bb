/*
 * Groups three ranking boards (city, world and historical best), each a RankListModel holding four
 * lists. parseJson builds the boards from a JsonObject one key at a time. getData then picks a
 * single list by board and list style, and returns null when either choice has no data.
 */
package com.talvavia.snake.model.entity.social.rank;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 排行榜info
 */

public class RankInfo {
    @SerializedName("world_top_list")
    public RankListModel worldModel;      //世界排行榜

    @SerializedName("history_best_top_list")
    public RankListModel historyModel;    //历史最高排行榜

    @SerializedName("province_top_list")
    public RankListModel provinceModel;   //同城排行榜


    /**
     * 解析json数据
     * @param jsonObject
     * @return
     */
    public static RankInfo parseJson(JsonObject jsonObject) {
        RankInfo rankInfo = new RankInfo();

        // Each board is parsed only when its key is present and holds a JSON object. A missing,
        // null or array value therefore leaves that board null instead of throwing from
        // getAsJsonObject.
        if (jsonObject.has("world_top_list") && jsonObject.get("world_top_list").isJsonObject()) {
            JsonObject worldObj = jsonObject.get("world_top_list").getAsJsonObject();
            rankInfo.worldModel = new Gson().fromJson(worldObj, RankListModel.class);
        }

        if (jsonObject.has("history_best_top_list") && jsonObject.get("history_best_top_list").isJsonObject()) {
            JsonObject worldObj = jsonObject.get("history_best_top_list").getAsJsonObject();
            rankInfo.historyModel = new Gson().fromJson(worldObj, RankListModel.class);
        }

        if (jsonObject.has("province_top_list") && jsonObject.get("province_top_list").isJsonObject()) {
            JsonObject worldObj = jsonObject.get("province_top_list").getAsJsonObject();
            rankInfo.provinceModel = new Gson().fromJson(worldObj, RankListModel.class);
        }

        return rankInfo;
    }

    /**
     *
     * @param listStyle 0.整服列表，1.秀场列表, 2. 无尽列表 3. 挑战列表
     * @param rankType 0.同城排行，1.世界排行，2.历史最高
     */
    public List getData(int listStyle, int rankType) {
        RankListModel rankModel = null;
        // The return type is a raw List because showList holds SkinValueInfo while the other three
        // lists hold ScoreInfo.
        List data = null;

        // A rankType outside 0 to 2 leaves rankModel null, so the method returns null. For
        // example, getData(2, 1) selects worldModel and returns its endlessList.
        switch (rankType) {
            case 0:
                rankModel = provinceModel;
                break;
            case 1:
                rankModel = worldModel;
                break;
            case 2:
                rankModel = historyModel;
                break;
        }

        if (rankModel != null) {
            // A listStyle outside 0 to 3 leaves data null even when the board exists.
            switch (listStyle) {
                case 0:
                    data = rankModel.qualifyingList;
                    break;
                case 1:
                    data = rankModel.showList;
                    break;

                case 2:
                    data = rankModel.endlessList;
                    break;

                case 3:
                    data = rankModel.challengeList;
                    break;
            }
        }
        return data;
    }



}
