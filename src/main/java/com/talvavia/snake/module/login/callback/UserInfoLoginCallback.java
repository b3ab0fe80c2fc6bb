/*
 * Parses a successful login response into a UserInfo, saves it through LoginUserStore, and reports
 * the result to a LoginCallback2. handleData reads comment_state on the calling thread. If
 * user_info is present, all parsing and saving runs on a NormalThreadPool worker and onSuccess is
 * posted to the main thread; without it, onSuccess(null) is called at once. Any exception on the
 * worker is reported and routed to handleError, which logs and calls onFailure. Subclasses fill
 * their caches or prefs first and then call this handleData.
 */
package com.talvavia.snake.module.login.callback;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.talvavia.snake.helper.analytics.TalkingDataTracker;
import com.talvavia.snake.helper.media.FileLogger;
import com.talvavia.snake.helper.media.RefreshThrottle;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.model.logic.ModelResetHelper;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameInfo;
import com.talvavia.snake.model.entity.article.mine.MyPropInfo;
import com.talvavia.snake.model.entity.article.mine.MyRingInfo;
import com.talvavia.snake.model.entity.game.GameSettingInfo;
import com.talvavia.snake.model.entity.social.SelfClanInfo;
import com.talvavia.snake.model.entity.system.Area;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.session.AppActiveManager;
import com.talvavia.snake.module.login.LoginCallback2;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.SkinDataHandler;

import java.util.ArrayList;

/**
 * 登录成功返回用户信息数据时的处理。包括：
 * 1. 把用户的登录信息保存到缓存中
 * 2. 各种数据的解析和保存
 */
public class UserInfoLoginCallback extends BaseHandler {

    /**
     * May be null; every call through it is guarded. It is protected so subclasses can reach it.
     */
    protected LoginCallback2 listener;
    /**
     * Used for the nested objects and lists; user_info itself is parsed with a fresh Gson. A Gson
     * instance can be shared across threads.
     */
    private Gson gson = new Gson();

