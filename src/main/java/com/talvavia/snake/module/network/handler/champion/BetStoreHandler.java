/*
 * Builds a BetStoreModel from the "goods_list" array of a response's "data" object, one
 * BetGoodModel per element. Gson fills each good's plain fields, and then the same element is read
 * again by hand. For goods of type 20, each entry of detail.reward becomes a DynamicNumRewardInfo,
 * and that list is attached to the good before it is added. The callback gets the finished model
 * once, after the loop.
 */
package com.talvavia.snake.module.network.handler.champion;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.activity.champion.DynamicNumRewardInfo;
import com.talvavia.snake.model.entity.activity.champion.guess.BetGoodModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetStoreModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;
import java.util.List;

public class BetStoreHandler extends BaseHandler {

    private ResultCallback<BetStoreModel> callback;

    public BetStoreHandler(ResultCallback<BetStoreModel> callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject response) {
        Gson gson = new Gson();
        JsonObject dataObject = response.getAsJsonObject("data");
        if(this.callback != null) {
            BetStoreModel betStoreModel = new BetStoreModel();
            // Elements are processed in array order, so betGoodModels keeps the server's order.
            JsonArray goodsJsonArray = dataObject.getAsJsonArray("goods_list");
            for(JsonElement goodsJson : goodsJsonArray) {
                // Gson maps the fields it can; the nested reward entries are then read from the
                // raw element below.
                BetGoodModel model = gson.fromJson(goodsJson,BetGoodModel.class);
                JsonObject object = goodsJson.getAsJsonObject();
                // Each good gets a fresh list, so a good that is not type 20, or whose detail has
                // no reward key, ends up with an empty list rather than null.
                List<DynamicNumRewardInfo> dynamicNumRewardInfos = new ArrayList<>();
                // Only type 20 goods have their rewards parsed from detail.reward.
                if(model.type == 20){
                    JsonObject detailObject = object.getAsJsonObject("detail");
                    if(detailObject.has("reward")){
                        JsonArray jsonArray = detailObject.getAsJsonArray("reward");
                        for(JsonElement element : jsonArray){
                            // Each key is copied only if present; a missing key leaves that field
                            // as the new DynamicNumRewardInfo set it.
                            DynamicNumRewardInfo dynamicNumRewardInfo = new DynamicNumRewardInfo();
                            JsonObject rewardJson = element.getAsJsonObject();
                            if(rewardJson.has("type")){
                                dynamicNumRewardInfo.type = rewardJson.get("type").getAsInt();
                            }
                            if(rewardJson.has("skin_id")){
                                dynamicNumRewardInfo.skinId = rewardJson.get("skin_id").getAsInt();
                            }
                            if(rewardJson.has("num")){
                                // num is kept as text, so a JSON number 10 is stored as "10".
                                dynamicNumRewardInfo.dynamicNum = rewardJson.get("num").getAsString();
                            }
                            if(rewardJson.has("imgurl")){
                                dynamicNumRewardInfo.imgUrl = rewardJson.get("imgurl").getAsString();
                            }
                            if(rewardJson.has("convert")){
                                // convert is a list, so a TypeToken supplies the full
                                // ArrayList<RewardInfo> type that a class literal cannot express.
                                dynamicNumRewardInfo.convert = gson.fromJson(rewardJson.getAsJsonArray("convert"),new TypeToken<ArrayList<RewardInfo>>(){}.getType());
                            }
                            if(rewardJson.has("name")){
                                dynamicNumRewardInfo.name = rewardJson.get("name").getAsString();
                            }
                            // A reward array of two objects gives two entries, in the same order.
                            dynamicNumRewardInfos.add(dynamicNumRewardInfo);
                        }
                    }
                }
                // The good is added whatever its type, with the rewards list built above.
                model.rewardInfos = dynamicNumRewardInfos;
                betStoreModel.betGoodModels.add(model);
            }
            // Called once, after every good has been built.
            this.callback.onSuccess(betStoreModel,"");
        }
    }

    @Override
    public void handleError(String message, JsonObject error) {
        // Only the message is forwarded.
        callback.onError(message);
    }

}
