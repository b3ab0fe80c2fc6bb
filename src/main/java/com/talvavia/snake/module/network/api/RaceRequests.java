/*
 * Builds the race and match requests. Several methods read the current match from the static
 * GameState.matchInfo, and the logged-in uid from LoginUserStore, instead of taking them as
 * arguments, so matchInfo has to be set before those methods run. The other methods send an empty
 * map, null, or a target user id. Each reply is routed to the handler that matches its endpoint.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.model.entity.game.race.RaceResultInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.request.olcup.GameResultHandler;
import com.talvavia.snake.module.network.handler.request.FriendRankHandler;
import com.talvavia.snake.module.network.handler.request.MaxChallengerHandler;
import com.talvavia.snake.module.network.handler.request.RaceResultHandler;
import com.talvavia.snake.module.network.handler.request.SeasonRewardHandler;
import com.talvavia.snake.module.network.handler.request.ShareRangeHandler;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;
import com.talvavia.snake.module.robcoin.net.RobCoinRoundHandler;
import com.talvavia.snake.online.main.GameState;

import java.util.HashMap;

/**
 * 赛事 API 的封装
 *
 */
public class RaceRequests {

    public static void requestRaceAwards(BaseHandler.ResultCallback listener){
        HashMap<String,String> params = new HashMap<>();
        params.put("uid", LoginUserStore.getUid());
        // rid is read at call time, so the request refers to whatever match GameState holds at
        // that moment. A null matchInfo throws NullPointerException here.
        params.put("rid", String.valueOf(GameState.matchInfo.rid));
        // Sent to happycoinResultUrl and handled by RobCoinRoundHandler, with the listener passed
        // as a raw ResultCallback.
        HttpRequester.send(ApiUrls.happycoinResultUrl,params,new RobCoinRoundHandler(listener));
    }

    public static void requestRaceDetail(GameResultHandler.GameResultCallback listener){
        HashMap params = new HashMap();
        // Only the round id is sent. Unlike the award and result requests, no uid is added.
        params.put("rid",GameState.matchInfo.rid+"");
        HttpRequester.send(ApiUrls.qualifyingResultUrl, params, new GameResultHandler(listener));
    }

    public static void requestRaceRank(FriendRankHandler.FriendRankCallback listener){
        // Passes null instead of an empty map, unlike the other calls in this class.
        HttpRequester.send(ApiUrls.rankUrl,null,new FriendRankHandler(listener));
    }

    public static void requestMaxChallenger(MaxChallengerHandler.MaxChallengerCallback listener){
        HashMap<String,String> params = new HashMap<>();
        HttpRequester.send(ApiUrls.primeInfoUrl,params,new MaxChallengerHandler(listener));
    }

    public static void requestShareRange(ShareRangeHandler.ShareRangeCallback listener){
        HashMap<String,String> params = new HashMap<>();
        HttpRequester.send(ApiUrls.seasonNotifyUrl,params,new ShareRangeHandler(listener));
    }

    public static void requestSeasonReward(SeasonRewardHandler.SeasonRewardCallback listener){
        HashMap<String,String> params = new HashMap<>();
        HttpRequester.send(ApiUrls.seasonRewardUrl,params,new SeasonRewardHandler(listener));
    }

    public static void requestRaceTarget(String userId, UserScoreHandler.UserScoreCallback listener){
        HashMap params = new HashMap();
        params.put("target_uid",""+userId);
        // need_clan is always "1". Prefixing "" turns a null userId into the text "null".
        params.put("need_clan","1");
        HttpRequester.send(ApiUrls.userScoreInfoUrl,params,new UserScoreHandler(listener));
    }

    public static void requestRaceResult(BaseHandler.ResultCallback<RaceResultInfo> listener) {
        HashMap<String,String> params = new HashMap<>();
        params.put("uid", LoginUserStore.getUid());
        params.put("rid", String.valueOf(GameState.matchInfo.rid));
        // group_id comes from raceId, not rid, so both fields of matchInfo are read. They are sent
        // together with the uid.
        params.put("group_id",String.valueOf(GameState.matchInfo.raceId));
        HttpRequester.send(ApiUrls.raceResultUrl,params,new RaceResultHandler(listener));
    }

}
