/*
 * Home strip holding the chat button with its unread badge and a one-line broadcast ticker. Badge
 * refreshes come from EventBus events and from the bottom bar, and each one also calls
 * requestBroadcast. That call either resumes the broadcast manager's polling or loads a fresh
 * batch and shows its first message. Pushed broadcasts arrive as ChatMsgWrapperF events and
 * deletions as StringHolder ids. The view receives events, and broadcasts are marked visible, only
 * while it is attached to a window.
 */
package com.talvavia.snake.module.home.main.viewController.bottom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.media.PopupFlags;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.event.HomeResumeEvent;
import com.talvavia.snake.model.event.ChatMsgWrapperF;
import com.talvavia.snake.model.event.HomeRedDotUpdateEvent;
import com.talvavia.snake.model.event.SystemMsgReceivedEvent;
import com.talvavia.snake.model.event.StringHolder;
import com.talvavia.snake.model.misc.NotifySettings;
import com.talvavia.snake.model.chat.cache.BroadcastManager;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.model.chat.cache.ConversationManager;
import com.talvavia.snake.module.chat.ui.ChatContainerView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：主页  喇叭和消息框
 */

public class HomeChatView extends LinearLayout {
    private TextView chatTips;
    private FrameLayout chatLayout;
    private TextView broadcastContent;
    private View broadcastLayout;
    /**
     * Message currently in the ticker, used to match delete events by mid.
     */
    private ChatMsg broadcastMsg;

    /**
     * Both are in milliseconds. Starting at 0 means the first requestBroadcast loads unless
     * messages are already pending.
     */
    long broadcastInterval = 0;
    long lastBroadcastTime = 0;


    public HomeChatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setClipChildren(false);
        setOrientation(HORIZONTAL);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.home_chat_view, this);
        chatLayout = (FrameLayout) findViewById(R.id.home_chat_layout);
        chatTips = (TextView) findViewById(R.id.home_chat_tips);
        broadcastLayout = findViewById(R.id.home_broadcast_layout);
        broadcastContent = (TextView) findViewById(R.id.home_broadcast_content_tv);

        chatLayout.setOnClickListener(clickListener);
        broadcastLayout.setOnClickListener(clickListener);
        refreshBadge();
        ViewHelper.applyPressEffect(chatLayout);
        ViewHelper.applyPressEffect(broadcastLayout);
    }

    /**
     * If the last load was less than broadcastInterval ago, or messages are still queued, polling
     * is restarted instead of loading. With more than two queued, the next poll is delayed one
     * interval per extra message, so five queued gives three intervals.
     */
    void requestBroadcast() {

        final long now = System.currentTimeMillis();
        if (now - lastBroadcastTime < broadcastInterval || BroadcastManager.getInstance().getPendingMsgs().size() != 0) {
            BroadcastManager.getInstance().restartPolling();
            List<ChatMsg> list = BroadcastManager.getInstance().getPendingMsgs();
            if (list.size() > 2) {
                BroadcastManager.getInstance().scheduleNextPoll((list.size() - 2) * BroadcastManager.broadcastIntervalTime * 1000);
            } else {
                BroadcastManager.getInstance().startPolling();
            }
        } else {
            BroadcastManager.getInstance().loadMessages(0, new BroadcastManager.MsgLoadCallback() {
                @Override
                public void onMessagesLoaded(List<ChatMsg> newMsgs) {
                    // The request time, not the response time, is recorded, so the interval counts
                    // from when the load started. broadcastIntervalTime is scaled by 1000 to match
                    // the millisecond clock.
                    lastBroadcastTime = now;
                    broadcastInterval = BroadcastManager.broadcastIntervalTime * 1000;

                    // An empty batch keeps the current ticker text and leaves polling untouched.
                    if (newMsgs.size() > 0) {
                        final ChatMsg chatMsg = newMsgs.get(0);
                        BroadcastManager.getInstance().restartPolling();
                        BroadcastManager.getInstance().startPolling();
                        setBroadcastForShow(chatMsg);
                    }
                }
            });
        }
    }


    public void refreshBadge() {
        // Direct conversations plus clan messages, plus clan-channel unread only while clan
        // notifications are on. Totals above 99 show as 99, so 150 displays "99".
        int total = ConversationManager.getInstance().getTotalUnread() + ClanMsgManager.getInstance().getUnreadCount();
        if (NotifySettings.isClanNotifyOn()) {
            total += ClanMsgManager.getInstance().getClanUnreadCount();
        }
        if (total > 0) {
            if (total <= 99) {
                chatTips.setText(String.valueOf(total));
            } else {
                chatTips.setText(String.valueOf("99"));
            }
            chatTips.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space reserved.
            chatTips.setVisibility(INVISIBLE);
        }

        // Because of this call, every red-dot or system-message event also drives a broadcast
        // request.
        requestBroadcast();
    }


    OnClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.home_chat_layout:
                    // Guests open the chat container with mode 2. Logged-in users open it with
                    // their current sort mode, which is also saved in PopupFlags.chatTab.
                    if (LoginUserStore.isGuestLogin()) {
                        ChatContainerView.createInContext(getContext(), 2, 1);
                    } else {
                        PopupFlags.chatTab = ConversationManager.getInstance().getSortMode();
                        ChatContainerView.createInContext(getContext(), ConversationManager.getInstance().getSortMode(), 1);
                    }
                    break;
                case R.id.home_broadcast_layout:
                    Analytics.trackEvent(getContext(), "DL_liaotian");
                    // Guests get the login dialog instead of the chat; others open mode 0.
                    if (LoginUserStore.isGuestLogin()) {
                        LoginDialog.show(v.getContext(), "LP06", null);
                    } else {
                        PopupFlags.chatTab = 0;
                        ChatContainerView.createInContext(getContext(), 0, 1);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        BroadcastManager.getInstance().setBroadcastVisible(true);

        // EventBus throws on a second register, and the view can be attached more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BroadcastManager.getInstance().setBroadcastVisible(false);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRedDotUpdate(HomeRedDotUpdateEvent event) {
        refreshBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBroadcast(ChatMsgWrapperF event) {
        setBroadcastForShow(event.msg);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteBroadcast(StringHolder event) {
        String mid = event.value;
        // Text is only cleared when the deleted mid is the one on screen.
        if (broadcastMsg != null && broadcastMsg.getMid().equals(mid)) {
            broadcastContent.setText("");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotUpdate(SystemMsgReceivedEvent event) {
        refreshBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartRequestBroadcast(HomeResumeEvent event) {
        //开始轮询
        BroadcastManager.getInstance().restartPolling();
        BroadcastManager.getInstance().startPolling();
    }


    void setBroadcastForShow(ChatMsg chatMsg) {
        broadcastMsg = chatMsg;
        // Messages whose mid is on the manager's exclusion list are not displayed.
        if (BroadcastManager.getInstance().getExcludedMids().size() > 0) {
            if (BroadcastManager.getInstance().containsExcludedMid(chatMsg.getMid())) {
                return;
            }
        }
        // The nickname is wrapped in corner brackets, and only those characters are coloured and
        // bolded. For the nickname Ann the spans cover 0 to 5 of 「Ann」.
        String nickStr = "「" + chatMsg.getNickName() + "」";
        String contentStr = chatMsg.getContent();
        SpannableString str = new SpannableString(nickStr + contentStr);
        str.setSpan(new ForegroundColorSpan(ResourceUtil.getColorRes(R.color.blue_3927b4)), 0, nickStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, nickStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        broadcastContent.setText(str);
    }
}
