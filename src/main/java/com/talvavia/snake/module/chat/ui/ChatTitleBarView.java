/*
 * Wires the chat panel's tab row and action buttons to one ChatViewListener set after
 * construction; taps before setTitleClickListener, or while the listener is null, do nothing.
 * Selecting a tab marks only that TextView as selected and recomputes both red dots, and the clan
 * tab's visibility also decides whether the clan dot may show. Among the select methods, only
 * selectBroadcastTab changes the buttons; for other tabs, callers switch the buttons with
 * hideBroadcastWidgets or resetBroadcastWidgets.
 */
package com.talvavia.snake.module.chat.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.model.chat.cache.ConversationManager;
import com.talvavia.snake.module.chat.callback.ChatViewListener;
import com.talvavia.snake.module.chat.ui.broadcast.ChatBroadcastView;
import com.talvavia.snake.module.chat.ui.dialog.BroadcastSendDialog;
import com.talvavia.snake.module.net.handler.broadcast.PropBroadcastHandler;

/**
 * Title bar of the chat panel: the four tabs (broadcast 0, world 1, friends 2, clan 3) with their
 * red dots, the broadcast send and help buttons, and the settings button. Clicks go to the
 * ChatViewListener: a tab to onSelect, send to onRefresh, help to onLoadMore, settings to onClear.
 */
public class ChatTitleBarView extends LinearLayout {
    /**
     * Indexed by tab number; the order of the findViewById calls below sets that mapping, and
     * setMsgReddot and selectTab rely on it.
     */
    private TextView[] tabs = new TextView[4];
    private View friendDot;
    private View clanDot;
    private View broadcastSendButton;
    private View broadcastHelpButton;
    private View settingButton;
    private ChatViewListener listener;

    public ChatTitleBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.chat_title_bar_view, this);
        tabs[0] = (TextView) findViewById(R.id.chat_title_broadcast_tv);
        tabs[1] = (TextView) findViewById(R.id.chat_title_world_tv);
        tabs[2] = (TextView) findViewById(R.id.chat_title_friend_tv);
        tabs[3] = (TextView) findViewById(R.id.chat_title_clan_tv);
        friendDot = findViewById(R.id.chat_title_friend_dot);
        clanDot = findViewById(R.id.chat_title_clan_dot);
        broadcastSendButton = findViewById(R.id.chat_title_broadcast_send);
        broadcastHelpButton = findViewById(R.id.chat_title_broadcast_help);
        settingButton = findViewById(R.id.chat_title_setting);

        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so that each listener captures its own index rather than
            // the loop variable.
            final int index = i;
            tabs[i].setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    if (listener != null) {
                        listener.onSelect(index);
                    }
                }
            });
        }
        broadcastSendButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        broadcastHelpButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
        settingButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (listener != null) {
                    listener.onClear();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; the click handlers read this field at tap time, so it can be
     * set after construction.
     */
    public void setTitleClickListener(ChatViewListener listener) {
        this.listener = listener;
    }

    /**
     * Hiding the clan tab also hides its dot at once, instead of waiting for the next setMsgReddot
     * call.
     */
    public void setClanChatTitleVisible(boolean visible) {
        tabs[3].setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {
            clanDot.setVisibility(GONE);
        }
    }

    public void showClanTab() {
        setClanChatTitleVisible(true);
    }

    /**
     * Red dots for unread friend and clan messages, except on the tab being shown.
     */
    public void setMsgReddot(int currentItem) {
        // Example: with the friend tab shown (2), the friend dot stays hidden whatever the unread
        // count; on tab 1 with 3 unread messages it shows.
        friendDot.setVisibility(currentItem != 2 && ConversationManager.getInstance().getTotalUnread() > 0 ? VISIBLE : GONE);
        // The clan dot also needs the clan tab to be visible, so it never appears while that tab
        // is hidden.
        clanDot.setVisibility(currentItem != 3 && tabs[3].getVisibility() == VISIBLE
                && ClanMsgManager.getInstance().getUnreadCount() > 0 ? VISIBLE : GONE);
    }

    /**
     * Private: only the select methods reach it, and each passes a fixed index from 0 to 3.
     */
    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        setMsgReddot(index);
    }

    public void selectBroadcastTab() {
        selectTab(0);
        broadcastSendButton.setVisibility(VISIBLE);
        broadcastHelpButton.setVisibility(VISIBLE);
        settingButton.setVisibility(GONE);
    }

    /**
     * Leaves the buttons as they are; the world tab's button layout comes from a separate
     * hideBroadcastWidgets call.
     */
    public void selectWorldTab() {
        selectTab(1);
    }

    public void selectFriendTab() {
        selectTab(2);
    }

    public void selectClanTab() {
        selectTab(3);
    }

    /**
     * World tab: no broadcast buttons and no settings.
     */
    public void hideBroadcastWidgets() {
        broadcastSendButton.setVisibility(GONE);
        broadcastHelpButton.setVisibility(GONE);
        settingButton.setVisibility(GONE);
    }

    /**
     * Friend and clan tabs: the settings button instead of the broadcast buttons.
     */
    public void resetBroadcastWidgets() {
        broadcastSendButton.setVisibility(GONE);
        broadcastHelpButton.setVisibility(GONE);
        settingButton.setVisibility(VISIBLE);
    }

    /**
     * Opens the broadcast composer; a sent broadcast reloads the broadcast list.
     */
    public void showBroadcastSend(final ChatBroadcastView broadcastView) {
        // Only a successful result reloads the list; onError has an empty body, and a null
        // broadcastView turns success into a no-op.
        BroadcastSendDialog.show(getContext(), new PropBroadcastHandler.PropBroadcastCallback() {
            @Override
            public void onPropResult(int time, int broadcastItem, int broadcastId, int propId) {
                if (broadcastView != null) {
                    broadcastView.reload();
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
            }
        });
    }
}