    public UserInfoLoginCallback(LoginCallback2 listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(int errorCode, int time) {
        // Progress events are forwarded as listener.onError with the same two values.
        if (listener != null) {
            listener.onError(errorCode, time);
        }
    }

    @Override
    public void handleData(JsonObject jsonObject) {
        // Called before any parsing, so it runs even when the response later fails.
        RefreshThrottle.markTouched();
        final JsonObject data = jsonObject.get("data").getAsJsonObject();
        int state = 0;
        // An absent key makes get return null, so state stays 0.
        if (data.get("comment_state") != null) {
            state = data.get("comment_state").getAsInt(); // 评论框显示状态
        }
        // Without user_info nothing is saved, and onSuccess(null) runs on the calling thread
        // rather than the main thread.
        if (!data.has("user_info")) {
            if (listener != null) {
                listener.onSuccess(null);
            }
        }else {
            // The anonymous Runnable can only capture effectively final locals, and state is
            // reassigned above.
            final int finalState = state;
            NormalThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {

                        JsonObject userData = data.get("user_info").getAsJsonObject();
                        // The object parsed from user_info is the base; the top-level keys below
                        // overwrite or add fields on it.
                        UserInfo userInfo = (new Gson()).fromJson(userData, UserInfo.class);

                        userInfo.comment_state = finalState;
                        // 兼容不返回的情况
                        if (data.has("wechat_reward_state")) {
                            userInfo.wechat_reward_state = data.get("wechat_reward_state").getAsInt();
                        }
                        if (data.has("season_reward_state")) {
                            userInfo.season_reward_state = data.get("season_reward_state").getAsInt();
                        }
                        // Keys read without a has() check (login_type, sid, diamond,
                        // remove_ad_flag, the remain_ad_* counts, remain_happycoin_low_income,
                        // happycoin, happy_stat) must be present. If one is missing, get returns
                        // null and the call throws, which ends in handleError below.
                        int loginType = data.get("login_type").getAsInt(); // 登录类型
                        String sessionId = data.get("sid").getAsString(); //用户的sid

                        userInfo.login_type = loginType;
                        userInfo.sid = sessionId;
                        userInfo.diamond = data.get("diamond").getAsInt(); //已有的钻石币数量
                        userInfo.remove_ad_flag = data.get("remove_ad_flag").getAsInt(); //是否已移除广告
                        userInfo.remainAdRelive = data.get("remain_ad_relive").getAsInt(); //今日还可以通过观看广告获得的复活次数
                        userInfo.remainAdDiamond = data.get("remain_ad_diamond").getAsInt(); //今日还可以通过观看广告获得的钻石数量
                        // The JSON key is remain_ad_chest_time, but it is stored in
                        // remain_ad_chest_cd_count.
                        userInfo.remain_ad_chest_cd_count = data.get("remain_ad_chest_time").getAsInt();
                        if (data.has("remain_ad_hat")) {
                            userInfo.remain_ad_hat = data.get("remain_ad_hat").getAsInt(); //今日还可以通过观看广告抽取的帽子次数
                        }
                        if (data.has("remain_ad_single_chest")) {
                            userInfo.remain_ad_single_chest = data.get("remain_ad_single_chest").getAsInt();
                        }
                        userInfo.remain_happycoin_low_income = data.get("remain_happycoin_low_income").getAsInt();
                        // happycoin and charm are read as long; the other counters are read as
                        // int.
                        userInfo.happycoin = data.get("happycoin").getAsLong();
                        userInfo.happy_stat = data.get("happy_stat").getAsInt();

                        if (data.has("guide_progress")) {
                            userInfo.guideProgress = data.get("guide_progress").getAsInt();
                        }

                        if (data.has("is_certified")) {
                            userInfo.certified = data.get("is_certified").getAsInt();
                        }

                        if (data.has("phone_bind_state")) {
                            userInfo.phone_bind_state = data.get("phone_bind_state").getAsInt();
                        }

                        if (data.has("crystal")) {
                            userInfo.crystal = data.get("crystal").getAsInt();
                        }

                        if (data.has("honor_crystal")) {
                            userInfo.honorCrystal = data.get("honor_crystal").getAsInt();
                        }
                        if (data.has("charm")) {
                            userInfo.charm = data.get("charm").getAsLong();
                        }
                        if (data.has("show")) {
                            userInfo.show = data.get("show").getAsInt();
                        }

                        // The nickname is recorded before the user info is saved.
                        if (LoginUserStore.isGuestLogin()) {// 游客登录时记录昵称
                            LoginUserStore.setVisitorNick(userInfo.nickname);
                        }
                        // Runs before the skin data and the new user info are stored.
                        ModelResetHelper.releaseAll();

                        // Receives the whole data object, not just user_info.
                        SkinDataHandler.postSkinData(data);

                        if (data.has("grade_info")) { //如果段位信息存在
                            JsonObject gradeObject = data.get("grade_info").getAsJsonObject();
                            GradeInfo gradeInfo = gson.fromJson(gradeObject, GradeInfo.class);
                            //更新段位信息
                            if (gradeInfo != null) {
                                userInfo.grade_info = gradeInfo;
                            }
                        }

                        if (data.has("area")) {//如果地区信息存在
                            JsonObject areaObject = data.get("area").getAsJsonObject();
                            Area area = gson.fromJson(areaObject, Area.class);
                            if (area != null) {
                                userInfo.area = area;
                            }
                        }

                        if (data.has("clan_info")) {
                            JsonObject clanInfoObject = data.getAsJsonObject("clan_info");
                            SelfClanInfo info = gson.fromJson(clanInfoObject, SelfClanInfo.class);
                            if (info != null) {
                                userInfo.clanInfo = info;
                            }
                        }

                        if (data.has("user_prop")) { // 用户的道具信息
                            // Each array element becomes one MyPropInfo. The new list replaces any
                            // propInfos from user_info, and an empty array yields an empty list;
                            // ring_list and user_box work the same way.
                            ArrayList<MyPropInfo> propInfos = new ArrayList<>();
                            JsonArray array = data.get("user_prop").getAsJsonArray();
                            for (JsonElement element : array) {
                                MyPropInfo propInfo = gson.fromJson(element, MyPropInfo.class);
                                propInfos.add(propInfo);
                            }
                            userInfo.propInfos = propInfos;
                        }

                        if (data.has("ring_list")) {
                            ArrayList<MyRingInfo> ringInfos = new ArrayList<>();
                            JsonArray array = data.get("ring_list").getAsJsonArray();
                            for (JsonElement element : array) {
                                MyRingInfo ringInfo = gson.fromJson(element, MyRingInfo.class);
                                ringInfos.add(ringInfo);
                            }
                            userInfo.ringInfos = ringInfos;
                        }

                        if (data.has("origin_nickname")) {

                            String originNick = data.get("origin_nickname").getAsString();

                            // Stored in SnakePrefs instead of on userInfo.
                            SnakePrefs.getInstance().setString("origin_nickname", originNick);
                        }
                        if (data.has("game_setting")) {
                            userInfo.gameSettingInfo = gson.fromJson(data.getAsJsonObject("game_setting"),GameSettingInfo.class);
                        }
                        if (data.has("box_id")) {
                            userInfo.headFrameId = data.get("box_id").getAsInt();
                        }
                        if (data.has("user_box")) {
                            ArrayList<HeadFrameInfo> headInfos = new ArrayList<HeadFrameInfo>();
                            JsonArray array = data.get("user_box").getAsJsonArray() ;
                            for (JsonElement element : array) {
                                HeadFrameInfo temp = gson.fromJson(element, HeadFrameInfo.class);
                                headInfos.add(temp);
                            }
                            userInfo.headFrameInfos = headInfos;
                        }
                        if (data.has("excite_info")) {
                            JsonObject temp = data.getAsJsonObject("excite_info");
                            // Inside excite_info, goldcoin and excite_stat are required.
                            // prop_grade is parsed through the TypeToken into an
                            // ArrayList<MyPropInfo>.
                            userInfo.goldCoin = temp.get("goldcoin").getAsInt();
                            userInfo.lifeStat = temp.get("excite_stat").getAsInt();
                            userInfo.lifePropInfos = gson.fromJson(temp.get("prop_grade"), new TypeToken<ArrayList<MyPropInfo>>() {}.getType());
                        }
                        if (data.has("bet_coin")) {
                            userInfo.betCoin = data.get("bet_coin").getAsInt();
                        }
                        if (data.has("snake_coin")) {
                            userInfo.colorfulBean = data.get("snake_coin").getAsInt();
                        }
                        if (data.has("remain_ad_snake_coin")) {
                            userInfo.remainAdCBCount = data.get("remain_ad_snake_coin").getAsInt();
                        }

                        // Every field is set before this call. A later exception still leaves the
                        // info saved but also leads to handleError.
                        LoginUserStore.saveUserInfo(userInfo); //保存用户信息

                        //防沉迷标识位
                        if(data.has("addicted_flag")){
                            // A bad addicted_flag value is swallowed so it cannot abort the login;
                            // only 1 sets addicted to true.
                            try {
                                AppActiveManager.getInstance().addicted = data.get("addicted_flag").getAsInt()==1;
                            } catch (Exception e) {
                            }
                        }

                        //记录数据更新的时间
                        UserPrefs.getInstance().putLong("last_update_user_info_time", System.currentTimeMillis());

                        // userInfo is not final, so the main-thread Runnable needs this copy.
                        final UserInfo finalUserInfo = userInfo;
                        // onSuccess runs later on the main thread while this worker goes on with
                        // the skin check and account reporting. If one of those throws, onFailure
                        // can follow an onSuccess that was already posted.
                        MainThreadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(finalUserInfo);
                                }
                            }
                        });
                        //当前皮肤无效时重置皮肤
                        if (SkinManager.getCurrentSkinId() <= 0) {
                            SkinManager.resetCurrentSkin();
                        }

                        //上报账号信息
                        TalkingDataTracker.getInstance().setAccount(LoginUserStore.getUid());
                        //在神策上报账号信息
                        SensorsDataAPI.sharedInstance().login(LoginUserStore.getUid());
                    } catch (Exception e){
                        // Catches any failure in the worker. handleError then calls onFailure on
                        // this pool thread, not the main thread.
                        ErrorReporter.report(e);
                        handleError("数据异常", null);
                    }
                }
            });
        }
    }

    @Override
    public void handleError(String msg, @Nullable JsonObject jsonObject) {
        // jsonObject may be null, for example when called from the catch block above.
        FileLogger.writeLog("login fail msg=" + msg, jsonObject);
        if (listener != null) {
            listener.onFailure(msg);
        }
    }
}
