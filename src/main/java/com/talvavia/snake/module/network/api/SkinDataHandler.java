/*
 * Spreads a user-inventory response over many caches and stores: gift counts, skins and limited
 * skins, skin chips, kill styles and their chips, crystal and honor crystal, rings, head frames,
 * pack counts and card bag counts. handleData hands the data object to postSkinData, which runs
 * parseSkinData on NormalThreadPool, and reports success at once without waiting for that work.
 * parseSkinData runs the steps in a fixed order inside one try block, so a failure stops the
 * remaining steps while earlier ones stay applied. Head frame listeners are notified on the main
 * thread once frames are saved.
 */
package com.talvavia.snake.module.network.api;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.helper.logger.NullLogger;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.model.article.cache.CardBagCache;
import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.article.cache.PackCache;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.article.store.KillStyleStore;
import com.talvavia.snake.model.article.store.OwnedSkinStore;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.model.goods.HeadFrameManager;
import com.talvavia.snake.model.store.item.KillStyleManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.article.good.belongInfo.CardBagBelongInfo;
import com.talvavia.snake.model.entity.article.good.server.LimitSkinServerModel;
import com.talvavia.snake.model.entity.article.mine.MyRingInfo;

import java.util.ArrayList;
import java.util.List;

public class SkinDataHandler extends BaseHandler {

    public SkinDataHandler(SkinCallback callback) {
        this.callback = callback;
    }

    /**
     * The parse runs on a pool thread, so the caller returns at once; being static, it lets other
     * code feed a data object in the same way.
     */
    public static void postSkinData(final JsonObject dataJson) {
        NormalThreadPool.getInstance().execute(() -> parseSkinData(dataJson));
    }


    /**
     * Runs on the main thread (see parseSkinData), so listeners are notified there.
     */
    static void clearSkinCache() {
        HeadFrameManager.getInstance().notifyListeners();
    }

    /**
     * default_skin_list and skin are required keys, so a missing one throws and parseSkinData
     * stops before skin chips and everything after.
     */
    private static void parseSkins(JsonObject dataJson) {
        // default
        JsonArray defaultSkins = dataJson.get("default_skin_list").getAsJsonArray();

        ArrayList<Integer> ownedSkin = new ArrayList<>();
        for (JsonElement defaultSkin : defaultSkins) {
            ownedSkin.add(defaultSkin.getAsInt());
        }

        // limit_skin
        ArrayList<Integer> limitedSkins = new ArrayList<>();
        // Each limited skin is applied to the cache SkinManager with its expire and remain times,
        // and its id is collected in response order. Example: entries for skin 5 then skin 9 end
        // with setEquippedIds([5, 9]); without limit_skin the list is empty.
        if (dataJson.has("limit_skin")) {
            JsonArray limitSkins = dataJson.get("limit_skin").getAsJsonArray();
            for (JsonElement limitSkin : limitSkins) {
                JsonObject limitJson = limitSkin.getAsJsonObject();
                LimitSkinServerModel limitSkinModel = new LimitSkinServerModel();
                limitSkinModel.skin_id = limitJson.get("skin_id").getAsInt();
                limitSkinModel.expire_time = limitJson.get("expire_time").getAsInt();
                limitSkinModel.remain_time = limitJson.get("remain_time").getAsInt();
                SkinManager.getInstance().applyLimitSkin(limitSkinModel);
                limitedSkins.add(limitJson.get("skin_id").getAsInt());
            }
        }

        OwnedSkinStore.reorderByIds().setEquippedIds(limitedSkins);

        // skin
        ArrayList<Integer> validSkin = new ArrayList<>();

        JsonArray skinArray = dataJson.get("skin").getAsJsonArray();
        for (JsonElement elementSkin : skinArray) {

            int skinId = elementSkin.getAsInt();

            // Two different SkinManager classes are used: the store.item one looks the model up by
            // id, and the cache one grants it permanently. The id joins validSkin whatever the
            // lookup returned.
            SkinModel skinModel = com.talvavia.snake.model.store.item.SkinManager.getInstance().getSkin(skinId);
            SkinManager.getInstance().grantForever(skinModel);
            validSkin.add(elementSkin.getAsInt());

        }

        // Hands over the permanent skin ids in server order.
        OwnedSkinStore.reorderByIds().replaceOrderedIds(validSkin);

    }

