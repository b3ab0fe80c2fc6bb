/*
 * Sends the champion-event requests to the server: bets and the bet store, squads and their
 * invites, race and group info, cheers, rewards, and the watch, video and game-state lists. Each
 * static method builds a fresh HashMap, puts its arguments in as strings, and passes the ApiUrls
 * address, the map and a handler wrapping the caller's callback to HttpRequester.sendWithRetry.
 * Typed handlers are declared for the model their ResultCallback expects; SimpleHandler carries a
 * SimpleCallback instead. The class keeps no state, so as far as it goes the methods may be called
 * in any order or at the same time.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.model.entity.activity.champion.championdata.ChampionGameStateModel;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionEnterRaceInfo;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionFinalRewardModel;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionVideoResultModel;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionWatchResultModel;
import com.talvavia.snake.model.entity.activity.champion.championrace.RaceCheerReward;
import com.talvavia.snake.model.entity.activity.champion.guess.BetGoodExchangeResultModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetHistoryModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetInfoModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetRateResultModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetResultModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetStoreModel;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadInfoModel;
import com.talvavia.snake.model.entity.game.race.RaceGroupIntegralInfo;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.handler.champion.BetGoodExchangeHandler;
import com.talvavia.snake.module.network.handler.champion.BetHistoryHandler;
import com.talvavia.snake.module.network.handler.champion.BetInfoHandler;
import com.talvavia.snake.module.network.handler.champion.BetRateHandler;
import com.talvavia.snake.module.network.handler.champion.BetResultHandler;
import com.talvavia.snake.module.network.handler.champion.BetStoreHandler;
import com.talvavia.snake.module.network.handler.champion.RaceCheerRewardHandler;
import com.talvavia.snake.module.network.handler.champion.SquadInfoHandler;
import com.talvavia.snake.module.net.handler.champion.race.ChampionEnterRaceHandler;
import com.talvavia.snake.module.net.handler.champion.race.ChampionFinalRewardHandler;
import com.talvavia.snake.module.net.handler.champion.race.ChampionRaceInfoHandler;
import com.talvavia.snake.module.net.handler.champion.race.ChampionVideoResultHandler;
import com.talvavia.snake.module.net.handler.champion.race.ChampionWatchResultHandler;
import com.talvavia.snake.module.net.handler.champion.race.RaceGroupIntegralHandler;
import com.talvavia.snake.module.net.handler.champion.race.SquadIdHandler;
import com.talvavia.snake.module.net.handler.champion.state.ChampionGameStateHandler;

import java.util.HashMap;

public class ChampionHttpApi {

    /**
     * Places a bet at betUrl; both ints go out as decimal strings, so squad 7 and num 20 become
     * squad_id=7 and num=20, and the callback is typed for a BetResultModel.
     */
    public static void placeBet(int squadId, int num, BaseHandler.ResultCallback<BetResultModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("squad_id", String.valueOf(squadId));
        params.put("num", String.valueOf(num));
        HttpRequester.sendWithRetry(ApiUrls.betUrl, params, new BetResultHandler(callback));
    }

    /**
     * action is not checked here: any int, including zero or a negative value, is sent as-is with
     * squad_id to confirmSquadUrl.
     */
    public static void confirmSquad(int action, int squadId, SimpleHandler.SimpleCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", String.valueOf(action));
        params.put("squad_id", String.valueOf(squadId));
        HttpRequester.sendWithRetry(ApiUrls.confirmSquadUrl, params, new SimpleHandler(callback));
    }

    /**
     * msgId is a long, so ids beyond the int range stay whole, e.g. 5000000000 goes out as
     * msg_id=5000000000 to dealSquadInviteUrl.
     */
    public static void messageAction(int action, long msgId, SimpleHandler.SimpleCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", String.valueOf(action));
        params.put("msg_id", String.valueOf(msgId));
        HttpRequester.sendWithRetry(ApiUrls.dealSquadInviteUrl, params, new SimpleHandler(callback));
    }

    /**
     * Sends only item_id to betCoinExchangeUrl; the reply is read by BetGoodExchangeHandler for a
     * BetGoodExchangeResultModel.
     */
    public static void exchangeBetGood(int itemId, BaseHandler.ResultCallback<BetGoodExchangeResultModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("item_id", String.valueOf(itemId));
        HttpRequester.sendWithRetry(ApiUrls.betCoinExchangeUrl, params, new BetGoodExchangeHandler(callback));
    }

    /**
     * Takes no arguments, yet a new, empty map is still built and passed rather than null.
     */
    public static void loadRaceInfo(BaseHandler.ResultCallback<ChampionRaceInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.sendWithRetry(ApiUrls.raceStateUrl, params, new ChampionRaceInfoHandler(callback));
    }

    /**
     * targetUid goes into the map unchanged, with no check for null or empty, alongside squad_id
     * for leaveSquadUrl.
     */
    public static void targetSquadAction(String targetUid, int squadId, SimpleHandler.SimpleCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("target_uid", targetUid);
        params.put("squad_id", String.valueOf(squadId));
        HttpRequester.sendWithRetry(ApiUrls.leaveSquadUrl, params, new SimpleHandler(callback));
    }

    /**
     * Sends target_uid alone to inviteUserUrl, and SimpleHandler carries the outcome back to the
     * SimpleCallback.
     */
    public static void targetUserAction(String targetUid, SimpleHandler.SimpleCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("target_uid", targetUid);
        HttpRequester.sendWithRetry(ApiUrls.inviteUserUrl, params, new SimpleHandler(callback));
    }

    /**
     * logo_id and name are both strings passed through untouched to createSquadUrl; SquadIdHandler
     * gives the callback an Integer rather than a model.
     */
    public static void updateSquadLogo(String logoId, String name, BaseHandler.ResultCallback<Integer> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("logo_id", logoId);
        params.put("name", name);
        HttpRequester.sendWithRetry(ApiUrls.createSquadUrl, params, new SquadIdHandler(callback));
    }

    /**
     * num and squad_id are put in that order, but a HashMap keeps no order, so nothing may rely on
     * how the parameters are sequenced.
     */
    public static void cheerRace(int squadId, int num, BaseHandler.ResultCallback<RaceCheerReward> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("num", String.valueOf(num));
        params.put("squad_id", String.valueOf(squadId));
        HttpRequester.sendWithRetry(ApiUrls.cheerUrl, params, new RaceCheerRewardHandler(callback));
    }

    /**
     * Loads one squad by squad_id from squadInfoUrl for a SquadInfoModel.
     */
    public static void loadSquadInfo(int squadId, BaseHandler.ResultCallback<SquadInfoModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("squad_id", String.valueOf(squadId));
        HttpRequester.sendWithRetry(ApiUrls.squadInfoUrl, params, new SquadInfoHandler(callback));
    }

    /**
     * Parameterless, like the race-state load; its reply is meant for a ChampionEnterRaceInfo.
     */
    public static void loadEnterRaceInfo(BaseHandler.ResultCallback<ChampionEnterRaceInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.sendWithRetry(ApiUrls.enterRaceUrl, params, new ChampionEnterRaceHandler(callback));
    }

    /**
     * group_id is the only parameter; the callback is typed for a RaceGroupIntegralInfo from
     * groupInfoUrl.
     */
    public static void loadGroupIntegral(int groupId, BaseHandler.ResultCallback<RaceGroupIntegralInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("group_id", String.valueOf(groupId));
        HttpRequester.sendWithRetry(ApiUrls.groupInfoUrl, params, new RaceGroupIntegralHandler(callback));
    }

    /**
     * Asks finalRewardUrl with an empty map; the result type is ChampionFinalRewardModel.
     */
    public static void loadFinalReward(BaseHandler.ResultCallback<ChampionFinalRewardModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.sendWithRetry(ApiUrls.finalRewardUrl, params, new ChampionFinalRewardHandler(callback));
    }

    /**
     * Reads the watch list from watchListUrl, with nothing to send.
     */
    public static void loadWatchResult(BaseHandler.ResultCallback<ChampionWatchResultModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.sendWithRetry(ApiUrls.watchListUrl, params, new ChampionWatchResultHandler(callback));
    }

    /**
     * Fetches the bet rates from betRateUrl; no caller input is involved.
     */
    public static void loadBetRate(BaseHandler.ResultCallback<BetRateResultModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.sendWithRetry(ApiUrls.betRateUrl, params, new BetRateHandler(callback));
    }

    /**
     * Loads the player's bet info from betInfoUrl with an empty map.
     */
    public static void loadBetInfo(BaseHandler.ResultCallback<BetInfoModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.sendWithRetry(ApiUrls.betInfoUrl, params, new BetInfoHandler(callback));
    }

    /**
     * Loads the exchange store from exchangeStoreUrl; exchangeBetGood then takes an item id for
     * the exchange itself.
     */
    public static void loadBetStore(BaseHandler.ResultCallback<BetStoreModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.sendWithRetry(ApiUrls.exchangeStoreUrl, params, new BetStoreHandler(callback));
    }

    /**
     * Reads the bet records from betRecordUrl into a BetHistoryModel.
     */
    public static void loadBetHistory(BaseHandler.ResultCallback<BetHistoryModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.sendWithRetry(ApiUrls.betRecordUrl, params, new BetHistoryHandler(callback));
    }

    /**
     * Loads the champion game state from gameStatUrl for a ChampionGameStateModel.
     */
    public static void loadGameState(BaseHandler.ResultCallback<ChampionGameStateModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.sendWithRetry(ApiUrls.gameStatUrl, params, new ChampionGameStateHandler(callback));
    }

    /**
     * Last of the parameterless loaders: videoListUrl, with its reply typed as a
     * ChampionVideoResultModel.
     */
    public static void loadVideoResult(BaseHandler.ResultCallback<ChampionVideoResultModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpRequester.sendWithRetry(ApiUrls.videoListUrl, params, new ChampionVideoResultHandler(callback));
    }


}
