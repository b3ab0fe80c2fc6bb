package com.talvavia.snake.standin.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in part (the game's HTTP API server): the server's in-memory state: users (guests made per
 * device, or Tencent QQ/WeChat accounts per open id), their sessions and currencies, and switches
 * that tests may set. Endpoints read and change it; all access is synchronized on this object.
 */
public class ApiState {

    public static class User {
        public final String uid;
        public String sid;
        public int loginType;
        public String nickname;
        public int gender = 1;
        public String avatar = "";
        public String deviceId = "";
        public String openId = "";
        public long registerTime;
        public int coin = 100;
        public int diamond = 20;
        public long happycoin = 0;
        public int crystal = 0;
        public int honorCrystal = 0;
        public int goldCoin = 0;
        /** Free revives by reward video left (remain_ad_relive); each verified revive video uses one. */
        public int remainAdRelive = 3;
        /** Helmets by reward video left today (remain_ad_hat); each verified helmet video uses one. */
        public int remainAdHat = 1;
        /** The Life props' grades by prop id (prop_api/upgrade_excite_prop); absent: grade 0. */
        public final Map<Integer, Integer> lifePropGrades = new LinkedHashMap<>();

        User(String uid) {
            this.uid = uid;
        }
    }

    private final Map<String, User> usersByUid = new LinkedHashMap<>();
    private final Map<String, String> guestUidByDevice = new LinkedHashMap<>();
    private final Map<String, String> uidByOpenId = new LinkedHashMap<>();
    private long nextUid = 10001;

    /** config/config_v4_android: 1 asks the app to show its login page (QQ/WeChat/guest). */
    public int loginPageFlag = 0;
    /** config/splash_config: 1 open, 2 closed. */
    public int splashAdSwitch = 2;
    /** config/public_news_config: the announcement shown at start (HTML); empty for none. */
    public String announcement = "";
    /** config/get_ms_address: the game (match) server the app connects to. */
    public String msHost = "127.0.0.1";
    public int msPort = Integer.getInteger("snake.ms.port", 0);
    /** The game server stand-in whose rooms and score reports the online result endpoints read. */
    public com.talvavia.snake.stub.game.GameServerStub games;

    /** Tells the player's client of a change, by the game server stand-in's pu_apiCommand (when one runs). */
    public void push(String uid, int command, String payload) {
        com.talvavia.snake.stub.game.GameServerStub g = games;
        if (g != null) g.pushApiCommand(java.util.Collections.singleton(uid), command, payload);
    }

    /** config/get_ad_config: whether ads are on. */
    public boolean adsOn = true;
    /** config/get_ad_config: the games an interstitial waits out (times). */
    public int adTimes = 7;
    /** When not 0, login_api/visitor_login answers this code (with {@link #loginErrorMessage}). */
    public int loginErrorCode = 0;
    public String loginErrorMessage = "";
    /** login_api/super_login: the staff password of the debug login as another account; null: none. */
    public String staffPassword;

    public synchronized User guestForDevice(String deviceId) {
        String uid = guestUidByDevice.get(deviceId);
        User user = uid == null ? null : usersByUid.get(uid);
        if (user == null) {
            user = newUser(1);
            user.deviceId = deviceId;
            user.nickname = "游客" + user.uid;
            guestUidByDevice.put(deviceId, user.uid);
        }
        user.sid = newSid();
        return user;
    }

    /** A Tencent account (login type 12 QQ, 13 WeChat) by its open id. */
    public synchronized User accountForOpenId(String openId, int loginType) {
        String uid = uidByOpenId.get(openId);
        User user = uid == null ? null : usersByUid.get(uid);
        if (user == null) {
            user = newUser(loginType);
            user.openId = openId;
            user.nickname = (loginType == 13 ? "微信玩家" : "QQ玩家") + user.uid;
            uidByOpenId.put(openId, user.uid);
        }
        user.sid = newSid();
        return user;
    }

    /** The user of a valid session, or null. */
    public synchronized User bySession(String uid, String sid) {
        User user = uid == null ? null : usersByUid.get(uid);
        if (user == null || sid == null || !sid.equals(user.sid)) {
            return null;
        }
        return user;
    }

    public synchronized User byUid(String uid) {
        return usersByUid.get(uid);
    }

    public synchronized int userCount() {
        return usersByUid.size();
    }

    public synchronized java.util.List<String> uids() {
        return new java.util.ArrayList<>(usersByUid.keySet());
    }

    private User newUser(int loginType) {
        User user = new User(String.valueOf(nextUid++));
        user.loginType = loginType;
        user.registerTime = System.currentTimeMillis() / 1000L;
        usersByUid.put(user.uid, user);
        return user;
    }

    public static String newSid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
