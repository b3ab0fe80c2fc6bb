/*
 * Shows a clan chat screen: a pull-to-refresh message list, a member list with an online count, a
 * send box, and buttons that post team-game and clan-race invites. Messages live in the
 * ClanMsgManager singleton, and the adapter is re-fed from it whenever EventBus events arrive.
 * Members come from ClanMemberManager through clanMembersCallback, and a loading spinner covers
 * the content until that callback calls showContent. Hosts call refreshOnShow on display and exit
 * on leaving; these two set and clear ClanMsgManager's paused flag. While attached,
 * periodicRefresh polls member online states every 3 seconds.
 */
package com.talvavia.snake.module.chat.ui.clan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.PopupFlags;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.db.model.ClanMsg;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.model.chat.cache.ChatMsgManager;
import com.talvavia.snake.model.clan.cache.ClanMemberManager;
import com.talvavia.snake.model.clan.cache.ClanRaceSchedule;
import com.talvavia.snake.model.event.ClanMsgRecord;
import com.talvavia.snake.model.event.ClanMemberInfoUpdateEvent;
import com.talvavia.snake.model.event.CountTriple;
import com.talvavia.snake.model.event.ClanMsgListUpdateEvent;
import com.talvavia.snake.model.event.ResultInfoD;
import com.talvavia.snake.model.userinfo.cache.OnlineStateCache;
import com.talvavia.snake.model.entity.social.clan.ClanMembersListModel;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.module.chat.adapter.ClanMemberAdapter;
import com.talvavia.snake.module.chat.adapter.ClanMsgAdapter;
import com.talvavia.snake.module.chat.callback.ClanMsgListener;
import com.talvavia.snake.module.chat.callback.PositionListener;
import com.talvavia.snake.module.chat.send.ChatMsgSender;
import com.talvavia.snake.module.chat.ui.widget.ChatSendView;
import com.talvavia.snake.module.home.main.event.gift.GiftValueHolder;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.online.main.OGameActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatClanView extends FrameLayout {

    ListView messageListView;
    ListView memberListView;
    ChatMsgSender chatSender;
    ImageView loadingImage;
    PullToRefreshListView pullRefreshListView;
    RotateAnimation loadingAnimation;
    SendCallback sendCallback;
    ClanMemberAdapter memberAdapter;
    /**
     * Read only by onPushClanMessage to decide whether to scroll to the bottom. The scroll
     * listener sets it, and exit and deliverMessage reset it to true.
     */
    boolean autoScroll = true;
    /**
     * Created with no Looper argument, so it is bound to the thread that constructed the view.
     * Posts made through it are cleared by exit and onDetachedFromWindow.
     */
    Handler handler = new Handler();
    private ChatSendView sendView;
    private ImageView clanGameInviteImage;
    private ClanMsgAdapter messageAdapter;
    private MessageActionListener messageActionListener;
    private TextView onlineNumText;
    private TextView teamGameInviteText;

    public ChatClanView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * The context is cast to Activity, so this view must be hosted by an Activity context. Media
     * type 6 maps to game_mode 6 and type 7 maps to game_mode 5; any other type starts the game
     * with no game_mode extra.
     */
    private void jumpToGame(final ChatMsg chatMsg) {
        int model = chatMsg.getMediaType();
        Intent intent = new Intent(getContext(), OGameActivity.class);
        if (model == 6) {
            intent.putExtra("game_mode", 6);
        } else if (model == 7) {
            intent.putExtra("game_mode", 5);
        }
        intent.putExtra("jump_from_clan_card", true);
        getContext().startActivity(intent);
        ((Activity) getContext()).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        ChatMsgManager.getInstance().cancelPendingAndNotify();

        // This is a local Handler, not the field, so exit and onDetachedFromWindow do not cancel
        // this 800 ms runnable. It can run after the view has left the screen.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                ClanMsgManager.getInstance().updateStatus(chatMsg.getMid(), 3, chatMsg.getTime());
                refreshMessages();
                ChatClanView.this.exit();
            }
        };
        handler.postDelayed(runnable, 800);
    }

    private void init() {
        // Chat type 5 here matches the setChatType(5) call in initViews.
        chatSender = new ChatMsgSender(5);
        // Built before inflating because initViews hands sendCallback to the send view.
        sendCallback = new SendCallback(chatSender);
        inflate(getContext(), R.layout.layout_chat_clan_view, this);
        initViews();
    }

    private void initViews() {
        memberListView = (ListView) findViewById(R.id.clan_member_list_view);
        sendView = (ChatSendView) findViewById(R.id.clan_chat_send_view);
        sendView.setChatType(5);
        sendView.setMessageSender(sendCallback);
        loadingImage = (ImageView) findViewById(R.id.clan_loading_imv);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.chat_message_list_view);
        messageListView = pullRefreshListView.getRefreshableView();
        // The message lists are made visible here only when PopupFlags.chatTab is not 3. showLists()
        // can make them visible later.
        if (PopupFlags.chatTab != 3) {
            pullRefreshListView.setVisibility(VISIBLE);
            messageListView.setVisibility(VISIBLE);
        }
        teamGameInviteText = (TextView) findViewById(R.id.chat_team_game_invite_tv);
        clanGameInviteImage = (ImageView) findViewById(R.id.chat_clan_game_invite_imv);
        onlineNumText = (TextView) findViewById(R.id.online_num_tv);
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMessages();
            }
        });

        // Makes seven full turns (2520 / 360) about the image centre every 6000 ms at constant
        // speed, repeating until clearAnimation is called.
        loadingAnimation = new RotateAnimation(0, 2520, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setDuration(6000);
        loadingAnimation.setInterpolator(new LinearInterpolator());

        messageActionListener = new MessageActionListener();
        // The adapter starts with the manager's current list; refreshMessages later passes it
        // getMsgs() again.
        messageAdapter = new ClanMsgAdapter(getContext(), ClanMsgManager.getInstance().getMsgs(), messageActionListener);
        messageListView.setAdapter(messageAdapter);

        // Returns the cached model or null. When it is null, the member adapter stays empty until
        // clanMembersCallback receives a list.
        ClanMembersListModel membersModel = ClanMemberManager.getInstance().getMembers(clanMembersCallback);
        memberAdapter = new ClanMemberAdapter(getContext(), new ArrayList<>());
        if (membersModel != null)
            memberAdapter.setMembers(membersModel.mDataList);
        memberListView.setAdapter(memberAdapter);
        teamGameInviteText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                sendTeamInvite();
            }
        });

        clanGameInviteImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                requestClanRace();
            }
        });
        // The race-invite button is visible only while a race is in progress. showContent later
        // re-checks this but can only turn the button on.
        if (ClanRaceSchedule.isRaceInProgress()) {
            clanGameInviteImage.setVisibility(VISIBLE);
        } else {
            clanGameInviteImage.setVisibility(GONE);
        }
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This runs only on scroll state changes. For example, with 20 messages the last
                // index is 19: a last visible position of 17 turns autoScroll off, and 19 turns it
                // back on.
                if (messageListView.getLastVisiblePosition() < ClanMsgManager.getInstance().getMsgs().size() - 1) {
                    autoScroll = false;
                } else {
                    autoScroll = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Hides every content view behind the spinner. Only showContent restores them; the failure
     * branches of clanMembersCallback stop the spinner but leave the content hidden.
     */
    private void showLoading() {
        loadingImage.setVisibility(VISIBLE);
        loadingImage.setBackgroundResource(R.drawable.msg_progress_circle);
        loadingImage.startAnimation(loadingAnimation);
        sendView.setVisibility(GONE);
        pullRefreshListView.setVisibility(GONE);
        memberListView.setVisibility(GONE);
        clanGameInviteImage.setVisibility(GONE);
        teamGameInviteText.setVisibility(GONE);
        onlineNumText.setVisibility(GONE);
    }

    /**
     * The loading state is shown only when no member list is cached, and history is loaded only
     * once per manager state. The final run() polls immediately and reschedules itself. It removes
     * any pending copy first, so only one stays queued.
     */
    public void refreshOnShow() {
        ClanMsgManager.getInstance().setPaused(true);
        if (ClanMemberManager.getInstance().getMembers(clanMembersCallback) == null)
            showLoading();
        if (!ClanMsgManager.getInstance().isHistoryLoaded())
            loadMessages();
        // Passing the message count aims the selection at the end of the list.
        messageListView.setSelection(ClanMsgManager.getInstance().getMsgs().size());
        messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        periodicRefresh.run();
    }

    void setOnlineCount(int onlineNum, int sum) {
        // For example, 3 online out of 10 members gives "在线成员3/10".
        onlineNumText.setText("在线成员" + onlineNum + "/" + sum);
    }

    /**
     * A positive remain_chance sends a media-type-6 message whose text is a single space. The
     * message is first saved and shown locally, then sent. It is stored as the last chat message,
     * so the server's 200 reply in onMessageSent opens the game.
     */
    void sendRaceInvite(ClanRaceInfo info) {
        if (info.remain_chance > 0) {
            ChatMsg chatMsg = chatSender.createMsg(" ", 6);
            sendCallback.deliverMessage(chatMsg);
            chatSender.send(chatMsg);
            ClanMsgManager.getInstance().setLastChatMsg(chatMsg);
        } else {
            ToastUtil.show("您的本周剩余次数为0");
        }
    }

    /**
     * Cancels only posts on the handler field. The delayed runnables from jumpToGame and
     * deliverMessage are posted elsewhere and are not removed here.
     */
    public void exit() {
        autoScroll = true;
        handler.removeCallbacksAndMessages(null);
        // Posts a GiftValueHolder event with value 4 on the default bus.
        EventBus.getDefault().post(new GiftValueHolder(4));
        ClanMsgManager.getInstance().setPaused(false);
    }

    void showContent() {
        loadingImage.clearAnimation();
        loadingImage.setVisibility(GONE);
        sendView.setVisibility(VISIBLE);
        pullRefreshListView.setVisibility(VISIBLE);
        memberListView.setVisibility(VISIBLE);
        if (ClanRaceSchedule.isRaceInProgress())
            clanGameInviteImage.setVisibility(VISIBLE);
        teamGameInviteText.setVisibility(VISIBLE);
        onlineNumText.setVisibility(VISIBLE);

        // The counts come from static ClanMemberManager methods, not from the adapter's list.
        setOnlineCount(ClanMemberManager.getOnlineMemberCount(),
                ClanMemberManager.getMemberCount());
    }

    void finishRefresh() {
        // Posting through the handler means onRefreshComplete runs on the handler's thread, after
        // the current message finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                pullRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * Triggered by the pull-to-refresh gesture and by refreshOnShow. Both branches refresh the
     * adapter, and finishRefresh always runs, so the pull spinner stops even when nothing is
     * loaded.
     */
    void loadMessages() {
        ClanMsgManager.getInstance().loadHistory(new ClanMsgListener() {
            @Override
            public void onMessagesLoaded(final List<ClanMsg> messages) {
                if (messages.size() > 0) {
                    refreshMessages();
                    // Selects the position equal to the number of messages just loaded. For
                    // example, 15 loaded messages put row 15 at the top.
                    messageListView.setSelection(messages.size());
                    messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                } else {
                    refreshMessages();
                }
                finishRefresh();
            }
        });
    }

    void refreshMembers() {
        // Results come back through clanMembersCallback, which shows the content on success.
        ClanMemberManager.getInstance().refreshMembers(clanMembersCallback);
    }

    /**
     * Makes the message lists visible when initViews left them hidden because PopupFlags.chatTab
     * was 3.
     */
    public void showLists() {
        pullRefreshListView.setVisibility(VISIBLE);
        messageListView.setVisibility(VISIBLE);
    }

    void refreshMessages() {
        messageAdapter.setMessages(ClanMsgManager.getInstance().getMsgs());
    }

    void sendTeamInvite() {
        // Requires the endless mode to be unlocked. It then follows the same deliver, send and
        // record steps as sendRaceInvite, but with media type 7.
        if (OnlineBetaManager.getInstance().isEndlessUnlocked()) {
            ChatMsg chatMsg = chatSender.createMsg(" ", 7);
            sendCallback.deliverMessage(chatMsg);
            chatSender.send(chatMsg);
            ClanMsgManager.getInstance().setLastChatMsg(chatMsg);
        } else {
            ToastUtil.show("尚未解锁团战模式");
        }
    }

    void requestClanRace() {
        // A non-null return value is sent at once below. The callback sends again with its own
        // result when it fires, and shows a toast on a null result or an error.
        ClanRaceInfo info = ClanRaceSchedule.getInstance().getRaceInfoOrRefresh(false, new BaseHandler.ResultCallback<ClanRaceInfo>() {
            @Override
            public void onSuccess(ClanRaceInfo result, String info) {
                if (result != null) {
                    sendRaceInvite(result);
                } else {
                    ToastUtil.show("网络错误");
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(message);
            }
        });
        if (info != null) {
            sendRaceInvite(info);
        }
    }

    /**
     * On success with a list, it fills the adapter and reveals the content. A null result only
     * stops the spinner and shows the hint. onError falls back to the manager's cached list before
     * giving up with a toast.
     */
    BaseHandler.ResultCallback<ClanMembersListModel> clanMembersCallback
            = new BaseHandler.ResultCallback<ClanMembersListModel>() {
        @Override
        public void onSuccess(ClanMembersListModel result, String hint) {
            if (result != null) {
                memberAdapter.setMembers(result.mDataList);
                showContent();
            } else {
                loadingImage.clearAnimation();
                loadingImage.setVisibility(GONE);
                ToastUtil.show(hint);
            }
        }

        @Override
        public void onError(String message) {
            ClanMembersListModel result = ClanMemberManager.getInstance().getMembersList();
            if (result != null) {
                memberAdapter.setMembers(result.mDataList);
                showContent();
            } else {
                loadingImage.clearAnimation();
                loadingImage.setVisibility(GONE);
                ToastUtil.show(message);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard avoids registering twice on re-attach, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Removing first keeps a single pending poll. The first poll after attaching comes after
        // 5000 ms, and later polls come every 3000 ms.
        removeCallbacks(periodicRefresh);
        postDelayed(periodicRefresh, 5000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanMemberInfoUpdateEvent(ClanMemberInfoUpdateEvent event) {
        refreshMembers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanMsgListViewUpdate(ClanMsgListUpdateEvent event) {
        refreshMessages();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Unregistered here and registered in onAttachedToWindow, so events reach the view only
        // while it is attached.
        EventBus.getDefault().unregister(this);

        // This stops the self-rescheduling poll; without it, periodicRefresh would keep posting
        // itself.
        removeCallbacks(periodicRefresh);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteCardStateChange(CountTriple event) {
        refreshMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSent(ResultInfoD event) {
        // mid is dereferenced below, so events must carry a non-null mid.
        String mid = event.mid;
        if (event.code == 200) {
            refreshMessages();
            // In SendCallback this only scrolls to the last row.
            sendCallback.onSendFailed();
            // Only the reply for the most recently recorded invite (from sendRaceInvite or
            // sendTeamInvite) opens the game; replies for other messages just refresh.
            if (mid.equals(ClanMsgManager.getInstance().getLastMid())) {
                jumpToGame(ClanMsgManager.getInstance().getLastChatMsg());
            }
        } else {
            String info = event.message;
            refreshMessages();
            ToastUtil.show(info);
            sendCallback.onSendFailed();
        }
    }

    Runnable periodicRefresh = new Runnable() {
        @Override
        public void run() {
            // Removing itself first keeps at most one copy queued even when refreshOnShow calls
            // run() directly.
            removeCallbacks(periodicRefresh);
            // Polls only when the user has a clan id and the view and all its ancestors are
            // visible. The loop still reschedules when it skips.
            if (!TextUtils.isEmpty(LoginUserStore.getClanId()) && ChatClanView.this.isShown()) {
                List memberList = memberAdapter.getMembers();
                OnlineStateCache.requestOnlineStates(memberList);
            }
            postDelayed(periodicRefresh, 3000);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlineDataEvent(UserOnlineModel event) {
        if (!TextUtils.isEmpty(LoginUserStore.getClanId())) {
            setOnlineCount(ClanMemberManager.getOnlineMemberCount(),
                    ClanMemberManager.getMemberCount());

            // 设置在线状态缓存
            ClanMembersListModel membersModel = ClanMemberManager.getInstance().getMembersList();
            if (membersModel != null && membersModel.mDataList != null) {
                // Online states are applied to a fresh copy of the manager's list, and that copy
                // is handed to the adapter.
                ArrayList memberList = new ArrayList<>(membersModel.mDataList);
                OnlineStateCache.applyOnlineStates(memberList, event);
                memberAdapter.setMembers(memberList);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushClanMessage(ClanMsgRecord event) {
        if (event.code == 200) {
            refreshMessages();
            // Scrolls to the new message only if the user was already at the bottom, so reading
            // older messages is not interrupted.
            if (autoScroll) {
                sendCallback.onSendFailed();
            }
            // An invite in the pushed message triggers a member refresh.
            if (event.hasInvite) {
                refreshMembers();
            }
        } else {
            ToastUtil.show(event.desc);
        }
    }

    /**
     * The position indexes the manager's current list, so it must match the adapter's rows. The
     * message is deleted and then dispatched again as a resend.
     */
    private class MessageActionListener implements PositionListener {
        @Override
        public void onPositionSelected(int position) {
            ClanMsg msg = (ClanMsg) ClanMsgManager.getInstance().getMsgs().get(position);
            ClanMsgManager.getInstance().deleteMsg(msg.getMid());
            refreshMessages();
            sendCallback.dispatchMessage(msg);
        }
    }

    private class SendCallback extends ChatSendView.MessageSender {
        public SendCallback(ChatMsgSender chatSender) {
            super(chatSender);
        }

        @Override
        public void onSendFailed() {
            // Despite its name, this only scrolls the message list to the end, and other code uses
            // it for that purpose.
            messageListView.smoothScrollToPosition(ClanMsgManager.getInstance().getMsgs().size());
        }

        @Override
        public void deliverMessage(final ChatMsg msg) {
            // The converted message is saved before refresh, so it appears at once; refresh and
            // scroll follow, and autoScroll is set so later pushes keep scrolling.
            final ClanMsg clanMsg = ClanMsgManager.getInstance().convertToClanMsg(msg);
            ClanMsgManager.getInstance().saveMsg(clanMsg);
            onSendCancelled();
            onSendFailed();
            autoScroll = true;
            // Marks the message as failed if it is still pending after the timeout
            Runnable statusRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reads the local clanMsg object's status, so a status change made only inside
                    // the manager would not be seen here.
                    if (clanMsg.getStatus() == ChatMsg.STATUS_SENDING) {
                        clanMsg.setStatus(ChatMsg.STATUS_FAIL);
                        ClanMsgManager.getInstance().updateStatus(clanMsg.getMid(), ChatMsg.STATUS_FAIL, clanMsg.getTime());
                        onSendCancelled();
                    }
                }
            };
            // Posted on the view rather than the handler field, so exit does not cancel this 12000
            // ms check.
            ChatClanView.this.postDelayed(statusRunnable, 12000);
        }

        @Override
        public void onSendCancelled() {
            // Re-reads the manager's list into the adapter.
            refreshMessages();
        }

        @Override
        public void dispatchMessage(ChatMsg msg) {
            // Media type 7 is not re-dispatched as it stands; a fresh team invite is sent instead.
            if (msg.getMediaType() == 7) {
                sendTeamInvite();
            } else {
                super.dispatchMessage(msg);
            }
        }
    }
}
