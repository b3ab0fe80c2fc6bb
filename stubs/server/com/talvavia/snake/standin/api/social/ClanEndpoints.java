package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;
import com.talvavia.snake.standin.api.skins.SkinEndpoints;
import com.talvavia.snake.standin.api.store.RankEndpoints;
import com.talvavia.snake.standin.api.store.StoreState;
import com.talvavia.snake.stub.game.GameServerStub.Room;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in part (the game's HTTP API server): clans (clan_api/create_clan, get_clan_info,
 * search_clan, apply_join_clan, get_clan_recommend) in the format module/social/clan/handler/*
 * reads (model entity ClanInfo). Creating a clan costs diamonds; a clan of join type 1 takes an
 * applicant at once (state 2), type 2 keeps the application (state 1; its captain and vice captains are told, push 14), type 3 takes none. A clan's
 * events (get_clan_event_list: created, joined, left, kicked, renamed); the clan race of the week
 * from the clan games (game mode 6) the game server stand-in has played (get_race_info,
 * get_race_task_reward, get_race_perform_v2); the reward of the clan's last past season
 * (get_clan_season_reward, once for each member). A clan's points (total_cup; the season's cup and
 * rank) are counted from the team and clan games its members played on one team ({@link #cup}); a
 * season's end gives each clan with points its honour (season_honor).
 */
public class ClanEndpoints {

    public static final int CREATE_PRICE = 10;
    public static final int MEMBER_LIMIT = 30;

    /**
     * The clan grades of a season, lowest first: name, the season's cup that reaches it, its
     * reward_id, the diamonds it gives and its badge's colour. The lowest (cup 0, reward_id 0, the
     * grade of a clan without a season) gives nothing.
     */
    static final Object[][] GRADES = {
            {"青铜", 0, 0, 0, 0xA06030}, {"白银", 500, 1, 20, 0xC0C0C8}, {"黄金", 1000, 2, 50, 0xE0B030},
            {"钻石", 2000, 3, 100, 0x60C0F0}};

    /**
     * clan_config's grades (reward_explain_config and reward_config, ClanConfig.Grade), highest
     * first as the app reads them; the badges ("grade_&lt;reward_id&gt;.png") are served under
     * imageBase (SkinImages).
     */
    public static JsonArray gradesConfig(String imageBase) {
        JsonArray grades = new JsonArray();
        for (int i = GRADES.length - 1; i >= 0; i--) {
            JsonObject grade = new JsonObject();
            grade.addProperty("grade", (String) GRADES[i][0]);
            grade.addProperty("index", i + 1);
            grade.addProperty("cup_start", (Integer) GRADES[i][1]);
            grade.addProperty("border_imgurl", "");
            grade.addProperty("badge_imgurl", imageBase + "grade_" + GRADES[i][2] + ".png");
            grade.addProperty("rank", 9999);
            grade.addProperty("diamond", (Integer) GRADES[i][3]);
            grade.addProperty("reward_id", (Integer) GRADES[i][2]);
            grade.add("reward", gradeRewards((Integer) GRADES[i][2], imageBase));
            grades.add(grade);
        }
        return grades;
    }

    /** The rewards of the grade of a reward_id (RewardInfo): its diamonds, if any. */
    static JsonArray gradeRewards(int rewardId, String imageBase) {
        JsonArray rewards = new JsonArray();
        for (Object[] grade : GRADES) {
            if ((Integer) grade[2] == rewardId && (Integer) grade[3] > 0) {
                JsonObject diamonds = StoreState.reward(2, 0, (Integer) grade[3]);
                diamonds.addProperty("name", StoreState.currencyName(2));
                diamonds.addProperty("imgurl", imageBase + "currency_2.png");
                rewards.add(diamonds);
            }
        }
        return rewards;
    }

