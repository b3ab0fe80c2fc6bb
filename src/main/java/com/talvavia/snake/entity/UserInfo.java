/*
 * Holds the player's profile and account data, with defaults that let a fresh instance be read
 * without parsing: empty id strings, nickname snake, login type 1 and non-null grade_info and
 * area. The KEY_ constants are string keys; most equal a field name, but KEY_ULTIMATE, KEY_STAR,
 * KEY_PROVINCE and KEY_CITY match no field in this class, and COMMENT_STATE is camelCase while the
 * field is comment_state. Only the two ad counters carry @SerializedName. The gender helpers read
 * the single gender int.
 */
package com.talvavia.snake.entity;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.online.model.OnlineState;

public class UserInfo {
    /**
     * Login type codes; the values jump from 8 to 12, so they do not form a dense range and cannot
     * index an array directly.
     */
    public static final int LOGIN_TYPE_VISITOR = 1;
    public static final int LOGIN_TYPE_QQ = 2;
    public static final int LOGIN_TYPE_WX = 3;
    public static final int LOGIN_TYPE_FLYME = 4;
    public static final int LOGIN_TYPE_OPPO = 5;
    public static final int LOGIN_TYPE_360 = 6;
    public static final int LOGIN_TYPE_HUAWEI = 7;
    public static final int LOGIN_TYPE_VIVO = 8;
    public static final int LOGIN_TYPE_TECENT_QQ = 12;
    public static final int LOGIN_TYPE_TECENT_WX = 13;

    public static final String KEY_UID = "uid";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_REGISTER_DEVICE_ID = "register_device_id";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_QQ_UID = "qq_uid";
    public static final String KEY_WECHAT_UID = "wechat_uid";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_AGE = "age";
    public static final String KEY_NICKNAME_UPDATE_TIME = "nickname_update_time";
    public static final String KEY_DIAMOND = "diamond";
    public final static String KEY_COIN = "coin";
    public static final String KEY_ULTIMATE = "key_ultimate";
    public final static String KEY_STAR = "key_star";
    public static final String KEY_REGISTER_TIME = "register_time";
    public static final String KEY_SID = "sid";
    public static final String KEY_TIMESTAMP = "time";
    public static final String KEY_PUSH_CHANNEL = "push_channel";
    public static final String KEY_PUSH_ID = "push_id";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public final static String KEY_PROVINCE = "key_province";
    public final static String KEY_CITY = "key_city";
    public static final String KEY_REGISTER_PLATFORM = "register_platform";
    public static final String WECHAT_REWARD_STATE = "wechat_reward_state";
    public static final String COMMENT_STATE = "commentState";
    public static final String KEY_SEASON_REWARD_STATE = "season_reward_state";
    public static final String KEY_REMAIN_AD_DIAMOND = "remain_ad_diamond";
    public static final String KEY_REMAIN_AD_RELIVE = "remain_ad_relive";

    public OnlineState onlineState;

    public String uid = "";
    public String nickname = "snake";
    public String avatar = "";
    public String register_device_id = "";
    public String qq_uid = "";
    public String wechat_uid = "";
    public String push_id = "";
    public String sid = "";

    public int gender;                      // 0-- 性别未知、 1-- 男、 2-- 女
    public int age;
    public long nickname_update_time;
    public int diamond;
    public int coin;
    public int register_platform;           // 1 -- 游客、 2 -- qq、 3 -- wx、 4 -- flyme
    public int push_channel;
    /**
     * Defaults to 1, the same value as LOGIN_TYPE_VISITOR.
     */
    public int login_type = 1;
    public long register_time;
    public long time = 0;
    /**
     * comment_state, wechat_reward_state and season_reward_state all default to 1; their key
     * constants are COMMENT_STATE, WECHAT_REWARD_STATE and KEY_SEASON_REWARD_STATE.
     */
    public int comment_state = 1;
    public int wechat_reward_state = 1;
    public int season_reward_state = 1;
    public boolean isTempUser = false;
    @SerializedName("remain_ad_diamond")
    public int remainAdDiamond;
    @SerializedName("remain_ad_relive")
    public int remainAdRelive;

    public int friend_state = 1;
    /**
     * Both start as new objects, so a default instance can be read without null checks.
     */
    public GradeInfo grade_info = new GradeInfo();
    public Area area = new Area();

    /**
     * Any gender outside 0 to 2 passes hasGender yet is neither male nor female.
     */
    public boolean hasGender() {
        return gender != 0;
    }

    public boolean isFemale() {
        return gender == 2;
    }

    public boolean isMale() {
        return gender == 1;
    }
}
