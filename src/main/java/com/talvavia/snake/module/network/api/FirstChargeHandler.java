/*
 * Reads the nested data object of a first-charge response and stores what it finds in the
 * FirstChargeRewardManager singleton: the first-charge pack (via parseFirstCharge), the first RMB
 * recharge pack, the relive pack list and the life pack whose id matches excite_btn_pack_id. Each
 * block runs only when its key is present, so absent keys leave the manager's earlier state alone.
 * All setters run before callback.onComplete, so the callback can read the manager directly. A
 * missing required field throws out of handleData before onComplete is reached.
 */
package com.talvavia.snake.module.network.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.article.reward.LifePackInfo;
import com.talvavia.snake.model.entity.article.reward.RMBRewardInfo;
import com.talvavia.snake.model.entity.article.reward.RelivePackInfo;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeBaseModel;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeRewardInfo1;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeRewardInfo2;
import com.talvavia.snake.model.entity.article.reward.firstcharge.FirstChargeRewardInfo3;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;

import java.util.ArrayList;
import java.util.Iterator;

public class FirstChargeHandler extends BaseHandler {

    public FirstChargeHandler(FirstChargeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleData(JsonObject data) {
        // Replaces the parameter with its nested data object; every key below is read from that
        // inner object.
        data = data.get("data").getAsJsonObject();
        Gson gson = new Gson();

        if (data.has("first_charge_pack")) {
            parseFirstCharge(data.get("first_charge_pack").getAsJsonObject(), gson);
        }

        // RMB充值奖励信息
        if (data.has("recharge_pack")) {
            RMBRewardInfo rmbRewardInfo = new RMBRewardInfo();
            AppleInfo goodsInfo = new AppleInfo();

            JsonArray ja_rmb = data.get("recharge_pack").getAsJsonArray();
            // Only the first array element is used; an empty array stores nothing and leaves the
            // manager's earlier RMB info in place.
            if (ja_rmb.size() > 0) {

                JsonObject jo_rmb = ja_rmb.get(0).getAsJsonObject();
                String bg_imgurl = jo_rmb.get("bg_imgurl").getAsString();
                String gif_imgurl = jo_rmb.get("gif_imgurl").getAsString();
                String tips_imgurl = jo_rmb.get("tips_imgurl").getAsString();

                int packId = jo_rmb.get("pack_id").getAsInt();
                int state = jo_rmb.get("state").getAsInt();
                rmbRewardInfo.need_popup = jo_rmb.get("need_popup").getAsInt();

                // Replaces the empty AppleInfo created above; goods_info must be a JSON object or
                // getAsJsonObject throws.
                goodsInfo = gson.fromJson(jo_rmb.get("goods_info").getAsJsonObject(), AppleInfo.class);

                rmbRewardInfo.goodsInfo = goodsInfo;
                rmbRewardInfo.bg_imgurl = bg_imgurl;
                rmbRewardInfo.gif_imgurl = gif_imgurl;
                rmbRewardInfo.tipsImgUrl = tips_imgurl;
                rmbRewardInfo.packId = packId;

                // The raw state number is handed over as is; the manager decides how it maps to
                // the taken state.
                FirstChargeRewardManager.getInstance().setRmbRewardTakenByState(state);

                FirstChargeRewardManager.getInstance().setRmbRewardInfo(rmbRewardInfo);
            }
        }

        // 复活包列表
        if (data.has("excite_pack_list")) {
            // Gson maps the whole array to RelivePackInfo objects; the same array is scanned again
            // by hand below to build the life pack.
            ArrayList<RelivePackInfo> relivePackInfos = gson.fromJson(data.getAsJsonArray("excite_pack_list"), new TypeToken<ArrayList<RelivePackInfo>>() {
            }.getType());
            FirstChargeRewardManager.getInstance().setRelivePacks(relivePackInfos);
        }

        // 根据复活包id 获取生命包信息
        if (data.has("excite_btn_pack_id")) {
            int excite_btn_pack_id = data.get("excite_btn_pack_id").getAsInt();

            // A zero id clears the stored life pack; a non-zero id selects one entry from
            // excite_pack_list.
            if (excite_btn_pack_id != 0) {
                // 判断复活包列表是否存在
                if (data.has("excite_pack_list")) {
                    JsonArray ja_rmb = data.get("excite_pack_list").getAsJsonArray();
                    Iterator<JsonElement> iterator = ja_rmb.iterator();
                    while (iterator.hasNext()) {
                        JsonElement childJE = iterator.next();
                        JsonObject jo_pack = childJE.getAsJsonObject();
                        int packId = jo_pack.get("pack_id").getAsInt();
                        // The loop does not stop on a match, so if several entries share the id
                        // the last one is stored; with no match the manager is not touched.
                        if (packId == excite_btn_pack_id) {
                            LifePackInfo lifePackInfo = new LifePackInfo();
                            lifePackInfo.goodsInfo = gson.fromJson(jo_pack.get("goods_info").getAsJsonObject(), AppleInfo.class);
                            lifePackInfo.bg_imgurl = jo_pack.get("bg_imgurl").getAsString();
                            lifePackInfo.gif_imgurl = jo_pack.get("gif_imgurl").getAsString();
                            lifePackInfo.tips_imgurl = jo_pack.get("tips_imgurl").getAsString();
                            lifePackInfo.pack_id = jo_pack.get("pack_id").getAsInt();
                            lifePackInfo.goods_id = jo_pack.get("goods_id").getAsInt();
                            lifePackInfo.state = jo_pack.get("state").getAsInt();

                            FirstChargeRewardManager.getInstance().setLifePackInfo(lifePackInfo);
                        }
                    }
                }
            } else {
                FirstChargeRewardManager.getInstance().setLifePackInfo((LifePackInfo) null);
            }
        }

        // Reached only if no parse step above threw.
        callback.onComplete();
    }

    @Override
    public void handleError(String errorMessage, JsonObject responseJson) {
        callback.onError(errorMessage);
    }

    /**
     * Picks the model class from type. Types 1 and 2 store state as both charge stage and received
     * stage, type 3 stores the hasCharge result as the charged flag, and any other value stores an
     * empty FirstChargeBaseModel. Example: type 2 with state 1 calls setChargeStage(1) and
     * setReceivedStage(1). The chosen model is stored whatever the type.
     */
    private void parseFirstCharge(JsonObject data, Gson gson) {
        int type = data.get("type").getAsInt();
        FirstChargeBaseModel firstChargeRewardInfo = new FirstChargeBaseModel();
        if (type == 1) {
            // Gson parses the object's string form into the subclass; the cast below relies on
            // this branch having picked the matching class.
            firstChargeRewardInfo = gson.fromJson(data.toString(), FirstChargeRewardInfo1.class);

            int state = ((FirstChargeRewardInfo1) firstChargeRewardInfo).state;
            FirstChargeRewardManager.getInstance().setChargeStage(state);
            FirstChargeRewardManager.getInstance().setReceivedStage(state);
        } else if (type == 2) {
            firstChargeRewardInfo = gson.fromJson(data.toString(), FirstChargeRewardInfo2.class);
            int state = ((FirstChargeRewardInfo2) firstChargeRewardInfo).state;
            FirstChargeRewardManager.getInstance().setChargeStage(state);
            FirstChargeRewardManager.getInstance().setReceivedStage(state);
        } else if (type == 3) {
            firstChargeRewardInfo = gson.fromJson(data.toString(), FirstChargeRewardInfo3.class);
            boolean isCharge = ((FirstChargeRewardInfo3) firstChargeRewardInfo).hasCharge();
            FirstChargeRewardManager.getInstance().setCharged(isCharge);
        }

        FirstChargeRewardManager.getInstance().setFirstChargeInfo(firstChargeRewardInfo);
    }

    public interface FirstChargeCallback {
        void onComplete();

        void onError(String errorMessage);
    }

    /**
     * Set once in the constructor; handleData and handleError call it without a null check.
     */
    private FirstChargeCallback callback;
}
