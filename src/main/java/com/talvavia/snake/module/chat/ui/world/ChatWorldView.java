/*
 * A FrameLayout that inflates a message list and a composer, both working on the shared
 * ChatMessageCache singleton. The adapter is handed the cache's own list. Sends, retries and
 * EventBus events change the cache, and most of those paths end in refresh(), which hands the
 * cache's list to the adapter again. Whoever hosts the view must call onShow and onHide to join
 * and leave the channel. Event delivery only runs between attach and detach.
 */
package com.talvavia.snake.module.chat.ui.world;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.model.chat.cache.ChatMessageCache;
import com.talvavia.snake.model.event.ChannelExitEvent;
import com.talvavia.snake.model.event.ChatMsgList;
import com.talvavia.snake.model.event.NameCountValue;
import com.talvavia.snake.model.event.StatusTimeoutEvent;
import com.talvavia.snake.model.event.WorldChatMsgEvent;
import com.talvavia.snake.model.event.WorldSendResult;
import com.talvavia.snake.module.chat.adapter.BaseChatAdapter;
import com.talvavia.snake.module.chat.callback.PositionListener;
import com.talvavia.snake.module.chat.send.ChatMsgSender;
import com.talvavia.snake.module.chat.ui.widget.ChatSendView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.render.GameConnect;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * World chat tab (chat type 2): joins the world channel over TCP while shown, lists the channel's
 * messages from ChatMessageCache and sends through the composer.
 */
public class ChatWorldView extends FrameLayout {
    private ListView messageListView;
    private ChatSendView sendView;
    private BaseChatAdapter adapter;
    private WorldSender sender;

    public ChatWorldView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_chat_world_view, this);
        messageListView = (ListView) findViewById(R.id.chat_world_list_view);
        sendView = (ChatSendView) findViewById(R.id.chat_world_send_view);

        // The 2 given here, to setChatType and to the adapter is the world chat type, and all
        // three must agree.
        sender = new WorldSender(new ChatMsgSender(2));
        sendView.setChatType(2);
        sendView.setMessageSender(sender);

        // The retry listener's position indexes the cache's list directly, so adapter positions
        // must map one to one onto that list's order.
        adapter = new BaseChatAdapter(context, 2, ChatMessageCache.getInstance().getMessages(), new PositionListener() {
            @Override
            public void onPositionSelected(int position) {
                // A failed message is sent again as a new one.
                ChatMsg msg = ChatMessageCache.getInstance().getMessages().remove(position);
                // Refresh before dispatching, so the removed failed entry is gone from the list
                // while it is sent again.
                refresh();
                sender.dispatchMessage(msg);
            }
        }) {
            @Override
            public boolean isGroupChat() {
                return true;
            }

            @Override
            public void onAvatarClick(ChatMsg msg) {
                super.onAvatarClick(msg);
                EventBus.getDefault().post(new NameCountValue(msg.getSend_uid(), 1));
            }
        };
        messageListView.setAdapter(adapter);
        // With TRANSCRIPT_MODE_NORMAL the list follows new items only when it is already scrolled
        // to the bottom.
        messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    }

    /**
     * Joins the world channel when not in it yet and shows what the cache holds.
     */
    public void onShow() {
        // The flag stays on only while the tab is shown; onHide turns it off again.
        ChatMessageCache.getInstance().setNotifyOnSend(true);
        // The check keeps a repeated onShow from joining twice; the list shows whatever is cached
        // now, and later arrivals come in as events.
        if (!ChatMessageCache.getInstance().isInChannel()) {
            GameConnect.getInstance().sendJoinChannel(LoginUserStore.getKeyStar());
        }
        refresh();
    }

    /**
     * Leaves the world channel; the next show joins again and gets the recent messages anew.
     */
    public void onHide() {
        ChatMessageCache.getInstance().setNotifyOnSend(false);
        // Leaving and resetting happen only when in the channel, so a hide without a prior join
        // sends nothing.
        if (ChatMessageCache.getInstance().isInChannel()) {
            GameConnect.getInstance().sendLeaveChannel();
            ChatMessageCache.getInstance().reset();
        }
    }

    void refresh() {
        // Reads the list from the cache each time instead of keeping one reference.
        adapter.setMsgs(ChatMessageCache.getInstance().getMessages());
    }

    void scrollToBottom() {
        messageListView.setSelection(adapter.getCount());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when an already registered subscriber registers again, so a repeated
        // attach needs this check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery lets every handler below touch the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJoinChannel(ChatMsgList event) {
        refresh();
        // Unlike the other events, this one also jumps to the newest message.
        scrollToBottom();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorldMsgPush(WorldChatMsgEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorldMsgSend(WorldSendResult event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusTimeout(StatusTimeoutEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorldMsgUpdate(ChannelExitEvent event) {
        refresh();
    }

    private class WorldSender extends ChatSendView.MessageSender {
        WorldSender(ChatMsgSender builder) {
            super(builder);
        }

        @Override
        public void deliverMessage(ChatMsg msg) {
            ChatMessageCache cache = ChatMessageCache.getInstance();
            // Outside the channel the message is not stored, but the list is still refreshed and
            // scrolled.
            if (cache.isInChannel()) {
                cache.addMessage(msg);
                // Remembers the message id and starts its status timeout, so a send that gets no
                // answer can be marked later.
                cache.setLastSentMid(msg.getMid());
                cache.scheduleStatusTimeout(msg);
            }
            refresh();
            scrollToBottom();
        }

        @Override
        public void onSendCancelled() {
            refresh();
        }

        @Override
        public void onSendFailed() {
            // A failure only scrolls and leaves the list as it is.
            scrollToBottom();
        }
    }
}