    /** A grade badge's colour by its image name's reward_id, or null when no grade has it. */
    public static Integer badgeColor(String rewardId) {
        for (Object[] grade : GRADES) {
            if (String.valueOf(grade[2]).equals(rewardId)) {
                return (Integer) grade[4];
            }
        }
        return null;
    }

    public static class Clan {
        public final String id;
        public String name;
        public final String logoId;
        public String description;
        public final int joinType;
        public String captain;
        /** uid to role (1 captain, 3 member). */
        public final Map<String, Integer> members = new LinkedHashMap<>();
        public final List<String> applicants = new ArrayList<>();
        /** The clan's past seasons (ClanHonorInfo: index, season, cup, rank, reward_id). */
        public final JsonArray seasonHonors = new JsonArray();
        /** What happened in the clan: time (s), the event ("{ name }" marks a name), oldest first. */
        public final List<String[]> events = new ArrayList<>();
        /** "uid/season" of the season rewards taken. */
        final java.util.Set<String> seasonRewardsTaken = new java.util.HashSet<>();

        void event(String text) {
            events.add(new String[]{String.valueOf(System.currentTimeMillis() / 1000L), text});
        }

        Clan(String id, String name, String logoId, String description, int joinType, String captain) {
            this.id = id;
            this.name = name;
            this.logoId = logoId;
            this.description = description;
            this.joinType = joinType;
            this.captain = captain;
            members.put(captain, 1);
        }
    }

    /** The clans of one server, kept with its SocialState. */
    public static class Clans {
        public final Map<String, Clan> byId = new LinkedHashMap<>();
        /** Invites: invitee uid, clan id, inviter uid, time (s); see ClanManageEndpoints. */
        public final List<String[]> invites = new ArrayList<>();
        /** "uid/week/task" of the clan race rewards taken. */
        final java.util.Set<String> raceRewardsTaken = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
        private long nextId = 1001;

        public Clan clanOf(String uid) {
            for (Clan clan : byId.values()) {
                if (clan.members.containsKey(uid)) {
                    return clan;
                }
            }
            return null;
        }

        public Clan byName(String name) {
            for (Clan clan : byId.values()) {
                if (clan.name.equals(name)) {
                    return clan;
                }
            }
            return null;
        }

        public Clan create(String name, String logoId, String description, int joinType, String captain) {
            Clan clan = new Clan(String.valueOf(nextId++), name, logoId, description, joinType, captain);
            byId.put(clan.id, clan);
            return clan;
        }

        /** The season's number, start and end (s); a season ends when next month begins (RankEndpoints.seasonEnd). */
        int season = 1;
        long seasonStart;
        public long seasonEnd = RankEndpoints.seasonEnd();

        /** The clan's points (活跃点) of the team and clan games played in [since, seasonEnd). */
        int cup(Clan clan, List<Room> games, long since) {
            int cup = 0;
            for (Room room : games) {
                cup += room.time >= since && room.time < seasonEnd ? ClanEndpoints.cup(clan, room) : 0;
            }
            return cup;
        }

        /** The clan's place by its points since a time among the clans, 0 (未上榜) without points. */
        int rank(Clan clan, List<Room> games, long since) {
            int cup = cup(clan, games, since);
            int rank = 1;
            for (Clan other : byId.values()) {
                rank += cup(other, games, since) > cup ? 1 : 0;
            }
            return cup > 0 ? rank : 0;
        }

        /**
         * Ends the season once its end has come: each clan with points in it is given its honour
         * (ClanHonorInfo: index, season, cup, rank, reward_id of the highest grade its cup reaches).
         */
        void closeSeason(List<Room> games) {
            if (System.currentTimeMillis() / 1000L < seasonEnd) {
                return;
            }
            for (Clan clan : byId.values()) {
                int cup = cup(clan, games, seasonStart);
                if (cup > 0) {
                    JsonObject honor = new JsonObject();
                    honor.addProperty("index", season);
                    honor.addProperty("season", "S" + season + "赛季");
                    honor.addProperty("cup", cup);
                    honor.addProperty("rank", rank(clan, games, seasonStart));
                    int rewardId = 0;
                    for (Object[] grade : GRADES) {
                        rewardId = cup >= (Integer) grade[1] ? (Integer) grade[2] : rewardId;
                    }
                    honor.addProperty("reward_id", rewardId);
                    clan.seasonHonors.add(honor);
                }
            }
            season++;
            seasonStart = seasonEnd;
            seasonEnd = RankEndpoints.seasonEnd();
        }
    }