    /**
     * Mirrors parseSkins for kill styles, but user_kill is optional, and the kill_id values are
     * stored in the skin_id field of LimitSkinServerModel.
     */
    private static void parseKills(JsonObject dataJson) {

        // limit_kill
        ArrayList<Integer> limitedKills = new ArrayList<>();
        if (dataJson.has("limit_kill")) {
            JsonArray limitKills = dataJson.getAsJsonArray("limit_kill");
            for (JsonElement limitKill : limitKills) {
                JsonObject limitJson = limitKill.getAsJsonObject();
                LimitSkinServerModel limitKillModel = new LimitSkinServerModel();
                limitKillModel.skin_id = limitJson.get("kill_id").getAsInt();
                limitKillModel.expire_time = limitJson.get("expire_time").getAsInt();
                limitKillModel.remain_time = limitJson.get("remain_time").getAsInt();
                KillStyleCache.getInstance().applyLimitSkin(limitKillModel);
                limitedKills.add(limitJson.get("kill_id").getAsInt());
            }
        }

        // Called even when limit_kill is absent, and then with an empty list.
        KillStyleStore.reorderByIds().setEquippedIds(limitedKills);

        ArrayList<Integer> validKills = new ArrayList<>();
        if (dataJson.has("user_kill")) {
            JsonArray killSkins = dataJson.getAsJsonArray("user_kill");
            for (JsonElement ownKillElement : killSkins) {
                KillStyleModel killSkin = KillStyleManager.getInstance().getKillStyleById(ownKillElement.getAsInt());
                // Unlike skins, ids with no known kill style are neither granted nor kept in the
                // order list.
                if (null != killSkin) {
                    KillStyleCache.getInstance().grantForever(killSkin);
                    validKills.add(ownKillElement.getAsInt());
                }
            }
        }

        KillStyleStore.reorderByIds().updateOrder(validKills);
    }

    /**
     * Sets a count only for each listed skin id; ids not in the array keep their current count,
     * and an absent key changes nothing.
     */
    private static void parseSkinChips(JsonObject dataJson) {
        // skin_chip
        if (dataJson.has("skin_chip")) {
            JsonArray skinChips = dataJson.getAsJsonArray("skin_chip");
            for (JsonElement skinChip : skinChips) {
                JsonObject skinChipJson = skinChip.getAsJsonObject();
                int skinId = skinChipJson.get("skin_id").getAsInt();
                int number = skinChipJson.get("number").getAsInt();
                SkinManager.getInstance().setBelongCount(skinId, number);
            }
        }
    }

    /**
     * Same rule as skin chips, keyed by kill_id in the kill style cache.
     */
    private static void parseKillChips(JsonObject dataJson) {
        // kill_chip
        if (dataJson.has("kill_chip")) {
            JsonArray killChips = dataJson.getAsJsonArray("kill_chip");
            for (JsonElement killChip : killChips) {
                JsonObject killChipJson = killChip.getAsJsonObject();
                int killId = killChipJson.get("kill_id").getAsInt();
                int number = killChipJson.get("number").getAsInt();
                KillStyleCache.getInstance().setBelongCount(killId, number);
            }
        }
    }

    /**
     * Each entry overwrites that gift's count; gifts not listed are left unchanged.
     */
    private static void parseGifts(JsonObject dataJson) {
        if (dataJson.has("user_gift")) {
            JsonArray giftArray = dataJson.getAsJsonArray("user_gift");
            for (JsonElement giftElement : giftArray) {
                JsonObject giftJsonObject = giftElement.getAsJsonObject();
                int gift_id = giftJsonObject.get("gift_id").getAsInt();
                int number = giftJsonObject.get("number").getAsInt();

                GiftManager.getInstance().setGiftCount(gift_id, number);
            }
        }
    }

