/*
 * Reports sharing, team theme, game session, avatar and activity-time data to the server. The two
 * enums hold the numeric codes sent as share_type and share_channel, and their toString returns
 * that code so it can go into the map directly. reportGameSession gathers values at call time from
 * the static GameState stats, location, network and config. reportGameSession and
 * reportIllegalAvatar both give SimpleHandler a null listener.
 */
package com.talvavia.snake.module.network.api;

import android.util.Log;

import com.google.gson.Gson;
import com.talvavia.location.LocationHelper;
import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.uncertain_class.illegal.IllegalAvatarInfo;
import com.talvavia.snake.lib.util.screen.NetworkUtil;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.online.main.GameState;

import java.util.HashMap;

public class ShareRequests {

    /**
     * ordinal() does not give the code here: SKIN has ordinal 1 but code 4. Use toString, so
     * SKIN.toString() is "4".
     */
    public enum ShareType {
        COIN(1),
        SKIN(4),
        ENDLESS_MODE(2),
        LIMIT_MODE(3),
        TEAM_MODE(5),
        CLAN_MODE(6),
        HAPPY_MODE(7),
        PUZZLE_PIECE(8),
        RECALL(9),
        LIFE(10),
        SPRING_SHARE(11),
        ACTIVITY_SHARE(12);

        private int code;

        ShareType(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return String.valueOf(code);
        }
    }

    /**
     * Codes 1 to 4 follow declaration order and are one more than ordinal(). toString and getCode
     * both return the code, so WECHAT gives 3.
     */
    public enum ShareChannel {
        OTHRER(1),
        QQ(2),
        WECHAT(3),
        SINA(4);

        private int code;

        ShareChannel(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            return String.valueOf(code);
        }

    }

    public static void saveTeamTheme(int liveNum, SimpleHandler.SimpleCallback listener){
        HashMap<String, String> param = new HashMap<>();
        param.put("mode", String.valueOf(liveNum));
        // bg_id comes from the stored team theme preference, with 2 passed as the default. mode
        // carries liveNum.
        param.put("bg_id", String.valueOf(SnakePrefs.getInstance().getInt("game_setting_team_theme",2)));
        HttpRequester.send(ApiUrls.gameBackgroundUrl,param,new SimpleHandler(listener));
    }

    public static void reportGameSession(long startTime){
        HashMap param = new HashMap<>();
        GameState.GameStats.RoundStats roundStats = GameState.stats.roundStats;
        // area joins province and city with a dash, so province A and city B give "A-B".
        param.put("area", LocationHelper.getInstance().getProvince()+"-"+LocationHelper.getInstance().getCity());
        param.put("network_type", NetworkUtil.getNetworkType());
        param.put("relay_ip", roundStats.label);
        // rid takes roundStats.minId and game_mode takes roundStats.maxId. Keep this pairing when
        // editing.
        param.put("rid", roundStats.minId+"");
        param.put("game_mode", roundStats.maxId+"");
        param.put("no_data", roundStats.describe());
        param.put("avg_delay", roundStats.average()+"");
        param.put("server_action_miss", roundStats.rounds+"");
        // Reads the nested config chain at call time, so ConfigManager's config and its
        // olGameConfig must both be non-null.
        param.put("send_double_action", ConfigManager.getInstance().config.olGameConfig.ol_up_action_double + "");
        param.put("start_time", startTime + "");
        // The method takes no listener and returns nothing, so the caller gets no outcome.
        HttpRequester.send(ApiUrls.onlineGamePerformUrl, param, new SimpleHandler(null));

    }

    public static void reportIllegalAvatar(IllegalAvatarInfo info){
        HashMap<String, String> params = new HashMap<String, String>();
        Gson gson = new Gson();
        // The whole info object is serialized by Gson, logged at error level under the
        // IllegalAvatar tag, then sent as the single info field.
        String json = gson.toJson(info);
        Log.e("IllegalAvatar", json);
        params.put("info", json);
        HttpRequester.send(ApiUrls.illegalAvatarUrl, params, new SimpleHandler(null));
    }

    /**
     * 客户端统计分享数据
     */
    public static void shareByType(ShareChannel channel, ShareType type,SimpleHandler.SimpleCallback listener) {
        String shareType = type.toString();
        // Turns the enum into its numeric code text and delegates, so both entry points send the
        // same map.
        shareByChannel(channel, shareType,listener);
    }

    /**
     * Accepts a plain share type string, so callers can send codes that ShareType does not list.
     */
    public static void shareByChannel(ShareChannel channel, String shareType ,SimpleHandler.SimpleCallback listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("share_channel", channel.toString());
        param.put("share_type", shareType);
        HttpRequester.send(ApiUrls.uploadGameShareUrl, param, new SimpleHandler(listener));
    }

    public static void requestUserRecords(String uid, long begin, long over, SimpleHandler.SimpleCallback listener){
        HashMap<String ,String> param = new HashMap<>();
        param.put("user_id", uid);
        param.put("begin_time", String.valueOf(begin));
        param.put("end_time", String.valueOf(over));
        // Times are sent as the decimal text of the given longs, so 1000 becomes "1000". The unit
        // is whatever the caller used.
        HttpRequester.send(ApiUrls.appActiveTimeUrl, param, new SimpleHandler(listener));
    }
}
