/*
 * Parses "share_config" into ShareConfig with Gson. The nested "channel_config" and "game_invite"
 * objects are mapped separately into ShareChannel and ShareModel. getSharePlatform is a stateless
 * mapping from a share-way code to another int.
 */
package com.talvavia.snake.app.config;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.activity.ShareModel;

public class ShareConfig {
    public String share_url = "http://share.example/u/LuPWvH";
    public String share_title = "给你们安利一个超好玩的，有毒的游戏，贪吃蛇大作战，哈哈哈哈哈！\uD83D\uDE1D\uD83D\uDE1D\uD83D\uDE1D";
    public String share_text = "贪吃蛇大作战，全新玩法，等你来挑战！";

    public ShareChannel shareChannel;
    public ShareModel shareModel;

    public static class ShareChannel {
        public int wechat_friend = 1;       // 微信好友,  1表示跳 2、表示悬浮窗
        public int wechat_circle = 1;       // 微信朋友圈
        public int qq_circle = 1;           // qq空间
        public int qq_friend = 1;           // qq好友
        public int weibo = 1;               // 微博

        /**
         * Named values for the per-channel ints above.
         */
        public static final int TYPE_JUMP = 1;
        public static final int TYPE_WINDOW = 2;
    }

    /**
     * channel_config and game_invite are read separately. Without channel_config, shareChannel may
     * be null; the log line below allows for that.
     */
    public static ShareConfig parseFromConfigJson(JsonObject jsonObject, Gson gson) {
        // "share_config" is required. Gson returns null for an absent element, so shareModel can
        // be null in the same way as shareChannel.
        JsonObject shareConfig = jsonObject.get("share_config").getAsJsonObject();
        ShareConfig config = gson.fromJson(shareConfig, ShareConfig.class);
        config.shareChannel = gson.fromJson(shareConfig.get("channel_config"), ShareConfig.ShareChannel.class);
        config.shareModel = gson.fromJson(shareConfig.get("game_invite"), ShareModel.class);

        Log.e("999", "------->parseConfig ShareConfig, "
                + "share_url=" + config.share_url
                + (config.shareChannel != null
                        ? " wechat_friend=" + config.shareChannel.wechat_friend
                        + " qq_circle=" + config.shareChannel.qq_circle
                        : " channel_config=null"));
        return config;
    }

    /**
     * Maps 1 to 1 and 2 to -1; every other input, e.g. 0 or 5, maps to 2.
     */
    public static int getSharePlatform(int shareWay) {
        switch (shareWay) {
            case 1:
                return 1;
            case 2:
                return -1;
            default:
                return 2;
        }
    }

}
