package com.talvavia.snake.module.chat.ui.broadcast;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.model.chat.cache.BroadcastManager;
import com.talvavia.snake.model.event.ChatMsgWrapperF;
import com.talvavia.snake.model.event.TimedNameValue;
import com.talvavia.snake.module.chat.adapter.BroadcastChatAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Broadcast tab (chat tab 0): the server-wide broadcasts from broadcastListUrl, newest first, with
 * the next page loaded when the list is scrolled to its end.
 */
public class ChatBroadcastView extends FrameLayout {
    private ListView listView;
    private BroadcastChatAdapter adapter;
    private boolean loading;
    private boolean reloadPending;

    public ChatBroadcastView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_chat_broadcast_view, this);
        listView = (ListView) findViewById(R.id.chat_broadcast_list_view);
        adapter = new BroadcastChatAdapter(context, BroadcastManager.getInstance().getMessages());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= adapter.getCount() - 1) {
                    load(1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        reload();
    }

    /**
     * Loads the list again from its first page.
     */
    public void reload() {
        BroadcastManager.getInstance().clearMessages();
        refresh();
        if (loading) {
            reloadPending = true;
        }
        load(0);
    }

    private void load(long msgTime) {
        if (loading) {
            return;
        }
        loading = true;
        BroadcastManager.getInstance().loadMessages(msgTime, new BroadcastManager.MsgLoadCallback() {
            @Override
            public void onMessagesLoaded(List<ChatMsg> chatMsgs) {
                loading = false;
                // a next page that came into the list emptied for the first page goes again (a
                // broadcast pushed meanwhile stays: the first page leaves it out); a first page
                // in flight is the one the list waited for
                if (reloadPending && msgTime != 0) {
                    reloadPending = false;
                    BroadcastManager.getInstance().getMessages().removeAll(chatMsgs);
                    refresh();
                    load(0);
                    return;
                }
                reloadPending = false;
                refresh();
            }
        });
    }

    private void refresh() {
        adapter.setMessages(BroadcastManager.getInstance().getMessages());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BroadcastManager.getInstance().setBroadcastVisible(true);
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
     * A broadcast pushed while the tab is open goes on top of the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBroadcast(ChatMsgWrapperF event) {
        if (event.msg == null) {
            return;
        }
        List<ChatMsg> messages = BroadcastManager.getInstance().getMessages();
        if (messages.isEmpty()) {
            // a list emptied for its load gets this one from the load too: the load leaves it out once
            BroadcastManager.getInstance().insertMessage(true, event.msg);
            BroadcastManager.getInstance().addExcludedMid(event.msg.getMid());
        } else {
            BroadcastManager.getInstance().insertMessage(false, event.msg);
        }
        refresh();
    }

    /**
     * The player's own broadcast went out at once: the list is loaded again to show it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBroadcastShow(TimedNameValue event) {
        reload();
    }
}
