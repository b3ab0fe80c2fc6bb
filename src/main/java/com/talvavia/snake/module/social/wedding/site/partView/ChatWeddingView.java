package com.talvavia.snake.module.social.wedding.site.partView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.social.wedding.WeddingSitConfig;
import com.talvavia.snake.model.entity.social.wedding.WeddingSitInfo;
import com.talvavia.snake.model.event.ChatMsgWrapperB;
import com.talvavia.snake.model.event.ResultInfoB;
import com.talvavia.snake.model.chat.cache.ChatMsgList;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.module.chat.adapter.BaseChatAdapter;
import com.talvavia.snake.module.chat.callback.PositionListener;
import com.talvavia.snake.module.chat.send.ChatMsgSender;
import com.talvavia.snake.module.chat.ui.widget.ChatSendView;
import com.talvavia.snake.module.social.wedding.dialog.seat.WeddingSeatUserDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatWeddingView extends FrameLayout {

    private ChatSendView chatSendView;
    private ListView msgList;
    private TextView newMsgNotify;

    private ChatMsgSender sender;
    private ChatSendCallback sendCallback;

    /**
     * Keyed by message id: the timeout task for each message still awaiting a send result.
     */
    private HashMap<String, Runnable> pendingRunnables = new HashMap<>(8);

    public ChatWeddingView(@NonNull Context context) {
        this(context, null);
    }

    public ChatWeddingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.chat_wedding_view, this);
        msgList = (ListView) findViewById(R.id.chat_wedding_lv);
        chatSendView = (ChatSendView) findViewById(R.id.wedding_chat_send_view);
        newMsgNotify = (TextView) findViewById(R.id.wedding_chet_new_msg_notify_tv);

        chatSendView.setChatType(6);
        // Chat type 6 is used for the send view, the sender and the adapter alike.
        sender = new ChatMsgSender(6, String.valueOf(WeddingRoomManager.getInstance().getWeddingId()));
        sendCallback = new ChatSendCallback(sender);
        chatSendView.setMessageSender(sendCallback);
        msgList.setAdapter(msgAdapter);


        newMsgNotify.setOnClickListener(this::onNewMsgClick);
        msgList.setOnScrollListener(new ScrollListener());
        updateInputHint();
    }
    
    /**
     * Used as an input-hint click check: it shows a toast when given true and always returns true.
     */
    static boolean checkStrangerChat(boolean b) {
        if (b) {
            ToastUtil.show("婚礼不允许陌生人发言");
        }
        return true;
    }

    static boolean checkAllMuteToast(boolean b) {
        if (b) {
            ToastUtil.show("全场禁言中");
        }
        return true;
    }

    /**
     * Hosts always get the normal hint. Others are muted by a chat ban unless they are MC;
     * otherwise they may chat if all can chat or they mutually follow either partner.
     */
    public void updateInputHint() {
        WeddingSitInfo sitInfo = WeddingRoomManager.getInstance().getSitInfo();
        if (sitInfo.isWeddingMajor()) {
            chatSendView.setInputHint("请输入聊天内容", null);
        } else {
            WeddingSitConfig config = sitInfo.getWeddingSitConfig();
            if (config.isChatBan() && !sitInfo.isMc()) {
                chatSendView.setInputHint("全场禁言中", ChatWeddingView::checkAllMuteToast);
            } else {
                boolean isCP = ConcernManager.getInstance().isTwoWayConcern(sitInfo.uid)
                        || ConcernManager.getInstance().isTwoWayConcern(sitInfo.cp_uid);
                if (config.isAllCanChat() || isCP) {
                    chatSendView.setInputHint("请输入聊天内容", null);
                } else {
                    chatSendView.setInputHint("婚礼不允许陌生人发言", ChatWeddingView::checkStrangerChat);
                }
            }
        }
    }

    private void onNewMsgClick(View view) {
        unreadCount = 0;
        newMsgNotify.setVisibility(GONE);
        // Selecting past the last index scrolls to the end of the list.
        msgList.setSelection(ChatMsgList.getInstance().getMsgs().size());
        msgList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    private int unreadCount = 0;
    private boolean atBottom = true;
    private int unreadStartIndex = 0;

    /**
     * Count shown is capped at 99; zero or less resets the counter and hides the notice.
     */
    private void updateNewMsgNotify(int unreadCount) {
        newMsgNotify.setVisibility(VISIBLE);

        if (unreadCount > 0) {
            int countShow = unreadCount > 99 ? 99 : unreadCount;
            newMsgNotify.setVisibility(VISIBLE);
            newMsgNotify.setText("新发言 " + countShow);
        } else {
            this.unreadCount = 0;
            newMsgNotify.setVisibility(GONE);
        }
    }

    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            final int lastPosition = msgList.getLastVisiblePosition();
            final int count = ChatMsgList.getInstance().getMsgs().size();
            // Being at the bottom clears the unread counter and hides the notice.
            if (lastPosition < count - 1) {
                atBottom = false;
            } else {
                atBottom = true;
                unreadCount = 0;
                newMsgNotify.setVisibility(GONE);
            }

            if (scrollState == 0 && unreadCount > 0) {
                // Counts unread messages now on screen: unread starting at 10 with last visible 12
                // gives 3 read.
                int scrolledCount = lastPosition - unreadStartIndex + 1;
                if (scrolledCount > 0) {
                    unreadCount -= scrolledCount;
                    updateNewMsgNotify(unreadCount);
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * 消息发送回调
     */
    private class ChatSendCallback extends ChatSendView.MessageSender {

        public ChatSendCallback(ChatMsgSender msgSender) {
            super(msgSender);
        }

        @Override
        public void deliverMessage(final ChatMsg msg) {
            // Message is shown at once; its status is then settled by the send result or by the 12
            // second timeout below.
            ChatMsgList.getInstance().addMsg(msg);
            onSendCancelled();

            // 下方通知栏
            {
                onSendFailed();
            }

            Runnable removeTask = new Runnable() {
                @Override
                public void run() {
                    // Still status 1 after 12 seconds is marked status 2 both on the message and
                    // in the list.
                    if (msg.getStatus() == ChatMsg.STATUS_SENDING) {
                        msg.setStatus(ChatMsg.STATUS_FAIL);
                        ChatMsgList.getInstance().updateStatus(msg.getMid(), ChatMsg.STATUS_FAIL);
                        onSendCancelled();
                    }
                    pendingRunnables.remove(msg.getMid());
                }
            };

            pendingRunnables.put(msg.getMid(), removeTask);
            postDelayed(removeTask, 12000);
        }

        @Override
        public void onSendCancelled() {
            msgAdapter.setMsgs(ChatMsgList.getInstance().getMsgs());
        }

        @Override
        public void onSendFailed() {
            newMsgNotify.setVisibility(GONE);
            unreadCount = 0;
            msgList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            msgList.setSelection(ChatMsgList.getInstance().getMsgs().size());
        }
    }

    private class MsgRemoveListener implements PositionListener {
        @Override
        public void onPositionSelected(int position) {
            removeMsgAt(position);
        }
    }

    void removeMsgAt(int position) {
        // Removes the message at the adapter position from the shared list and hands it back to
        // the sender.
        ChatMsg remove = ChatMsgList.getInstance().getMsgs().remove(position);
        msgAdapter.setMsgs(ChatMsgList.getInstance().getMsgs());
        sendCallback.dispatchMessage(remove);
    }

    /**
     * 聊天阅读界面
     */
    private BaseChatAdapter msgAdapter = new BaseChatAdapter(getContext(), 6,
            ChatMsgList.getInstance().getMsgs(), new MsgRemoveListener()) {
        @Override
        public boolean isGroupChat() {
            return true;
        }

        @Override
        public void onAvatarClick(ChatMsg msg) {
            super.onAvatarClick(msg);
            WeddingSeatUserDialog.show(ChatWeddingView.this.getContext(), msg.getUid());
        }
    };

    /**
     * =================== 监听推送和mc操作============
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeddingMsgPush(ChatMsgWrapperB wrap) {

        msgAdapter.setMsgs(ChatMsgList.getInstance().getMsgs());
        // At the bottom the list follows new messages; otherwise auto-scroll stops and unread
        // counting starts at the newest index.
        if (atBottom) {
            msgList.setSelection(ChatMsgList.getInstance().getMsgs().size());
            msgList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            newMsgNotify.setVisibility(GONE);
        } else {
            if (unreadCount == 0) {
                unreadStartIndex = ChatMsgList.getInstance().getMsgs().size() - 1;
            }
            unreadCount += 1;
            msgList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            newMsgNotify.setVisibility(VISIBLE);
            updateNewMsgNotify(unreadCount);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeddingMsgSend(ResultInfoB resultInfoB) {
        String mid = resultInfoB.mid;
        // The send result cancels that message's 12 second timeout, if it has not fired yet.
        Runnable remove = pendingRunnables.remove(mid);
        if (remove != null) {
            removeCallbacks(remove);
        }
        msgAdapter.setMsgs(ChatMsgList.getInstance().getMsgs());
        sendCallback.onSendFailed();
    }

    public void refreshMuteState() {
        String notifyMsg = WeddingRoomManager.getInstance().getSitInfo().getWeddingSitConfig().isChatBan() ? "全场禁言中" : "全场禁言结束";
        ChatMsgList.getInstance().addLocalMsg(notifyMsg);
        msgAdapter.setMsgs(ChatMsgList.getInstance().getMsgs());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Guarded because attach can repeat; unregister in onDetachedFromWindow has no such check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);

    }
}
