package com.talvavia.snake.standin.api.home;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.store.StoreState;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server): the puzzle piece activity (model/activity/reward/
 * HomePieceManager): event_api/get_piece_state, the user's pieces and today's chances
 * (HomePieceInfo: pic_list, msg, reward_state, remain_share, remain_ad), and
 * event_api/get_event_piece (type 2 a share, 3 a video: RewardListHandler2's data.reward), which
 * uses one of the day's chances and gives one piece (reward type 18) the user lacks. The pieces are
 * the config's (activity_config.piece.pic_list, ConfigV4Endpoint).
 */
public class PieceEndpoints {

    public static final int[] PIECES = {801, 802, 803, 804};
    public static final int SHARE_LIMIT = 1;
    public static final int VIDEO_LIMIT = 1;

    /** One user's pieces (id -> count) and chances used today. */
    public static class Pieces {
        public final Map<Integer, Integer> owned = new LinkedHashMap<>();
        public int shares;
        public int videos;
    }

    private static final Map<ApiState, Map<String, Pieces>> STATES = new WeakHashMap<>();

    public static Pieces of(ApiState state, String uid) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(state, s -> new LinkedHashMap<>()).computeIfAbsent(uid, u -> new Pieces());
        }
    }

    /** event_api/get_piece_state */
    public static class State implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            Pieces pieces = of(state, user.uid);
            JsonObject data = new JsonObject();
            synchronized (pieces) {
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, Integer> piece : pieces.owned.entrySet()) {
                    JsonObject json = new JsonObject();
                    json.addProperty("id", piece.getKey());
                    json.addProperty("num", piece.getValue());
                    list.add(json);
                }
                data.add("pic_list", list);
                data.add("msg", new JsonArray());
                data.addProperty("reward_state", 0);
                data.addProperty("remain_share", SHARE_LIMIT - pieces.shares);
                data.addProperty("remain_ad", VIDEO_LIMIT - pieces.videos);
            }
            return Reply.ok(data);
        }
    }

    /** event_api/get_event_piece: type (2 share, 3 video) */
    public static class EventPiece implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            int type = request.intParam("type", 0);
            Pieces pieces = of(state, user.uid);
            int id = PIECES[0];
            synchronized (pieces) {
                if (type == 3) {
                    if (pieces.videos >= VIDEO_LIMIT) {
                        return Reply.error(400, "今日已使用视频机会");
                    }
                    pieces.videos++;
                } else if (type == 2) {
                    if (pieces.shares >= SHARE_LIMIT) {
                        return Reply.error(400, "今日已使用分享机会");
                    }
                    pieces.shares++;
                } else {
                    return Reply.error(400, "unknown type " + type);
                }
                for (int piece : PIECES) {
                    if (!pieces.owned.containsKey(piece)) {
                        id = piece;
                        break;
                    }
                }
                pieces.owned.merge(id, 1, Integer::sum);
            }
            JsonArray reward = new JsonArray();
            reward.add(StoreState.reward(18, id, 1));
            JsonObject data = new JsonObject();
            data.add("reward", reward);
            return Reply.ok(data);
        }
    }
}
