/*
 * Holds the process-wide state of an online match as static fields: the current team (TeamInfo),
 * match and champion-race data (MatchInfo), the stage, the last command type, flags, counters and
 * per-match statistics (GameStats). Event handlers and game screens read and write these fields
 * directly; only the pending counter is changed under a lock. resetState and resetStats replace
 * the team, match and stats objects, so code must read them through the static fields each time
 * rather than keep an old reference. MatchInfo is filled in steps: update(MatchRoomInfo) when a
 * room is matched, update(StartInfo) when play starts, and updateFromPush from champion-race
 * pushes.
 */
package com.talvavia.snake.online.main;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.game.perf.PerfMonitor;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionPuState;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.model.entity.game.TeamVoiceInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.data.MatchClanInfo;
import com.talvavia.snake.online.data.MatchRoomInfo;
import com.talvavia.snake.online.data.PlayerAttributes;
import com.talvavia.snake.online.data.RaceGroup;
import com.talvavia.snake.online.data.RaceStatus;
import com.talvavia.snake.online.data.RoomStatus;
import com.talvavia.snake.online.data.StartInfo;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.spectators.TGameActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对局状态类
 */
public class GameState {
    /**
     * 小队信息
     */
    public static TeamInfo teamInfo = new TeamInfo();
    /**
     * 全局匹配信息
     */
    public static MatchInfo matchInfo = new MatchInfo();
    /**
     * 当前游戏阶段
     */
    public static int stage = 1;
    /**
     * 请求指令类型 1复活 2动态加入 5道具使用
     */
    public static int commandType = 1;
    public static boolean resetFlag = false;
    public static int retryCount = 1;

    /**
     * Starts a new team and match but carries over the mode, room id, team id list, champion
     * round, state, next match time, group map and player names, so a champion race keeps its
     * progress between games. The carried list and map are the same objects, not copies; every
     * other MatchInfo field returns to its default.
     */
    public static void resetState() {
        // 重置小队，对局
        int gameMode = matchInfo.gameMode;
        int modeVersion = matchInfo.modeVersion;
        int rid = matchInfo.rid;
        ArrayList<Integer> teamIds = matchInfo.teamIds;
        int raceId = matchInfo.raceId;
        int championRound = matchInfo.championRound;
        int championState = matchInfo.championState;
        long nextMatchTime = matchInfo.nextMatchTime;
        List<String> playerNames = matchInfo.playerNames;

        Map<Integer, RaceGroup> groupInfo = matchInfo.playerInfoMap;
        teamInfo = new TeamInfo();
        matchInfo = new MatchInfo();
        matchInfo.gameMode = gameMode;
        matchInfo.modeVersion = modeVersion;
        matchInfo.rid = rid;
        matchInfo.teamIds = teamIds;
        matchInfo.raceId = raceId;
        matchInfo.championRound = championRound;
        matchInfo.championState = championState;
        matchInfo.nextMatchTime = nextMatchTime;
        matchInfo.playerInfoMap = groupInfo;
        matchInfo.playerNames = playerNames;

        // After this step every term of isIdle is false: stage 1, finished false, the new team has
        // id -1 and the new match has maxPlayerCount 0. isIdle therefore returns true until a
        // team, stage or room is set again.
        stage = 1;
        resetFlag = false;
        retryCount = 1;
        pendingCount = 0;
        canJoin = true;
        finished = false;
        isChampion = false;
        dirtyFlag = false;
        GameConfig.bornRegionCount = 12;
    }

    /**
     * Persists the client-server time difference under diff_cs_time; getDiffCsTime reads it back
     * with 0 as default.
     */
    public static void reportDiffCsTime(long diffCsTime) {
        SnakePrefs.getInstance().setLong("diff_cs_time", diffCsTime);
    }

    /**
     * Only the room's champion state is passed on; updateFromPush ignores null and changes nothing
     * unless that state's round is above 0.
     */
    public static void updateMatchState(RoomStatus roomStatus) {
        if (matchInfo != null) {
            matchInfo.updateFromPush(roomStatus.championState);
        }
    }

    /**
     * 是否在游戏的activity中
     */
    public static boolean isInGameActivity(Context context) {
        // True only when the activity behind the context is a TGameActivity; a context with no
        // activity gives false.
        Activity activity = ContextUtil.findActivity(context);
        return activity != null && activity instanceof TGameActivity;
    }

