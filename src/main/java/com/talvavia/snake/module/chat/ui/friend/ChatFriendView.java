/*
 * An Android view that pairs a conversation list with the message pane for the selected
 * conversation, and moves sent, deleted and pushed messages between the shared caches and the
 * screen. The constructor builds the views, picks a chat target from the message cache or the
 * conversation list, opens it through switchChat, and registers for EventBus events. Later changes
 * arrive as list clicks or main-thread events, and they lead back to switchChat, refreshMessages
 * and updateListVisibility. currentUid is the state every path reads: "fans" and system uids
 * select other modes, and the value is mirrored into the sender and the cache's chat target.
 */
package com.talvavia.snake.module.chat.ui.friend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.chat.SnakeSecretary;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.media.PopupFlags;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.chat.cache.ChatMsgCache;
import com.talvavia.snake.model.chat.cache.ChatMsgManager;
import com.talvavia.snake.model.chat.cache.ConversationManager;
import com.talvavia.snake.model.chat.cache.MsgReceiver;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.model.event.ApiResult;
import com.talvavia.snake.model.event.ChatMsgFlag;
import com.talvavia.snake.model.event.ChatPage;
import com.talvavia.snake.model.event.FriendRefreshEvent;
import com.talvavia.snake.model.event.NameValue;
import com.talvavia.snake.model.event.UserInfoWrapper;
import com.talvavia.snake.model.event.gift.SendFriendGiftEvent;
import com.talvavia.snake.model.entity.social.chat.QAMsgInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.chat.adapter.ChatAdapter;
import com.talvavia.snake.module.chat.adapter.FriendListAdapter;
import com.talvavia.snake.module.chat.callback.PositionListener;
import com.talvavia.snake.module.chat.send.ChatMsgSender;
import com.talvavia.snake.module.chat.ui.dialog.ChatFriendItemDeleteDialog;
import com.talvavia.snake.module.chat.ui.widget.ChatMyTipsBarView;
import com.talvavia.snake.module.chat.ui.widget.ChatSendView;
import com.talvavia.snake.module.network.handler.follow.FollowingUserHandler;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.module.friend.FriendView;
import com.talvavia.snake.module.gift.sendGift.SendGiftView;
import com.talvavia.snake.module.home.main.event.store.StoreItemHolder;
import com.talvavia.snake.online.model.FlagBox;
import com.talvavia.snake.online.data.FriendOnlineList;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inflates layout_chat_friend into itself. It stays registered on the default EventBus from
 * construction until it is detached from the window.
 */
public class ChatFriendView extends FrameLayout {

    /**
     * This is the inner ListView of chatMessageList. Selection and transcript mode are set here,
     * while pull mode and refresh completion are set on the wrapper.
     */
    ListView messageList;
    public FriendListAdapter friendAdapter;
    private ChatSendView sendView;
    private TextView teamGameInviteText;

    private ListView friendListView;
    RelativeLayout friendStatusLayout;
    HeadIconView headIconView;
    private LinearLayout addFocusButton;

    /**
     * True while the last cached message is visible. It is recomputed when the message list's
     * scroll state changes and is forced true after a local send. A pushed message scrolls the
     * list to the bottom only while this is true.
     */
    boolean autoScroll = true;

    /**
     * Holds the uid that was open before the latest list click or removal. switchChat compares its
     * follow state with currentUid's to decide whether an extra refresh is needed.
     */
    String previousUid;
    /**
     * The open conversation. It is empty or null when there is none, and the literal "fans" for
     * the fans conversation. It is kept in step with the sender's receiver uid and the cache's
     * chat target.
     */
    String currentUid;

    View addFriendLayout;
    private TextView addFriendText;

    ChatAdapter messageAdapter;
    PullToRefreshListView chatMessageList;
    ChatMsgSender sender;
    SendListener sendListener;
    MessageDeleter messageDeleter;

    /**
     * Lets finishRefresh hand the pull-to-refresh completion to the main looper from whatever
     * thread a message callback uses.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Unread counts are cleared, and pushed messages re-apply the open conversation, only while
     * this is true.
     */
    private boolean chatActive = false;
    private ChatMyTipsBarView tipsBarView;
    private View rightDivider;

