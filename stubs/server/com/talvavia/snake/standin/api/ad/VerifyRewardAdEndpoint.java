package com.talvavia.snake.standin.api.ad;

import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.home.PieceEndpoints;
import com.talvavia.snake.standin.api.store.StoreEndpoints;
import com.talvavia.snake.standin.api.store.StoreState;

/**
 * Stand-in part (the game's HTTP API server): ad_show_api/verify_reward_ad, the report of a
 * watched reward video (module/network/api/AdRequests.requestAdByProvider: show_type, provider). A revive
 * video (show_type 1; 9 in ReviveHelper while the Life mode is on) uses one of the user's free ad
 * revives, a helmet video (show_type 12) one of the day's helmets, a puzzle piece video (11) is
 * refused once the day's piece video is used, a card bag video (18, chest_id) once the bag's free
 * draw is used; the reply's data.remain_count is what is left
 * (module/network/api/ad/CountCallback).
 */
public class VerifyRewardAdEndpoint implements Endpoint {

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        ApiState.User user = Sessions.user(request, state);
        if (user == null) {
            return Sessions.expired();
        }
        int showType = request.intParam("show_type", 0);
        if (showType == 12) {
            // a helmet video in the Life lobby (agame/ui/ALifeHelmetAdView) uses one of today's helmets
            JsonObject hat = new JsonObject();
            synchronized (state) {
                if (user.remainAdHat <= 0) {
                    return Reply.error(400, "今日视频头盔次数已用完");
                }
                user.remainAdHat -= 1;
                hat.addProperty("remain_count", user.remainAdHat);
            }
            return Reply.ok(hat);
        }
        if (showType == 11) {
            // a puzzle piece video (model/activity/reward/HomePieceManager): the piece is given by
            // event_api/get_event_piece, while today's video chance lasts
            PieceEndpoints.Pieces pieces = PieceEndpoints.of(state, user.uid);
            synchronized (pieces) {
                if (pieces.videos >= PieceEndpoints.VIDEO_LIMIT) {
                    return Reply.error(400, "今日已使用视频机会");
                }
                JsonObject piece = new JsonObject();
                piece.addProperty("remain_count", PieceEndpoints.VIDEO_LIMIT - pieces.videos);
                return Reply.ok(piece);
            }
        }
        if (showType == 18) {
            // a card bag video (CardBagPresenter.claimAdReward): the card is drawn by
            // chest_api/draw_card (currency 0), while the bag's free draw of the day lasts
            StoreState store = StoreState.of(state);
            int left;
            synchronized (store) {
                int[] counters = store.bag(user.uid).cards.get(request.intParam("chest_id", 0));
                left = StoreEndpoints.FREE_DRAWS - (counters == null ? 0 : counters[1]);
            }
            if (left <= 0) {
                return Reply.error(400, "今日次数已用完");
            }
            JsonObject card = new JsonObject();
            card.addProperty("remain_count", left);
            return Reply.ok(card);
        }
        if (showType != 1 && showType != 9) {
            return Reply.error(400, "unknown show_type " + showType);
        }
        JsonObject data = new JsonObject();
        synchronized (state) {
            if (user.remainAdRelive <= 0) {
                return Reply.error(400, "今日视频复活次数已用完");
            }
            user.remainAdRelive -= 1;
            data.addProperty("remain_count", user.remainAdRelive);
        }
        return Reply.ok(data);
    }
}