    /**
     * 观战或回放中（不在在线对局的 activity 里），自己的音效与震动不播放
     */
    public static boolean isSpectating() {
        return !OGameActivity.active;
    }

    /**
     * 是否在对局中
     */
    public static boolean isRacing() {
        return matchInfo.isRacingStep();
    }

    /**
     * Rounds 3 and 4 count; the initial 0 and every other round do not.
     */
    public static boolean isChampionRound() {
        return matchInfo.championRound == 3
                || matchInfo.championRound == 4;
    }

    public static boolean isChampionFinal() {
        return matchInfo.championState == 3;
    }

    /**
     * 是否不在对局中
     */
    public static boolean isNotRacing() {
        return !matchInfo.isRacingStep();
    }

    /**
     * 空闲状态
     */
    public static boolean isIdle() {
        // Idle needs all five checks to be false. Stage 2 or 3 alone makes it false, as do a
        // restart flag, a team id other than -1, or a matched room still waiting for its start
        // time.
        return !finished && !isCommandTeam() && !hasTeamId() && !isInRaceRound() && !isGroupGaming();
    }

    public static boolean isGroupGaming() {
        return stage == 2 || stage == 3;
    }

    public static boolean isCommandTeam() {
        return stage == 3;
    }

    public static boolean isStageOne() {
        return stage == 2;
    }

    public static boolean canJoin = true;
    public static boolean isOwner = false;
    public static boolean isRestarting() {
        return finished;
    }

    public static boolean isInRaceRound() {
        // True when a room is matched (maxPlayerCount above 0) but update(StartInfo) has not yet
        // set a positive start time.
        return matchInfo.hasGroup() && (!matchInfo.hasNextMatch());
    }

    public static boolean hasUserId() {
        return !TextUtils.isEmpty(LoginUserStore.getClanId());
    }

    public static boolean hasTeamId() {
        // -1 is the no-team value, set by the TeamInfo default and by resetTeam.
        return GameState.teamInfo.teamId != -1;
    }

    public static long getDiffCsTime() {
        return SnakePrefs.getInstance().getLong("diff_cs_time", 0);
    }

    public static int pendingCount = 0;
    public static boolean finished = false;

    /**
     * incrementPending and resetPending both lock on the GameState class, so concurrent increments
     * through them are not lost.
     */
    public synchronized static void incrementPending() {
        ++pendingCount;
    }

    public synchronized static void resetPending() {
        pendingCount = 0;
    }

    public static boolean isChampion = false;

    /**
     * Mutable record of the current match, reached through GameState.matchInfo and replaced by
     * resetState. Its helpers derive behavior from gameMode: 5 team battle, 6 clan, 7 rob-coin, 1
     * free, with 5 and 6 together counting as team mode.
     */
    public static class MatchInfo {
        public MatchInfo() {

        }

        public int gameEndTurnNum;
        public int rid;
        public long startTime;
        public long endTime;
        public int seed;

        public long nextMatchTime;
        public byte[] relaySign;
        public int mode;
        public int udpPort;
        public int robCoinLevel;
        public int raceId;
        public int gameMode;
        public int myIndex;
        public int matchType;
        public int gameConfigVersion;
        public int teamId;
        /**
         * Replaced by the room's list in update(MatchRoomInfo); getMyIndex searches it by uid.
         */
        public ArrayList<PlayerAttributes> players = new ArrayList<>();
        public int maxPlayerCount;
        public int timeLimit; // 单位：分钟

        public String relayHost = "";
        public boolean malicious = false;
        public boolean isRobCoinAi = false;
        public int modeVersion = 0;

        public ArrayList<Integer> teamIds = new ArrayList<>();
        public ArrayList<Integer> teamSkinIds = new ArrayList<>();
        public ArrayList<MatchClanInfo> clans = new ArrayList<>();

        public ArrayList<PlayerAttributes> actualAttributes = new ArrayList<>();
        public int playerUid;
        public int playerSid;

        /**
         * Looked up by getTeamNameById, filled from the room's race groups and carried over by
         * resetState.
         */
        public Map<Integer, RaceGroup> playerInfoMap = new HashMap<>();

        /* 王者赛 */
        public int championRound = 0;
        /**
         * 当前全局王者赛状态
         */
        public int championState;

        /**
         * 完赛个数
         */
        public int finishGameCount;

        /* 转发服地址与对局参数（pu_match / rs_bindRelay） */
        public int relayPort;
        public long matchTime;
        public int playerCount() {
            return players.size();
        }

