/*
 * Holds the client-side state of the wedding room the user is in and keeps it in step with server
 * packets and request replies. Pushes and replies are written into one lazily created
 * WeddingSitInfo, and then an EventBus event is posted so views can re-read that shared object.
 * Joining fills the state, joins the voice channel named by the wedding id and starts background
 * music. Leaving, being kicked or the countdown reaching zero resets WeddingStatusStore. Static
 * helpers wrap WeddingApi calls and cache bless data in the same sit info.
 */
package com.talvavia.snake.model.wedding.event;

import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.helper.audio.AgoraVoiceManager;
import com.talvavia.snake.helper.audio.WeddingMusicManager;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.danmu.DanmuMessage;
import com.talvavia.snake.model.wedding.WeddingResourceLoader;
import com.talvavia.snake.model.wedding.WeddingStatusStore;
import com.talvavia.snake.model.wedding.WeddingVoiceReporter;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.userinfo.cache.UserInfoLoader;
import com.talvavia.snake.model.entity.social.wedding.BlessAndGift;
import com.talvavia.snake.model.entity.social.wedding.BlessInfo;
import com.talvavia.snake.model.entity.social.wedding.RedPacketModel;
import com.talvavia.snake.model.entity.social.wedding.SeatState;
import com.talvavia.snake.model.entity.social.wedding.WeddingBlessClick;
import com.talvavia.snake.model.entity.social.wedding.WeddingBroadcast;
import com.talvavia.snake.model.entity.social.wedding.WeddingSitConfig;
import com.talvavia.snake.model.entity.social.wedding.WeddingSitInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.model.wedding.event.WeddingBlessRefreshEvent;
import com.talvavia.snake.online.model.wedding.event.WeddingDanmuEvent;
import com.talvavia.snake.online.model.wedding.event.WeddingExitEvent;
import com.talvavia.snake.online.model.wedding.WeddingFlags;
import com.talvavia.snake.online.model.wedding.event.WeddingGiftEvent;
import com.talvavia.snake.online.model.wedding.event.WeddingGuestNumEvent;
import com.talvavia.snake.online.model.wedding.event.WeddingReadyEvent;
import com.talvavia.snake.online.model.wedding.event.WeddingSeatsEvent;
import com.talvavia.snake.online.model.wedding.WeddingState;
import com.talvavia.snake.online.model.wedding.WeddingTeamIds;
import com.talvavia.snake.online.model.wedding.WeddingValue;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.api.WeddingApi;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class WeddingRoomManager {
    /**
     * Volatile so hasValidSitInfo and isInWedding can read it without locking; creation and
     * clearing go through the synchronized getSitInfo and clearSitInfo.
     */
    private volatile WeddingSitInfo sitInfo;

    public static WeddingRoomManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Called from updateSeats only when the user's seat status or host flag changed; it re-reads
     * the current wedding id and rejoins that voice channel.
     */
    private void refreshSeatsAndNotify() {
        WeddingMusicManager.getInstance().refreshWeddingState();
        int weddingId = getInstance().getWeddingId();
        playBgmById(weddingId);
    }

    public static void playBgmById(int weddingId) {
        // An id of 0 means no wedding is known yet, so no channel is joined.
        if (weddingId != 0) {
            AgoraVoiceManager.getInstance().joinChannel(String.valueOf(weddingId));
        }
    }

    /**
     * Starts background music from the given path through WeddingMusicManager.playBgmUrl.
     */
    private static void showToast(String path) {
        WeddingMusicManager.getInstance().playBgmUrl(path);
    }

    /**
     * Copies a config packet into the sit info config and reports which of three fields changed:
     * chat_state sets opened, chat_ban sets locked and bgm_id sets pinned, while wedding_id,
     * seat_state and join_state are copied without a flag. A null packet leaves the config
     * untouched and returns default flags. Example: if only the bgm goes from 2 to 5, just pinned
     * is set.
     */
    private WeddingFlags applyWeddingConfig(GamePackets.weddingConfig ev) {
        WeddingFlags flags;
        if (ev == null) {
            flags = new WeddingFlags();
        } else {
            WeddingSitInfo sitInfo = getSitInfo();
            WeddingSitConfig config = sitInfo.getWeddingSitConfig();
            flags = new WeddingFlags();
            config.wedding_id = ev.getWeddingId();
            config.seat_state = ev.getSeatState();
            config.join_state = ev.getJoinState();
            // Compared before assigning, since the flag must reflect a difference from the old
            // value.
            if (config.chat_state != ev.getChatState()) {
                config.chat_state = ev.getChatState();
                flags.opened = true;
            }
            if (config.chat_ban != ev.getChatBan()) {
                config.chat_ban = ev.getChatBan();
                flags.locked = true;
            }
            if (config.bgm_id != ev.getBgm()) {
                config.bgm_id = ev.getBgm();
                flags.pinned = true;
            }
        }
        return flags;
    }

    /**
     * Rebuilds the seat map from a full seat list; a null list leaves seats, host and status as
     * they were.
     */
    private void updateSeats(List<GamePackets.weddingSeat> list) {
        if (list != null) {
            WeddingSitInfo sitInfo = getSitInfo();
            // Clearing first drops seats that are absent from the new list.
            sitInfo.clearSeatStates();
            int size = list.size();
            // 1 when the logged-in user holds a seat, otherwise 2
            int state = 2;
            // Captured before mc_uid is rewritten below, so a change in host status can be
            // detected.
            boolean oldMc = sitInfo.isMc();
            for (int i = 0; i < size; i++) {
                GamePackets.weddingSeat ev = list.get(i);
                SeatState seatState = new SeatState();
                seatState.uid = ev.getUid();
                seatState.seatStatus = ev.getState();
                // Seats are numbered from 1: list index 0 becomes seat 1 and index 2 becomes seat
                // 3.
                sitInfo.putSeatStates(i + 1, seatState);
                if (TextUtils.equals(seatState.uid, LoginUserStore.getUid())) {
                    state = 1;
                }
            }
            // seat 3 belongs to the host
            sitInfo.mc_uid = sitInfo.getSeatState(3).uid;
            // Refreshes only on a change, so repeated identical seat pushes do not rejoin the
            // voice channel; e.g. the user stays seated (1 to 1) with the same host and nothing
            // happens.
            if (state != sitInfo.mine_status || oldMc != sitInfo.isMc()) {
                sitInfo.mine_status = state;
                refreshSeatsAndNotify();
            }
        }
    }

    /**
     * Stores the bless list in the sit info before handing it on, so later readers see it without
     * another request; a null callback is allowed.
     */
    public static void fetchBlessList(PidCallbackManager.Callback<List<BlessInfo>> callback) {
        WeddingApi.getWeddingBlessList(getInstance().getSitInfo().getWeddingId(), new PidCallbackManager.Callback<List<BlessInfo>>() {
            @Override
            public void onSuccess(List<BlessInfo> result) {
                WeddingRoomManager.getInstance().getSitInfo().setBlessInfos(result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(TCPError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * Same pattern as fetchBlessList: the bless-and-gift result is cached first, then success or
     * failure is forwarded.
     */
    public static void fetchBlessAndGift(PidCallbackManager.Callback<BlessAndGift> callback) {
        WeddingApi.getWeddingBlessAndGift(getInstance().getSitInfo().getWeddingId(), new PidCallbackManager.Callback<BlessAndGift>() {
            @Override
            public void onSuccess(BlessAndGift result) {
                WeddingRoomManager.getInstance().getSitInfo().setBlessAndGift(result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(TCPError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * Pass-through wrapper that caches nothing and tolerates a null callback.
     */
    public static void clickBless(int weddingId, PidCallbackManager.Callback<WeddingBlessClick> callback) {
        WeddingApi.weddingBlessClick(weddingId, new PidCallbackManager.Callback<WeddingBlessClick>() {
            @Override
            public void onSuccess(WeddingBlessClick result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(TCPError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * The callback goes straight to WeddingApi; the wedding id comes from the current sit info,
     * which getSitInfo creates if absent.
     */
    public static void fetchGameResult(PidCallbackManager.Callback<RedPacketModel> callback) {
        WeddingApi.getGameResult(getInstance().getWeddingId(), callback);
    }

    /**
     * Does nothing unless both strings are non-empty; WeddingTitleCallback then does two user-info
     * lookups, writes wedding_title and runs postRunnable.
     */
    public static void setWeddingTitle(String cp_uid, String cp_name, Runnable postRunnable) {
        if (!TextUtils.isEmpty(cp_uid) && !TextUtils.isEmpty(cp_name)) {
            UserInfoLoader.getInstance().loadUserInfo(cp_uid, new WeddingTitleCallback(cp_name, postRunnable));
        }
    }

    public static void joinWedding(Context context, int wedding_id, PidCallbackManager.Callback<WeddingSitInfo> callback) {
        WeddingApi.joinWedding(wedding_id, new PidCallbackManager.Callback<GamePackets.weddingState>() {
            // Order matters: the state is applied first so the callback receives a filled sit
            // info, and the WeddingState post comes last so WeddingEventBridge, if registered,
            // updates WeddingStatusStore after the local state.
            public void onJoined(GamePackets.weddingState result) {
                WeddingRoomManager.applyWeddingState(context, result);
                if (callback != null) {
                    callback.onSuccess(WeddingRoomManager.getInstance().getSitInfo());
                }
                EventBus.getDefault().post(new WeddingState(result));
            }

            @Override
            public void onSuccess(GamePackets.weddingState result) {
                onJoined(result);
            }

            @Override
            public void onFail(TCPError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * Rebuilds room state from a full snapshot. resetState runs first so the old status does not
     * mix with the new one. onWeddingState must come before getBgmPath because the music path is
     * looked up from the bgm_id it stores. Afterwards the status store is stopped and the voice
     * reporter listener registered, the counterpart of the unregister in leaveWedding.
     */
    public static void applyWeddingState(Context context, GamePackets.weddingState result) {
        WeddingStatusStore.getInstance().resetState();
        getInstance().onWeddingState(result);
        playBgmById(result.getConfig().getWeddingId());
        showToast(getBgmPath());
        WeddingStatusStore statusStore = WeddingStatusStore.getInstance();
        statusStore.stop();
        WeddingVoiceReporter.getInstance().registerListener();
    }

    /**
     * On success the voice reporter listener is removed and WeddingStatusStore reset before the
     * caller gets the channel name; on failure neither happens, so local state stays as it was.
     */
    public static void leaveWedding(int wedding_id, PidCallbackManager.Callback<String> callback) {
        WeddingApi.leaveWedding(wedding_id, new PidCallbackManager.Callback<String>() {
            public void handleLeft(String voiceChannelName) {
                WeddingVoiceReporter.getInstance().unregisterListener();
                WeddingStatusStore.getInstance().resetAsync();
                if (callback != null) {
                    callback.onSuccess(voiceChannelName);
                }
            }

            @Override
            public void onSuccess(String result) {
                handleLeft(result);
            }

            @Override
            public void onFail(TCPError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    public static void stopCoupleSpeak(int wedding_id, PidCallbackManager.Callback<String> callback) {
        WeddingApi.coupleSpeakStop(wedding_id, callback);
    }

    /**
     * Resolves the current bgm_id through the wedding section of the global config into a music
     * path.
     */
    public static String getBgmPath() {
        WeddingSitInfo sitInfo = getInstance().getSitInfo();
        int musicId = sitInfo.getWeddingSitConfig().bgm_id;
        return WeddingResourceLoader.getMusicPathById(
                ConfigManager.getInstance().config.weddingConfig,
                musicId);
    }

    /**
     * Synchronized lazy creation so concurrent callers get the same object; after clearSitInfo the
     * next call starts a fresh one, so callers going through here never see null.
     */
    public synchronized WeddingSitInfo getSitInfo() {
        if (sitInfo == null) {
            sitInfo = new WeddingSitInfo();
        }
        return sitInfo;
    }

    /**
     * Seats are updated before the event is posted so subscribers read the new seat map.
     */
    public void onSeatsChanged(List<GamePackets.weddingSeat> list) {
        updateSeats(list);
        EventBus.getDefault().post(new WeddingSeatsEvent());
    }

    public void setGuestNum(int value) {
        WeddingSitInfo sitInfo = getSitInfo();
        sitInfo.num = value;
        EventBus.getDefault().post(new WeddingGuestNumEvent());
    }

    public void appendDanmu(ChatMsg chatMsg) {
        if (chatMsg != null) {
            WeddingSitInfo sitInfo = getSitInfo();
            DanmuMessage danmuInfo = new DanmuMessage(chatMsg);
            sitInfo.appendDanmuData(danmuInfo);
            EventBus.getDefault().post(new WeddingDanmuEvent());
        }
    }

    public void onBlessGift(GamePackets.pu_weddingBlessGift ev) {
        if (ev != null) {
            WeddingSitInfo sitInfo = getSitInfo();
            WeddingBroadcast broadcast = new WeddingBroadcast(ev);
            sitInfo.appendGiftBroadcast(broadcast);
            EventBus.getDefault().post(new WeddingGiftEvent());
        }
    }

    /**
     * Reads the field directly, so unlike getSitInfo it never creates an instance and returns
     * false after clearSitInfo.
     */
    public boolean hasValidSitInfo() {
        WeddingSitInfo info = sitInfo;
        return info != null && info.isValid();
    }

    public synchronized void clearSitInfo() {
        sitInfo = null;
    }

    public void onSeatVoice(GamePackets.pu_weddingSeatVoice ev) {
        // Pushes for another wedding are dropped; the states list is posted as WeddingTeamIds.
        if (getWeddingId() == ev.getWeddingId()) {
            WeddingTeamIds obj = new WeddingTeamIds();
            obj.teamIds.addAll(ev.getStatesList());
            EventBus.getDefault().post(obj);
        }
    }

    /**
     * Unlike onWeddingState, this posts the change flags so subscribers know which of chat state,
     * chat ban or bgm changed; a null packet is ignored.
     */
    public void onConfigChanged(GamePackets.weddingConfig ev) {
        if (ev != null) {
            WeddingFlags flags = applyWeddingConfig(ev);
            EventBus.getDefault().post(flags);
        }
    }

    /**
     * Ready list and seats are applied before the config, so a voice rejoin triggered by
     * updateSeats uses the wedding id already held. The flags returned by applyWeddingConfig are
     * dropped, so no WeddingFlags event is posted for a full snapshot.
     */
    public void onWeddingState(GamePackets.weddingState ev) {
        onReadyUids(ev.getReadyUidList());
        updateSeats(ev.getSeatsList());
        WeddingSitInfo sitInfo = getSitInfo();
        applyWeddingConfig(ev.getConfig());
        sitInfo.uid = ev.getHusband();
        sitInfo.cp_uid = ev.getWife();
        sitInfo.num = ev.getCount();
        sitInfo.total_num = ev.getGuestLimit();
        sitInfo.weddingStartTime = ev.getStartTime();
        sitInfo.weddingEndTime = ev.getFinishTime();
        sitInfo.ring_id = ev.getRingId();
    }

    public String getWeddingIdStr() {
        return getSitInfo().getWeddingIdStr();
    }

    /**
     * A positive count shows the minutes left and posts WeddingValue; 0 or less treats the wedding
     * as over, resets the status store and posts WeddingExitEvent, the same teardown as
     * onKickedFromRoom.
     */
    public void onCountdown(int minutes) {
        if (minutes > 0) {
            ToastUtil.show("距离婚礼结束还剩" + minutes + "分钟");
            EventBus.getDefault().post(new WeddingValue(minutes));
        } else {
            ToastUtil.show("婚礼已结束");
            WeddingStatusStore statusStore = WeddingStatusStore.getInstance();
            statusStore.resetAsync();
            EventBus.getDefault().post(new WeddingExitEvent());
        }
    }

    /**
     * A null list changes nothing and posts nothing; an empty list clears all ready uids and still
     * posts WeddingReadyEvent.
     */
    public void onReadyUids(List<String> list) {
        if (list != null) {
            WeddingSitInfo weddingSitInfo = getSitInfo();
            weddingSitInfo.clearReadyUid();
            for (String uid : list) {
                weddingSitInfo.putReadyUid(uid);
            }
            EventBus.getDefault().post(new WeddingReadyEvent());
        }
    }

    public int getWeddingId() {
        return getSitInfo().getWeddingId();
    }

    /**
     * Never creates sit info: with none present the answer is false, otherwise it is what
     * WeddingStatusStore.isSent reports.
     */
    public boolean isInWedding() {
        WeddingSitInfo weddingSitInfo = sitInfo;
        boolean isInWedding;
        if (weddingSitInfo != null) {
            WeddingStatusStore statusStore = WeddingStatusStore.getInstance();
            isInWedding = statusStore.isSent();
            return isInWedding;
        }
        return false;
    }

    public void notifyBlessRefresh() {
        EventBus.getDefault().post(new WeddingBlessRefreshEvent());
    }

    public void onKickedFromRoom() {
        ToastUtil.show("你被请离了房间");
        WeddingStatusStore statusStore = WeddingStatusStore.getInstance();
        statusStore.resetAsync();
        EventBus.getDefault().post(new WeddingExitEvent());
    }

    private static class InstanceHolder {
        private static final WeddingRoomManager INSTANCE = new WeddingRoomManager();
    }
}
