/*
 * Keeps the signed-in player's profile, balances, settings and reward flags in a private
 * SharedPreferences file. Item counts live in PropCache and RingCache, and head frames live as
 * JSON in UserPrefs. saveUserInfo writes a whole UserInfo at once and getUserInfo rebuilds one
 * from the same keys and caches, while the small getters and setters read or change single values
 * in between. Most balance setters post an EventBus event after writing so listeners can refresh;
 * bet coin and flag setters post nothing.
 */
package com.talvavia.snake.module.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.model.article.cache.PropCache;
import com.talvavia.snake.model.article.cache.RingCache;
import com.talvavia.snake.model.store.item.PropManager;
import com.talvavia.snake.model.article.store.RingStore;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameInfo;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.article.mine.MyPropInfo;
import com.talvavia.snake.model.entity.article.mine.MyRingInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.event.CrystalChangeEvent;
import com.talvavia.snake.model.event.HonorCrystalChangeEvent;
import com.talvavia.snake.model.event.PurchaseSuccessEvent;
import com.talvavia.snake.model.event.ShowChangeEvent;
import com.talvavia.snake.model.event.StringValue;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 登陆用户存储处理
 */
public class LoginUserStore {
    /**
     * Shared by every method and opened once when the class loads, so SkApplication.getInstance()
     * must already return the application by the first call. Methods using commit() block until
     * the write reaches disk, and those using apply() return at once; both update the in-memory
     * values first, so an immediate read sees the new value.
     */
    private static SharedPreferences prefs = SkApplication.getInstance().getSharedPreferences("login_user", Context.MODE_PRIVATE);

    public static int getDiamond() {
        return prefs.getInt("diamond", 0);
    }

    public static void setCertified(int flag) {
        prefs.edit().putInt("certified", flag).commit();
    }

    public static int getCrystal() {
        return prefs.getInt("crystal", 0);
    }

    /**
     * Reads the preference key spelled as the decimal ID, the same keys setPropGrade and
     * restorePropGrades write; getPropCount(80001) returns the grade last stored by
     * setPropGrade(80001, g), not a PropCache count.
     */
    public static int getPropCount(int propID) {
        return prefs.getInt("" + propID, 0);
    }

    public static int getHonorCrystal() {
        return prefs.getInt("honor_crystal", 0);
    }

    public static void setRemainAdColorfulBeanCount(int count) {
        prefs.edit().putInt("KEY_REMAIN_AD_COLORFUL_BEAN_COUNT", count).apply();
    }

    public static String getSid() {
        return prefs.getString("sid", "");
    }

    /**
     * Blanks sid and uid with commit(), so isLoggedIn returns false straight afterwards; every
     * other profile key stays in place.
     */
    public static void clearSession() {
        prefs.edit().putString("sid", "").putString("uid", "").commit();
    }

    public static String getAvatar() {
        return prefs.getString("avatar", "");
    }

    public static int getLoginType() {
        return prefs.getInt("login_type", 1);
    }

    /**
     * True whenever season_reward_state is anything but 1. A missing key reads as 1 and gives
     * false; setSeasonRewardClaimed(true) stores 0, after which this returns true.
     */
    public static boolean isSeasonRewardPending() {
        int state = prefs.getInt("season_reward_state", 1);
        return state != 1;
    }

    public static int getRemainAdRelive() {
        return prefs.getInt("remain_ad_relive", 0);
    }

    /**
     * Only a stored remove_ad_flag of exactly 1 turns ads off; a missing key or any other value
     * leaves them on.
     */
    public static boolean isAdEnabled() {
        return prefs.getInt("remove_ad_flag", 0) != 1;
    }

    public static int getRemainAdHat() {
        return prefs.getInt("remain_ad_hat", 0);
    }

    public static int getRemainHappycoinLowIncome() {
        return prefs.getInt("remain_happycoin_low_income", 0);
    }

    /**
     * login_type defaults to 1 when absent, so a fresh install with nothing saved counts as guest.
     */
    public static boolean isGuestLogin() {
        return getLoginType() == 1;
    }

    /**
     * Each getLoginType call is a separate preference read; types 2 and 12 match here, 3 and 13 in
     * isWechatLogin.
     */
    public static boolean isQqLogin() {
        return getLoginType() == 2 || getLoginType() == 12;
    }

