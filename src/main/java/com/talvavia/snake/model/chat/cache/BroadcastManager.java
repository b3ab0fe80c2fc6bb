/*
 * Keeps the chat broadcast stream. A poll chain asks the game connection for broadcasts newer than
 * latestTime. Pushed ChatRecord events arrive through EventBus into pendingMsgs, and a dispatch
 * loop shows one queued message per broadcast interval by posting wrapper events to whichever of
 * the broadcast or popup views is visible. Paged history is loaded separately into messages
 * through MessageApi, and each mid in excludedMids drops one loaded message. Polling and dispatch
 * run as self-rescheduling runnables on two main-looper handlers, so stopPolling ends only the
 * poll chain. When many messages are queued, the next poll is delayed until the queue can drain.
 */
package com.talvavia.snake.model.chat.cache;

import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.model.event.ChatRecord;
import com.talvavia.snake.model.event.ChatMsgWrapperE;
import com.talvavia.snake.model.event.ChatMsgWrapperF;
import com.talvavia.snake.model.event.TimedNameValue;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.api.MessageApi;
import com.talvavia.snake.module.net.handler.broadcast.BroadcastListHandler;
import com.talvavia.snake.online.main.render.GameConnect;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BroadcastManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile BroadcastManager instance;

    /**
     * Carries only the poll chain; stopPolling clears every callback on it.
     */
    private Handler pollHandler = new Handler(Looper.getMainLooper());
    /**
     * Broadcast interval in seconds, read from the configuration at class load. It is both the
     * display time per message and the first poll delay after a restart.
     */
    public static final int broadcastIntervalTime;

    /**
     * Paging cursor sent to MessageApi; zero asks for the first page, and loadMessages keeps the
     * server's next value only when it is non-zero.
     */
    long cursor;
    /**
     * Time sent with each poll request; updateLatestTime only moves it forward, and loadMessages
     * sets it only while it is still zero.
     */
    long latestTime;
    /**
     * Mids to drop from loaded pages; each leaves this list once it has filtered one message.
     */
    List<String> excludedMids;

    /**
     * Set by each poll start and cleared only by stopPolling and reset; while set, dispatchPending
     * starts no poll.
     */
    private boolean requesting;
    /**
     * Seconds until the next poll: broadcastIntervalTime after a restart, 3 once the first delayed
     * poll has run.
     */
    int pollInterval;
    /**
     * Read by each delayed poll before it repeats; false ends the chain at its next step.
     */
    boolean polling;
    List<ChatMsg> messages;
    /**
     * Last dispatched message; its numeric mid is the floor below which queued messages are
     * dropped.
     */
    private ChatMsg currentMsg;
    /**
     * Runs the dispatch loop, which stopPolling does not touch.
     */
    private Handler loopHandler;

    /**
     * The two setters keep these flags mutually exclusive; while both are false, dispatch posts
     * nothing but the loop keeps running.
     */
    private boolean broadcastVisible;
    private boolean popupVisible;

    private BroadcastManager() {
        pollInterval = broadcastIntervalTime;
        polling = true;

        messages = new ArrayList<>();
        pendingMsgs = new ArrayList<>();
        excludedMids = new ArrayList<>();

        loopHandler = new Handler(Looper.getMainLooper());

        // Registering here lets onPushBroadcast receive ChatRecord events on the singleton.
        EventBus.getDefault().register(this);
    }

    public static BroadcastManager getInstance() {
        if (instance == null) {
            synchronized (BroadcastManager.class) {
                if (instance == null) {
                    instance = new BroadcastManager();
                }
            }
        }
        return instance;
    }

    public void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }

    /**
     * Keeps the larger value, so an older time never moves latestTime back; an equal value is
     * accepted.
     */
    public void updateLatestTime(long time) {
        if (latestTime <= time) {
            latestTime = time;
        }
    }

    /**
     * A msgTime of zero restarts paging from the first page; any other value continues from the
     * stored cursor and is not otherwise used. The result is filtered, appended to messages and
     * passed to loadCallback if one is given.
     */
    public void loadMessages(long msgTime, final MsgLoadCallback loadCallback) {
        if (msgTime == 0) {
            cursor = 0;
        }
        MessageApi.requestByTime(String.valueOf(cursor), new BroadcastListHandler.BroadcastListCallback() {
            @Override
            public void onLoaded(List<ChatMsg> chatMsgs, long latestTime, long cursor) {
                // Each excluded mid removes at most one message, the first with that mid, and then
                // leaves excludedMids; mids with no match stay for later pages.
                if (excludedMids.size() > 0) {
                    // iterate a copy: matching mids are removed from excludedMids inside the loop
                    for (String mid : new ArrayList<>(excludedMids)) {
                        for (ChatMsg chatMsg : chatMsgs) {
                            if (chatMsg.getMid().equals(mid)) {
                                // The break that follows stops iteration over the list just
                                // changed before its iterator takes another step.
                                chatMsgs.remove(chatMsg);
                                removeExcludedMid(mid);
                                break;
                            }
                        }
                    }
                }

                // Appends at the end, after any messages inserted at the head.
                messages.addAll(chatMsgs);

                // The callback parameters shadow the fields, hence the qualified names.
                if (cursor != 0) {
                    BroadcastManager.this.cursor = cursor;
                }

                // Only the first load sets latestTime, so a value already advanced by polls is not
                // replaced.
                if (BroadcastManager.this.latestTime == 0) {
                    BroadcastManager.this.latestTime = latestTime;
                }

                if (loadCallback != null) {
                    loadCallback.onMessagesLoaded(chatMsgs);
                }

            }
        });
    }

    public void setCurrentMsg(ChatMsg currentMsg) {
        this.currentMsg = currentMsg;
    }

    public void addExcludedMid(String mid) {
        excludedMids.add(mid);
    }

    /**
     * The duration is in milliseconds and becomes whole seconds, e.g. 4500 becomes 4. Restarting
     * and then starting polling sends a request at once and resets the next delay to
     * broadcastIntervalTime.
     */
    public void showNotice(String desc, long duration) {
        TimedNameValue timedNameValue = new TimedNameValue(desc);
        timedNameValue.time = duration / 1000;
        EventBus.getDefault().post(timedNameValue);
        restartPolling();
        startPolling();
    }

    /**
     * Setting false leaves popupVisible as it is.
     */
    public void setBroadcastVisible(boolean broadcastVisible) {
        this.broadcastVisible = broadcastVisible;
        if (this.broadcastVisible) popupVisible = false;
    }

    /**
     * Keeps a broadcast pushed as plain text at the head of the list, under the latest broadcast
     * id, so that the list's mids stay numeric.
     */
    public void addBroadcast(String content) {
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setMid(String.valueOf(latestTime));
        chatMsg.setContent(content);
        chatMsg.setTime(System.currentTimeMillis() / 1000);
        insertMessage(true, chatMsg);
    }

    /**
     * With atFirst false, the message goes to the head only if its numeric mid is above the
     * head's, e.g. mid 105 over head 100; otherwise it is not added. That branch needs a non-empty
     * list and numeric mids on both messages.
     */
    public void insertMessage(boolean atFirst, ChatMsg chatMsg) {
        if (atFirst) {
            messages.add(0, chatMsg);
        } else {
            ChatMsg headMsg = messages.get(0);
            if (Long.parseLong(chatMsg.getMid()) > Long.parseLong(headMsg.getMid())) {
                messages.add(0, chatMsg);
            }
        }
    }

    public List<String> getExcludedMids() {
        return excludedMids;
    }

    /**
     * Sets polling so the delayed start is not skipped by an earlier stopPolling, and requesting so
     * the dispatch does not start a second poll chain before it.
     */
    public void scheduleNextPoll(long delay) {
        polling = true;
        requesting = true;
        pollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPolling();
            }
        }, delay);
    }

    public void removeExcludedMid(String mid) {
        excludedMids.remove(mid);
    }

    public void setPopupVisible(boolean targetChatLayer) {
        popupVisible = targetChatLayer;
        if (popupVisible) broadcastVisible = false;
    }

    public boolean isPopupVisible() {
        return popupVisible;
    }

    /**
     * Linear scan with equals, so the mid passed in may be null but entries may not.
     */
    public boolean containsExcludedMid(String mid) {
        for (String id : excludedMids){
            if (id.equals(mid)) return true;
        }
        return false;
    }

    public List<ChatMsg> getMessages() {
        return messages;
    }

    /**
     * Each call sends one request with latestTime and schedules one follow-up after pollInterval
     * seconds, which repeats every 3 seconds until polling is false. A call while a chain is
     * scheduled starts a second chain; onPushBroadcast and showNotice call restartPolling first,
     * which clears the earlier one.
     */
    public void startPolling() {
        requesting = true;
        GameConnect.getInstance().sendGetBroadcastMessage(latestTime, null);
        pollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!polling) return;

                // keep polling every 3 seconds until stopped
                pollInterval = 3;
                startPolling();
            }
        }, pollInterval * 1000);
    }

    /**
     * Shows the head of pendingMsgs, then runs itself again after broadcastIntervalTime seconds
     * until the queue is empty, when dispatching is cleared. Every queued mid must parse as a
     * long.
     */
    void dispatchPending() {
        if (pendingMsgs.size() > 0) {
            dispatching = true;

            ChatMsg nextMsg = pendingMsgs.get(0);
            // Drops queued messages whose mid is not above the one already shown, so nothing older
            // or repeated is shown. If all are dropped, nothing is shown and the loop ends.
            if (currentMsg != null) {
                long currentMid = Long.parseLong(currentMsg.getMid());
                while (pendingMsgs.size() > 0) {
                    long mid = Long.parseLong(pendingMsgs.get(0).getMid());
                    if (mid > currentMid) {
                        nextMsg = pendingMsgs.get(0);
                        break;
                    }

                    pendingMsgs.remove(0);
                }
                if (pendingMsgs.isEmpty()) {
                    dispatching = false;
                    return;
                }
            }
            setCurrentMsg(nextMsg);

            // With fewer than 4 queued and no request outstanding, a poll starts so the queue is
            // refilled before it runs dry.
            if (pendingMsgs.size() < 4 && !requesting) startPolling();

            // The broadcast view gets only the F wrapper; the popup gets both F and E for the same
            // message.
            if (broadcastVisible) {
                ChatMsgWrapperF wrapper = new ChatMsgWrapperF();
                wrapper.msg = nextMsg;

                EventBus.getDefault().post(wrapper);
            } else if (popupVisible) {
                ChatMsgWrapperF wrapperF = new ChatMsgWrapperF();
                wrapperF.msg = nextMsg;
                EventBus.getDefault().post(wrapperF);

                ChatMsgWrapperE wrapperE = new ChatMsgWrapperE();
                wrapperE.msg = nextMsg;
                EventBus.getDefault().post(wrapperE);
            }

            // The message is not removed here: the next run drops it through the mid comparison
            // against currentMsg, set to it above.
            loopHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchPending();
                }
            }, broadcastIntervalTime * 1000);
        } else {
            // An empty queue ends the loop; the next push starts it again.
            dispatching = false;
        }
    }

    /**
     * Ends the poll chain only; the dispatch loop on loopHandler keeps running.
     */
    public void stopPolling() {
        polling = false;
        requesting = false;
        pollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears history and paging and re-enables polling; pendingMsgs, currentMsg, excludedMids and
     * scheduled runnables stay as they are.
     */
    public void reset() {
        cursor = 0;
        latestTime = 0;
        messages.clear();
        polling = true;
        requesting = false;
    }

    /**
     * Keeps latestTime, so polls continue from the same time.
     */
    public void clearMessages() {
        cursor = 0;
        messages.clear();
    }

    /**
     * Leaves polling enabled but no runnable scheduled; a startPolling or scheduleNextPoll call
     * must follow for polling to resume.
     */
    public void restartPolling() {
        stopPolling();
        polling = true;
        setPollInterval(broadcastIntervalTime);
    }

    /**
     * Queue filled by pushes and drained from index 0 by dispatchPending.
     */
    List<ChatMsg> pendingMsgs;
    /**
     * True while a dispatch run is scheduled, so a push does not start a second loop.
     */
    private boolean dispatching;

    public List<ChatMsg> getPendingMsgs() {
        return pendingMsgs;
    }

    /**
     * Runs on the main thread, the same thread as both handlers, so the queue and flags are
     * touched from one thread here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushBroadcast(ChatRecord chatRecord) {
        if (chatRecord.code != 200) return;

        pendingMsgs.addAll(chatRecord.msgs);
        if (!dispatching) {
            dispatchPending();
        }

        restartPolling();
        // With more than 3 queued, the next poll waits as long as the surplus takes to show, e.g.
        // 5 queued at a 5-second interval gives (5 - 3) * 5 * 1000 = 10000 ms.
        if (pendingMsgs.size() > 3) {
            scheduleNextPoll((pendingMsgs.size() - 3) * broadcastIntervalTime * 1000);
        } else {
            startPolling();
        }
    }

    static {
        // Runs once at class load, before the constructor reads it, so the configuration must be
        // loaded by then.
        broadcastIntervalTime = ConfigManager.getInstance().config.socialConfig.broadcast_interval_time;
    }

    /**
     * Receives the page fetched by loadMessages after excluded mids are removed.
     */
    public interface MsgLoadCallback {
        void onMessagesLoaded(List<ChatMsg> chatMsgs);
    }
}