    /**
     * The chatActive flag must be set before setup, because setup's first switchChat reads it to
     * decide whether to clear unread counts.
     */
    public ChatFriendView(Context context, boolean chatActive) {
        super(context);
        this.chatActive = chatActive;
        setup();
    }

    /**
     * Converts the picked quick-answer entry and sends it through the same listener that the send
     * view uses.
     */
    private void sendQaInfo(SnakeSecretary.QAInfo qaInfo) {
        sendListener.sendQaMessage(QAMsgInfo.covertQAInfo(qaInfo));
    }

    /**
     * The empty branch hides the send view, the invite text and the status bar. The non-empty
     * branch does not restore them; the mode methods called from switchChat do that.
     */
    private void showEmptyState(boolean empty) {
        if (empty) {
            friendListView.setVisibility(GONE);
            addFriendLayout.setVisibility(VISIBLE);
            sendView.setVisibility(GONE);
            teamGameInviteText.setVisibility(GONE);
            friendStatusLayout.setVisibility(GONE);
            chatMessageList.setVisibility(GONE);
            rightDivider.setVisibility(GONE);
        } else {
            friendListView.setVisibility(VISIBLE);
            addFriendLayout.setVisibility(GONE);
            chatMessageList.setVisibility(VISIBLE);
            rightDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the follow bar only for a normal peer that is not already followed. The bar is hidden
     * first, so each early return leaves it hidden.
     */
    private void updateFriendStatus(String uid) {
        friendStatusLayout.setVisibility(GONE);

        if (currentUid.equals("fans") || ConversationManager.isSystemUid(currentUid)) {
            return;
        }
        if (ConcernManager.getInstance().isConcerned(uid)) {
            return;
        }

        friendStatusLayout.setVisibility(VISIBLE);

        // The avatar loads asynchronously. If the fetch fails, the head icon keeps whatever it
        // showed before.
        UserInfoManager.getInstance().fetchUserInfo(uid, new UserInfoListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                headIconView.showAvatar(userInfo);
            }

            @Override
            public void onFail(String error) {

            }
        });

        // The click listener is replaced on every call, so the button always follows the uid
        // passed most recently.
        addFocusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DialogManager loadingDialog = new DialogManager();
                // The loading dialog is dismissed on both success and failure. On success the bar
                // is hidden without calling updateFriendStatus again.
                loadingDialog.show(getContext(), null, true);
                ConcernManager.getInstance().concern(uid, new FollowingUserHandler.FollowingUserCallback() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        loadingDialog.dismiss();
                        ToastUtil.show("关注成功");
                        friendStatusLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onFailure(String error) {
                        loadingDialog.dismiss();
                        ToastUtil.show(error);
                    }
                });
            }
        });
    }

    /**
     * Order matters here. The views must exist before the chat is restored, because switchChat
     * touches them. The send view gets its sender only after initViews has found it.
     */
    private void setup() {
        // currentUid is still null at this point. restoreSelectedFriend sets the real receiver uid
        // on the sender afterwards.
        sender = new ChatMsgSender(1, currentUid);
        sendListener = new SendListener(sender);
        initViews();
        restoreSelectedFriend();
        restoreCurrentChat();
        sendView.setMessageSender(sendListener);

        sendView.setOnGiftIconClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGiftView.show(getContext(), new StoreItemHolder(currentUid, "", 3));
            }
        });

        teamGameInviteText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                ChatMsgCache.getInstance().sendInvite(currentUid, sender, sendListener);
            }
        });

        addFriendText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                FriendView.show(getContext(), 2);
            }
        });

        // The guard avoids a double registration, because onAttachedToWindow also registers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // This runs after restoreCurrentChat so that loadUserInfo and the bottom selection use the
        // chosen conversation.
        initRefresh();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_chat_friend, this);

        friendListView = (ListView) findViewById(R.id.friend_list_view);
        sendView = (ChatSendView) findViewById(R.id.friend_chat_send_view);
        chatMessageList = (PullToRefreshListView) findViewById(R.id.chat_message_list_view);
        messageList = chatMessageList.getRefreshableView();

        // The message list is made visible here unless PopupFlags.chatTab equals 2.
        if (PopupFlags.chatTab != 2)
            showMessageList();

        //组队邀请
        teamGameInviteText = (TextView) findViewById(R.id.chat_team_game_invite_tv);

        addFriendLayout = findViewById(R.id.chat_add_friend_layout);
        addFriendText = (TextView) findViewById(R.id.chat_add_friend_tv);

        friendStatusLayout = (RelativeLayout) findViewById(R.id.chat_friend_status);
        headIconView = (HeadIconView) findViewById(R.id.personal_chat_reserve_icon);
        addFocusButton = (LinearLayout) findViewById(R.id.chat_add_focus_bt);
        rightDivider = findViewById(R.id.friend_list_right_divider);
        tipsBarView = (ChatMyTipsBarView) findViewById(R.id.snake_mytip_bar_view);

        friendStatusLayout.setVisibility(GONE);

        // Chat type 1 matches the type passed to ChatMsgSender in setup.
        sendView.setChatType(1);
        messageDeleter = new MessageDeleter();
        // The adapter starts with the cache's current list. refreshMessages later hands it the
        // list again after every cache change.
        messageAdapter = new ChatAdapter(getContext(), ChatMsgCache.getInstance().getMessages(), messageDeleter);
        messageList.setAdapter(messageAdapter);
        friendAdapter = new FriendListAdapter(getContext());
        friendListView.setAdapter(friendAdapter);
        friendAdapter.refresh();

        // Only the top edge can be pulled, and a pull calls loadChatMessages through the listener
        // set in initRefresh.
        chatMessageList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        messageList.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // For example, with 50 cached messages a last visible position of 49 keeps
                // autoScroll true, while 40 turns it off.
                if (messageList.getLastVisiblePosition() < ChatMsgCache.getInstance().getMessages().size() - 1) {
                    autoScroll = false;
                } else {
                    autoScroll = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        //好友列表单击
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String uid = friendAdapter.getFriend(position).uid;
                // Clicking the conversation that is already open does nothing. Otherwise the old
                // uid is saved before the switch, and showDlg true clears the cache and reloads
                // messages.
                if (!uid.equals(currentUid)) {
                    previousUid = currentUid;
                    switchChat(uid, true);
                }
            }
        });

        //好友名单可以删除
        friendListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // System conversations cannot be deleted. Returning false lets the long press fall
                // through to normal click handling.
                if (!ConversationManager.isSystemUid(friendAdapter.getFriend(position).uid)) {
                    showDeleteDialog(position);
                    return true;
                }
                return false;
            }
        });

        friendListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The visible window is checked only once scrolling stops, not on every scroll
                // frame.
                if (scrollState == SCROLL_STATE_IDLE) {
                    loadHistoryIfNeeded();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        tipsBarView.setQASelectListener(qaInfo -> sendQaInfo(qaInfo));
    }

    /**
     * Keeps a window of about 30 conversation rows around the visible range in ConversationManager
     * and refreshes all of them when the window moves. Scrolling down moves the end index to the
     * last visible row. Scrolling up moves the start index to the first visible row.
     */
    private void loadHistoryIfNeeded() {
        int firstVisiblePos = friendListView.getFirstVisiblePosition();
        int lastVisiblePos = friendListView.getLastVisiblePosition();
        // For example, a last visible position of 45 passes the 29 limit, so the end index becomes
        // 45 and the start index becomes 45 - 30 + 1 = 16.
        if (lastVisiblePos > 29 || (ConversationManager.getInstance().getEndIndex() > 0 && lastVisiblePos > ConversationManager.getInstance().getEndIndex())) {
            ConversationManager.getInstance().setEndIndex(lastVisiblePos);
            //第一个展示的item的前29个 index
            int firstIndex = lastVisiblePos - 30 + 1;
            if (firstIndex < 0) {
                firstIndex = 0;
            }
            ConversationManager.getInstance().setStartIndex(firstIndex);

            ConversationManager.getInstance().refreshAll();

        } else {
            // For example, with the start index at 16 and the first visible row at 5, the start
            // becomes 5. The end becomes 34 with 100 uids, or 19 (size - 1) with 20 uids.
            if (firstVisiblePos < ConversationManager.getInstance().getStartIndex()) {
                ConversationManager.getInstance().setStartIndex(firstVisiblePos);

                int endIndex = ConversationManager.getInstance().getUids().size() - 1;
                //从第一个可见向下累加
                if ((firstVisiblePos + 30 - 1) < ConversationManager.getInstance().getUids().size()) {
                    endIndex = firstVisiblePos + 30 - 1;
                }
                ConversationManager.getInstance().setEndIndex(endIndex);

                ConversationManager.getInstance().refreshAll();
            }
        }
    }

    /**
     * The fans conversation has no send bar, invite text or tips bar, so it can only be read.
     */
    private void showFansMode() {
        sendView.setVisibility(GONE);
        teamGameInviteText.setVisibility(GONE);

        tipsBarView.setVisibility(GONE);

        if (chatActive) {
            ConversationManager.getInstance().clearUnreadOf(currentUid);
        }
        messageAdapter.loadUserInfo(currentUid);
    }

    private void showTipsMode() {
        // INVISIBLE, unlike GONE, keeps the send bar's space, and the tips bar is shown in that
        // area.
        sendView.setVisibility(INVISIBLE);
        teamGameInviteText.setVisibility(GONE);

        tipsBarView.setVisibility(VISIBLE);

        if (chatActive) {
            ConversationManager.getInstance().clearUnreadOf(currentUid);
        }
        messageAdapter.loadUserInfo(currentUid);
    }

    /**
     * Unread counts are cleared before the widgets change, and only while the pane is active.
     */
    private void showChatMode() {
        if (chatActive) {
            ConversationManager.getInstance().clearUnreadOf(currentUid);
        }
        tipsBarView.setVisibility(View.GONE);
        sendView.setVisibility(VISIBLE);
        teamGameInviteText.setVisibility(VISIBLE);

        messageAdapter.loadUserInfo(currentUid);
    }

    /**
     * The pull listener is attached only when conversations exist at construction. With an empty
     * list, no refresh listener is set here.
     */
    private void initRefresh() {
        if (ConversationManager.getInstance().getConversations().size() != 0) {
            chatMessageList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    loadChatMessages();
                }
            });

            messageAdapter.loadUserInfo(currentUid);
            // Selecting the position equal to the message count moves the list to its last
            // message.
            messageList.setSelection(ChatMsgCache.getInstance().getMessages().size());
        }
    }


    /**
     * With no conversations, or no uid to open, the empty state is shown instead of a chat.
     */
    private void restoreCurrentChat() {
        if (ConversationManager.getInstance().getConversations().size() == 0) {
            showEmptyState(true);
        } else {
            // When PopupFlags.chatEntry is 2 or 3, the restored chat opens without clearing the
            // cache or reloading messages.
            boolean showDlg = PopupFlags.chatEntry != 2 && PopupFlags.chatEntry != 3;
            // Falls back to the top conversation when restoreSelectedFriend left no target.
            if (TextUtils.isEmpty(currentUid) && ConversationManager.getInstance().getConversations().size() > 0) {
                currentUid = ConversationManager.getInstance().getTopConversation().uid;
            }
            if (!TextUtils.isEmpty(currentUid)) {
                switchChat(currentUid, showDlg);
            } else {
                showEmptyState(true);
            }
        }
    }

    /**
     * Takes the cache's saved chat target if there is one. Otherwise it uses
     * ConversationManager.SYSTEM_UID, but only when conversations exist, so currentUid can stay
     * null.
     */
    private void restoreSelectedFriend() {
        if (TextUtils.isEmpty(ChatMsgCache.getInstance().getChatTarget())) {
            if (ConversationManager.getInstance().getConversations().size() > 0) {
                currentUid = ConversationManager.SYSTEM_UID;
                sender.setRecvUid(currentUid);
                ChatMsgCache.getInstance().setChatTarget(currentUid);
            }
        } else {
            currentUid = ChatMsgCache.getInstance().getChatTarget();
            sender.setRecvUid(currentUid);
        }
    }

    public void showMessageList() {
        chatMessageList.setVisibility(VISIBLE);
        messageList.setVisibility(VISIBLE);
    }

    /**
     * The dialog gets this view and the row index, so it can call back into removeFriend.
     */
    void showDeleteDialog(int index) {
        ChatFriendItemDeleteDialog dialog = new ChatFriendItemDeleteDialog(getContext(), this, index);
        DialogHelper.showDialog(getContext(), dialog, 1);
    }

    /**
     * Redraws the list first, then opens the top conversation if the removed one was open.
     * Removing any other conversation only clears its unread count.
     */
    public void removeFriend(String uid) {
        updateListVisibility();

        if (uid.equals(currentUid)) {
            // The removed conversation's cached messages are reset before currentUid is cleared,
            // while the old uid is still available.
            ChatMsgCache.getInstance().resetFor(currentUid);
            if (friendStatusLayout.getVisibility() == VISIBLE) {
                friendStatusLayout.setVisibility(GONE);
            }
            currentUid = "";
            sender.setRecvUid(currentUid);

            String newTopFriend = ConversationManager.getInstance().getTopConversation().uid;
            // previousUid becomes empty here, so switchChat skips the follow-state comparison and
            // only reloads messages.
            previousUid = currentUid;
            if (!TextUtils.isEmpty(newTopFriend)) {
                switchChat(newTopFriend, true);
            }
        } else {
            ConversationManager.getInstance().clearUnreadOf(uid);
        }
        // Online-state polling continues while any conversation is left. When none are left, it is
        // stopped and the refreshing flag is cleared.
        if (ConversationManager.getInstance().getConversations().size() > 0) {
            ConversationManager.getInstance().refreshOnlineStates();
        } else {
            ConversationManager.getInstance().setRefreshing(false);
            ConversationManager.getInstance().cancelRefresh();
        }
    }

    /**
     * The central entry point for opening a conversation. It updates the uid everywhere, picks a
     * mode, marks the row as selected and refreshes the follow bar. When showDlg is true, it also
     * clears the cache and reloads messages. An empty uid is ignored.
     */
    void switchChat(String uid, boolean showDlg) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        currentUid = uid;
        sender.setRecvUid(currentUid);

        // "fans" is checked before the system-uid test, so it always gets fans mode.
        if (currentUid.equals("fans")) {
            showFansMode();
        } else if (ConversationManager.isSystemUid(currentUid)) {
            showTipsMode();
        } else {
            showChatMode();
        }

        friendAdapter.setSelectedUid(currentUid);

        updateFriendStatus(currentUid);

        ChatMsgCache.getInstance().setChatTarget(currentUid);

        // When showDlg is false, the cached messages are kept. This is how pushes and resumes
        // re-apply the mode without a reload.
        if (showDlg) {
            ChatMsgCache.getInstance().clearCache();
            boolean currConcerned = ConcernManager.getInstance().isConcerned(currentUid);
            boolean prevConcerned = ConcernManager.getInstance().isConcerned(previousUid);
            if (!TextUtils.isEmpty(previousUid) && !TextUtils.isEmpty(currentUid)) {
                // For example, moving from a peer that is not followed to one that is followed
                // triggers an immediate redraw of the cleared cache before the load finishes. So
                // does any move into or out of "fans".
                if ((currConcerned && !prevConcerned) || (!currConcerned && prevConcerned) ||
                        currentUid.equals("fans") || previousUid.equals("fans")) {
                    refreshMessages();
                }
            }

            loadChatMessages();
        }
    }

    /**
     * With mini set, only the flag changes. Otherwise, activating re-applies the open conversation
     * without a reload, which clears its unread count.
     */
    public void setChatActive(boolean active, boolean mini) {
        this.chatActive = active;
        if (active && !TextUtils.isEmpty(currentUid) && !mini) {
            switchChat(currentUid, false);
        }
    }

    void loadFansMessages() {
        ChatMsgCache.getInstance().loadFansMsgs(new MsgReceiver() {
            @Override
            public void onMessagesReceived(List<ChatMsg> messages) {
                // When the batch is not empty, the list is positioned at the batch size. When it
                // is empty, only the adapter is refreshed. finishRefresh runs in both cases, so
                // the pull indicator always stops.
                if (messages.size() > 0) {
                    chatMessageList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    refreshMessages();
                    messageList.setSelection(messages.size());
                    messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                } else {
                    refreshMessages();
                }
                finishRefresh();
            }
        });
    }

    /**
     * Only a cached message with media type 3 that passes ChatMsgManager.isPendingValid is added
     * to the manager's pending queue. Unknown mids are ignored.
     */
    void playVoiceMessage(String mid) {
        ChatMsg msg = ChatMsgCache.getInstance().getMsgByMid(mid);
        if (msg == null) {
            return;
        }

        if (msg.getMediaType() != 3) {
            return;
        }
        ChatMsgManager.getInstance();
        if (ChatMsgManager.isPendingValid(msg)) {
            ChatMsgManager.getInstance().addPending(msg);
        }
    }

    /**
     * The fans conversation loads through loadFansMsgs. Every other uid, including system ones,
     * loads through loadFriendMsgs with that uid. Both paths handle their result the same way.
     */
    void loadChatMessages() {
        if (currentUid.equals("fans")) {
            loadFansMessages();
        } else {
            // The callback handles the result the same way as loadFansMessages does.
            ChatMsgCache.getInstance().loadFriendMsgs(currentUid, new MsgReceiver() {
                @Override
                public void onMessagesReceived(List<ChatMsg> messages) {
                    if (messages.size() > 0) {
                        chatMessageList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        refreshMessages();
                        messageList.setSelection(messages.size());
                        messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                    } else {
                        refreshMessages();
                    }
                    finishRefresh();
                }
            });
        }
    }

    /**
     * Re-reads the cache's message list into the adapter, so every cache change needs this call to
     * appear on screen.
     */
    void refreshMessages() {
        messageAdapter.loadUserInfo(currentUid);
        messageAdapter.setMessages(ChatMsgCache.getInstance().getMessages());
    }

    /**
     * onRefreshComplete is posted to the main looper rather than called directly, so it runs on
     * the main thread whichever thread calls finishRefresh.
     */
    void finishRefresh() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                chatMessageList.onRefreshComplete();
            }
        });
    }

    /**
     * Starts online-state polling only when there are conversations. The ready flag lets
     * onUserOnlineStateChange handle results again.
     */
    public void onResume() {
        if (ConversationManager.getInstance().getConversations().size() > 0) {
            ConversationManager.getInstance().refreshAndSchedule();
        }
        ChatMsgCache.getInstance().setReady(true);
    }

    /**
     * Stops polling and clears the ready flag, so online-state events that arrive while paused are
     * ignored.
     */
    public void onPause() {
        ConversationManager.getInstance().cancelRefresh();
        ChatMsgCache.getInstance().setReady(false);
    }

    /**
     * Switches between the empty and non-empty layout from the current conversation count, then
     * reloads the conversation list.
     */
    void updateListVisibility() {
        if (ConversationManager.getInstance().getConversations().size() > 0) {
            showEmptyState(false);
        } else {
            showEmptyState(true);
        }
        friendAdapter.refresh();
    }


    /********************************************************************************
     *
     * 事件响应
     *
     ********************************************************************************/

    @Override
    protected void onAttachedToWindow() {
        // Registers again after a detach and reattach, because onDetachedFromWindow unregisters.
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters unconditionally, because the view is registered on the default bus from
        // setup onward.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendStatusChange(FriendRefreshEvent event) {
        if (TextUtils.isEmpty(currentUid)) {
            return;
        }
        updateFriendStatus(currentUid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSent(ApiResult result) {
        String mid = result.mid;
        if (result.code == 200) {
            refreshMessages();
            sendListener.onSendFailed();
            playVoiceMessage(mid);
        } else {
            String error = result.message;
            if (!TextUtils.isEmpty(error)) {
                // Errors containing both words of either keyword pair are not toasted. All other
                // non-empty errors are shown.
                if ((error.contains("对方") && error.contains("拉黑"))
                        || (error.contains("关注") && error.contains("发送"))) {

                } else {
                    ToastUtil.show(error);
                }
            }
            refreshMessages();
            sendListener.onSendFailed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgUpdate(FlagBox msg) {
        refreshMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFansChat(ChatMsgFlag msgFlag) {
        updateListVisibility();

        String topUid = ConversationManager.getInstance().getTopConversation().uid;

        if (msgFlag.fansFold) {
            // showDlg is false, so the cache is cleared by hand below instead of being reloaded.
            switchChat(topUid, false);
            ChatMsg msg = msgFlag.msg;
            ChatMsgCache.getInstance().clearCache();
            // The cache target is set to the sender after switchChat already set it to the top
            // uid, so the sender's uid wins.
            ChatMsgCache.getInstance().setChatTarget(msg.getSend_uid());
            // The "fans_" prefix gives the injected copy its own mid, separate from the original
            // message.
            msg.setMid("fans_" + msg.getMid());
            msg.setFriendStatus(1);
            ChatMsgCache.getInstance().addMsg(msg);
            refreshMessages();
        } else {
            switchChat(topUid, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFriendItemAdd(UserInfoWrapper wrapper) {
        UserInfo info = wrapper.userInfo;

        if (ConversationManager.getInstance().containsUid(info.uid))
            ConversationManager.getInstance().moveToTop(info.uid);
        else ConversationManager.getInstance().touchConversation(info.uid);

        updateListVisibility();

        friendListView.smoothScrollToPosition(0);

        switchChat(ConversationManager.getInstance().getTopConversation().uid, true);

        ConversationManager.getInstance().refreshOnlineStates();

        // A new polling cycle is scheduled only if none is already running.
        if (!ConversationManager.getInstance().isRefreshing())
            ConversationManager.getInstance().scheduleRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMessage(ChatPage page) {

        if (page.code != 200) {
            return;
        }

        boolean needRefresh = false;
        boolean friendListRead = false;

        for (ChatMsg message : page.msgs) {
            // The && binds more tightly than the ||. So a message counts as read if it comes from
            // the open peer, or if "fans" is open and the message is folded into fans.
            boolean currentRead = (message.getSend_uid().equals(currentUid) || ("fans".equals(currentUid)) && message.isFriendStatusFansFold());

            //更新当前好友清零
            if (currentRead && chatActive && !friendListRead) {
                ConversationManager.getInstance().clearUnreadOf(currentUid);
                friendListRead = true;
            }

            // A message with media type 5 only sets its sender's online state to 2. It then skips
            // the conversation switch and the rest of the loop body.
            if (message.getMediaType() == 5) {

                ConversationManager.getInstance().findConversation(message.getSend_uid()).online_friend_state = 2;
                needRefresh = true;
                continue;
            }

            // When no conversation is open, the top one is opened with a reload. An inactive pane
            // with an open conversation is left alone.
            if (!TextUtils.isEmpty(currentUid) && chatActive) {
                switchChat(currentUid, false);
            } else if (TextUtils.isEmpty(currentUid)) {
                currentUid = ConversationManager.getInstance().getTopConversation().uid;
                sender.setRecvUid(currentUid);
                switchChat(currentUid, true);
            }
            // The redraw is flagged for messages from the open peer, and for any message while
            // "fans" is open.
            if (message.getSend_uid().equals(currentUid)) {
                needRefresh = true;
            } else if ("fans".equals(currentUid)) {
                needRefresh = true;
            }

            //收到推送修改离线标记
            ConversationManager.getInstance().findConversation(message.getSend_uid()).online_friend_state = 2;
        }

        //更新所有好友的状态
        if (!ConversationManager.getInstance().isRefreshing() && chatActive) {
            ConversationManager.getInstance().refreshAndSchedule();
        }

        updateListVisibility();

        // If the user has scrolled up, transcript mode is disabled so that new rows do not pull
        // the view to the bottom.
        if (needRefresh) {
            refreshMessages();
            if (autoScroll) {
                messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                messageList.setSelection(ChatMsgCache.getInstance().getMessages().size());
            } else {
                messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            }
        }
    }

    /**
     * Handles a position picked in the message adapter. It removes that message from the cache,
     * then passes the same object to SendListener.dispatchMessage.
     */
    private class MessageDeleter implements PositionListener {

        @Override
        public void onPositionSelected(int position) {
            // position indexes the cache's live message list, so it must still match what the
            // adapter shows.
            ChatMsg msg = ChatMsgCache.getInstance().getMessages().get(position);
            ChatMsgCache.getInstance().deleteMsg(msg.getMid());
            refreshMessages();
            sendListener.dispatchMessage(msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendFansGift(NameValue nv) {
        chatActive = true;
        switchChat(nv.name, true);
        updateListVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendFriendGift(SendFriendGiftEvent event) {
        chatActive = true;
        updateListVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOnlineStateChange(FriendOnlineList friendOnlineList) {
        if (ChatMsgCache.getInstance().isReady()) {
            if (friendOnlineList.stateType == 200) {
                //每次从网络回来的数据要和接口比较下.
                String tmpKey = friendOnlineList.tag;
                // A response whose tag no longer matches the manager's current key is stale. It
                // clears the dirty flag and starts a fresh refresh instead of applying the stale
                // data.
                if (ConversationManager.getInstance().getKey().equals(tmpKey)) {
                    ConversationManager.getInstance().updateOnlineStates(friendOnlineList.friendIds);
                    updateListVisibility();
                    ConversationManager.getInstance().setDirty(true);
                } else {
                    //未成功则继续去掉flag
                    ConversationManager.getInstance().setDirty(false);
                    ConversationManager.getInstance().refreshAll();
                }
            } else {
                ToastUtil.show(friendOnlineList.listName);
            }
        }
    }


    /**
     * Connects the send view's MessageSender to this view. Every send is added to the cache,
     * redrawn, scrolled into view and given a failure timeout.
     */
    public class SendListener extends ChatSendView.MessageSender {

        public SendListener(ChatMsgSender sender) {
            super(sender);
        }

        @Override
        public void onSendFailed() {
            // ALWAYS_SCROLL keeps the list at the bottom as rows are added, together with
            // selecting the last position.
            messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            messageList.setSelection(ChatMsgCache.getInstance().getMessages().size());
        }

        @Override
        public void deliverMessage(final ChatMsg msg) {
            ChatMsgCache.getInstance().addMsg(msg);
            if (!ConversationManager.getInstance().isCurrentUid(msg.getRecv_uid())) {
                ConversationManager.getInstance().moveToTop(msg.getRecv_uid());
                updateListVisibility();
                friendListView.smoothScrollToPosition(0);
                switchChat(ConversationManager.getInstance().getTopConversation().uid, false);
            }
            // onSendCancelled redraws the message rows and onSendFailed scrolls to the bottom.
            // Both run on every delivery, whatever the outcome.
            onSendCancelled();
            onSendFailed();

            autoScroll = true;
            // a message still pending after the timeout is marked as failed
            Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    ChatMsg cached = msg;
                    if (cached.getStatus() == ChatMsg.STATUS_SENDING) {
                        cached.setStatus(ChatMsg.STATUS_FAIL);
                        ChatMsgCache.getInstance().updateStatusAndTime(cached.getMid(), ChatMsg.STATUS_FAIL, cached.getTime());
                        onSendCancelled();
                    }
                }
            };
            // After 12000 ms, a message still in STATUS_SENDING is marked STATUS_FAIL in both the
            // object and the cache. A message that already left that state is untouched.
            ChatFriendView.this.postDelayed(timeoutTask, 12000);
        }

        @Override
        public void onSendCancelled() {
            refreshMessages();
        }

        @Override
        public void dispatchMessage(ChatMsg msg) {
            // Invite messages are not resent as they are; a new invite to the open conversation is
            // sent through the cache instead.
            if (msg.getMediaType() == ChatMsg.MEDIA_TYPE_INVITE) {
                ChatMsgCache.getInstance().sendInvite(currentUid, sender, sendListener);
            } else {
                super.dispatchMessage(msg);
            }
        }
    }
}
