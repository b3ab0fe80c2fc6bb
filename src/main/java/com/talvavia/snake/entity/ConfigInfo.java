/*
 * Holds the app-wide settings: share text, skins, chest types, share channels, cache lifetimes,
 * server addresses, ping rules, rewards, UI icons, ranking and order options. Field initializers
 * act as defaults whenever an instance is built with the no-arg constructor. Nested classes group
 * the settings for each feature.
 */
package com.talvavia.snake.entity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConfigInfo {

    //分享的相关内容
    public String share_url = "http://share.example/u/snake";
    public String share_logo_url = "http://cdn.example/snake_logo.png";
    public String share_title = "给你们安利一个超好玩的，有毒的游戏，贪吃蛇大作战，哈哈哈哈哈！\uD83D\uDE1D\uD83D\uDE1D\uD83D\uDE1D";
    public String share_text = "贪吃蛇大作战，全新玩法，等你来挑战！";

    //皮肤数据
    public ArrayList<SkinConfig> skinInfos = new ArrayList<>();
    /**
     * Allowed values for ping_strategy: combine samples by average (1) or by the smallest value
     * (2).
     */
    public static final int PING_AVERAGE = 1;
    public static final int PING_MIN = 2;
    //宝箱类型信息
    public ArrayList<ChestTypeInfo> chestTypeInfos = new ArrayList<>();
    //分享渠道配置
    public ShareChannel shareChannel = new ShareChannel();
    //过期信息
    public ExpireInfo expireInfo = new ExpireInfo();
    //ip信息
    public ArrayList<IpInfo> ipInfos = new ArrayList<>();
    //飞行食物动画地址
    public String fly_food_url = "http://img.example/snake/fly_food_1476847774035";
    //小米激励广告观看次数
    public int xiaomi_ad_times = 0;
    //ping策略  1平均值 2最小值，ping服务器使用
    public int ping_strategy = 1;
    //ping多少个包，ping服务器使用
    public int ping_count = 20;
    //复活上次失败要求的长度
    public int relive_length_limit = 50;
    //复活需要钻石数量
    public int relive_need_diamond = 10;

    public WxRewardInfo wxRewardInfo = new WxRewardInfo();

    public RewardConfig rewardConfig = new RewardConfig();

    public OlGameConfig olGameConfig = new OlGameConfig();

    public ArrayList<AppleInfo> appleInfos = new ArrayList<>();

    public ArrayList<AppleInfo> freeAdAppleInfo = new ArrayList<>();

    public UiConfig uiConfig = new UiConfig();

    public int skin_version = 0;

    public RankConfig rankConfig = new RankConfig();

    public ChestOpenNotifyConfig chestOpenNotifyConfig = new ChestOpenNotifyConfig();

    public OrderConfig order_config = new OrderConfig();

    /**
     * A switch left at 0 is off. Only 1 turns in-app payment on.
     */
    public static class OrderConfig {
        //文本内容
        public String service_contact;
        //app pay 开关，
        //0是不开启，不提供也默认
        //1是开启
        public int iapppay_switch;
    }

    /**
     * switch_state 1 enables the notification that uses title and text; 0 disables it.
     */
    public static class ChestOpenNotifyConfig {
        //0 关闭，1开启
        public int switch_state;

        public String title;

        public String text;
    }

    /**
     * 分享渠道
     */
    public static class ShareChannel {
        //微信好友
        @SerializedName("wechat_friend")
        public int wechatFriend = 1;
        //微信朋友圈
        @SerializedName("wechat_circle")
        public int wechatCircle = 1;
        //QQ空间
        @SerializedName("qq_circle")
        public int qqCircle = 1;
        //QQ好友
        @SerializedName("qq_friend")
        public int qqFriend = 1;
        //微博
        @SerializedName("weibo")
        public int weibo = 1;

        //配置分享渠道的方式：默认直接跳转
        public static final int TYPE_JUMP = 1;
        //配置分享渠道的方式：主动弹出分享窗口
        public static final int TYPE_WINDOW = 2;
    }

    /**
     * 各接口缓存时间
     */
    public static class ExpireInfo {
        //api名
        public static final String FRIEND_API = "friend_api";
        public static final String ACTIVITY_API = "activity_api";
        public static final String INBOX_API = "inbox_api";
        public static final String SHARE_API = "share_api";
        public static final String TOP_LIST_V2 = "top_list_v2";
        public static final String SCORE_API = "score_api";

        public Friend_Api friend_api = new Friend_Api();
        public Activity_Api activity_api = new Activity_Api();
        public Inbox_Api inbox_api = new Inbox_Api();
        public Share_Api share_api = new Share_Api();
        public Top_list_v2 top_list_v2 = new Top_list_v2();
        public Score_Api score_api = new Score_Api();

        public class Friend_Api {
            //好友列表
            public int get_friend_list = 60;
        }

        public class Activity_Api {
            //活动
            public int get_latest_activity = 60;
        }

        public class Inbox_Api {
            //邮箱
            public int get_mail_list = 60;
        }

        public class Share_Api {
            //分享
            public int get_share_info = 60;
        }

        public class Top_list_v2 {
            //排行榜
            public int get_top_list = 60;
        }

        /**
         * Every lifetime below defaults to 60, except get_user_score_info, which is 30.
         */
        public class Score_Api {
            //段位排行
            public int get_rank = 60;
            //段位信息
            public int get_user_score_info = 30;
        }
    }

    /**
     * IP信息
     */
    public static class IpInfo {
        //服务器IP
        public String ip = "";
        //RTT
        public int rtt = 1000;
        //归属地
        public String location = "BJ";

        /**
         * Plain fields with no defaults, holding results computed for this address.
         */
        public int average;
        public int minValue;
    }

    /**
     * Defaults: 50 coins for each of the first 3 friends.
     */
    public static class WxRewardInfo {
        //奖励金币
        public int reward_coin = 50;
        //奖励前多少个好友
        public int friend_num = 3;
        //二维码地址
        public String qr_code_url = "http://img.example/wechat_reward_qr_code.jpg";
    }

    /**
     * Per-action amounts and daily or weekly caps for invite and share rewards.
     */
    public static class RewardConfig {
        public int invite_per_reward = 100;
        public int invite_total_reward = 1000;
        public int invite_reward_day_limit = 100;
        public int share_per_reward = 1;
        public int share_reward_day_limit = 100;
        public int share_reward_week_limit = 500;
    }

    public static class OlGameConfig {
        //组队模式获胜长度
        public int team_mode_win_length = 1000;
    }

    public static class UiConfig {
        // 限时模式
        public String limit_icon_imgurl;
        // 无尽模式
        public String endless_icon_imgurl;
        // 组队模式
        public String team_icon_imgurl;
        // 组队模式 锁状态
        public String team_lock_icon_imgurl;
        // 免费模式 锁状态
        public String free_lock_icon_imgurl;
        // 免费模式
        public String free_icon_imgurl;


        /**
         * A null result from Gson, for example for null input, falls back to an empty UiConfig, so
         * callers never get null.
         */
        public static UiConfig parseFromJson(JsonObject jsonExt) {
            UiConfig config = new UiConfig();
            UiConfig extInfo = new Gson().fromJson(jsonExt, UiConfig.class);
            if (extInfo != null) {
                config = extInfo;
            }
            return config;
        }
    }

}