        /**
         * 团队序号限制在已配置的队伍颜色范围内
         */
        public int clampIndex(int index) {
            // With 4 configured colors max is 3: -2 gives 0, 5 gives 3 and 2 stays 2. With no
            // colors max is -1, and every index gives 0.
            int max = GameConfig.teamForeColors.size() - 1;
            return index < 0 ? 0 : (index > max ? Math.max(max, 0) : index);
        }

        /**
         * This and several checks below reduce to the mode: team modes 5 and 6 enable props, rank
         * lists, picked skins and team join, while own skins apply in every other mode.
         */
        public boolean isPropMode() {
            return isTeamMode();
        }

        /* 组队与王者赛 */
        public int roundState;
        public long groupTime;

        /* 对局过程中的状态 */
        public int startSnakeLength;
        public int myTeamAliveCount;
        public int gameOverState;
        public int lastFrameNumber;
        public boolean happyStatDone;
        public boolean guidanceEnabled;
        public boolean teamAbandonOnly;
        public int recoverType;
        public int pointScale = 1;
        public ArrayList<String> matchedUids = new ArrayList<>();
        public ArrayList<PlayerAttributes> pkList = new ArrayList<>();
        public ArrayList<Integer> rankedIds = new ArrayList<>();
        public HashMap<String, Integer> rankMap = new HashMap<>();
        public HashMap<String, String> nicknameMap = new HashMap<>();

        public boolean isMatched() {
            // True once at least one matched uid has been recorded.
            return !matchedUids.isEmpty();
        }

        public boolean hasRankList() {
            return isTeamMode();
        }

        public boolean isOwnSkinMode() {
            return !isTeamMode();
        }

        public boolean usesPickedSkin() {
            return isTeamMode();
        }

        public boolean isShowSkillEnabled() {
            return !isRobCoinMode();
        }

        public boolean isDynamicJoin() {
            // Clan mode (6) always qualifies because hasRound needs mode 5; team battle qualifies
            // only while championRound is 0 or below.
            return isTeamMode() && !hasRound();
        }

        public boolean isTeamJoin() {
            return isTeamMode();
        }

        /**
         * 录像回放（PlaybackController 记录了最后一帧）
         */
        public boolean isReplay() {
            // lastFrameNumber starts at 0 and resetState clears it, so a live match is not a
            // replay unless a frame number is set.
            return lastFrameNumber > 0;
        }

        public String getTeamNameById(int uid) {
            String name = "";
            // Returns an empty string when the id has no group or the group's squad name is empty.
            RaceGroup raceGroup = matchInfo.playerInfoMap.get(uid);
            if (raceGroup != null && !TextUtils.isEmpty(raceGroup.squadName)) {
                name = raceGroup.squadName;
            }
            return name;
        }

        public List<String> playerNames = new ArrayList<>();
        public List<ChampionPuState.ChampionReady> teamReadyList = new ArrayList<>();

        /**
         * Keyed by uid; a later state for the same uid overwrites the earlier one.
         */
        public Map<String, Integer> voiceStates = new HashMap<>();

        public HashMap<String, String> extraInfo = new HashMap<>();

        /**
         * A push is applied only when its round is above 0. State, raceId, rid and next match time
         * overwrite only when positive, so a push carrying 0 keeps the old value. Player names are
         * replaced only by a non-empty list, but the ready list and finish count are always taken,
         * even when empty or 0. E.g. round 2, state 0, rid 15 sets championRound 2 and rid 15 and
         * keeps championState.
         */
        public void updateFromPush(ChampionPuState state) {
            if (state != null) {
                if (state.round > 0) {
                    championRound = state.round;
                    if (state.state > 0) {
                        championState = state.state;
                    }
                    if (state.raceId > 0) {
                        raceId = state.raceId;
                    }
                    Log.i("game_logic", "puRaceState---> old rid:" +rid+"----new rid:"+state.rid);
                    Log.i("game_logic", "puRaceState---> old championRound:" + championRound + "----new championRound:" +state.round);
                    if(state.rid >0) {
                        rid = state.rid;
                    }
                    if(state.playerList.size() >0) {
                        CollectionUtil.replaceList(playerNames, state.playerList);
                    }
                    CollectionUtil.replaceList(teamReadyList, state.teamReadyList);
                    if (state.next_match_time > 0) {
                        nextMatchTime = state.next_match_time;
                    }
                    finishGameCount = state.finish_game_count;
                }
            }
        }

