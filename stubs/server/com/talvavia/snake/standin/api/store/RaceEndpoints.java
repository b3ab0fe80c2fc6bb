package com.talvavia.snake.standin.api.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.skins.SkinCatalogue;
import com.talvavia.snake.standin.api.skins.SkinEndpoints;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in part (the game's HTTP API server): the champions race (race_api/*) in the format of
 * ChampionRaceInfo, ChampionEnterRaceInfo, SquadInfoModel, BetInfoModel and the other
 * module/network/handler/champion handlers. The race stands at {@link StoreState#raceStep} (2: enrolment; a
 * round's game, which the game server stand-in starts, at StoreState.raceRoundStart; the squads
 * are one group); a user creates a squad (one at a time), invites (the invited user is told,
 * pu_apiCommand 43, and finds the invitation in the race state's msg_list), answers an invitation,
 * leaves (the squad's members are told: pu_apiCommand 42); bets spend bet coins (short of them:
 * "…不足") on a squad (how bet coins are had: BET_COIN_RULE) and are kept as placed
 * (get_bet_record); the exchange store trades bet coins for goods. The group's points and its
 * squads' and players' statistics (get_group_info, get_game_stat) are those of the games played,
 * counted by OnlineResultEndpoints.RaceResult in StoreState.Squad.
 */
public class RaceEndpoints {

    static JsonObject squadJson(StoreState.Squad squad) {
        JsonObject json = new JsonObject();
        json.addProperty("squad_id", squad.id);
        json.addProperty("logo_id", squad.logoId);
        json.addProperty("squad_name", squad.name);
        json.addProperty("captain_name", squad.captainUid);
        json.addProperty("index", 0);
        json.addProperty("game_count", squad.gameCount);
        json.addProperty("score", squad.score);
        json.addProperty("kill", kills(squad));
        return json;
    }

    /** The kills of a squad's players in its counted games. */
    static int kills(StoreState.Squad squad) {
        int kill = 0;
        for (int[] played : squad.players.values()) {
            kill += played[1];
        }
        return kill;
    }

    /** The race's one group: its squads by points, then by kills (the race's rule). */
    static List<StoreState.Squad> group(StoreState store) {
        List<StoreState.Squad> squads = store.squads();
        squads.sort(Comparator.comparingInt((StoreState.Squad squad) -> squad.score)
                .thenComparingInt(RaceEndpoints::kills).reversed());
        return squads;
    }

    /** A player as the app's Person reads him. */
    static JsonObject person(ApiState state, String uid) {
        ApiState.User user = state.byUid(uid);
        JsonObject json = new JsonObject();
        json.addProperty("uid", uid);
        json.addProperty("nickname", user == null ? uid : user.nickname);
        json.addProperty("avatar", user == null ? "" : user.avatar);
        json.addProperty("gender", user == null ? 0 : user.gender);
        return json;
    }

    static JsonArray members(ApiState state, StoreState.Squad squad) {
        JsonArray members = new JsonArray();
        for (String uid : squad.members) {
            JsonObject json = person(state, uid);
            json.addProperty("is_captain", uid.equals(squad.captainUid) ? 1 : 0);
            members.add(json);
        }
        return members;
    }

    /** Tells the squad's players that it changed (pu_apiCommand 42 over the game server stand-in). */
    static void squadChanged(ApiState state, List<String> uids) {
        if (state.games != null) {
            state.games.pushApiCommand(uids, 42, "");
        }
    }

    /**
     * Moves the race to a step whose round's game is played at the given time (s), and tells the
     * players on the game server stand-in that the race's state changed (pu_apiCommand 43).
     */
    public static void moveRace(ApiState state, int step, long roundStart) {
        StoreState store = StoreState.of(state);
        synchronized (store) {
            store.raceStep = step;
            store.raceRoundStart = roundStart;
        }
        if (state.games != null) {
            state.games.pushApiCommand(null, 43, "");
        }
    }

    /** race_api/get_race_state */
    public static class RaceState implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            JsonObject data = new JsonObject();
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                StoreState.Squad squad = store.squad(bag.squadId);
                long now = System.currentTimeMillis() / 1000L;
                data.addProperty("step", store.raceStep);
                data.addProperty("squad_step", squad == null ? 0 : (squad.members.size() >= 3 ? 3 : 2));
                data.addProperty("squad_id", bag.squadId);
                data.addProperty("my_state", squad == null ? 0 : 1);
                JsonArray msgs = new JsonArray();
                for (Map.Entry<Integer, String> invite : bag.squadInvites.entrySet()) {
                    ApiState.User from = state.byUid(invite.getValue());
                    JsonObject msg = new JsonObject();
                    msg.addProperty("msg_id", invite.getKey());
                    msg.addProperty("squad_id", invite.getKey());
                    msg.addProperty("type", 1);
                    msg.addProperty("uid", from.uid);
                    msg.addProperty("nickname", from.nickname);
                    msg.addProperty("avatar", from.avatar);
                    msg.addProperty("gender", from.gender);
                    msgs.add(msg);
                }
                data.add("msg_list", msgs);
                data.addProperty("start_time", now);
                data.addProperty("signup_start_time", now);
                data.addProperty("game_start_time", store.raceRoundStart);
                data.addProperty("race_url", "");
                data.addProperty("cheer_url", ActivityPages.url(request, "cheer.html"));
                data.addProperty("goto_cheer_url", ActivityPages.url(request, "cheer.html") + "?startTime=" + store.raceRoundStart
                        + "&endTime=" + (store.raceRoundStart + StoreState.ROUND_SECONDS));
                data.addProperty("end_top_list_url", "");
                JsonObject finalReward = new JsonObject();
                finalReward.addProperty("state", 2);
                finalReward.addProperty("rank", 0);
                finalReward.add("reward", new JsonArray());
                data.add("final_reward", finalReward);
            }
            return Reply.ok(data);
        }
    }

    /** race_api/enter_race */
    public static class EnterRace implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            JsonObject data = new JsonObject();
            synchronized (store) {
                StoreState.Squad mine = store.squad(store.bag(user.uid).squadId);
                if (mine != null) {
                    data.add("my_squad", squadJson(mine));
                }
                JsonArray squads = new JsonArray();
                for (StoreState.Squad squad : group(store)) {
                    squads.add(squadJson(squad));
                }
                data.add("squad_list", squads);
                JsonObject group = new JsonObject();
                group.addProperty("group_id", 1);
                group.addProperty("group_index", 1);
                group.addProperty("game_count", mine == null ? 0 : mine.gameCount);
                group.addProperty("score_type", 1);
                group.add("squad_list", squads);
                JsonArray groups = new JsonArray();
                groups.add(group);
                data.add("group_info", groups);
                data.addProperty("my_group", mine == null ? 0 : 1);
                data.addProperty("my_state", mine == null ? 0 : 1);
                data.addProperty("step", store.raceStep);
                data.addProperty("start_time", store.raceRoundStart);
                data.addProperty("end_time", store.raceRoundStart + StoreState.ROUND_SECONDS);
                data.addProperty("next_start_time", store.raceRoundStart + StoreState.ROUND_SECONDS);
                data.addProperty("total_count", String.valueOf(StoreState.ROUND_GAMES));
                data.addProperty("upgrade_text", "");
                data.addProperty("desc", "");
            }
            return Reply.ok(data);
        }
    }

    /** race_api/create_squad: logo_id, name */
    public static class CreateSquad implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            String name = request.param("name", "");
            if (name.isEmpty()) {
                return Reply.error(400, "请输入战队名");
            }
            StoreState store = StoreState.of(state);
            JsonObject data = new JsonObject();
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                if (store.squad(bag.squadId) != null) {
                    return Reply.error(400, "你已经有战队了");
                }
                StoreState.Squad squad = store.newSquad(name, request.param("logo_id", ""), user.uid);
                bag.squadId = squad.id;
                data.addProperty("squad_id", squad.id);
            }
            return Reply.ok(data);
        }
    }

    /** race_api/invite_user: target_uid, who is invited to the inviter's squad (and told: pu_apiCommand 43). */
    public static class InviteUser implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            String target = request.param("target_uid", "");
            StoreState store = StoreState.of(state);
            synchronized (store) {
                StoreState.Squad squad = store.squad(store.bag(user.uid).squadId);
                if (squad == null) {
                    return Reply.error(400, "你还没有战队");
                }
                if (state.byUid(target) == null) {
                    return Reply.error(404, "用户不存在");
                }
                if (!squad.members.contains(target)) {
                    store.bag(target).squadInvites.put(squad.id, user.uid);
                    state.push(target, 43, "");
                }
            }
            return Reply.ok(new JsonObject());
        }
    }

    /** race_api/deal_squad_invite: msg_id (the inviting squad), action (1: the user joins it; else refused). */
    public static class DealInvite extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            StoreState store = StoreState.of(state);
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                StoreState.Squad squad = store.squad(request.intParam("msg_id", 0));
                if (squad == null || bag.squadInvites.remove(squad.id) == null) {
                    return Reply.error(404, "邀请不存在");
                }
                if (request.intParam("action", 0) == 1) {
                    squad.members.add(user.uid);
                    bag.squadId = squad.id;
                    squadChanged(state, squad.members);
                }
            }
            return Reply.ok(new JsonObject());
        }
    }

    /** race_api/leave_squad: target_uid, squad_id */
    public static class LeaveSquad implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            String target = request.param("target_uid", user.uid);
            StoreState store = StoreState.of(state);
            synchronized (store) {
                StoreState.Squad squad = store.squad(request.intParam("squad_id", 0));
                if (squad == null || !squad.members.contains(target)) {
                    return Reply.error(404, "战队不存在");
                }
                squad.members.remove(target);
                store.bag(target).squadId = 0;
                List<String> told = new ArrayList<>(squad.members);
                told.add(target);
                squadChanged(state, told);
            }
            return Reply.ok(new JsonObject());
        }
    }

    /** race_api/confirm_squad: an action the server takes note of. */
    public static class Acknowledge implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            return Sessions.user(request, state) == null ? Sessions.expired() : Reply.ok(new JsonObject());
        }
    }

    /** race_api/get_squad_info: squad_id */
    public static class SquadInfo implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            JsonObject data = new JsonObject();
            synchronized (store) {
                StoreState.Squad squad = store.squad(request.intParam("squad_id", 0));
                if (squad == null) {
                    return Reply.error(404, "战队不存在");
                }
                data.addProperty("squad_id", squad.id);
                data.addProperty("name", squad.name);
                data.addProperty("logo_id", squad.logoId);
                data.add("member", members(state, squad));
                data.addProperty("same_clan", 0);
                data.addProperty("cheer_diamond", 0);
            }
            return Reply.ok(data);
        }
    }

    /** race_api/get_bet_info */
    public static class BetInfo implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            long now = System.currentTimeMillis() / 1000L;
            JsonObject data = new JsonObject();
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                data.addProperty("step", store.raceStep);
                data.addProperty("start_time", now - 3600L);
                data.addProperty("close_time", now + 3600L);
                data.addProperty("open_time", now + 7200L);
                data.addProperty("finish_time", now + 10800L);
                JsonArray squads = new JsonArray();
                for (StoreState.Squad squad : store.squads()) {
                    JsonObject json = new JsonObject();
                    json.addProperty("squad_id", squad.id);
                    json.addProperty("logo_id", squad.logoId);
                    json.addProperty("name", squad.name);
                    json.addProperty("rate", BET_RATE);
                    squads.add(json);
                }
                data.add("squad_list", squads);
                JsonArray records = new JsonArray();
                for (Map.Entry<Integer, Integer> bet : bag.bets.entrySet()) {
                    JsonObject json = new JsonObject();
                    json.addProperty("squad_id", bet.getKey());
                    json.addProperty("num", bet.getValue());
                    records.add(json);
                }
                data.add("bet_record", records);
                data.addProperty("bet_coin_get_way", BET_COIN_RULE);
                JsonArray config = new JsonArray();
                config.add(10);
                config.add(50);
                config.add(100);
                data.add("bet_config", config);
            }
            return Reply.ok(data);
        }
    }

    /** The reward rate of a bet on any squad (get_bet_info, get_bet_rate). */
    static final float BET_RATE = 2.0f;

    /** How bet coins are had and spent (get_bet_info bet_coin_get_way): Bag.betCoin, bet_config, the exchange store. */
    static final String BET_COIN_RULE = "每位玩家初始有100猜猜币。竞猜开放时，可用猜猜币为看好的战队下注（每次10、50或100）；"
            + "猜猜币还可在猜猜商店兑换道具。";

    /** race_api/bet: squad_id, num (bet coins) */
    public static class Bet implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            int num = request.intParam("num", 0);
            JsonObject data = new JsonObject();
            synchronized (store) {
                StoreState.Squad squad = store.squad(request.intParam("squad_id", 0));
                if (squad == null || num <= 0) {
                    return Reply.error(400, "下注失败");
                }
                StoreState.Bag bag = store.bag(user.uid);
                if (bag.betCoin < num) {
                    return Reply.error(StoreEndpoints.NOT_ENOUGH, "猜猜币不足");
                }
                bag.betCoin -= num;
                bag.bets.merge(squad.id, num, Integer::sum);
                bag.betRecords.add(new long[]{squad.id, num, store.raceStep, System.currentTimeMillis() / 1000L});
                data.addProperty("bet_coin", bag.betCoin);
            }
            return Reply.ok(data);
        }
    }

    /**
     * race_api/get_exchange_store: goods for bet coins, priced in StoreState (item type 22), each
     * with the catalogue good's name and icon (SkinImages).
     */
    public static class ExchangeStore implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            if (Sessions.user(request, state) == null) {
                return Sessions.expired();
            }
            JsonArray goods = new JsonArray();
            JsonObject good = new JsonObject();
            SkinCatalogue.Good item = SkinCatalogue.of(state).good(7, 20001);
            good.addProperty("name", item.name);
            good.addProperty("imgurl", SkinCatalogue.image(SkinEndpoints.imageBase(request), item, "icon"));
            good.addProperty("type", 7);
            good.addProperty("item_id", 20001);
            good.addProperty("skin_id", 20001);
            good.addProperty("price", EXCHANGE_PRICE);
            good.addProperty("num", 1);
            goods.add(good);
            JsonObject data = new JsonObject();
            data.add("goods_list", goods);
            return Reply.ok(data);
        }
    }

    static final int EXCHANGE_PRICE = 50;

    /** race_api/bet_coin_exchange: item_id */
    public static class BetCoinExchange implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            if (request.intParam("item_id", 0) != 20001) {
                return Reply.error(404, "商品不存在");
            }
            StoreState store = StoreState.of(state);
            JsonArray rewards = new JsonArray();
            JsonObject data = new JsonObject();
            synchronized (store) {
                StoreState.Bag bag = store.bag(user.uid);
                if (bag.betCoin < EXCHANGE_PRICE) {
                    return Reply.error(StoreEndpoints.NOT_ENOUGH, "猜猜币不足");
                }
                bag.betCoin -= EXCHANGE_PRICE;
                rewards.add(store.grant(state, user, 7, 20001, 1));
                data.addProperty("bet_coin", bag.betCoin);
            }
            data.add("reward", rewards);
            return Reply.ok(data);
        }
    }

    /** race_api/cheer: num (diamonds), squad_id: fame for the squad, diamonds fall. */
    public static class Cheer implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            StoreState store = StoreState.of(state);
            int num = request.intParam("num", 0);
            if (store.squad(request.intParam("squad_id", 0)) == null || num <= 0) {
                return Reply.error(400, "助威失败");
            }
            JsonObject data = new JsonObject();
            synchronized (store) {
                if (store.balance(state, user, 2) < num) {
                    return Reply.error(StoreEndpoints.NOT_ENOUGH, StoreState.currencyName(2) + "不足");
                }
                store.addBalance(state, user, 2, -num);
            }
            data.addProperty("fame", num * 10L);
            data.addProperty("add_fame", num * 10);
            data.addProperty("remain_diamond", store.balance(state, user, 2));
            data.add("reward", new JsonArray());
            return Reply.ok(data);
        }
    }

    /** race_api/get_final_reward: a race not yet over has no reward (state 2). */
    public static class FinalReward implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            if (Sessions.user(request, state) == null) {
                return Sessions.expired();
            }
            JsonObject data = new JsonObject();
            data.addProperty("state", 2);
            data.addProperty("rank", 0);
            data.add("reward", new JsonArray());
            return Reply.ok(data);
        }
    }

    /**
     * race_api/get_group_info: group_id (the race id the game server stand-in gave the squad's game:
     * the squad), as RaceGroupIntegralInfo reads it: the group's squads by points with their kills
     * and members, the squad's games played of the round's (ROUND_GAMES), the group's index.
     */
    public static class GroupInfo extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            StoreState store = StoreState.of(state);
            JsonObject data = new JsonObject();
            synchronized (store) {
                JsonArray squads = new JsonArray();
                for (StoreState.Squad squad : group(store)) {
                    JsonObject json = squadJson(squad);
                    json.add("member", members(state, squad));
                    squads.add(json);
                }
                StoreState.Squad squad = store.squad(request.intParam("group_id", 0));
                data.add("squad_list", squads);
                data.addProperty("game_count", squad == null ? 0 : squad.gameCount);
                data.addProperty("total_count", StoreState.ROUND_GAMES);
                data.addProperty("group_index", 1);
            }
            return Reply.ok(data);
        }
    }

    /**
     * race_api/get_game_stat: the statistics of the race's games played, as ChampionGameStateModel
     * reads them: each squad that played (wins, win rate in percent, kills, kills and length a
     * game) and each of its players (MVPs, kills, kills and length a game).
     */
    public static class GameStat extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            StoreState store = StoreState.of(state);
            JsonArray squads = new JsonArray();
            JsonArray users = new JsonArray();
            synchronized (store) {
                for (StoreState.Squad squad : group(store)) {
                    if (squad.gameCount == 0) {
                        continue;
                    }
                    int length = 0;
                    for (Map.Entry<String, int[]> player : squad.players.entrySet()) {
                        int[] played = player.getValue();
                        JsonObject json = person(state, player.getKey());
                        json.addProperty("mvp", played[3]);
                        json.addProperty("kill", played[1]);
                        json.addProperty("avg_kill", (float) played[1] / played[0]);
                        json.addProperty("avg_eat", (float) played[2] / played[0]);
                        users.add(json);
                        length += played[2];
                    }
                    JsonObject json = new JsonObject();
                    json.addProperty("squad_id", squad.id);
                    json.addProperty("logo_id", squad.logoId);
                    json.addProperty("name", squad.name);
                    json.addProperty("win_count", squad.wins);
                    json.addProperty("win_rate", 100f * squad.wins / squad.gameCount);
                    json.addProperty("kill", kills(squad));
                    json.addProperty("avg_kill", (float) kills(squad) / squad.gameCount);
                    json.addProperty("avg_eat", (float) length / squad.gameCount);
                    squads.add(json);
                }
            }
            JsonObject data = new JsonObject();
            data.add("squad_list", squads);
            data.add("user_list", users);
            return Reply.ok(data);
        }
    }

    /**
     * race_api/get_bet_record: the player's bets as placed (BetHistoryItemInfo: the race's step,
     * the time, the squad, the coins, the rate), each not yet settled (state 0).
     */
    public static class BetRecord extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            StoreState store = StoreState.of(state);
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            JsonArray records = new JsonArray();
            synchronized (store) {
                for (long[] bet : store.bag(user.uid).betRecords) {
                    StoreState.Squad squad = store.squad((int) bet[0]);
                    JsonObject json = new JsonObject();
                    json.addProperty("step", bet[2]);
                    json.addProperty("date", format.format(new Date(bet[3] * 1000L)));
                    json.addProperty("rate", BET_RATE);
                    json.addProperty("num", bet[1]);
                    json.addProperty("name", squad == null ? "" : squad.name);
                    json.addProperty("state", 0);
                    json.addProperty("reward", 0);
                    records.add(json);
                }
            }
            JsonObject data = new JsonObject();
            data.add("records", records);
            return Reply.ok(data);
        }
    }

    /** race_api/get_bet_rate: each squad's reward rate (BetRateResultModel). */
    public static class BetRate extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            JsonArray rates = new JsonArray();
            for (StoreState.Squad squad : StoreState.of(state).squads()) {
                JsonObject json = new JsonObject();
                json.addProperty("squad_id", squad.id);
                json.addProperty("rate", BET_RATE);
                rates.add(json);
            }
            JsonObject data = new JsonObject();
            data.add("rate_list", rates);
            return Reply.ok(data);
        }
    }
}