    public static boolean isWechatLogin() {
        return getLoginType() == 3 || getLoginType() == 13;
    }

    /**
     * Any type outside 1, 2, 3, 12 and 13 lands here, including unexpected values such as 0.
     */
    public static boolean isThirdPartyLogin() {
        // Channel logins (Flyme, OPPO, 360, Huawei, vivo, Mi): neither visitor, QQ nor WeChat.
        return !isGuestLogin() && !isQqLogin() && !isWechatLogin();
    }

    /**
     * Rests only on uid being non-empty; getUid defaults to an empty string, so a missing key
     * means logged out, while getUserInfo fills a missing uid with "-1".
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUid());
    }

    public static int getCertified() {
        return prefs.getInt("certified", 0);
    }

    /**
     * Only a stored 1 counts as bound; setPhoneBound writes 1 or 0.
     */
    public static boolean isPhoneBound() {
        return prefs.getInt("phone_bind_state", 0) == 1;
    }

    /**
     * The count comes from PropCache under ID 20003, not from a preference key.
     */
    public static int getTicketCount() {
        return getItemCount(20003);
    }

    /**
     * Decrements by one with no lower bound, so a count of 0 is stored as -1; setItemCount then
     * posts a StringValue carrying "20003".
     */
    public static void consumeTicket() {
        setItemCount(20003, getTicketCount() - 1);
    }

    /**
     * True only when happy_stat holds 0; a missing key reads as 1 and gives false.
     */
    public static boolean isHappyStatDone() {
        return prefs.getInt("happy_stat", 1) == 0;
    }

    public static void setHappyStatDone() {
        prefs.edit().putInt("happy_stat", 1).apply();
    }

    /**
     * excite_stat is the key getUserInfo exposes as lifeStat and saveUserInfo overwrites from it,
     * so a later saveUserInfo can change this result.
     */
    public static boolean isExciteStatDone() {
        return prefs.getInt("excite_stat", 0) == 1;
    }

    public static void setExciteStatDone() {
        prefs.edit().putInt("excite_stat", 1).apply();
    }

    /**
     * Both comparisons ignore case: the package must equal the base name and the channel must be
     * one of the two listed values.
     */
    public static boolean isOfficialChannel() {
        String pkgName = AppInfo.getPackageName();
        String channel = AppInfo.getChannel();
        return "com.talvavia.snake".equalsIgnoreCase(pkgName) &&
                ("official".equalsIgnoreCase(channel) || "walle".equalsIgnoreCase(channel));
    }

    /**
     * Unlike isOfficialChannel, these comparisons are exact and case-sensitive; any package other
     * than the four listed returns true.
     */
    public static boolean isNotSpecialChannel() {
        String pkgName = AppInfo.getPackageName();
        return !pkgName.equals("com.talvavia.snake.nearme.gamecenter") &&
                !pkgName.equals("com.talvavia.snake.mi") &&
                !pkgName.equals("com.talvavia.snake.vivo") &&
                !pkgName.equals("com.talvavia.snake.huawei");
    }

