/*
 * Builds the parameter maps for the game's server endpoints and sends each one through
 * `HttpRequester.sendWithParams` on the default client. The endpoints cover score reporting, store
 * purchases and equipping, rankings, config, upload tokens, share codes and splash data. Each
 * method converts its numeric arguments to strings and wraps the caller's listener in a matching
 * response handler; the rank fetches pass the caller's handler directly. The device, login and
 * signing fields are added later by `HttpRequester`, so these maps hold only endpoint-specific
 * values. The game-result reports also read shared state such as the login type, revive lists and
 * the static revive counter on `GameOverView`.
 */
package com.talvavia.snake.module.network;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.lib.uncertain_class.config.ConfigRequest;
import com.talvavia.snake.lib.uncertain_class.config.ConfigTextHandler;
import com.talvavia.snake.lib.upload.core.callback.UploadCallback;
import com.talvavia.snake.lib.upload.model.token.UploadToken;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.ad.SplashInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.handler.config.SkinConfigHandler;
import com.talvavia.snake.module.game.logic.ReviveHelper;
import com.talvavia.snake.module.game.ui.GameOverView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.ItemListHandler;
import com.talvavia.snake.module.network.api.LifeScoreHandler;
import com.talvavia.snake.module.network.api.OffGameScoreHandler;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.network.api.SkinDataHandler;
import com.talvavia.snake.module.network.api.TopRankCallback;
import com.talvavia.snake.module.network.api.UploadTokenHandler;
import com.talvavia.snake.module.network.api.UserShareHandler;
import com.talvavia.snake.module.network.api.ad.SplashCallback;
import com.talvavia.snake.module.request.rank.LifeWorldRankHandler;
import com.talvavia.snake.module.request.rank.RankClanHandler;
import com.talvavia.snake.module.request.rank.RankInfoHandler;
import com.talvavia.snake.module.request.rank.RankListHandler;
import com.talvavia.snake.module.social.lover.LoverRankResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerApi {

    /**
     * Every numeric stat is sent as a decimal string. `relive_types` comes from `ReviveHelper` for
     * the given mode rather than from an argument.
     */
    public static void reportGameOver(int gameMode, int skinId, int kill, int length
            , int score, int hitNum, int hitReward, int reviveCount, int adReviveCount
            , int goldCoin, int useHat, int surviveTime, int type, LifeScoreHandler.LifeScoreCallback listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("game_mode", String.valueOf(gameMode));
        param.put("login_type", String.valueOf(LoginUserStore.getLoginType()));
        param.put("skin_id", String.valueOf(skinId));
        param.put("kill", String.valueOf(kill));
        param.put("length", String.valueOf(length));
        param.put("score", String.valueOf(score));
        param.put("hit_num", String.valueOf(hitNum));
        param.put("hit_reward", String.valueOf(hitReward));
        param.put("relive_count", String.valueOf(reviveCount));
        param.put("gold_coin", String.valueOf(goldCoin));
        param.put("use_hat", String.valueOf(useHat));
        param.put("ad_relive_count", String.valueOf(adReviveCount));
        param.put("survive_time", String.valueOf(surviveTime));
        param.put("type", String.valueOf(type));
        param.put("relive_types", ReviveHelper.getRevivedIdList(gameMode));

        HttpRequester.sendWithParams(ApiUrls.updateExciteScoreUrl, param, new LifeScoreHandler(listener));
    }

    /**
     * The nickname is read from the stored user info at call time.
     */
    public static void reportGameSettle(int kill, int length, int gameMode, int skinId, int gameTime, int buffTag, int destroyLength, OffGameScoreHandler.OffGameScoreCallback listener) {
        String nick = LoginUserStore.getUserInfo().nickname;

        HashMap param = new HashMap();
        param.put("name", nick);
        param.put("kill", "" + kill);
        param.put("length", "" + length);
        param.put("destroy_length", "" + destroyLength);
        // Mode is narrowed to two values: 2 stays "2", and any other value, for example 3 or 0, is
        // sent as "1".
        param.put("game_mode", "" + (gameMode == 2 ? 2 : 1));
        param.put("skin_id", String.valueOf(skinId));
        param.put("buff", String.valueOf(buffTag));
        param.put("login_type", String.valueOf(LoginUserStore.getLoginType()));
        param.put("first_charge_state", String.valueOf(FirstChargeRewardManager.getInstance().getChargeStage()));
        boolean isUpdateScore = FriendRankCache.needsScoreUpdate(length, gameMode);
        // "3" marks a score that `FriendRankCache` says needs updating for this length and mode;
        // otherwise "0" is sent.
        param.put("new_score", isUpdateScore ? "3" : "0");
        param.put("relive_count", String.valueOf(GameOverView.reviveCount));
        param.put("relive_types", ReviveHelper.getRevivedIdList(gameMode));
        param.put("game_time", String.valueOf(gameTime));
        HttpRequester.sendWithParams(ApiUrls.updateScoreUrl, param, new OffGameScoreHandler(listener));
        GameOverView.reviveCount = 0;
    }

    /**
     * Same endpoint and parameters as the overload below; only the handler differs. This one
     * parses the response into a reward list.
     */
    public static void buyItem(int itemId, int currencyType, int itemType, int count, BaseHandler.ResultCallback<ArrayList<RewardInfo>> listener) {
        HashMap param = new HashMap();
        param.put("item_id", "" + itemId);
        param.put("currency_type", "" + currencyType);
        param.put("item_type", "" + itemType);
        param.put("buy_count", "" + count);

        HttpRequester.sendWithParams(ApiUrls.buyStoreItemUrl, param, new ItemListHandler(listener));
    }

    /**
     * Same request as the reward-list overload, but the result is reported through
     * `SimpleHandler`.
     */
    public static void buyItem(int itemId, int currencyType, int itemType, int count, SimpleHandler.SimpleCallback listener) {
        HashMap param = new HashMap();
        param.put("item_id", "" + itemId);
        param.put("currency_type", "" + currencyType);
        param.put("item_type", "" + itemType);
        param.put("buy_count", "" + count);

        HttpRequester.sendWithParams(ApiUrls.buyStoreItemUrl, param, new SimpleHandler(listener));
    }

    public static void fetchItemDetail(int type, int itemId, SimpleHandler.SimpleCallback listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", String.valueOf(type));
        param.put("item_id", String.valueOf(itemId));

        HttpRequester.sendWithParams(ApiUrls.composeOutwardUrl, param, new SimpleHandler(listener));
    }

    public static void equipSkin(int skinId, SimpleHandler.SimpleCallback listener) {
        HashMap param = new HashMap();
        param.put("skin_id", "" + skinId);

        HttpRequester.sendWithParams(ApiUrls.useLimitedSkinUrl, param, new SimpleHandler(listener));
    }

    /**
     * The caller's rank handler is used as the callback itself, with no wrapping.
     */
    public static void fetchProvinceRank(int gameMode, String province, RankListHandler listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("province", province);
        param.put("game_mode", String.valueOf(gameMode));

        HttpRequester.sendWithParams(ApiUrls.userProvinceTopListUrl, param, listener);
    }

    public static void fetchConfig(ConfigRequest.ConfigListener listener) {
        HashMap param = new HashMap();
        long configVersion = ConfigManager.getProductVersion();
        // A version of 0 or below is left out entirely, so the server receives no `store_version`.
        if (configVersion > 0)
            param.put("store_version", "" + configVersion);
        Log.e("nightq", "------------>ConfigManager getConfigAndroid store_version=" + configVersion);
        // `ConfigRequest` itself serves as the callback, so it receives the response for the
        // listener.
        ConfigRequest request = new ConfigRequest(listener);
        HttpRequester.sendWithParams(ApiUrls.configV4Url, param, request);
    }

    public static void fetchConfigText(BaseHandler.ResultCallback<String> listener) {
        HashMap<String, String> param = new HashMap<>();
        HttpRequester.sendWithParams(ApiUrls.publicNewsConfigUrl, param, new ConfigTextHandler(listener));
    }

    public static void fetchSkinList(SkinConfigHandler.SkinCallback listener) {
        HashMap<String, String> param = new HashMap<>();
        // Uses the same product config version as `fetchConfig`, omitted when it is not positive.
        long configVersion = ConfigManager.getProductVersion();
        if (configVersion > 0)
            param.put("store_version", String.valueOf(configVersion));
        Log.e("nightq", "------------>ConfigManager getSkinList skin_version=" + configVersion);

        HttpRequester.sendWithParams(ApiUrls.skinListUrl, param, new SkinConfigHandler(listener));
    }

    public static void fetchUserStoreItems(SkinDataHandler.SkinCallback listener) {
        HashMap<String, String> param = new HashMap<>();

        HttpRequester.sendWithParams(ApiUrls.userStoreItemUrl, param, new SkinDataHandler(listener));
    }

    public static void fetchClanRank(RankClanHandler listener) {
        HashMap<String, String> param = new HashMap<>();

        HttpRequester.sendWithParams(ApiUrls.clanTopListUrl, param, listener);
    }

    public static void fetchRankData(LifeWorldRankHandler listener) {
        HashMap<String, String> param = new HashMap<>();
        HttpRequester.sendWithParams(ApiUrls.exciteTopListUrl, param, listener);
    }

    public static void fetchBestToday(TopRankCallback.TopRankListener listener) {
        HashMap<String, String> param = new HashMap<>();
        TopRankCallback callback = new TopRankCallback(listener);
        HttpRequester.sendWithParams(ApiUrls.bestTodayUrl, param, callback);
    }

    public static void fetchLoverInfo(LoverRankResponseHandler listener) {
        HashMap<String, String> param = new HashMap<>();

        HttpRequester.sendWithParams(ApiUrls.marryTopListUrl, param, listener);
    }

    public static void requestUploadToken(String bucket, int type, UploadCallback<UploadToken> listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("bucket", bucket);
        param.put("type", String.valueOf(type));

        HttpRequester.sendWithParams(ApiUrls.uploadTokenUrl, param, new UploadTokenHandler(listener));
    }

    public static void bindShareCode(String shareCode, UserShareHandler.UserShareCallback listener) {
        HashMap<String, String> param = new HashMap<>();
        // A null or empty share code is omitted, so the request goes out with only the common
        // parameters.
        if (!TextUtils.isEmpty(shareCode)) {
            param.put("share_code", shareCode);
        }
        HttpRequester.sendWithParams(ApiUrls.shareInfoUrl, param, new UserShareHandler(listener));
    }

    public static void fetchProvinceInfo(String province, RankInfoHandler listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("province", province);

        HttpRequester.sendWithParams(ApiUrls.topListUrl, param, listener);
    }

    /**
     * Sends the id under `ks_id` to the limited kill-style URL, and the result comes back through
     * a `SimpleHandler`.
     */
    public static void fetchKsInfo(int ksId, SimpleHandler.SimpleCallback listener) {
        HashMap param = new HashMap();
        param.put("ks_id", "" + ksId);
        HttpRequester.sendWithParams(ApiUrls.useLimitedKillStyleUrl, param, new SimpleHandler(listener));
    }

    public static void fetchSplashInfo(BaseHandler.ResultCallback<SplashInfo> listener) {
        // No endpoint-specific parameters are needed, so an empty map is passed and only the
        // common fields are sent.
        HttpRequester.sendWithParams(ApiUrls.splashConfigUrl, new HashMap<String, String>(), new SplashCallback(listener));
    }
}
