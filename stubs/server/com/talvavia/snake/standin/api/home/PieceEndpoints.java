/*
 * Keeps one Pieces record per server state and uid, created on first use by of() in a weak map,
 * and every endpoint works on it under that record's lock. EventPiece spends a share or video
 * chance and grants the first missing piece, or piece 801 again once all four are held. Send moves
 * one piece between two users, locking both records in uid order. Reward pays the diamonds once
 * every piece is held, within OPEN_TIMES.
 */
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
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server): the puzzle piece activity (model/activity/reward/
 * HomePieceManager): event_api/get_piece_state, the user's pieces and today's chances
 * (HomePieceInfo: pic_list, msg, reward_state, remain_share, remain_ad), and
 * event_api/get_event_piece (type 2 a share, 3 a video: RewardListResultHandler's data.reward), which
 * uses one of the day's chances and gives one piece (reward type 18) the user lacks. The pieces are
 * the config's (activity_config.piece.pic_list, ConfigV4Endpoint). event_api/send_piece gives one
 * of the user's pieces to another player, with a message to each (HomePieceInfo.PieceMsg);
 * event_api/get_piece_reward gives a user who holds every piece the config's reward
 * ({@link #rewardConfig}), up to open_times ({@link #OPEN_TIMES}) times.
 */
public class PieceEndpoints {

    public static final int[] PIECES = {801, 802, 803, 804};
    public static final int SHARE_LIMIT = 1;
    public static final int VIDEO_LIMIT = 1;
    public static final int OPEN_TIMES = 1;
    public static final int REWARD_DIAMONDS = 20;

    /** One user's pieces (id -> count) and chances used today. */
    public static class Pieces {
        public final Map<Integer, Integer> owned = new LinkedHashMap<>();
        public int shares;
        public int videos;
        /** The piece messages (HomePieceInfo.PieceMsg), newest first. */
        public final LinkedList<JsonObject> msgs = new LinkedList<>();
        /** The rewards taken (reward_state). */
        public int rewarded;
    }

    /** The config's new_reward: the reward of each opening (open_times of them). */
    public static JsonArray rewardConfig() {
        JsonArray opening = new JsonArray();
        opening.add(StoreState.reward(2, 0, REWARD_DIAMONDS));
        JsonArray rewards = new JsonArray();
        rewards.add(opening);
        return rewards;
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
                JsonArray msgs = new JsonArray();
                pieces.msgs.forEach(msgs::add);
                data.add("msg", msgs);
                data.addProperty("reward_state", pieces.rewarded);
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

    /** event_api/send_piece: target_uid, piece_id */
    public static class Send extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            ApiState.User target = state.byUid(request.param("target_uid", ""));
            if (target == null || target == user) {
                return Reply.error(404, "该玩家不存在");
            }
            int piece = request.intParam("piece_id", 0);
            Pieces mine = of(state, user.uid);
            Pieces theirs = of(state, target.uid);
            Pieces first = user.uid.compareTo(target.uid) < 0 ? mine : theirs;
            synchronized (first) {
                synchronized (first == mine ? theirs : mine) {
                    if (mine.owned.getOrDefault(piece, 0) <= 0) {
                        return Reply.error(400, "拼图碎片不足");
                    }
                    mine.owned.merge(piece, -1, Integer::sum);
                    mine.owned.remove(piece, 0);
                    theirs.owned.merge(piece, 1, Integer::sum);
                    long now = System.currentTimeMillis();
                    mine.msgs.addFirst(message(target, 1, "你赠送给" + target.nickname + "一块拼图", now));
                    theirs.msgs.addFirst(message(user, 2, user.nickname + "赠送给你一块拼图", now));
                }
            }
            return Reply.ok(new JsonObject());
        }

        private static JsonObject message(ApiState.User other, int type, String content, long time) {
            JsonObject msg = new JsonObject();
            msg.addProperty("uid", other.uid);
            msg.addProperty("nickname", other.nickname);
            msg.addProperty("avatar", other.avatar);
            msg.addProperty("gender", other.gender);
            msg.addProperty("msg_id", time);
            msg.addProperty("msg_type", type);
            msg.addProperty("content", content);
            msg.addProperty("imgurl", "");
            return msg;
        }
    }

    /** event_api/get_piece_reward: the reward of a full set of pieces (RewardListResultHandler's data.reward) */
    public static class Reward extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Pieces pieces = of(state, user.uid);
            synchronized (pieces) {
                for (int piece : PIECES) {
                    if (!pieces.owned.containsKey(piece)) {
                        return Reply.error(400, "还没有集齐拼图");
                    }
                }
                if (pieces.rewarded >= OPEN_TIMES) {
                    return Reply.error(400, "奖励已领取");
                }
                pieces.rewarded++;
            }
            JsonArray reward = new JsonArray();
            reward.add(StoreState.of(state).grant(state, user, 2, 0, REWARD_DIAMONDS));
            JsonObject data = new JsonObject();
            data.add("reward", reward);
            return Reply.ok(data);
        }
    }
}