    /**
     * Builds a new UserInfo on every call from current preference values and caches, so edits to
     * the returned object are not stored until saveUserInfo. It assigns into info.grade_info,
     * area, clanInfo and gameSettingInfo directly, so it relies on the UserInfo constructor
     * creating those objects. The defaults here decide what a fresh install reports, e.g. uid
     * "-1", login_type 1 and head_frame_in_use 400001.
     */
    public static UserInfo getUserInfo() {
        UserInfo info = new UserInfo();

        info.uid = prefs.getString("uid", "-1");
        info.nickname = prefs.getString("nickname", "");
        info.gender = prefs.getInt("gender", 0);
        info.age = prefs.getInt("age", 0);
        info.comment_state = prefs.getInt("commentState", 1);
        info.wechat_reward_state = prefs.getInt("wechat_reward_state", 1);
        info.season_reward_state = prefs.getInt("season_reward_state", 1);
        info.avatar = prefs.getString("avatar", "");
        info.register_time = prefs.getLong("register_time", 0);
        info.register_device_id = prefs.getString("register_device_id", "");
        info.register_platform = prefs.getInt("register_platform", 0);
        info.qq_uid = prefs.getString("qq_uid", "");
        info.wechat_uid = prefs.getString("wechat_uid", "");
        info.coin = prefs.getInt("coin", 0);
        info.diamond = prefs.getInt("diamond", 0);
        info.nickname_update_time = prefs.getLong("nickname_update_time", 0);
        info.show = prefs.getInt("total_show", 0);
        info.push_channel = prefs.getInt("push_channel", 0);
        info.push_id = prefs.getString("push_id", "");
        info.login_type = prefs.getInt("login_type", 1);
        info.sid = prefs.getString("sid", "");
        info.time = prefs.getLong("time", 0);

        info.grade_info.ultimate = prefs.getInt("key_ultimate", 0);
        info.grade_info.star = prefs.getInt("key_star", 0);

        info.charm = prefs.getLong("charm", 0);

        info.area.province = prefs.getString("key_province", "");
        info.area.city = prefs.getString("key_city", "");

        // The three item lists are rebuilt from the caches and prop-grade keys on each call;
        // headFrameInfos is not filled in here.
        info.propInfos = getOwnedProps();
        info.lifePropInfos = getPropGrades();
        info.ringInfos = getOwnedRings();

        info.clanInfo.clan_id = prefs.getString("clan_id", "");
        info.clanInfo.clan_lock = prefs.getBoolean("clan_lock", false);
        info.clanInfo.reward_state = prefs.getInt("clan_reward_state", 1);
        // A missing key reads as 2, the value setClanNotify stores for false.
        info.clanInfo.clan_notify = prefs.getInt("clan_notify", 2);

        info.remain_happycoin_low_income = prefs.getInt("remain_happycoin_low_income", 0);

        info.happycoin = prefs.getLong("happy_coin", 0);

        info.gameSettingInfo.friend_notify = prefs.getInt("friend_notify", 1);
        info.gameSettingInfo.follower_notify = prefs.getInt("follower_notify", 1);
        info.gameSettingInfo.follower_msg_fold = prefs.getInt("follower_msg_fold", 2);
        info.gameSettingInfo.clan_notify = prefs.getInt("clan_chat_notify", 2);
        info.gameSettingInfo.ignore_chest = prefs.getInt("ignore_chest", 1);
        info.gameSettingInfo.nearby_invite = prefs.getInt("nearby_invite", 1);
        info.gameSettingInfo.nearby_join = prefs.getInt("nearby_join", 1);

        info.happy_stat = prefs.getInt("happy_stat", 1);
        info.headFrameId = prefs.getInt("head_frame_in_use", 400001);
        info.guideProgress = prefs.getInt("guide_progress", 0);
        info.certified = prefs.getInt("certified", 0);
        info.goldCoin = prefs.getInt("gold_coin", 0);
        info.lifeStat = prefs.getInt("excite_stat", 0);
        info.betCoin = prefs.getInt("bet_coin", 0);
        info.remove_ad_flag = prefs.getInt("remove_ad_flag", 0);
        return info;
    }

    public static void setGender(int gender) {
        prefs.edit().putInt("gender", gender).apply();
    }

    /**
     * Works on RingCache, not PropCache, and clamps at zero: a stored count of 3 minus 5 becomes 0
     * rather than -2.
     */
    public static void deductItemCount(int item_id, int count) {
        int oldCount = RingCache.getInstance().getRingCount(item_id);
        oldCount -= count;
        if (oldCount <= 0) {
            oldCount = 0;
        }
        RingCache.getInstance().setRingCount(item_id, oldCount);
    }

    /**
     * Writes with commit() and only then posts PurchaseSuccessEvent, so subscribers run after the
     * new value is stored.
     */
    public static void setHappyCoin(long coin) {
        prefs.edit().putLong("happy_coin", coin).commit();
        EventBus.getDefault().post(new PurchaseSuccessEvent());
    }