        public void putVoiceState(TeamVoiceInfo voiceInfo) {
            if (voiceInfo != null) {
                voiceStates.put(voiceInfo.uid, voiceInfo.state);
            }
        }

        /**
         * Must run before update(StartInfo), which divides the timeLimit set here into turns.
         * championRound is taken from raceRound even when it is 0, unlike updateFromPush.
         */
        public void update(MatchRoomInfo roomInfo) {
            seed = roomInfo.seed;
            Log.i("game_logic", "matchInfo---> old rid:" + rid + "----new rid:" + roomInfo.roomId);
            Log.i("game_logic", "matchInfo---> old championRound:" + championRound + "----new championRound:" + roomInfo.raceRound);

            rid = roomInfo.roomId;
            maxPlayerCount = roomInfo.maxPlayerCount;
            timeLimit = roomInfo.timeLimit;
            relayHost = roomInfo.host;
            relayPort = roomInfo.tcpPort;
            udpPort = roomInfo.udpPort;
            relaySign = roomInfo.relaySign;
            // players, clans and actualAttributes take the room's lists by reference, while
            // the uid and rank lists are cleared and refilled in place.
            players = roomInfo.players;
            // A playerNum of 0 makes getMyIndex search players for the login uid instead.
            myIndex = roomInfo.playerNum;
            matchTime = roomInfo.matchTime;
            gameMode = roomInfo.gameMode;
            matchType = roomInfo.matchType;
            gameConfigVersion = roomInfo.gameConfigVersion;
            teamId = roomInfo.teamId;

            // Refilled in place so holders of teamIds, such as the one carried by resetState,
            // see the new values.
            teamIds.clear();
            teamIds.addAll(roomInfo.teamIdList);
            teamSkinIds.clear();
            teamSkinIds.addAll(roomInfo.teamSkinIdList);

            clans = roomInfo.clans;
            robCoinLevel = roomInfo.robCoinLevel;
            malicious = roomInfo.malicious;
            isRobCoinAi = roomInfo.isRobCoinAi;
            modeVersion = roomInfo.modeVersion;
            actualAttributes = roomInfo.actualAttributes;

            // 王者赛
            championRound = roomInfo.raceRound;
            CollectionUtil.replaceMap(playerInfoMap, roomInfo.raceGroups);
            Log.e("999", "------>GameInfo initByMatchEvent, time_limit=" + timeLimit);
        }

        public void update(RaceStatus groupInfo) {
            // Copies two counters from the race status; no other field changes.
            playerUid = groupInfo.maxPlayers;
            playerSid = groupInfo.roundCount;
        }

        public void update(StartInfo startInfo) {
            startTime = startInfo.startTime;
            turnTime = startInfo.turnTime;
            renderDelay = startInfo.renderDelay;
            // Guards the division; with turnTime 0 the previous gameEndTurnNum and turn timing
            // stay.
            if (turnTime != 0) {
                // With timeLimit 5 and turnTime 50 ms: 5 * 60 * 1000 / 50 = 6000 turns. The
                // product is an int, so it stays in range only up to about 35,791 minutes.
                gameEndTurnNum = timeLimit * 60 * 1000 / turnTime;
                GameConfig.updateTurnTimes(turnTime);
            }
            Log.e("999", "------->initByStartEvent time_limit=" + timeLimit + " gameEndTurnNum=" + gameEndTurnNum);
        }


        public void putVoiceStates(List<TeamVoiceInfo> voiceList) {
            if (voiceList != null) {
                for (TeamVoiceInfo voiceInfo : voiceList) {
                    putVoiceState(voiceInfo);
                }
            }
        }

        public boolean hasGroup() {
            // maxPlayerCount is 0 until update(MatchRoomInfo), so this marks a matched room.
            return maxPlayerCount > 0;
        }

        public int turnCount = 0;
        /**
         * Milliseconds per turn, 50 until a StartInfo with a non-zero turn time arrives.
         */
        public int turnTime = 50;
        public int renderDelay = 2;

        public int getTeamIndex(int uid) {
            // Returns the position of the id in teamIds; an id that is not in the list also gives
            // 0.
            for (int i = 0; i < teamIds.size(); i++) {
                if (uid == teamIds.get(i)) {
                    return i;
                }
            }
            return 0;
        }

        public boolean isTeamMode() {
            return gameMode == 5 || gameMode == 6;
        }

        public boolean isTeamBattle() {
            return gameMode == 5;
        }

