/*
 * Represents a player's profile, currency balances, ad counters, settings and owned items. It
 * extends SmartModel for storage and implements IAvatarSource through getUid, getAvatarUrl and
 * getFrameId. Only uid, gender, nickname and avatar carry @DBField, with uid as the primary key;
 * the rest are plain fields, some with Gson names. The methods here never read the many KEY_
 * string constants. Small helpers decode integer codes: gender 0, 1 and 2, online_friend_state
 * against 1, and friend_state 0 or 1.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.lib.db.baseModel.SmartModel;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameInfo;
import com.talvavia.snake.model.entity.article.avatar.IAvatarSource;
import com.talvavia.snake.model.entity.article.mine.MyPropInfo;
import com.talvavia.snake.model.entity.article.mine.MyRingInfo;
import com.talvavia.snake.model.entity.game.GameSettingInfo;
import com.talvavia.snake.model.entity.social.SelfClanInfo;
import com.talvavia.snake.model.entity.system.Area;
import com.talvavia.snake.online.model.OnlineState;

import java.util.ArrayList;

public class UserInfo extends SmartModel implements IAvatarSource {

    /**
     * KEY_UID shares its text with the uid field, and the same holds for keys such as coin, sid
     * and push_id.
     */
    public static final String KEY_UID = "uid";
    public static final String KEY_AGE = "age";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_CLAN_ID = "clan_id";
    public static final String KEY_CLAN_LOCK = "clan_lock";
    public static final String KEY_QQ_UID = "qq_uid";
    public static final String KEY_WECHAT_UID = "wechat_uid";
    public static final String KEY_CERTIFIED = "certified";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_COIN = "coin";
    public static final String KEY_CRYSTAL = "crystal";
    public static final String KEY_DIAMOND = "diamond";
    public static final String KEY_GOLD_COIN = "gold_coin";
    public static final String KEY_SID = "sid";
    public static final String KEY_TIMESTAMP = "time";

    public static final String KEY_CLAN_REWARD_STATE = "clan_reward_state";
    public static final String WECHAT_REWARD_STATE = "wechat_reward_state";
    public static final String KEY_CHARM = "charm";
    public static final String KEY_CHARM_LEVEL = "charm_level";

    public static final String KEY_REVIVAL_COIN = "revival_coin";

    public static final String COMMENT_STATE = "commentState";

    public static final String KEY_HAPPY_COIN = "happy_coin";

    public static final String KEY_REMOVE_AD_FLAG = "remove_ad_flag";
    public static final String KEY_SHOW = "total_show";
    public static final String KEY_HAPPY_STAT = "happy_stat";
    public static final String KEY_LIFE_STAT = "excite_stat";
    public static final String KEY_SEASON_REWARD_STATE = "season_reward_state";

    public static final String KEY_BET_COIN = "bet_coin";
    public static final String KEY_COLORFUL_BEAN = "colorful_bean";

    public static final String KEY_CLAN_NOTIFY = "clan_notify"; // 推送设置
    public static final String KEY_PUSH_ID = "push_id"; // 推送id
    public static final String KEY_PUSH_CHANNEL = "push_channel"; // 推送渠道

    public static final String KEY_REGISTER_DEVICE_ID = "register_device_id";
    public static final String KEY_REGISTER_PLATFORM = "register_platform";
    public static final String KEY_REGISTER_TIME = "register_time";

    public static final String KEY_GUIDE_PROGRESS = "guide_progress"; // 新手引导进度

    /**
     * Login type codes; values 9 and 10 are not assigned.
     */
    public static final int LOGIN_TYPE_VISITOR = 1;
    public static final int LOGIN_TYPE_QQ = 2;
    public static final int LOGIN_TYPE_WX = 3;
    public static final int LOGIN_TYPE_FLYME = 4;
    public static final int LOGIN_TYPE_OPPO = 5;
    public static final int LOGIN_TYPE_360 = 6;
    public static final int LOGIN_TYPE_HUAWEI = 7;
    public static final int LOGIN_TYPE_VIVO = 8;
    public static final int LOGIN_TYPE_MI = 11;
    public static final int LOGIN_TYPE_TECENT_QQ = 12;
    public static final int LOGIN_TYPE_TECENT_WX = 13;
    /*
     * 设置
     */
    public static final String KEY_SETTING_FRIEND_NOTIFY = "friend_notify"; // 好友推送
    /**
     * Setting keys whose text differs from the constant names, e.g. KEY_SETTING_FANS_NOTIFY holds
     * follower_notify and KEY_SETTING_IGNORE_BOX holds ignore_chest.
     */
    public static final String KEY_SETTING_FANS_NOTIFY = "follower_notify"; // 关注者推送
    public static final String KEY_SETTING_FANS_MSG_FOLD = "follower_msg_fold"; // 关注者消息折叠
    public static final String KEY_SETTING_CLAN_NOTIFY = "clan_chat_notify"; // 公会聊天推送
    public static final String KEY_SETTING_IGNORE_BOX = "ignore_chest"; // 忽略宝箱
    public static final String KEY_SETTING_NEARBY_JOIN = "nearby_join";
    public static final String KEY_SETTING_NEARBY_INVITE = "nearby_invite";

    public static final String KEY_OPENED_NORMAL_CHEST_COUNT = "opened_normal_chest_count";


    public static final String KEY_SETTING_HEAD_FRAMES = "head_frames";
    public static final String KEY_SETTING_HEAD_FRAME_IN_USE = "head_frame_in_use";

    /**
     * 道具类型
     */
    public static final String KEY_PROP_NAME_CARD = "20001"; // 姓名卡
    public static final String KEY_PROP_BROADCAST = "20002"; // 全服broadcast
    public static final String KEY_PROP_CLAN_NAME_CARD = "20003"; // 公会姓名卡
    /**
     * Prop ids are kept as strings; this 20004 is the prop id that RewardInfo.convert2CurrencyType
     * turns into a currency.
     */
    public static final String KEY_PROP_LOTTERY = "20004"; // 幸运抽奖券
    public static final String KEY_PROP_HELMET = "20005"; // 头盔
    public static final String KEY_PROP_HAPPY_BROADCAST = "20011";

    /**
     * A second block of prop ids in the 8000x range, separate from the 2000x props above.
     */
    public static final String KEY_LIFE_PROP_LEVEl_MAGNET = "80001";         // 吸铁石道具(按照等级)
    public static final String KEY_LIFE_PROP_LEVEl_CORDIAL = "80002";        // 炼药瓶
    public static final String KEY_LIFE_PROP_LEVEl_COLA = "80003";           // 冰可乐
    public static final String KEY_LIFE_PROP_LEVEl_INVINCIBLE = "80004";     // 无敌道具(按照等级)
    public static final String KEY_LIFE_PROP_LEVEl_DOUBLE_SCORE = "80005";   // 双分卡（按照等级）
    public static final String KEY_LIFE_PROP_LEVEl_COIN = "80006";           // 发大财道具(按照等级)
    public static final String KEY_LIFE_PROP_LEVEl_HAMBURGER = "80007";      // 飞汉堡

    // 更新基础资料相关字段key
    public static final String KEY_NICKNAME_UPDATE_TIME = "nickname_update_time"; // 昵称修改时间

    /**
     * Unlike most keys, these carry a key_ prefix, as do KEY_STAR and KEY_ULTIMATE.
     */
    public static final String KEY_CITY = "key_city";
    public static final String KEY_PROVINCE = "key_province";

    public static final String KEY_REMAIN_AD_DIAMOND = "remain_ad_diamond";
    public static final String KEY_REMAIN_AD_RELIVE = "remain_ad_relive";

    public static final String KEY_REMAIN_AD_SINGLE_CHEST = "remain_ad_single_chest";
    public static final String KEY_REMAIN_AD_CHEST_TIME = "remain_ad_chest_time";

    public static final String KEY_HONOR_CRYSTAL = "honor_crystal";
    public static final String KEY_STAR = "key_star";
    public static final String KEY_ULTIMATE = "key_ultimate";
    public static final String KEY_REMAIN_HAPPYCOIN_LOW_INCOME = "remain_happycoin_low_income";

    /**
     * Its text repeats the constant name in capitals rather than using a lowercase key.
     */
    public static final String KEY_REMAIN_AD_COLORFUL_BEAN_COUNT = "KEY_REMAIN_AD_COLORFUL_BEAN_COUNT";

    public static final String KEY_PHONE_BIND_STATE = "phone_bind_state"; // 绑定手机号状态


    public static final String KEY_REMAIN_AD_HAT = "remain_ad_hat";



    /**
     * Primary key for the SmartModel record; it starts as an empty string, so an unfilled record
     * still has a non-null key.
     */
    @SmartModel.DBPrimaryKey
    @DBField
    public String uid = ""; // 用户ID

    @DBField
    public int gender; // 性别

    @DBField
    public String nickname = "snake"; // 昵称

    @DBField
    public String avatar = ""; // 头像

    @SerializedName("source")
    public int source;

    /**
     * Read from box_id and returned by getFrameId for IAvatarSource.
     */
    @SerializedName("box_id")
    public int headFrameId; // 头像框id


    public int certified;
    public int age;

    public String register_device_id = "";  //注册设备id

    public String qq_uid = "";

    public String wechat_uid = "";//微信id

    public int register_platform;  // 注册平台
    public int push_channel;       // 推送通道
    public String push_id = "";              // 推送id
    public long register_time;     // 注册时间

    /**
     * Default 1 equals LOGIN_TYPE_VISITOR.
     */
    public int login_type = 1;

    public String sid = "";

    public long time = 0;

    public int comment_state = 1;

    public int wechat_reward_state = 1;

    public int season_reward_state = 1;

    public int coin;         //金币

    public int crystal;      //水晶

    public int diamond; // 钻石

    /**
     * happycoin and charm are long, while the other balances are int.
     */
    public long happycoin;// 欢乐豆币

    public int betCoin;   // 杯赛币

    public int goldCoin; // 金豆

    public long charm; // 魅力值

    public int show; // 显示总值

    public int happy_stat; // 欢乐赛状态

    public int lifeStat;  // 生存赛状态

    public boolean isTempUser = false;

    /**
     * Default 1 makes isOnline false until another value is stored.
     */
    public int online_friend_state = 1;

    /**
     * Default 1 makes isSingleWayConcern true and isTwoWayConcern false.
     */
    public int friend_state = 1;

    public long nickname_update_time;  // 昵称修改时间

    public int phone_bind_state; // 绑定手机号状态

    /**
     * These nested objects start non-null, so reading grade_info.star on a fresh instance gives 0
     * instead of failing.
     */
    public GradeInfo grade_info = new GradeInfo(); // 段位信息

    public Area area = new Area();
    public SelfClanInfo clanInfo = new SelfClanInfo();

    //方便获取在线信息
    public OnlineState onlineState;

    public GameSettingInfo gameSettingInfo =  new GameSettingInfo();

    @SerializedName("remove_ad_flag")
    public int remove_ad_flag = 0; // 去广告标记

    /**
     * Owned-item lists start empty rather than null.
     */
    public ArrayList<MyPropInfo> propInfos = new ArrayList<>();
    public ArrayList<MyPropInfo> lifePropInfos = new ArrayList<>();

    public ArrayList<HeadFrameInfo> headFrameInfos = new ArrayList<>();
    public ArrayList<MyRingInfo> ringInfos = new ArrayList<>();

    /**
     * Starts at 0 and carries no serialized name, unlike the remain_ad_* counters below.
     */
    public int guideProgress = 0;

    public int remainAdCBCount;
    @SerializedName("remain_ad_hat")
    public int remain_ad_hat;


    @SerializedName("remain_ad_single_chest")
    public int remain_ad_single_chest;      // 观看视频看单开宝箱的剩余次数
    /**
     * The JSON key remain_ad_chest_time fills remain_ad_chest_cd_count, so the Java name differs
     * from the KEY_REMAIN_AD_CHEST_TIME text.
     */
    @SerializedName("remain_ad_chest_time")
    public int remain_ad_chest_cd_count;
    @SerializedName("remain_ad_diamond")
    public int remainAdDiamond;
    @SerializedName("remain_ad_relive")
    public int remainAdRelive;              // 观看视频看复活的免费次数
    public int remain_happycoin_low_income;
    public int colorfulBean;                // 七彩豆币

    public int honorCrystal;                // 荣耀水晶

    /**
     * 判断玩家是否在线
     */
    public boolean isOnline() {
        // Any value other than 1 counts as online, so 0, 2 or a negative code all return true.
        return online_friend_state != 1;
    }



    /**
     * Static forms of the gender checks for a raw code: 0 means no gender, 1 male and 2 female.
     * Any other code passes staticHasGender but is neither male nor female.
     */
    public static boolean staticHasGender(int gender) {
        if (gender == 0) {
            return false;
        }
        return true;
    }

    public static boolean staticIsFemale(int gender) {
        if (gender == 2) {
            return true;
        }
        return false;
    }

    public static boolean staticIsMale(int gender) {
        if (gender == 1) {
            return true;
        }
        return false;
    }

    /**
     * Instance checks use the same codes on the gender field; gender 3 gives hasGender true with
     * both isFemale and isMale false.
     */
    public boolean isFemale() {
        return gender == 2;
    }

    public boolean isMale() {
        return gender == 1;
    }

    public boolean hasGender() {
        return gender != 0;
    }

    // 单向关注
    public boolean isSingleWayConcern() {
        // friend_state 1 means one-way follow and 0 means mutual; any other value makes both
        // checks false.
        return friend_state == 1;
    }

    // 双向关注
    public boolean isTwoWayConcern() {
        return friend_state == 0;
    }

    /**
     * These three overrides expose uid, avatar and headFrameId to IAvatarSource callers.
     */
    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getAvatarUrl() {
        return avatar;
    }

    @Override
    public int getFrameId() {
        return headFrameId;
    }

    public String getSmallAvatar() {
        // Swaps the 300x300 size marker for 150x150, so a-300x300.jpg becomes a-150x150.jpg.
        // replace changes every occurrence, and URLs without the marker come back unchanged;
        // avatar must not be null.
        return avatar.contains("-300x300") ? avatar.replace("-300x300", "-150x150") : avatar;
    }

}