    /**
     * All plain fields go into one editor applied at the end, while the three item lists go to
     * their own stores first; each list must be non-null because it is iterated. Some saved keys,
     * such as honor_crystal and colorful_bean, are not read by getUserInfo and are reached only
     * through their own getters.
     */
    public static void saveUserInfo(UserInfo info) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("uid", info.uid);
        edit.putString("nickname", info.nickname);
        edit.putInt("gender", info.gender);
        edit.putInt("age", info.age);
        edit.putString("avatar", info.avatar);
        edit.putLong("register_time", info.register_time);
        edit.putString("register_device_id", info.register_device_id);
        edit.putInt("register_platform", info.register_platform);
        edit.putString("qq_uid", info.qq_uid);
        edit.putString("wechat_uid", info.wechat_uid);
        edit.putInt("coin", info.coin);
        edit.putInt("diamond", info.diamond);
        edit.putLong("nickname_update_time", info.nickname_update_time);
        edit.putInt("push_channel", info.push_channel);
        edit.putString("push_id", info.push_id);
        edit.putInt("login_type", info.login_type);
        edit.putString("sid", info.sid);
        edit.putLong("time", info.time);
        edit.putInt("commentState", info.comment_state);
        edit.putInt("wechat_reward_state", info.wechat_reward_state);
        edit.putInt("season_reward_state", info.season_reward_state);
        edit.putInt("key_ultimate", info.grade_info.ultimate);
        edit.putInt("key_star", info.grade_info.star);
        edit.putString("key_province", info.area.province);
        edit.putString("key_city", info.area.city);
        edit.putInt("remain_ad_relive", info.remainAdRelive);
        edit.putInt("remain_ad_diamond", info.remainAdDiamond);
        edit.putInt("remain_ad_chest_time", info.remain_ad_chest_cd_count);
        edit.putInt("remain_ad_hat", info.remain_ad_hat);
        edit.putInt("remain_ad_single_chest", info.remain_ad_single_chest);
        edit.putString("clan_id", info.clanInfo.clan_id);
        edit.putBoolean("clan_lock", info.clanInfo.clan_lock);
        edit.putInt("clan_notify", info.clanInfo.clan_notify);
        edit.putInt("clan_reward_state", info.clanInfo.reward_state);
        edit.putInt("remain_happycoin_low_income", info.remain_happycoin_low_income);
        edit.putLong("happy_coin", info.happycoin);
        edit.putInt("friend_notify", info.gameSettingInfo.friend_notify);
        edit.putInt("follower_notify", info.gameSettingInfo.follower_notify);
        edit.putInt("follower_msg_fold", info.gameSettingInfo.follower_msg_fold);
        edit.putInt("clan_chat_notify", info.gameSettingInfo.clan_notify);
        edit.putInt("ignore_chest", info.gameSettingInfo.ignore_chest);
        edit.putInt("nearby_invite", info.gameSettingInfo.nearby_invite);
        edit.putInt("nearby_join", info.gameSettingInfo.nearby_join);
        edit.putInt("happy_stat", info.happy_stat);
        edit.putInt("head_frame_in_use", info.headFrameId);
        edit.putInt("guide_progress", info.guideProgress);
        edit.putInt("certified", info.certified);
        edit.putInt("phone_bind_state", info.phone_bind_state);
        edit.putInt("honor_crystal", info.honorCrystal);
        edit.putInt("gold_coin", info.goldCoin);
        edit.putInt("excite_stat", info.lifeStat);
        edit.putInt("bet_coin", info.betCoin);
        edit.putInt("colorful_bean", info.colorfulBean);
        edit.putInt("KEY_REMAIN_AD_COLORFUL_BEAN_COUNT", info.remainAdCBCount);
        edit.putLong("charm", info.charm);
        edit.putInt("total_show", info.show);
        edit.putInt("remove_ad_flag", info.remove_ad_flag);
        // These run before edit.apply() but touch PropCache, the prop-grade keys through their own
        // editors, and RingCache, none of which this editor writes, so their order against apply
        // does not change what ends up stored.
        restoreProps(info.propInfos);
        restorePropGrades(info.lifePropInfos);
        addRingsToInventory(info.ringInfos);

