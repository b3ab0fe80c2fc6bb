/*
 * Holds a user's profile and game statistics, read from JSON through Gson field mapping, with
 * nested classes for clan, marriage, social, coin, item, title and season data. Field initializers
 * start most nested objects and lists as non-null empty values, but marryInfo has no initializer
 * and starts null. SocialInfo also takes local edits: after the logged-in user gives care or a
 * gift, updateCareNum and updateRecentGiftRecord patch the care ranking and gift record in place.
 * Both read the current user from LoginUserStore.
 */
package com.talvavia.snake.model.entity.user;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.system.Area;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UserScoreInfo extends Person {
    public static final int FRIEND_STATUS_TOGETHER = 0;
    public static final int FRIEND_STATUS_SINGLE = 1;

    public int age;
    public int follower_count;
    public int following_count;
    public int is_follower;

    public int kill;
    public int len;

    public int limit_kill;
    public int limit_len;

    public int end_kill;
    public String end_len_rank;
    public String end_kill_rank;
    public String limit_len_rank;
    public String limit_kill_rank;

    public int end_len;

    /**
     * friend_state starts at -1, which matches neither FRIEND_STATUS constant, so isStrenger
     * treats an unset state the same way as TOGETHER.
     */
    public int friend_state = -1;
    public String signature;
    public int login_type;
    public FreeStatus free_stats = new FreeStatus();
    public QualifyingStats qualifying_stats = new QualifyingStats();

    public Area area = new Area();

    public ClanInfo clanInfo = new ClanInfo();

    public MarryInfo marryInfo;

    public ArrayList<SalutationStat> salutationList = new ArrayList<>();

    public SocialInfo socialInfo = new SocialInfo();

    public HappyCoinStats happyCoinStats = new HappyCoinStats();

    public UserItemInfo userItemInfo = new UserItemInfo();

    public ExciteStat exciteStat = new ExciteStat();

    /**
     * The JSON key title_list fills titleInfos; fields without the annotation are matched by their
     * own names.
     */
    @SerializedName("title_list")
    public ArrayList<TitleInfo> titleInfos = new ArrayList<>();

    private int jump_from = 0;// 跳转来源

    public ArrayList<PictureInfo> pictureInfos = new ArrayList<>();

    public ArrayList<SeasonHonor> seasonHonors = new ArrayList<>();

    /**
     * A gender of 0 means none is set; isMale and isFemale test 1 and 2, so any other value is
     * neither.
     */
    public boolean hasGender() {
        return gender != 0;
    }

    @Override
    public boolean isMale() {
        return gender == 1;
    }

    public boolean isFemale() {
        return gender == 2;
    }

    public int getJump_from() {
        return jump_from;
    }

    public void setJump_from(int jump_from) {
        this.jump_from = jump_from;
    }

    public static class TitleInfo {
        public static final int TYPE_MC = 1;
        public static final int TYPE_CHEER = 2;

        public int level;
        @SerializedName("type")
        public int type;
    }

    /**
     * 社交信息
     */
    public static class SocialInfo {
        public ArrayList<CareInfo> careList = new ArrayList<>();
        public ArrayList<UserGiftInfo> giftInfos = new ArrayList<>();
        public long my_care;// 个人关心度
        public int my_care_state;// 是否已经爱心
        public long charm;// 魅力值

        public String getCareNum() {
            return getFormatNum(my_care);
        }

        public String getCharmNum() {
            return getFormatNum(charm);
        }

        // 格式化数字，大于99999时转成k形式显示，k值最多显示到99999
        private static String getFormatNum(long itemVal) {
            // Example: 150000 becomes 150000/1000 = 150, shown as "150k"; 123456789 gives 123456,
            // which is capped to 99999 and shown as "99999k". Integer division drops the
            // remainder, so 100999 shows as "100k". Values of 99999 or less, including negatives,
            // print unchanged.
            if (itemVal > 99999L) {
                long kVal = itemVal / 1000;
                if (kVal > 99999) {
                    kVal = 99999;
                }
                return String.valueOf(kVal) + "k";
            } else {
                return String.valueOf(itemVal);
            }
        }

        // 是否已经关心过
        public boolean isCared() {
            // A my_care_state of 1 means already cared; setCared only changes this local field.
            return this.my_care_state == 1;
        }

        // 爱心Ta之后本地设置为已经爱心
        public void setCared() {
            this.my_care_state = 1;
        }

        public void updateCareNum(int care_num) {
            // A zero count leaves both my_care and the ranking list untouched.
            if (care_num == 0) {
                return; // 无更新
            }

            my_care = care_num;

            // 爱心榜单更新
            boolean isMeComein = false;
            // 查找自己是否已经在榜单中
            for (UserScoreInfo.SocialInfo.CareInfo mCareInfo : careList) {
                // 自己在榜单中
                if (mCareInfo.uid.equals(LoginUserStore.getUid())) {
                    // 更新自己的爱心值
                    mCareInfo.care = care_num;
                    isMeComein = true;
                    break;
                }
            }

            // 未在榜单中则加入
            if (!isMeComein) {
                UserScoreInfo.SocialInfo.CareInfo newCareInfo = new UserScoreInfo.SocialInfo.CareInfo();
                newCareInfo.care = care_num;
                UserInfo userInfo = LoginUserStore.getUserInfo();
                newCareInfo.uid = userInfo.uid;
                newCareInfo.nickname = userInfo.nickname;
                newCareInfo.gender = userInfo.gender;
                newCareInfo.avatar = userInfo.avatar;
                careList.add(newCareInfo);
            }

            // 重新排序
            Collections.sort(careList, new Comparator<CareInfo>() {
                @Override
                public int compare(CareInfo info, CareInfo t1) {
                    // 按爱心值从大到小排序
                    return (int) (t1.care - info.care);
                }
            });
        }

        public void updateRecentGiftRecord(int giftId, int addHeart) {

            // 赠送的礼物
            UserScoreInfo.SocialInfo.UserGiftInfo userGiftInfo = new UserScoreInfo.SocialInfo.UserGiftInfo();
            userGiftInfo.gift_id = giftId;
            userGiftInfo.num = addHeart;
            // 礼物记录更新
            giftInfos.add(0, userGiftInfo);
        }

        public static class UserGiftInfo {
            public int gift_id;
            public int num;

            public String getGiftIconUrl() {
                // Looks up the gift by id in GiftManager's singleton; an unknown id yields an
                // empty string instead of null.
                GiftModel model = GiftManager.getInstance().getGiftModel(gift_id);
                if (null == model) {
                    return "";
                } else {
                    return model.getImgUrl();
                }
            }
        }

        public static class CareInfo extends Person {
            public long care;

            /**
             * Uses the outer SocialInfo's private formatter, so a care of 250000 shows as "250k".
             */
            public String getCareNum() {
                return getFormatNum(care);
            }

            public boolean hasGender() {
                return gender != 0;
            }

            @Override
            public boolean isMale() {
                return gender == 1;
            }
        }
    }

    public static class ClanInfo {
        public static final int CAPTAIN = 1;
        public static final int VICE_CAPTAIN = 2;
        public static final int MEMBER = 3;
        public static final int ELITE = 5;

        @SerializedName("clan_id")
        public String clan_id;
        @SerializedName("logo_id")
        public String logo_id;
        @SerializedName("name")
        public String name;
        @SerializedName("role")
        public int role;

        @SerializedName("reward_id")
        public int rewardId;

        /**
         * Only roles 1, 2, 3 and 5 have names; any other value, such as 0 or 4, falls through the
         * switch and returns the empty string.
         */
        public String getRoleName() {
            String result = "";
            switch (role) {
                case CAPTAIN:
                    result = "队长";
                    break;
                case VICE_CAPTAIN:
                    result = "副队长";
                    break;
                case MEMBER:
                    result = "队员";
                    break;
                case ELITE:
                    result = "精英";
                    break;
            }
            return result;
        }
    }

    public static class MarryInfo {
        public String days;
        public String desc;
        @SerializedName("marry_id")
        public String marryID;
        @SerializedName("marry_time")
        public String marryTime;
        @SerializedName("cp_user_info")
        public Person cp;
        @SerializedName("ring_id")
        public int ringID;
        @SerializedName("wedding_state")
        public int state;
        public int love;

        /**
         * Any nonzero wedding_state counts as having a wedding.
         */
        public boolean hasWedding() {
            return state != 0;
        }
    }

    public static class SalutationStat {
        @SerializedName("honor_id")
        public String honorId;
        public int value;
    }

    public static class QualifyingStats {
        public int pvp_count;
        public int kill;
        public int max_length;
        public int max_kill;
        public int mvp;
        @SerializedName("max_honor")
        public MaxHonor max_honor = new MaxHonor();
    }

    public static class QualifyingHonorInfo {
    }

    public static class MaxHonor {
        /**
         * Without other input, the defaults are prime_rank 0 and star 1.
         */
        public int prime_rank = 0;
        public int star = 1;
    }

    public static class FreeStatus {
        public int max_length;
        public int max_kill;
        public int kill;
        public int times;
    }

    @Override
    public int getFrameId() {
        // The frame id is the box_id inherited from Person.
        return this.box_id;
    }

    @Override
    public String getAvatarUrl() {
        return avatar;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public boolean isFollower() {
        // is_follower uses 1 for true; every other value reads as false.
        return is_follower == 1;
    }

    public boolean isStrenger() {
        // Example: is_follower 0 with friend_state -1 gives true; either is_follower 1 or
        // friend_state 1 (SINGLE) gives false.
        return !isFollower() && friend_state != FRIEND_STATUS_SINGLE;
    }

    public static class UserItemInfo {
        public ArrayList<Integer> skinList = new ArrayList<>();
        public ArrayList<Integer> killStyleList = new ArrayList<>();
        public ArrayList<Integer> teamSkinList = new ArrayList<>();
    }

    public static class HappyCoinStats {
        public long max_happycoin;
        public int is_ceo;
        public String history_earn;
        public String total_games;
        public String total_kill;
        public String max_earn;
        public String earn_rate;

        public boolean isCeo() {
            // is_ceo uses 1 for true; any other value is false.
            return is_ceo == 1;
        }
    }

    public static class ExciteStat {
        public int max_score;
        public int max_kill;
        public int max_hit;
    }

    public static class SeasonHonor {
        public String season;
        public int star;
        public int prime_rank;
    }
}
