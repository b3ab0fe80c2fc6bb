/*
 * Shows the team chat list from TeamChatCache with a send box, both set up as chat type 3. show
 * registers for EventBus pushes and rebuilds the list; hide, the close button, a
 * CloseChatPanelEvent and detaching from the window each unregister it, so pushes refresh the list
 * only between show and one of those. Sends go through the inner TeamSender, which adds each
 * delivered message to the cache and redraws the list. Tapping a row through the PositionListener
 * takes that message out of the cache and hands it to dispatchMessage again.
 */
package com.talvavia.snake.module.chat.ui.team;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.chat.cache.TeamChatCache;
import com.talvavia.snake.model.event.CloseChatPanelEvent;
import com.talvavia.snake.model.event.ChatMsgWrapper;
import com.talvavia.snake.module.chat.adapter.BaseChatAdapter;
import com.talvavia.snake.module.chat.callback.PositionListener;
import com.talvavia.snake.module.chat.send.ChatMsgSender;
import com.talvavia.snake.module.chat.ui.widget.ChatSendView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Team chat panel of the make-team screen (chat type 3): the team's messages from TeamChatCache
 * and a composer; shortcut phrases from the left panel are sent through sendChatMessage.
 */
public class ChatTeamContainerView extends FrameLayout {
    private ListView messageListView;
    private ChatSendView sendView;
    private BaseChatAdapter adapter;
    private TeamSender sender;
    private int gameFlag;

    public ChatTeamContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_chat_team_view, this);
        messageListView = (ListView) findViewById(R.id.chat_team_list_view);
        sendView = (ChatSendView) findViewById(R.id.chat_team_send_view);
        findViewById(R.id.chat_team_close_imv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                setVisibility(GONE);
                hide();
            }
        });

        sender = new TeamSender(new ChatMsgSender(3));
        sendView.setChatType(3);
        sendView.setMessageSender(sender);

        adapter = new BaseChatAdapter(context, 3, TeamChatCache.getInstance().getMsgs(), new PositionListener() {
            @Override
            public void onPositionSelected(int position) {
                // Adapter positions equal cache positions here, because refreshAdapter copies
                // getMsgs in its order.
                ChatMsg msg = TeamChatCache.getInstance().removeMsg(position);
                sender.dispatchMessage(msg);
            }
        });
        messageListView.setAdapter(adapter);
        // Normal transcript mode scrolls to new rows only when the list is already showing its
        // bottom.
        messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
    }

    public void setGameFlag(int gameFlag) {
        this.gameFlag = gameFlag;
    }

    public void show() {
        // The check lets show be called again while already registered; EventBus throws on a
        // second register of the same object.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshAdapter();
    }

    public void hide() {
        sendView.hideKeyboard();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void refreshAdapter() {
        adapter.setMsgs(TeamChatCache.getInstance().getMsgs());
        // Selecting the row count scrolls the list to its newest message.
        messageListView.setSelection(adapter.getCount());
    }

    /**
     * Sends a text (a shortcut phrase) to the team.
     */
    public void sendChatMessage(String text) {
        sender.sendText(text, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters when the view leaves the window without a hide call, so the bus keeps no
        // reference to a detached view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamMessagePush(ChatMsgWrapper event) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClosePanel(CloseChatPanelEvent event) {
        setVisibility(GONE);
        hide();
    }

    private class TeamSender extends ChatSendView.MessageSender {
        TeamSender(ChatMsgSender builder) {
            super(builder);
        }

        @Override
        public void deliverMessage(ChatMsg msg) {
            // Added to the cache first, so the rebuild below includes the new message.
            TeamChatCache.getInstance().addMsg(msg);
            refreshAdapter();
        }

        @Override
        public void onSendCancelled() {
            refreshAdapter();
        }

        @Override
        public void onSendFailed() {
            // A failed send leaves the list as it is and only scrolls back to the end.
            messageListView.setSelection(adapter.getCount());
        }
    }
}