        public boolean hasNextMatch() {
            // startTime is 0 until update(StartInfo) stores the start time.
            return startTime > 0;
        }

        public boolean isClanMode() {
            return gameMode == 6;
        }

        public long getEndTime() {
            // timeLimit is turned into milliseconds in int arithmetic before being added to the
            // long start; e.g. 10 minutes adds 600000.
            return startTime + timeLimit * 60 * 1000;
        }

        public MatchClanInfo getClanInfo(int uid) {
            // Returns the first clan whose teamId matches, or null when none does.
            for (int i = 0; i < clans.size(); ++i) {
                if (uid == clans.get(i).teamId) {
                    return clans.get(i);
                }
            }
            return null;
        }

        /**
         * A non-zero stored index is returned as is; otherwise the 1-based position of the login
         * uid in players, falling back to 1 when absent.
         */
        public int getMyIndex() {
            int myIndex = this.myIndex;
            if (myIndex == 0) {
                int count = players.size() ;
                String cla = LoginUserStore.getUid();
                // E.g. players [a, b, c] with login uid b and a stored index of 0 gives 2.
                for (int i = 0; i< count ; i++) {
                    if (cla.equals(players.get(i).uid)) {
                        return i + 1;
                    }
                }
                myIndex = 1;
            }
            return myIndex;
        }

        public boolean isSingleMode() {
            // True when a non-zero index was stored from the room or matchType is 2.
            return myIndex != 0 || matchType == 2;
        }

        /**
         * 是否是取消匹配
         */
        public boolean isRobCoinMode() {
            return gameMode == 7;
        }

        public boolean isFreeMode() {
            return gameMode == 1 ;
        }

        public boolean isSkipped() {
            return (matchInfo.modeVersion == 21010 || matchInfo.modeVersion == 22010) && isTeamMode();
        }

        public boolean isRacingStep() {
            // Needs team battle (mode 5) and a round that ChampionRaceInfo counts as a racing
            // step.
            return gameMode == 5 && ChampionRaceInfo.isRacingStep(championRound);
        }

        public boolean isRacingStepExceptMass1() {
            return gameMode == 5 && ChampionRaceInfo.isRacingStepExceptMass1(championRound);
        }

        public boolean hasRound() {
            // Only team battle can have a champion round; any positive round counts.
            return gameMode == 5 && championRound > 0;
        }
    }

    /**
     * Counters for one match, replaced wholesale by resetStats. Each count method creates an entry
     * on first sight of its key and then increments it.
     */
    public static class GameStats {
        public static class NameCount {
            public String name;
            public int nameHits;
        }

        public static class IdCount {
            public int id;
            public int hits;
        }

        public static class CountPair {
            public int first;
            public int second;
        }

        public static class RoundStats {
            /**
             * Keyed by the decimal string of the id, e.g. 42 becomes "42".
             */
            private HashMap<String, IdCount> countsById = new HashMap<String, IdCount>();
            public int rounds;
            public int count;
            public float total;
            public int minId;
            public int maxId;
            public String label;

            public void countId(int id) {
                String key = id + "";
                // A new entry starts at zero hits, so the increment below makes a first sighting
                // count 1.
                if (!countsById.containsKey(key)) {
                    countsById.put(key, new IdCount());
                }
                IdCount p = countsById.get(key);
                p.id = id;
                ++p.hits;
            }

            public long average() {
                // 0 when no score was added; otherwise total / count truncated toward zero, e.g.
                // 7.5 over 2 gives 3.
                return count == 0 ? 0 : (long) (total / count);
            }

            public String describe() {
                StringBuilder builder = new StringBuilder();
                builder.append("[");
                for (Map.Entry<String, IdCount> id : countsById.entrySet()) {
                    IdCount count = id.getValue();
                    builder.append("[").append(count.id).append(",").append(count.hits).append("]").append(",");
                }
                // Drops the trailing comma; with no entries the last char is '[', so the result is
                // []. Entries 5→2 and 9→1 give [[5,2],[9,1]] in HashMap order.
                if (builder.charAt(builder.length() - 1) == ',')
                    builder.deleteCharAt(builder.length() - 1);

                builder.append("]");
                return builder.toString();
            }
        }

        public HashMap<String, NameCount> nameCounts = new HashMap<String, NameCount>();
        public HashMap<Integer, CountPair> idCounts = new HashMap<Integer, CountPair>();
        public RoundStats roundStats = new RoundStats();

