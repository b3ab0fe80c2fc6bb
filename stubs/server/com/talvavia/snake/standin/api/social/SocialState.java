package com.talvavia.snake.standin.api.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talvavia.snake.standin.api.ApiState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in part (the game's HTTP API server): the social state of one server: each user's mails,
 * the players each user follows (and since when), the gifts sent, each user's eat club, where each user is, the clans and the broadcasts. Kept beside the server's ApiState (one
 * SocialState per ApiState); endpoints and tests change it, all access synchronized on it.
 */
public class SocialState {

    public static class Mail {
        public final long id;
        public final String title;
        public final String content;
        public final long addTime;
        /** Coins attached; 0 for none. */
        public final int coin;
        public boolean read;

        Mail(long id, String title, String content, int coin) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.coin = coin;
            this.addTime = System.currentTimeMillis() / 1000L;
        }
    }

    /** One eat club task: need_num to reach, progress so far, state 1 open, 2 complete, 3 claimed. */
    public static class ClubTask {
        public final int taskId;
        public final String desc;
        public final int needNum;
        public int progress;
        public int state = 1;

        ClubTask(int taskId, String desc, int needNum) {
            this.taskId = taskId;
            this.desc = desc;
            this.needNum = needNum;
        }
    }

    public static class EatClub {
        public final int tabId = 1;
        public final List<ClubTask> tasks = new ArrayList<>();
        /** 0 not opened, 1 opened. */
        public int boxState;
        public int chosenSkin;
        public int finish;
    }

    private static final Map<ApiState, SocialState> STATES = new WeakHashMap<>();

    public static SocialState of(ApiState state) {
        synchronized (STATES) {
            SocialState social = STATES.get(state);
            if (social == null) {
                social = new SocialState();
                STATES.put(state, social);
            }
            return social;
        }
    }

    private final Map<String, List<Mail>> mailsByUid = new LinkedHashMap<>();
    private final Map<String, Set<String>> followingByUid = new LinkedHashMap<>();
    private final Map<String, EatClub> clubsByUid = new LinkedHashMap<>();
    private long nextMailId = 1;
    private final ClanEndpoints.Clans clans = new ClanEndpoints.Clans();
    private final BroadcastEndpoints.Broadcasts broadcasts = new BroadcastEndpoints.Broadcasts();

    private final List<String> banWords = new ArrayList<>(java.util.Collections.singletonList("外挂"));
    private int banWordVersion = 1;

    /** Bans one more word; the list gets a new version, which the app's next fetch takes. */
    public synchronized void addBanWord(String word) {
        banWords.add(word);
        banWordVersion++;
    }

    /** config/get_ban_word_info's data: ban_word_version and words. */
    synchronized JsonObject banWordInfo() {
        JsonObject data = new JsonObject();
        data.addProperty("ban_word_version", banWordVersion);
        JsonArray words = new JsonArray();
        for (String word : banWords) {
            words.add(word);
        }
        data.add("words", words);
        return data;
    }

    private final Map<String, double[]> locationByUid = new LinkedHashMap<>();

    /** Where a player last said they are: {longitude, latitude}. */
    public synchronized void setLocation(String uid, double longitude, double latitude) {
        locationByUid.put(uid, new double[]{longitude, latitude});
    }

    public synchronized double[] location(String uid) {
        return locationByUid.get(uid);
    }

    /** The players with a known location. */
    public synchronized List<String> located() {
        return new ArrayList<>(locationByUid.keySet());
    }

    private final Map<String, Long> charmByUid = new LinkedHashMap<>();

    /** Charm a player gets, as gifts bring it. */
    public synchronized void addCharm(String uid, long charm) {
        Long old = charmByUid.get(uid);
        charmByUid.put(uid, (old == null ? 0 : old) + charm);
    }

    public synchronized long charm(String uid) {
        Long charm = charmByUid.get(uid);
        return charm == null ? 0 : charm;
    }

    /** The uids with charm, the most first. */
    public synchronized List<String> charmRank() {
        List<String> uids = new ArrayList<>(charmByUid.keySet());
        uids.sort((a, b) -> Long.compare(charmByUid.get(b), charmByUid.get(a)));
        return uids;
    }

    private final Map<String, Integer> notifyByUidAndSetting = new LinkedHashMap<>();

    /** A user's notify switch as last sent (1 on, 2 off); null if never sent. */
    public synchronized Integer notifySwitch(String uid, String setting) {
        return notifyByUidAndSetting.get(uid + "/" + setting);
    }

    public synchronized void setNotifySwitch(String uid, String setting, int value) {
        notifyByUidAndSetting.put(uid + "/" + setting, value);
    }

    /** A red packet sent in chat: num shares of diamond in all; who took how much. */
    public static class RedPacket {
        public final String id;
        public final String sender;
        public final int num;
        public final int diamond;
        public final Map<String, Integer> received = new LinkedHashMap<>();

        RedPacket(String id, String sender, int num, int diamond) {
            this.id = id;
            this.sender = sender;
            this.num = num;
            this.diamond = diamond;
        }
    }

    private final Map<String, RedPacket> redPackets = new LinkedHashMap<>();
    private long nextRedPacketId = 1;

    /** A red packet as the game server records one sent over TCP (rq_sendRedPacket). */
    public synchronized RedPacket addRedPacket(String sender, int num, int diamond) {
        RedPacket packet = new RedPacket("rp" + nextRedPacketId++, sender, num, diamond);
        redPackets.put(packet.id, packet);
        return packet;
    }

    public synchronized RedPacket redPacket(String id) {
        return redPackets.get(id);
    }

    /** The broadcasts of this server; synchronize on the returned object. */
    public BroadcastEndpoints.Broadcasts broadcasts() {
        return broadcasts;
    }

    /** The clans of this server; synchronize on the returned object. */
    public ClanEndpoints.Clans clans() {
        return clans;
    }

    /** A user's inbox; a new user finds a welcome mail with coins in it. */
    public synchronized List<Mail> mails(String uid) {
        List<Mail> mails = mailsByUid.get(uid);
        if (mails == null) {
            mails = new ArrayList<>();
            mails.add(new Mail(nextMailId++, "欢迎来到游戏", "送你一些金币，祝你玩得开心！", 100));
            mailsByUid.put(uid, mails);
        }
        return mails;
    }

    public synchronized Mail addMail(String uid, String title, String content, int coin) {
        Mail mail = new Mail(nextMailId++, title, content, coin);
        mails(uid).add(mail);
        return mail;
    }

    public synchronized Mail findMail(String uid, long id) {
        for (Mail mail : mails(uid)) {
            if (mail.id == id) {
                return mail;
            }
        }
        return null;
    }

    public synchronized void removeMail(String uid, Mail mail) {
        mails(uid).remove(mail);
    }

    public synchronized Set<String> following(String uid) {
        Set<String> set = followingByUid.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            followingByUid.put(uid, set);
        }
        return set;
    }

    /** friend_state of target as the app reads it for uid: 0 following each other, 1 followed one way, -1 not followed. */
    public synchronized int friendState(String uid, String target) {
        return following(uid).contains(target) ? (following(target).contains(uid) ? 0 : 1) : -1;
    }

    private final Map<String, Long> followTimes = new LinkedHashMap<>();

    /** uid follows target from now on; the time (s) is kept for the target's fans list. */
    public synchronized void follow(String uid, String target) {
        if (following(uid).add(target)) {
            followTimes.put(uid + "/" + target, System.currentTimeMillis() / 1000L);
        }
    }

    /** When uid began to follow target (s); 0 when not known. */
    public synchronized long followTime(String uid, String target) {
        return followTimes.getOrDefault(uid + "/" + target, 0L);
    }

    /** A gift sent over the game server: who to whom, the gift, how many, when (s). */
    public static class Gift {
        public final String from;
        public final String to;
        public final int giftId;
        public final int num;
        public final long time = System.currentTimeMillis() / 1000L;

        Gift(String from, String to, int giftId, int num) {
            this.from = from;
            this.to = to;
            this.giftId = giftId;
            this.num = num;
        }
    }

    private final List<Gift> gifts = new ArrayList<>();

    /** Records a gift (GameServerStub's rq_sendGift). */
    public synchronized void addGift(String from, String to, int giftId, int num) {
        gifts.add(new Gift(from, to, giftId, num));
    }

    /** The gifts sent, oldest first. */
    public synchronized List<Gift> gifts() {
        return new ArrayList<>(gifts);
    }

    /** The players who follow the given one. */
    public synchronized List<String> followers(String uid) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : followingByUid.entrySet()) {
            if (entry.getValue().contains(uid)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /** A user's eat club: one day unlocked with two tasks. */
    public synchronized EatClub club(String uid) {
        EatClub club = clubsByUid.get(uid);
        if (club == null) {
            club = new EatClub();
            club.tasks.add(new ClubTask(1, "完成1局无尽模式", 1));
            club.tasks.add(new ClubTask(2, "累计击杀5条蛇", 5));
            clubsByUid.put(uid, club);
        }
        return club;
    }

    /**
     * Progress of a task from a game that counts for it; a task that reaches its need is complete. The
     * player's client is told (push 49: tab_id, task_id, progress).
     */
    public synchronized void addClubProgress(ApiState state, String uid, int taskId, int add) {
        EatClub club = club(uid);
        for (ClubTask task : club.tasks) {
            if (task.taskId == taskId && task.state == 1 && add > 0) {
                task.progress = Math.min(task.needNum, task.progress + add);
                if (task.progress >= task.needNum) {
                    task.state = 2;
                }
                state.push(uid, 49, "{\"tab_id\":" + club.tabId + ",\"task_id\":" + taskId + ",\"progress\":" + task.progress + "}");
            }
        }
    }

    static JsonObject coinReward(int num) {
        JsonObject reward = new JsonObject();
        reward.addProperty("type", 1);
        reward.addProperty("name", "金币");
        reward.addProperty("imgurl", "");
        reward.addProperty("num", num);
        reward.addProperty("skin_id", 0);
        return reward;
    }

    static JsonArray coinRewards(int num) {
        JsonArray array = new JsonArray();
        array.add(coinReward(num));
        return array;
    }
}