    /** The points a game brings a clan's member who played it on one team with another member (the clan hint's 活跃点). */
    public static final int TEAM_CUP = 10;
    public static final int CLAN_CUP = 30;

    /** The team (5) and clan (6) games the game server stand-in played, their scores reported. */
    static List<Room> teamGames(ApiState state) {
        List<Room> games = new ArrayList<>();
        if (state.games != null) {
            for (Room room : state.games.rooms()) {
                if ((room.gameMode == 5 || room.gameMode == 6) && room.score != null) {
                    games.add(room);
                }
            }
        }
        return games;
    }

    /** A game's points for a clan: TEAM_CUP (a clan game: CLAN_CUP) for each member on one team with another. */
    static int cup(Clan clan, Room room) {
        Map<Integer, Integer> together = new LinkedHashMap<>();
        for (int i = 0; i < room.uids.size(); i++) {
            if (clan.members.containsKey(room.uids.get(i))) {
                together.merge(room.teamOf(i), 1, Integer::sum);
            }
        }
        int cup = 0;
        for (int members : together.values()) {
            cup += members > 1 ? members * (room.gameMode == 6 ? CLAN_CUP : TEAM_CUP) : 0;
        }
        return cup;
    }

    /**
     * A team result's clans (as GameResultHandler reads them) for the player asking: clan_reward,
     * the points the game brought his clan, one OlCupReward for each member on his team ({@link
     * #cup}), and clan_info, his clan with its season's cup before the game; in a clan game
     * clan_info_list, the clans of the teams by the teams' rank with their members' kills and lengths.
     */
    public static void addGameClans(JsonObject data, ApiState state, Room room, String uid, List<Integer> rankedTeams) {
        List<Room> games = teamGames(state);
        List<Room> before = new ArrayList<>(games);
        before.remove(room);
        Clans clans = SocialState.of(state).clans();
        synchronized (clans) {
            clans.closeSeason(games);
            Clan mine = clans.clanOf(uid);
            int myTeam = room.teamOf(room.uids.indexOf(uid));
            JsonArray rewards = new JsonArray();
            for (int i = 0; mine != null && i < room.uids.size(); i++) {
                if (room.teamOf(i) == myTeam && mine.members.containsKey(room.uids.get(i))) {
                    JsonObject reward = new JsonObject();
                    reward.addProperty("uid", room.uids.get(i));
                    reward.addProperty("cup", room.gameMode == 6 ? CLAN_CUP : TEAM_CUP);
                    rewards.add(reward);
                }
            }
            if (rewards.size() > 1) {
                data.add("clan_reward", rewards);
                data.add("clan_info", gameClanJson(clans, mine, uid, room, myTeam, before));
            }
            if (room.gameMode == 6) {
                JsonArray list = new JsonArray();
                java.util.Set<Clan> listed = new java.util.HashSet<>();
                for (int team : rankedTeams) {
                    for (int i = 0; i < room.uids.size(); i++) {
                        Clan clan = room.teamOf(i) == team ? clans.clanOf(room.uids.get(i)) : null;
                        if (clan != null && listed.add(clan)) {
                            list.add(gameClanJson(clans, clan, uid, room, team, before));
                        }
                    }
                }
                data.add("clan_info_list", list);
            }
        }
    }