        edit.apply();
        // Passes true, so the incoming frames are compared with the previously stored list and
        // flagged new before that list is replaced.
        saveHeadFramesAndMarkNew(info.headFrameInfos);
    }

    public static void setNickname(String nickname) {
        prefs.edit().putString("nickname", nickname).apply();
    }

    public static void setArea(String province, String city) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key_province", province);
        editor.putString("key_city", city);
        editor.apply();
    }

    /**
     * Sets each ring's RingCache count to info.number rather than adding to it; rings missing from
     * the list keep their current count.
     */
    public static void addRingsToInventory(ArrayList<MyRingInfo> myRingInfos) {
        for (MyRingInfo info : myRingInfos) {
            RingCache.getInstance().setRingCount(info.ringID, info.number);
        }
    }

    /**
     * Marking has to come before serialization because markNewHeadFrames sets isNew on these same
     * objects and those flags are what gets stored; the JSON replaces whatever list was under
     * head_frames.
     */
    public static void saveHeadFrames(ArrayList<HeadFrameInfo> headFrames, boolean gotNewFrame) {
        if (gotNewFrame) {
            markNewHeadFrames(headFrames);
        }

        Gson gson = new Gson();
        String jsonStr = gson.toJson(headFrames);
        UserPrefs.getInstance().putString("head_frames", jsonStr);
    }

    public static void setClanLock(boolean lock) {
        prefs.edit().putBoolean("clan_lock", lock).apply();
    }

    public static int getRemainAdColorfulBeanCount() {
        return prefs.getInt("KEY_REMAIN_AD_COLORFUL_BEAN_COUNT", 0);
    }

    /**
     * Afterwards all seven keys exist, so getPropGrades returns all seven with grade 0 until new
     * grades are written.
     */
    private static void resetPropGrades() {
        prefs.edit()
                .putInt("80001", 0)
                .putInt("80002", 0)
                .putInt("80003", 0)
                .putInt("80004", 0)
                .putInt("80005", 0)
                .putInt("80006", 0)
                .putInt("80007", 0)
                .apply();
    }

    /**
     * Walks the list from RingStore.reorderByIds() in its order and keeps only rings whose
     * RingCache count is above zero; price comes from getCost(2), name and image from the ring's
     * good-info model.
     */
    public static ArrayList<MyRingInfo> getOwnedRings() {
        List<RingModel> rings = RingStore.reorderByIds().getArticles();
        ArrayList<MyRingInfo> infos = new ArrayList<>();
        for (RingModel ringModel : rings) {
            int count = RingCache.getInstance().getRingCount(ringModel.getId());
            if (count > 0) {
                MyRingInfo info = new MyRingInfo();
                info.ringID = ringModel.getId();
                info.number = count;
                info.ringPrice = ringModel.getCost(2);
                info.ringUrl = ringModel.getGoodInfoModel().getImgurl();
                info.ringName = ringModel.getGoodInfoModel().getName();
                infos.add(info);
            }
        }
        return infos;
    }

    public static void setAge(int age) {
        prefs.edit().putInt("age", age).apply();
    }

    /**
     * Stores the PropCache count with no bounds check, then posts one event: PurchaseSuccessEvent
     * for ID 20004, otherwise a StringValue holding the ID as text, e.g. "20003".
     */
    public static void setItemCount(int propID, int count) {
        PropCache.getInstance().setPropCount(propID, count);

        if (propID == 20004) {
            EventBus.getDefault().post(new PurchaseSuccessEvent());
        } else {
            EventBus.getDefault().post(new StringValue(String.valueOf(propID)));
        }
    }

    /**
     * Read-modify-write through getHappyCoin and setHappyCoin, so the commit and event of
     * setHappyCoin follow; a negative add lowers the balance with no floor.
     */
    public static void addHappyCoin(long add) {
        long coin = getHappyCoin();
        coin += add;
        setHappyCoin(coin);
    }

    public static void setAvatar(String url) {
        prefs.edit().putString("avatar", url).apply();
    }

    public static void saveHeadFramesAndMarkNew(ArrayList<HeadFrameInfo> headFrames) {
        saveHeadFrames(headFrames, true);
    }

    /**
     * Stores 1 for on and 2 for off rather than a boolean, matching the int read in getUserInfo.
     */
    public static void setClanNotify(boolean notify) {
        prefs.edit().putInt("clan_notify", notify ? 1 : 2).apply();
    }

    /**
     * Takes every prop from PropManager, looks up each prop's ID in RingCache, and keeps those
     * with a count above zero; only prop_id and number are filled.
     */
    public static ArrayList<MyPropInfo> getOwnedProps() {
        List<PropModel> props = PropManager.getInstance().getAllProps();
        ArrayList<MyPropInfo> infos = new ArrayList<>();
        for (PropModel propModel : props) {
            int count = RingCache.getInstance().getRingCount(propModel.getId());
            if (count > 0) {
                MyPropInfo info = new MyPropInfo();
                info.prop_id = propModel.getId();
                info.number = count;
                infos.add(info);
            }
        }
        return infos;
    }

    public static void setHeadFrameInUse(int frameId) {
        prefs.edit().putInt("head_frame_in_use", frameId).apply();
    }

    /**
     * Sets rather than adds; addInventoryCount builds its sum on top of this.
     */
    public static void setInventoryCount(int ringID, int count) {
        RingCache.getInstance().setRingCount(ringID, count);
    }

    public static void setClanId(String id) {
        prefs.edit().putString("clan_id", id).apply();
    }

    /**
     * Mutates the given frames in place. When no list has been stored yet it returns at once, so
     * on the first save every isNew keeps its incoming value. A frame with no boxId match among
     * the stored ones is flagged new. On a match it inherits the stored isNew, then becomes new if
     * the stored frame had an end time and the incoming one ends later or has endTime 0: stored
     * 100 with incoming 200 or 0 gives true, stored 100 with incoming 50 keeps the stored flag,
     * stored 0 always keeps it.
     */
    public static void markNewHeadFrames(ArrayList<HeadFrameInfo> headFrames) {
        ArrayList<HeadFrameInfo> oldFrames = getHeadFrames();
        if (oldFrames == null || oldFrames.size() == 0) {
            return;
        }
        for (HeadFrameInfo frame : headFrames) {
            boolean hasFound = false;
            for (HeadFrameInfo oldFrame : oldFrames) {
                // The inner loop does not stop at the first match, so if the stored list repeats a
                // boxId the last match decides.
                if (frame.boxId == oldFrame.boxId) {
                    frame.isNew = oldFrame.isNew;
                    // a timed frame that got extended or became permanent counts as new again
                    boolean isOldExpire = oldFrame.endTime > 0 ? true : false;
                    boolean isNewEffective = ((frame.endTime > 0 && frame.endTime > oldFrame.endTime)
                            || frame.endTime == 0) ? true : false;
                    if (isOldExpire && isNewEffective) {
                        frame.isNew = true;
                    }
                    hasFound = true;
                }
            }
            if (!hasFound) {
                frame.isNew = true;
            }
        }
    }

    /**
     * true stores 0 and false stores 1; isClanRewardClaimed treats only 0 as claimed, and
     * getUserInfo defaults a missing key to 1.
     */
    public static void setClanRewardClaimed(boolean receivedReward) {
        prefs.edit().putInt("clan_reward_state", receivedReward ? 0 : 1).apply();
    }

    /**
     * Only IDs whose key exists are returned, so a profile whose grades were never restored or
     * reset yields an empty list; Integer.valueOf turns the key text back into prop_id.
     */
    public static ArrayList<MyPropInfo> getPropGrades() {
        String[] propIds = new String[]{"80001", "80002", "80003", "80004", "80005", "80006", "80007"};

        ArrayList<MyPropInfo> infos = new ArrayList<>();
        for (String id : propIds) {
            if (prefs.contains(id)) {
                MyPropInfo info = new MyPropInfo();
                info.prop_id = Integer.valueOf(id);
                info.grade = prefs.getInt(id, 0);
                infos.add(info);
            }
        }
        return infos;
    }

    public static void setKeyStar(int star) {
        prefs.edit().putInt("key_star", star).apply();
    }

    /**
     * Adds through PropCache, so a negative number lowers the count with no floor, and
     * setItemCount posts its event.
     */
    public static void addPropCount(int propID, int number) {
        int temp = getItemCount(propID);
        temp += number;
        setItemCount(propID, temp);
    }

    public static void setVisitorNick(String nick) {
        prefs.edit().putString("visitor_nick", nick).commit();
    }

    /**
     * Overwrites counts for listed props only; props missing from the list keep their old
     * PropCache count.
     */
    private static void restoreProps(ArrayList<MyPropInfo> propInfos) {
        for (MyPropInfo info : propInfos) {
            PropCache.getInstance().setPropCount(info.prop_id, info.number);
        }
    }

    /**
     * Stores 0 when claimed and 1 otherwise, written with commit().
     */
    public static void setSeasonRewardClaimed(boolean claimed) {
        prefs.edit().putInt("season_reward_state", claimed ? 0 : 1).commit();
    }

    /**
     * Never returns null: if Gson yields null, as it does for null or empty text, the empty list
     * comes back; malformed JSON makes Gson throw instead.
     */
    public static ArrayList<HeadFrameInfo> getHeadFrames() {
        ArrayList<HeadFrameInfo> info = new ArrayList<>();

        Gson gson = new Gson();
        String jsonStr = UserPrefs.getInstance().getString("head_frames");
        List<HeadFrameInfo> models = (List<HeadFrameInfo>) gson.fromJson(jsonStr, new TypeToken<ArrayList<HeadFrameInfo>>() {}.getType());
        if (models != null) {
            info.addAll(models);
        }

        return info;
    }

    public static void setKeyUltimate(int ultimate) {
        prefs.edit().putInt("key_ultimate", ultimate).apply();
    }

    /**
     * RingCache counterpart of addPropCount: adds with no floor and posts no event.
     */
    public static void addInventoryCount(int ringID, int number) {
        int temp = getInventoryCount(ringID);
        temp += number;
        setInventoryCount(ringID, temp);
    }

    /**
     * Zeroes all seven grade keys first, so a grade missing from lifePropInfos ends up 0 instead
     * of keeping its old value; each entry is then written with its own editor and apply().
     */
    private static void restorePropGrades(ArrayList<MyPropInfo> lifePropInfos) {
        resetPropGrades();

        for (MyPropInfo info : lifePropInfos) {
            prefs.edit().putInt(String.valueOf(info.prop_id), info.grade).apply();
        }
    }

    public static void setPhoneBound(boolean bound) {
        prefs.edit().putInt("phone_bind_state", bound ? 1 : 0).commit();
    }

    public static int getGender() {
        return prefs.getInt("gender", 0);
    }

    public static void setCoin(int coin) {
        prefs.edit().putInt("coin", coin).commit();
        EventBus.getDefault().post(new PurchaseSuccessEvent());
    }

    public static void setPropGrade(int id, int grade) {
        prefs.edit().putInt("" + id , grade).apply();
    }

    /**
     * Same 400001 default that getUserInfo uses for headFrameId.
     */
    public static int getHeadFrameInUse() {
        return prefs.getInt("head_frame_in_use", 400001);
    }

    /**
     * Bet coin changes post no event, unlike the gold coin, diamond and crystal helpers.
     */
    public static void addBetCoin(int betCoin) {
        int coin = getBetCoin();
        coin += betCoin;
        prefs.edit().putInt("bet_coin", coin).apply();
    }

    public static String getProvince() {
        return prefs.getString("key_province", "");
    }

    public static void setBetCoin(int betCoin) {
        prefs.edit().putInt("bet_coin", betCoin).apply();
    }

    public static String getCity() {
        return prefs.getString("key_city", "");
    }

    /**
     * Posts the no-argument PurchaseSuccessEvent, as the coin and diamond setters do.
     */
    public static void addColorfulBean(int beanCount) {
        int noOfBeans = getColorfulBean();
        noOfBeans += beanCount;
        prefs.edit().putInt("colorful_bean", noOfBeans).apply();
        EventBus.getDefault().post(new PurchaseSuccessEvent());
    }

    public static int getKeyStar() {
        return prefs.getInt("key_star", 0);
    }

    public static void setColorfulBean(int count) {
        prefs.edit().putInt("colorful_bean", count).apply();
        EventBus.getDefault().post(new PurchaseSuccessEvent());
    }

    /**
     * Posts ShowChangeEvent rather than PurchaseSuccessEvent.
     */
    public static void addTotalShow(int add) {
        int total = prefs.getInt("total_show", 0);
        prefs.edit().putInt("total_show", total + add).apply();
        EventBus.getDefault().post(new ShowChangeEvent());
    }

    /**
     * True only for a stored value of exactly 1; getKeyUltimate returns the raw number.
     */
    public static boolean isUltimateGrade() {
        return prefs.getInt("key_ultimate", 0) == 1;
    }

    public static int getKeyUltimate() {
        return prefs.getInt("key_ultimate", 0);
    }

    /**
     * Adds with no floor and writes with commit() before posting the event.
     */
    public static void addGoldCoin(int add) {
        int gold = getGoldCoin();
        gold += add;
        prefs.edit().putInt("gold_coin", gold).commit();
        EventBus.getDefault().post(new PurchaseSuccessEvent());
    }

    public static String getUid() {
        return prefs.getString("uid", "");
    }

    public static void setGoldCoin(int goldCoin) {
        prefs.edit().putInt("gold_coin", goldCoin).commit();
        EventBus.getDefault().post(new PurchaseSuccessEvent());
    }

    public static String getClanId() {
        return prefs.getString("clan_id", "");
    }

    /**
     * Sets ID 20004 to count rather than adding to it, and subscribers receive
     * PurchaseSuccessEvent twice: once from setItemCount, once here.
     */
    public static void addBonusPoints(int count) {
        setItemCount(20004, count);
        EventBus.getDefault().post(new PurchaseSuccessEvent());
    }

    public static void setCommentState(int c_state) {
        prefs.edit().putInt("commentState", c_state).apply();
    }

    public static boolean isClanLock() {
        return prefs.getBoolean("clan_lock", false);
    }

    public static void setDiamond(int diamond) {
        prefs.edit().putInt("diamond", diamond).commit();
        EventBus.getDefault().post(new PurchaseSuccessEvent());
    }

    public static boolean isClanRewardClaimed() {
        int reward_state = prefs.getInt("clan_reward_state", 1);
        return reward_state == 0;
    }

    public static String getNickname() {
        return prefs.getString("nickname", "");
    }

    /**
     * Adds in place with no floor, commits, then posts PurchaseSuccessEvent.
     */
    public static void addDiamond(int add) {
        int old = getDiamond();
        old += add;
        prefs.edit().putInt("diamond", old).commit();
        EventBus.getDefault().post(new PurchaseSuccessEvent());
    }

    public static int getCoin() {
        return prefs.getInt("coin", 0);
    }

    /**
     * Posts CrystalChangeEvent carrying the new total; addCrystal routes through here, so adding 5
     * to 10 posts an event with 15.
     */
    public static void setCrystal(int crystal) {
        prefs.edit().putInt("crystal", crystal).commit();
        EventBus.getDefault().post(new CrystalChangeEvent(crystal));
    }

    public static int getBetCoin() {
        return prefs.getInt("bet_coin", 0);
    }

    public static void addCrystal(int add) {
        int old = getCrystal();
        old += add;
        setCrystal(old);
    }

    public static int getColorfulBean() {
        return prefs.getInt("colorful_bean", 0);
    }

    /**
     * Same pattern as setCrystal, posting HonorCrystalChangeEvent with the new total;
     * addHonorCrystal routes through here.
     */
    public static void setHonorCrystal(int honorCrystal) {
        prefs.edit().putInt("honor_crystal", honorCrystal).commit();
        EventBus.getDefault().post(new HonorCrystalChangeEvent(honorCrystal));
    }

    public static int getTotalShow() {
        return prefs.getInt("total_show", 0);
    }

    public static void addHonorCrystal(int honorCrystal) {
        int old = getHonorCrystal();
        old += honorCrystal;
        setHonorCrystal(old);
    }

    /**
     * Reads the PropCache count for ID 20012.
     */
    public static int getCount20012() {
        return getItemCount(20012);
    }

    public static void setRemainAdRelive(int remain) {
        prefs.edit().putInt("remain_ad_relive", remain).commit();
    }

    public static long getHappyCoin() {
        return prefs.getLong("happy_coin", 0);
    }

    public static void setRemainAdHat(int remain) {
        prefs.edit().putInt("remain_ad_hat", remain).commit();
    }

    public static int getGoldCoin() {
        return prefs.getInt("gold_coin", 0);
    }

    public static void setRemainHappycoinLowIncome(int remain) {
        prefs.edit().putInt("remain_happycoin_low_income", remain).commit();
    }

    public static int getCount20004() {
        return getItemCount(20004);
    }

    /**
     * PropCache and RingCache keep separate counts, so this and getInventoryCount can return
     * different numbers for the same ID.
     */
    public static int getItemCount(int propID) {
        return PropCache.getInstance().getPropCount(propID);
    }

    public static int getCommentState() {
        return prefs.getInt("commentState", 1);
    }

    public static int getInventoryCount(int ringID) {
        return RingCache.getInstance().getRingCount(ringID);
    }
}