    /**
     * Package-private and synchronous; it normally runs on the pool thread started by
     * postSkinData. Any exception is logged and reported, not rethrown, so the caller never learns
     * which step failed.
     */
    static void parseSkinData(JsonObject dataJson) {
        try {
            Gson gson = new Gson();

            // gift
            parseGifts(dataJson);

            // skin
            parseSkins(dataJson);

            // skin_chip
            parseSkinChips(dataJson);

            //kill
            parseKills(dataJson);

            // kill_chip
            parseKillChips(dataJson);

            // crystal
            if (dataJson.has("crystal")) {
                // The value must be a JSON primitive; getAsJsonPrimitive throws on other kinds and
                // ends the parse here.
                LoginUserStore.setCrystal(dataJson.getAsJsonPrimitive("crystal").getAsInt());
            }

            // honor_crystal
            if (dataJson.has("honor_crystal")) {
                LoginUserStore.setHonorCrystal(dataJson.getAsJsonPrimitive("honor_crystal").getAsInt());
            }

            // ring
            if (dataJson.has("ring_list")) {
                ArrayList<MyRingInfo> myRingList = gson.fromJson(dataJson.get("ring_list").getAsJsonArray(), new TypeToken<ArrayList<MyRingInfo>>() {
                }.getType());
                LoginUserStore.addRingsToInventory(myRingList);
            }


            // avatar frame
            ArrayList<HeadFrameInfo> infos = new ArrayList<>();
            if (dataJson.has("user_box")) {
                List<HeadFrameInfo> headFrame = gson.fromJson(dataJson.get("user_box"), new TypeToken<ArrayList<HeadFrameInfo>>() {
                }.getType());
                // Gson yields null when user_box is JSON null, so this check keeps addAll from
                // failing.
                if (headFrame != null) {
                    infos.addAll(headFrame);
                }
            }
            LoginUserStore.saveHeadFramesAndMarkNew(infos);
            // Posted to the main thread after the frames are saved. Packs and cards are parsed
            // after this post, so listeners may run before those updates land.
            MainThreadExecutor.execute(() -> clearSkinCache());

            // pack
            if (dataJson.has("user_pack")) {
                JsonArray packArray = dataJson.getAsJsonArray("user_pack");
                for (JsonElement packElement : packArray) {
                    JsonObject packJsonObject = packElement.getAsJsonObject();
                    int pack_id = packJsonObject.get("pack_id").getAsInt();
                    int number = packJsonObject.get("number").getAsInt();

                    // Each pack's count is overwritten; packs not listed keep their count.
                    PackCache.getInstance().setPackCount(pack_id, number);
                }
            }


            //卡包
            //初始化卡包item-count数据
            if (dataJson.has("user_card")) {
                // The whole card list is handed over in one call.
                List<CardBagBelongInfo> belongInfos = gson.fromJson(dataJson.get("user_card"),
                        new TypeToken<ArrayList<CardBagBelongInfo>>() {
                        }.getType());
                //设置拥有的数量信息
                CardBagCache.getInstance().setBelongInfos(belongInfos);
            }

        } catch (Exception e) {
            NullLogger.log("skin handler : " + e.getMessage());
            ErrorReporter.report(e);
        }
    }

    @Override
    public void handleData(JsonObject resultJson) {
        // postSkinData only queues the parse, so onSuccess below can run before any cache is
        // updated.
        postSkinData(resultJson.get("data").getAsJsonObject());
        if (callback != null) {
            callback.onSuccess(resultJson.toString());
        }
    }

    @Override
    public void handleError(String errorMessage, @Nullable JsonObject responseJson) {
        if (callback != null)
            callback.onError(errorMessage);
    }

    public interface SkinCallback {
        void onSuccess(String response);

        void onError(String errorMessage);
    }

    /**
     * Package-private and set in the constructor; both handler methods skip it when null.
     */
    SkinCallback callback;

}