    /** A clan as OlCupClanInfo reads it: its members' kills and lengths (strings) on a team of the game. */
    static JsonObject gameClanJson(Clans clans, Clan clan, String viewer, Room room, int team, List<Room> games) {
        int kill = 0;
        int length = 0;
        for (int i = 0; i < room.uids.size() && i < room.score.getLengthListCount(); i++) {
            if (room.teamOf(i) == team && clan.members.containsKey(room.uids.get(i))) {
                kill += i < room.score.getKillListCount() ? room.score.getKillList(i) : 0;
                length += room.score.getLengthList(i);
            }
        }
        JsonObject json = clanJson(clans, clan, viewer, games);
        json.addProperty("total_kill", String.valueOf(kill));
        json.addProperty("total_length", String.valueOf(length));
        return json;
    }

    /** A clan as ClanInfo reads it, its points and rank (of the season, once the ended one is closed) from the games. */
    static JsonObject clanJson(Clans clans, Clan clan, String viewer, List<Room> games) {
        clans.closeSeason(games);
        JsonObject json = new JsonObject();
        json.addProperty("clan_id", clan.id);
        json.addProperty("name", clan.name);
        json.addProperty("logo_id", clan.logoId);
        json.addProperty("description", clan.description);
        json.addProperty("captain", clan.captain);
        json.addProperty("join_type", clan.joinType);
        json.addProperty("num_limit", MEMBER_LIMIT);
        json.addProperty("member_num", clan.members.size());
        json.addProperty("total_cup", clans.cup(clan, games, 0));
        json.addProperty("cup", clans.cup(clan, games, clans.seasonStart));
        json.addProperty("rank", clans.rank(clan, games, clans.seasonStart));
        Integer role = clan.members.get(viewer);
        json.addProperty("role", role == null ? 0 : role);
        json.addProperty("is_apply", clan.applicants.contains(viewer) ? 1 : 0);
        json.add("mate_list", new JsonArray());
        json.addProperty("reward_id", 0);
        json.add("season_honor", clan.seasonHonors.deepCopy());
        return json;
    }

