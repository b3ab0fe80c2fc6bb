/*
 * Reads order_config into shop product lists, popup ordering lists and a support contact string.
 * Diamond goods, iapppay_switch and service_contact are required. The pack and red-pack goods
 * lists and the three integer popup lists are read only when their keys exist, so absent ones stay
 * empty. allappleInfos collects diamonds, then packs, then red packs. getServiceQQContact extracts
 * the part after a full-width comma in the contact string.
 */
package com.talvavia.snake.app.config;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.article.AppleInfo;

import java.util.ArrayList;

public class OrderConfig {

    //客服联系方式
    public String service_contact;

    //行为开关
    public int iapppay_switch;

    public ArrayList<AppleInfo> appleInfos = new ArrayList<>();

    /**
     * 大礼包
     */
    public ArrayList<AppleInfo> packInfos = new ArrayList<>();
    public ArrayList<AppleInfo> redPackInfos = new ArrayList<>();
    /**
     * 所有商品（钻石、大礼包、红包礼包）
     */
    public ArrayList<AppleInfo> allappleInfos = new ArrayList<>();

    public ArrayList<Integer> alivePacks = new ArrayList<>();
    /**
     * 无尽模式的生存礼包弹出顺序,后台可配
     */
    public ArrayList<Integer> alivePopupOrderList = new ArrayList<>();
    /**
     * 刺激模式的生存礼包弹出顺序,后台可配
     */
    public ArrayList<Integer> aliveLifePopupOrderList = new ArrayList<>();

    public static OrderConfig parseFromConfigJson(JsonObject resJson, Gson gson) {
        JsonObject dataJson = resJson.get("order_config").getAsJsonObject();
        OrderConfig config = new OrderConfig();

        // A missing key makes get return null, and the chained call throws.
        config.iapppay_switch = dataJson.get("iapppay_switch").getAsInt();
        config.service_contact = dataJson.get("service_contact").getAsString();

        JsonArray appleIDs = dataJson.get("diamond_goods_list").getAsJsonArray();
        ArrayList<AppleInfo> diamondInfos = new ArrayList<>();

        for (JsonElement json : appleIDs) {
            diamondInfos.add(gson.fromJson(json, AppleInfo.class));
        }

        config.appleInfos = diamondInfos;

        // Appends in diamond, pack, red-pack order, so index ranges in allappleInfos follow that
        // sequence. Both lists hold references to the same AppleInfo objects.
        config.allappleInfos.addAll(diamondInfos);

        Log.e("999", "------->parseConfig OrderConfig, service_contact=" + config.service_contact + " size=" + config.appleInfos.size());

        // Each optional key is checked with has first, so an absent key leaves the initialized
        // empty list instead of null.
        if (dataJson.has("alive_pack_popup")) {
            config.alivePacks = gson.fromJson(dataJson.getAsJsonArray("alive_pack_popup"), new TypeToken<ArrayList<Integer>>() {
            }.getType());
        }

        if (dataJson.has("pack_goods_list")) {
            JsonArray packIds = dataJson.get("pack_goods_list").getAsJsonArray();
            ArrayList<AppleInfo> packInfos = new ArrayList<>();

            for (JsonElement json : packIds) {
                packInfos.add(gson.fromJson(json, AppleInfo.class));
            }

            config.packInfos = packInfos;

            // A present but empty pack_goods_list adds nothing here and replaces packInfos with an
            // empty list.
            config.allappleInfos.addAll(packInfos);
        }

        if (dataJson.has("red_pack_goods_list")) {
            JsonArray redPackIds = dataJson.get("red_pack_goods_list").getAsJsonArray();
            ArrayList<AppleInfo> redPackInfos = new ArrayList<>();

            for (JsonElement json : redPackIds) {
                redPackInfos.add(gson.fromJson(json, AppleInfo.class));
            }

            config.redPackInfos = redPackInfos;

            config.allappleInfos.addAll(redPackInfos);
        }

        // Values replace the whole initialized list in the order the JSON gives.
        if (dataJson.has("alive_popup_order")) {
            config.alivePopupOrderList = gson.fromJson(dataJson.getAsJsonArray("alive_popup_order"), new TypeToken<ArrayList<Integer>>() {
            }.getType());
        }

        if (dataJson.has("excite_popup_order")) {
            config.aliveLifePopupOrderList = gson.fromJson(dataJson.getAsJsonArray("excite_popup_order"), new TypeToken<ArrayList<Integer>>() {
            }.getType());
        }

        return config;
    }

    //获取qq联系方式，规则为，以，分割，后面为qq号码
    public String getServiceQQContact() {
        String result = "\u8bf7\u8054\u7cfb\u5ba2\u670d\u3002";
        // A null service_contact leaves the default message.
        if (null != service_contact) {
            // Splits only on the full-width comma, so an ASCII comma does not match. The second
            // part is returned only when there are exactly two parts: for example, "name，12345"
            // gives "12345", while "a，b，c" or "abc，" (where split drops the trailing empty part)
            // keep the default.
            if (service_contact.contains("，")) {//这边是全角逗号
                String[] components = service_contact.split("，");
                if (null != components && components.length == 2) {
                    result = components[1];
                }
            }
        }
        return result;
    }

}