        public void countId(int id) {
            if (!idCounts.containsKey(id)) {
                idCounts.put(id, new CountPair());
            }
            CountPair pair = idCounts.get(id);
            pair.first = id;
            ++pair.second;
        }

        public void countName(String name) {
            if (!nameCounts.containsKey(name)) {
                nameCounts.put(name, new NameCount());
            }
            NameCount count = nameCounts.get(name);
            count.name = name;
            ++count.nameHits;
        }

        public void countRound() {
            ++roundStats.rounds;
        }

        public void addScore(float score) {
            roundStats.total += score;
            ++roundStats.count;
        }
    }

    public static GameStats stats = new GameStats();

    /**
     * Also resets PerfMonitor, so its figures restart together with the match counters.
     */
    public static void resetStats() {
        stats = new GameStats();
        PerfMonitor.reset();
    }

    /**
     * Copies room id, game mode and relay host into minId, maxId and label; it reads whatever
     * update(MatchRoomInfo) last stored.
     */
    public static void syncStats() {
        stats.roundStats.minId = matchInfo.rid;
        stats.roundStats.maxId = matchInfo.gameMode;
        stats.roundStats.label = matchInfo.relayHost;
    }

    /**
     * Cleared by resetState and by a successful revive response.
     */
    public static boolean dirtyFlag = false;

    /**
     * Team of the local user, with teamId -1 meaning none. setMembers fills only the private
     * lists; the public memberNames and memberIds are separate lists that only resetTeam clears.
     */
    public static class TeamInfo {
        public int teamId = -1; // 队伍ID
        public String ownerUid = ""; // 房主UID
        public String groupName = "";
        private ArrayList<String> memberNameList = new ArrayList<>(); // 成员UID
        private ArrayList<Integer> memberIdList = new ArrayList<>(); // 成员ID
        public ArrayList<String> memberNames = new ArrayList<>(); // 成员UID
        public ArrayList<Integer> memberIds = new ArrayList<>(); // 成员ID
        /**
         * 建队前点了邀请的好友（uid 与邀请类型按下标对应），队伍建好后发出
         */
        public ArrayList<String> pendingInviteUids = new ArrayList<>();
        public ArrayList<Integer> pendingInviteTypes = new ArrayList<>();
        public String selectedUid = "";

        public TeamInfo() {
        }

        /**
         * An empty list gets the login uid added, so a solo player counts as one member. The
         * internal list is returned, so changes made by the caller change the team.
         */
        public ArrayList<String> getMemberNames() {
            if (memberNameList.size() == 0) {
                memberNameList.add(LoginUserStore.getUid());
            }
            return memberNameList;
        }

        /**
         * Both private lists are replaced; a null argument makes addAll throw after that list was
         * already cleared.
         */
        public void setMembers(List<String> uids, List<Integer> ids) {
            memberNameList.clear();
            memberNameList.addAll(uids);
            memberIdList.clear();
            memberIdList.addAll(ids);
        }

        public boolean containsMember(String uid) {
            // A null or empty uid gives false.
            return !TextUtils.isEmpty(uid) && memberNameList.contains(uid);
        }

        public ArrayList<Integer> getMemberIds() {
            return memberIdList;
        }

        public boolean isOwner(String uid) {
            // With no owner recorded every uid counts as owner; otherwise the uid must match
            // exactly.
            return TextUtils.isEmpty(ownerUid) || ownerUid.equals(uid);
        }

        /**
         * Also zeroes the champion counters in matchInfo, so leaving a team drops champion
         * progress, while resetState keeps it.
         */
        public void resetTeam() {
            teamId = -1;
            ownerUid = "";
            groupName = "";
            memberNameList.clear();
            memberIdList.clear();
            memberNames.clear();
            memberIds.clear();
            clearChampionInfo();
        }

        public boolean isFullTeam() {
            // Full means exactly 5 uids; an empty team counts as 1 because getMemberNames adds the
            // login uid.
            return teamInfo.getMemberNames().size() == 5;
        }
    }

    public static void clearChampionInfo() {
        GameState.MatchInfo mInfo = GameState.matchInfo;
        // Only the champion counters are zeroed; raceId, rid and the player lists stay.
        if (mInfo != null) {
            mInfo.championRound = 0;
            mInfo.championState = 0;
            mInfo.nextMatchTime = 0;
            mInfo.finishGameCount = 0;
            Log.i("game_logic", "champion game info clear");
        }
    }
}