    /** clan_api/create_clan: name, logo_id, description, area, join_type. */
    public static class Create implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            String name = request.param("name", "").trim();
            if (name.isEmpty()) {
                return Reply.error(400, "战队名称不能为空");
            }
            List<Room> games = teamGames(state);
            Clans clans = SocialState.of(state).clans();
            synchronized (clans) {
                if (clans.clanOf(user.uid) != null) {
                    return Reply.error(400, "你已经加入了战队");
                }
                if (clans.byName(name) != null) {
                    return Reply.error(400, "战队名称已被使用");
                }
                synchronized (state) {
                    if (user.diamond < CREATE_PRICE) {
                        return Reply.error(400, "钻石不足");
                    }
                    user.diamond -= CREATE_PRICE;
                }
                Clan clan = clans.create(name, request.param("logo_id", "0"), request.param("description", ""),
                        request.intParam("join_type", 2), user.uid);
                clan.event("{ " + user.nickname + " } 创建了战队");
                JsonObject data = new JsonObject();
                data.addProperty("remain_diamond", user.diamond);
                data.add("clan_info", clanJson(clans, clan, user.uid, games));
                return Reply.ok(data);
            }
        }
    }

    /** clan_api/get_clan_info: clan_id, need_role. */
    public static class Info implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            List<Room> games = teamGames(state);
            Clans clans = SocialState.of(state).clans();
            synchronized (clans) {
                Clan clan = clans.byId.get(request.param("clan_id", ""));
                if (clan == null) {
                    return Reply.error(404, "战队不存在");
                }
                return Reply.ok(clanJson(clans, clan, user.uid, games));
            }
        }
    }

    /** clan_api/search_clan: clan (a name or an id). */
    public static class Search implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            String key = request.param("clan", "").trim();
            List<Room> games = teamGames(state);
            Clans clans = SocialState.of(state).clans();
            synchronized (clans) {
                Clan clan = clans.byId.get(key);
                if (clan == null) {
                    clan = clans.byName(key);
                }
                if (clan == null) {
                    return Reply.error(404, "未找到该战队");
                }
                return Reply.ok(clanJson(clans, clan, user.uid, games));
            }
        }
    }

    /** clan_api/apply_join_clan: clan_id. state 2 joined, 1 applied. */
    public static class ApplyJoin implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            Clans clans = SocialState.of(state).clans();
            synchronized (clans) {
                Clan clan = clans.byId.get(request.param("clan_id", ""));
                if (clan == null) {
                    return Reply.error(404, "战队不存在");
                }
                if (clans.clanOf(user.uid) != null) {
                    return Reply.error(400, "你已经加入了战队");
                }
                if (clan.joinType == 3) {
                    return Reply.error(400, "该战队不允许申请");
                }
                int result;
                if (clan.joinType == 1 && clan.members.size() < MEMBER_LIMIT) {
                    clan.members.put(user.uid, 3);
                    clan.event("{ " + user.nickname + " } 加入了战队");
                    result = 2;
                } else {
                    if (!clan.applicants.contains(user.uid)) {
                        clan.applicants.add(user.uid);
                        // those who handle the requests (captain, vice captains) are told (push 14)
                        for (Map.Entry<String, Integer> member : clan.members.entrySet()) {
                            if (member.getValue() == 1 || member.getValue() == 2) {
                                state.push(member.getKey(), 14, "");
                            }
                        }
                    }
                    result = 1;
                }
                JsonObject data = new JsonObject();
                data.addProperty("state", result);
                return Reply.ok(data);
            }
        }
    }

    /** clan_api/get_clan_recommend: the clans that still take members. */
    public static class Recommend implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = Sessions.user(request, state);
            if (user == null) {
                return Sessions.expired();
            }
            List<Room> games = teamGames(state);
            Clans clans = SocialState.of(state).clans();
            JsonArray list = new JsonArray();
            synchronized (clans) {
                for (Clan clan : clans.byId.values()) {
                    if (clan.joinType != 3 && clan.members.size() < MEMBER_LIMIT && !clan.members.containsKey(user.uid)) {
                        list.add(clanJson(clans, clan, user.uid, games));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("friend_index", request.intParam("friend_index", 0));
            data.addProperty("world_index", request.intParam("world_index", 0));
            data.addProperty("time", System.currentTimeMillis() / 1000L);
            data.add("clan_list", list);
            return Reply.ok(data);
        }
    }

    /** clan_api/get_clan_event_list: clan_id, bottomtime (0: the newest page, else the events before it). */
    public static class EventList extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            long bottom = FriendEndpoints.parseTime(request.param("bottomtime"));
            Clans clans = SocialState.of(state).clans();
            JsonArray list = new JsonArray();
            synchronized (clans) {
                Clan clan = clans.byId.get(request.param("clan_id", ""));
                if (clan == null) {
                    return Reply.error(404, "战队不存在");
                }
                for (int i = clan.events.size() - 1; i >= 0 && list.size() < 20; i--) {
                    long time = Long.parseLong(clan.events.get(i)[0]);
                    if (bottom == 0 || time < bottom) {
                        JsonObject event = new JsonObject();
                        event.addProperty("time", time);
                        event.addProperty("event", clan.events.get(i)[1]);
                        list.add(event);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("event_list", list);
            return Reply.ok(data);
        }
    }

    /** Clan games a player may play a week (ClanRuleDialog's count). */
    public static final int RACE_LIMIT = 8;
    /** The race's tasks: task_id, the clan games to play this week, the coins it gives. */
    static final int[][] RACE_TASKS = {{1, 1, 50}, {2, RACE_LIMIT, 200}};

    /** The clan games (mode 6) the game server stand-in played with the player, oldest first. */
    static List<com.talvavia.snake.stub.game.GameServerStub.Room> clanGames(ApiState state, String uid, long since) {
        List<com.talvavia.snake.stub.game.GameServerStub.Room> games = new ArrayList<>();
        if (state.games != null) {
            for (com.talvavia.snake.stub.game.GameServerStub.Room room : state.games.rooms()) {
                if (room.gameMode == 6 && room.score != null && room.uids.contains(uid) && room.time >= since) {
                    games.add(room);
                }
            }
        }
        games.sort((a, b) -> Long.compare(a.time, b.time));
        return games;
    }

    /** Monday 00:00 of this week (s). */
    static long weekStart() {
        java.util.Calendar week = java.util.Calendar.getInstance();
        week.set(java.util.Calendar.HOUR_OF_DAY, 0);
        week.set(java.util.Calendar.MINUTE, 0);
        week.set(java.util.Calendar.SECOND, 0);
        week.add(java.util.Calendar.DAY_OF_MONTH, -((week.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7));
        return week.getTimeInMillis() / 1000L;
    }

    /** clan_api/get_race_info (ClanRaceInfo): the week's tasks (1 open, 2 done, 3 taken), the games left. */
    public static class RaceInfo extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            int played = clanGames(state, user.uid, weekStart()).size();
            JsonArray rewards = new JsonArray();
            for (int[] task : RACE_TASKS) {
                JsonObject reward = SocialState.coinReward(task[2]);
                reward.addProperty("value", task[2]);
                reward.addProperty("desc", "本周完成" + task[1] + "场战队赛");
                reward.addProperty("task_id", task[0]);
                reward.addProperty("state", played < task[1] ? 1
                        : SocialState.of(state).clans().raceRewardsTaken.contains(user.uid + "/" + weekStart() + "/" + task[0]) ? 3 : 2);
                reward.addProperty("progress", Math.min(played, task[1]) + "/" + task[1]);
                rewards.add(reward);
            }
            JsonObject data = new JsonObject();
            data.add("reward", rewards);
            data.addProperty("race_count_limit", RACE_LIMIT);
            data.addProperty("remain_chance", Math.max(0, RACE_LIMIT - played));
            return Reply.ok(data);
        }
    }

    /** clan_api/get_race_task_reward: task_id; a done task's coins, once a week. */
    public static class RaceTaskReward extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            for (int[] task : RACE_TASKS) {
                if (task[0] != request.intParam("task_id", 0)) {
                    continue;
                }
                if (clanGames(state, user.uid, weekStart()).size() < task[1]) {
                    return Reply.error(400, "任务尚未完成");
                }
                if (!SocialState.of(state).clans().raceRewardsTaken.add(user.uid + "/" + weekStart() + "/" + task[0])) {
                    return Reply.error(400, "奖励已领取");
                }
                JsonObject data = new JsonObject();
                synchronized (state) {
                    user.coin += task[2];
                    data.addProperty("remain_coin", user.coin);
                }
                return Reply.ok(data);
            }
            return Reply.error(404, "任务不存在");
        }
    }

    /**
     * clan_api/get_race_perform_v2 (ClanHistoryModel): the player's clan games, newest first: the
     * teams by their total length (OlGamerScore), the longest player as the MVP, the player's team.
     */
    public static class RacePerform extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            JsonArray list = new JsonArray();
            List<com.talvavia.snake.stub.game.GameServerStub.Room> games = clanGames(state, user.uid, 0);
            for (int g = games.size() - 1; g >= 0; g--) {
                com.talvavia.snake.stub.game.GameServerStub.Room room = games.get(g);
                Map<Integer, JsonArray> teams = new LinkedHashMap<>();
                Map<Integer, Integer> totals = new LinkedHashMap<>();
                JsonArray avatars = new JsonArray();
                String mvp = null;
                int mvpLength = -1;
                int myTeam = room.teamOf(room.uids.indexOf(user.uid));
                for (int i = 0; i < room.uids.size() && i < room.score.getLengthListCount(); i++) {
                    ApiState.User player = state.byUid(room.uids.get(i));
                    int length = room.score.getLengthList(i);
                    JsonObject entry = new JsonObject();
                    entry.addProperty("uid", room.uids.get(i));
                    entry.addProperty("length", length);
                    entry.addProperty("kill", i < room.score.getKillListCount() ? room.score.getKillList(i) : 0);
                    entry.addProperty("team_id", room.teamOf(i));
                    entry.add("simpleUserInfo", player == null ? new JsonObject() : FriendEndpoints.userJson(player, -1));
                    teams.computeIfAbsent(room.teamOf(i), t -> new JsonArray()).add(entry);
                    totals.merge(room.teamOf(i), length, Integer::sum);
                    if (room.teamOf(i) == myTeam) {
                        avatars.add(player == null ? "" : player.avatar);
                    }
                    if (length > mvpLength) {
                        mvpLength = length;
                        mvp = room.uids.get(i);
                    }
                }
                List<Integer> ranked = new ArrayList<>(teams.keySet());
                ranked.sort((a, b) -> totals.get(b) - totals.get(a));
                JsonArray result = new JsonArray();
                for (int team : ranked) {
                    result.add(teams.get(team));
                }
                JsonArray mvps = new JsonArray();
                mvps.add(mvp);
                JsonObject record = new JsonObject();
                record.addProperty("time", room.time);
                record.add("avatar_list", avatars);
                Clans clans = SocialState.of(state).clans();
                synchronized (clans) {
                    Clan clan = clans.clanOf(user.uid);
                    record.addProperty("cup", clan == null ? 0 : cup(clan, room));
                }
                record.add("result", result);
                record.add("all_mvps", mvps);
                record.addProperty("game_time", room.turn * state.games.turnTime / 1000);
                record.addProperty("team_id", myTeam);
                list.add(record);
            }
            JsonObject data = new JsonObject();
            data.add("perform_list", list);
            return Reply.ok(data);
        }
    }

    /**
     * clan_api/get_clan_season_reward: clan_id; the clan's last past season (rank, cup, reward_id,
     * season: its index) for a member who has not seen it yet, with the rewards of its grade
     * (GRADES), which he is given; none (404) otherwise.
     */
    public static class SeasonReward extends Sessions.PlayerEndpoint {
        @Override
        protected Reply handle(ApiRequest request, ApiState state, ApiState.User user) {
            Clans clans = SocialState.of(state).clans();
            List<Room> games = teamGames(state);
            JsonObject data = new JsonObject();
            JsonArray rewards;
            synchronized (clans) {
                clans.closeSeason(games);
                Clan clan = clans.byId.get(request.param("clan_id", ""));
                if (clan == null || !clan.members.containsKey(user.uid) || clan.seasonHonors.size() == 0) {
                    return Reply.error(404, "暂无赛季奖励");
                }
                JsonObject last = clan.seasonHonors.get(clan.seasonHonors.size() - 1).getAsJsonObject();
                if (!clan.seasonRewardsTaken.add(user.uid + "/" + last.get("season"))) {
                    return Reply.error(404, "暂无赛季奖励");
                }
                data.addProperty("season", last.get("index").getAsInt());
                data.addProperty("rank", last.get("rank").getAsInt());
                data.addProperty("cup", last.get("cup").getAsInt());
                data.addProperty("current_cup", clans.cup(clan, games, clans.seasonStart));
                data.addProperty("reward_id", last.get("reward_id").getAsInt());
                data.addProperty("role", clan.members.get(user.uid));
                rewards = gradeRewards(last.get("reward_id").getAsInt(), SkinEndpoints.imageBase(request));
                data.add("reward_list", rewards);
                data.add("contribute", new JsonArray());
            }
            for (int i = 0; i < rewards.size(); i++) {
                StoreState.of(state).addBalance(state, user, 2, rewards.get(i).getAsJsonObject().get("num").getAsInt());
            }
            synchronized (state) {
                data.addProperty("remain_diamond", user.diamond);
            }
            return Reply.ok(data);
        }
    }
}
