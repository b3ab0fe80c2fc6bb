/*
 * Hosts the chat screen as a stacked fragment layout, swapping one of four child panels
 * (broadcast, world, friend, clan) inside a frame and sliding the whole screen in from the left
 * and back out. Callers build it through createInFragmentLayout, which picks the first tab with
 * setCurrentItem before pushing it; title bar selections then route back through the same method.
 * EventBus events drive clan tab changes, red dots, side bar display, game invites and closing.
 * Shared static PopupFlags carry the entry target, animation, side bar and tab state across
 * components. Every exit path runs leaveChat to stop audio, clear pending callbacks and pause or
 * exit the child panels.
 */
package com.talvavia.snake.module.chat.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.notch.NotchManager;
import com.talvavia.snake.helper.notch.NotchProvider;
import com.talvavia.snake.helper.dialog.FixedPopupWindow;
import com.talvavia.snake.helper.media.PopupFlags;
import com.talvavia.snake.helper.prefs.SocialPrefs;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.chat.cache.AudioItemManager;
import com.talvavia.snake.model.chat.cache.BroadcastManager;
import com.talvavia.snake.model.chat.cache.ChatMessageCache;
import com.talvavia.snake.model.chat.cache.ChatMsgCache;
import com.talvavia.snake.model.chat.cache.ChatMsgManager;
import com.talvavia.snake.model.chat.cache.ChatSessionManager;
import com.talvavia.snake.model.chat.cache.ConversationManager;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.model.event.ClanJoinedEvent;
import com.talvavia.snake.model.event.ClanQuitEvent;
import com.talvavia.snake.model.event.JumpToGameEvent;
import com.talvavia.snake.model.event.NameCountValue;
import com.talvavia.snake.model.event.ChatRefreshEvent;
import com.talvavia.snake.model.event.SystemMsgReceivedEvent;
import com.talvavia.snake.model.event.TeamInviteEvent;
import com.talvavia.snake.model.misc.NotifySettings;
import com.talvavia.snake.model.social.concern.FansManager;
import com.talvavia.snake.module.chat.callback.ChatViewListener;
import com.talvavia.snake.module.chat.ui.broadcast.ChatBroadcastView;
import com.talvavia.snake.module.chat.ui.clan.ChatClanView;
import com.talvavia.snake.module.chat.ui.dialog.BroadcastGuideDialog;
import com.talvavia.snake.module.chat.ui.dialog.ChatSettingDialog;
import com.talvavia.snake.module.chat.ui.dialog.ClanSettingDialog;
import com.talvavia.snake.module.chat.ui.friend.ChatFriendView;
import com.talvavia.snake.module.chat.ui.widget.ChatSideBarLayout;
import com.talvavia.snake.module.chat.ui.world.ChatWorldView;
import com.talvavia.snake.module.home.main.event.gift.GiftValueHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.setting.SettingsView;
import com.talvavia.snake.online.data.GroupInfo;
import com.talvavia.snake.online.main.OGameActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Field initializers such as titleBarListener and handler run right after super(context) and
 * before the constructor body, so inflateViews can already hand titleBarListener to the title bar.
 */
public class ChatContainerView extends FragmentLayoutBase implements View.OnClickListener {
    /**
     * Negative, so the enter slide starts off screen to the left; set once in the static block
     * from 250 dp.
     */
    static final int slideDistance;
    private FrameLayout containerLayout;
    private ChatTitleBarView titleBarView;
    private ChatWorldView worldView;
    ChatFriendView friendView;
    ChatClanView clanView;
    ChatBroadcastView broadcastView;

    private ChatSideBarLayout sideBarLayout;

    View rootView;
    private ImageView arrowBackImage;
    public ImageView outSideImage;

    private ValueAnimator slideAnimator;
    /**
     * Index of the visible panel as used by setCurrentItem's switch: 0 broadcast, 1 world, 2
     * friend, 3 clan; -1 until the first selection.
     */
    private int currentItem = -1;
    /**
     * Animation phase: 1 means ready to enter (initial and after exit), 2 means a slide is
     * running, 0 means fully shown; show only runs in 1 and animateOut only in 0.
     */
    int animationState = 1;

    DialogManager inviteCard;

    public ChatContainerView(Context context) {
        super(context);
        // Runs before setup, so the child panels created later start from an empty message cache.
        ChatMsgCache.getInstance().clearCache();
        setup();
    }

    /**
     * Called from setup before any tab is chosen; selects the broadcast tab in the title bar
     * regardless of the index setCurrentItem receives afterwards.
     */
    private void initState() {
        setBroadcastTabActive();
        BroadcastManager.getInstance().setPopupVisible(true);
    }

    /**
     * Creates the panel lazily on first use and keeps it in containerLayout afterwards; other
     * panels are hidden with GONE, not removed, so their state survives tab switches.
     */
    private void showWorldView() {
        if (worldView == null) {
            worldView = new ChatWorldView(getContext());
            containerLayout.addView(worldView, new ViewGroup.LayoutParams(-1, -1));
        }

        if (broadcastView != null) {
            broadcastView.setVisibility(View.GONE);
        }

        if (friendView != null ) {
            friendView.setVisibility(View.GONE);
        }

        if (clanView != null) {
            clanView.setVisibility(View.GONE);
        }

        worldView.setVisibility(View.VISIBLE);
    }

    private void showClanView() {
        if (clanView == null) {
            clanView = new ChatClanView(getContext());
            containerLayout.addView(clanView, new ViewGroup.LayoutParams(-1, -1));
        }

        if (broadcastView != null) {
            broadcastView.setVisibility(View.GONE);
        }

        if (friendView != null) {
            friendView.setVisibility(View.GONE);
        }

        if (worldView != null) {
            worldView.setVisibility(View.GONE);
        }

        clanView.setVisibility(View.VISIBLE);
    }

    private boolean friendJustCreated;
    /**
     * friendJustCreated records whether this call built the panel; setCurrentItem passes it to
     * setChatActive both for the tab just opened and, on the next switch, when deactivating the
     * friend panel.
     */
    private void showFriendView() {
        if (friendView == null) {
            friendJustCreated = true;
            friendView = new ChatFriendView(getContext(),true);
            containerLayout.addView(friendView, new ViewGroup.LayoutParams(-1, -1));
            // A new panel is added as INVISIBLE and turned VISIBLE at the end of this method
            // together with the existing-panel case.
            friendView.setVisibility(View.INVISIBLE);
        } else {
            friendJustCreated = false;
        }

        if (broadcastView != null) {
            broadcastView.setVisibility(View.GONE);
        }

        if (worldView != null) {
            worldView.setVisibility(View.GONE);
        }

        if (clanView != null) {
            clanView.setVisibility(View.GONE);
        }

        friendView.setVisibility(View.VISIBLE);
    }

    private void showBroadcastView() {
        if (broadcastView == null) {
            broadcastView = new ChatBroadcastView(getContext());
            containerLayout.addView(broadcastView, new ViewGroup.LayoutParams(-1, -1));
        }

        if (friendView != null) {
            friendView.setVisibility(View.GONE);
        }

        if (worldView != null) {
            worldView.setVisibility(View.GONE);
        }

        if (clanView != null) {
            clanView.setVisibility(View.GONE);
        }

        broadcastView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a one-time hint popup: it is skipped once the pref flag is set, when fan messages are
     * already folded, or when the follower count is 1000 or less, so 1001 followers is the first
     * count that shows it.
     */
    private void showFanFoldTips() {
        if (SocialPrefs.getInstance().getBoolean("is_show_fan_fold_tips", false)
                || NotifySettings.isFansMsgFolded()) {
            return;
        }

        if (FansManager.getInstance().getFollowerCount() <= 1000) {
            return ;
        }


        // Popup is 126 by 90 dp and anchored below the title bar, shifted 501 dp to the right.
        final PopupWindow tipsPopup = new FixedPopupWindow(getContext());
        View view = inflate(getContext(), R.layout.fans_more_tips_layoout, null);
        tipsPopup.setWidth(DensityUtil.dpToPx(126.0F));
        tipsPopup.setHeight(DensityUtil.dpToPx(90.0F));
        tipsPopup.setContentView(view);

        tipsPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_fans_tips_background));

        tipsPopup.showAsDropDown(titleBarView, DensityUtil.dpToPx(501.0F), 0);

        // The flag is written right after showing, so the hint appears at most once even if it is
        // never tapped.
        SocialPrefs.getInstance().putBoolean("is_show_fan_fold_tips", true);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsView.showPushTab(getContext());
                tipsPopup.dismiss();
            }
        });
    }

    /**
     * With a notch provider, the container gets a left margin equal to the notch height and the
     * root view grows by the same amount; for a notch of 80 px the margin becomes 80 and the root
     * width grows by 80 px, so the content area keeps its width.
     */
    private void applyLeftMargin() {
        NotchProvider notchProvider = NotchManager.findNotchProvider();
        if (notchProvider != null) {
            // Casting to LinearLayout.LayoutParams requires the container's parent in the layout
            // to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
            int notchHeight = notchProvider.getNotchHeight();
            lp.leftMargin = notchHeight;
            containerLayout.setLayoutParams(lp);

            ViewGroup.LayoutParams root_lp = rootView.getLayoutParams();
            root_lp.width += notchHeight;
            rootView.setLayoutParams(root_lp);
        }
    }

    /**
     * Resolves the fragment container from the context and delegates; returns null when no
     * container is found.
     */
    public static ChatContainerView createInContext(Context i_context, int index, int i_target) {
        FragmentContainer c = FragmentUtil.getFragmentManager(i_context);
        return createInFragmentLayout(c, index, i_target);
    }

    /**
     * Returns null without side effects when there is no container; otherwise the view is pushed
     * after its tab has been chosen.
     */
    public static ChatContainerView createInFragmentLayout(FragmentContainer mFragmentContainer, int index, int i_target) {
        if (mFragmentContainer == null) {
            return null;
        }

        // mark its appearing
        PopupFlags.chatEntry = i_target;

        // jumpIn is set before setCurrentItem so the first selection is never rejected by the
        // re-entry guard; it stays true until onClick clears it.
        ChatContainerView view = new ChatContainerView(mFragmentContainer.getContext());
        view.setJumpIn(true);
        view.setCurrentItem(index);
        // A target of 5 additionally attaches the broadcast send widget to the title bar.
        if (i_target == 5) {
            view.attachBroadcastView();
        }
        mFragmentContainer.push(view);
        return view;
    }

    private void setClanChatTitleVisible(boolean visible) {
        titleBarView.setClanChatTitleVisible(visible);
    }

    /**
     * Order matters: views must be inflated before the title bar, red dot and click listeners are
     * touched.
     */
    private void setup() {
        inflateViews();

        // The isRegistered guard is needed because onAttachedToWindow registers too, and EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The clan title is shown only while the chat session reports a login.
        setClanChatTitleVisible(ChatSessionManager.getInstance().isLoggedIn());

        // currentItem is still -1 here, since setCurrentItem runs only after construction.
        titleBarView.setMsgReddot(currentItem);
        initState();
        bindClickListeners();
    }

    private void inflateViews() {
        inflate(getContext(), R.layout.layout_chat_container, this);
        titleBarView = (ChatTitleBarView) findViewById(R.id.chat_title_bar);
        titleBarView.setTitleClickListener(titleBarListener);
        outSideImage = (ImageView) findViewById(R.id.out_side_imv);
        containerLayout = (FrameLayout) findViewById(R.id.container_layout);

        rootView = findViewById(R.id.chat_root);

        arrowBackImage = (ImageView) findViewById(R.id.chat_arrow_back);

        sideBarLayout = (ChatSideBarLayout) findViewById(R.id.chat_side_bar);

        // Runs after rootView and containerLayout are found because it edits both of their layout
        // params.
        applyLeftMargin();
    }

    private void bindClickListeners() {
        outSideImage.setOnClickListener(this);
        arrowBackImage.setOnClickListener(this);
    }

    /**
     * Leaves the rect untouched when the side bar is missing or not visible; onInterceptTouchEvent
     * then tests against an empty rect, which contains no point.
     */
    public void fillSideBarRect(Rect touchedRect) {
        if (sideBarLayout != null && sideBarLayout.getVisibility() == VISIBLE) {
            sideBarLayout.getGlobalVisibleRect(touchedRect);
        }
    }

    /**
     * Only the world panel (item 1) turns on send notification in the message cache.
     */
    @Override
    public void onShow(FragmentContainer i_parent) {
        super.onShow(i_parent);
        if (getCurrentItem() == 1) {
            ChatMessageCache.getInstance().setNotifyOnSend(true);
        }
    }

    void refreshTitleBar() {
        titleBarView.selectFriendTab();
    }

    /**
     * Enter animation plays only from state 1, so showing an already shown or animating view just
     * calls super.
     */
    @Override
    public void show(FragmentContainer i_parent) {
        super.show(i_parent);
        if (animationState != 1) {
            return;
        }

        PopupFlags.chatAnimating = true;
        outSideImage.setVisibility(View.VISIBLE);
        arrowBackImage.setVisibility(View.VISIBLE);
        // Animates x from slideDistance to 0 over 300 ms; alpha follows (slideDistance - value) /
        // slideDistance, e.g. with slideDistance -500 px and value -250, alpha is 0.5, reaching 1
        // at x 0.
        slideAnimator = ValueAnimator.ofInt(slideDistance, 0);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.setDuration(300);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                float percentage = (slideDistance - value) * 1.0f / slideDistance;
                rootView.setAlpha(percentage);
                rootView.setX(value);
                outSideImage.setAlpha(percentage);
            }
        });

        // State becomes 2 when the slide starts and 0 when it ends, which is what allows
        // animateOut afterwards; PopupFlags.chatAnimating stays true for the whole slide.
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationState = 2;
                // The delayed tab refresh starts with the slide, not after it.
                scheduleTabRefresh();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PopupFlags.chatAnimating = false;
                animationState = 0;
            }
        });
        slideAnimator.start();
    }

    /**
     * Hardware back closes immediately with finish instead of animateOut, and only after
     * checkLeaveAndRun runs the callback; returning true consumes the press either way.
     */
    @Override
    public boolean onBackPressed() {
        ChatMsgManager.getInstance().checkLeaveAndRun(getContext(), new Runnable() {
            @Override
            public void run() {
                leaveChat();
                ChatContainerView.this.finish();
            }
        });
        return true;
    }

    void setWorldTabActive() {
        titleBarView.selectWorldTab();
    }

    void setBroadcastTabActive() {
        titleBarView.selectBroadcastTab();
    }

    void setClanTabActive() {
        titleBarView.selectClanTab();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Registers again after a detach and reattach, since onDetachedFromWindow unregisters.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanChatAvailable(ClanJoinedEvent event) {
        titleBarView.showClanTab();
    }

    /**
     * If the clan tab is on screen the whole chat slides out; otherwise only the clan title is
     * hidden and the current tab stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanChatUnavailable(ClanQuitEvent event) {
        if (currentItem == 3) {
            animateOut();
        } else {
            setClanChatTitleVisible(false);
        }

        // The old clan view is exited and removed from containerLayout; dropping the reference
        // lets the next showClanView build a new clan view.
        if (clanView != null) {
            clanView.exit();
            containerLayout.removeView(clanView);
        }
        clanView = null;
    }

    /**
     * Any click here clears jumpIn, so from then on selecting the already current tab is ignored
     * by setCurrentItem.
     */
    @Override
    public void onClick(View v) {
        jumpIn = false;
        switch (v.getId()) {
            case R.id.out_side_imv:
            case R.id.chat_arrow_back:
                handleBackClick();
                break;
            default:
                break;
        }
    }

    /**
     * No thread mode is given, so this handler runs on the thread that posted the event.
     */
    @Subscribe
    public void onClickFriendInviteCard(TeamInviteEvent e) {
        // Clears every pending handler callback, including an earlier invite timeout, before
        // scheduling a fresh one.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (inviteCard == null) {
            inviteCard = new DialogManager();
        } else {
            inviteCard.dismiss();
        }
        // The card is dismissed automatically 10 seconds (10 * 1000 ms) after the latest invite; a
        // new invite restarts the timer.
        handler.removeCallbacks(inviteCardTimeout);
        handler.postDelayed(inviteCardTimeout, 10 * 1000);
        inviteCard.show(this.getContext(), null, true);
    }

    /**
     * Pairs with the registration in setup and onAttachedToWindow so a detached view receives no
     * events.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A touch down outside the side bar hides it unless PopupFlags.sideBarLocked is set; returning
     * super's result means children still receive the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Rect rect = new Rect();
        fillSideBarRect(rect);
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            if (!PopupFlags.sideBarLocked) {
                hideSideBar();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Leaves chat state only when the game activity is not already active; the view itself is not
     * finished here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpToGame(JumpToGameEvent e) {
        if (!OGameActivity.active)
            leaveChat();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotUpdate(SystemMsgReceivedEvent event) {
        titleBarView.setMsgReddot(currentItem);
    }

    /**
     * Re-activates the visible panel; item 3 falls through to the shared break, and 0 or -1 do
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturnChat(ChatRefreshEvent event) {
        switch (currentItem) {
        case 1:
            if (worldView != null) {
                worldView.onShow();
            }
            break;
        case 2:
            if (friendView != null) {
                friendView.onResume();
                friendView.setChatActive(true, false);
            }
            break;
        case 3:
            if (clanView != null) {
                clanView.refreshOnShow();
            }

        case 0:
        default:
            break;
        }
    }

    /**
     * The flag is set now and again 150 ms later: if hideSideBar ran just before, its delayed
     * clear fires at most 150 ms after the hide, earlier than this delayed set, so the final value
     * stays true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSideBar(NameCountValue e) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                PopupFlags.sideBarShown = true;
            }
        }, 150);
        PopupFlags.sideBarShown = true;
        sideBarLayout.showForUser(e.name, e.count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(BoolValue unusedBoolValue) {
        animateOut();
    }

    /**
     * The invite card is dismissed first; pending messages are cancelled entirely when the group
     * owner is the logged-in user (or both ids are empty), otherwise only those for that owner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInviteGame(GroupInfo goto_group) {
        if (inviteCard != null) {
            inviteCard.dismiss();
        }

        if (TextUtil.equalsOrBothEmpty(goto_group.owner, LoginUserStore.getUid())){
            ChatMsgManager.getInstance().cancelPending();
        } else {
            ChatMsgManager.getInstance().cancelPendingFor(goto_group.owner);
        }

        // The game is started only when its activity is not already active, after leaveChat has
        // stopped chat audio and paused the panels.
        if (!OGameActivity.active) {
            leaveChat();
            OGameActivity.startWithGroup(this, goto_group);
        }
    }

    /**
     * Main-thread handler used for the invite timeout; leaveChat and onClickFriendInviteCard clear
     * all of its callbacks.
     */
    private Handler handler = new Handler();

    void setFriendTabActive() {
        titleBarView.hideBroadcastWidgets();
    }

    void setTitleArrowVisible() {
        titleBarView.resetBroadcastWidgets();
    }

    /**
     * Shared teardown for back, exit animation and game jumps; it pauses or exits the panels but
     * keeps their references, so a later setCurrentItem can reuse them.
     */
    void leaveChat() {
        // Posts a gift value of 0 on the bus before the panels are torn down.
        EventBus.getDefault().post(new GiftValueHolder(0));
        AudioItemManager.getInstance().stopAll();


        // Home's broadcast bar is what shows again (this also clears the popup's flag)
        BroadcastManager.getInstance().setBroadcastVisible(true);

        // Also cancels a pending invite-card timeout, so a card shown at leave time is not
        // auto-dismissed by it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (clanView != null) {
            clanView.exit();
        }

        if (worldView != null) {
            worldView.onHide();
        }

        if (friendView != null) {
            friendView.onPause();
        }

        // Unlike hideSideBar, the shown flag is cleared immediately, with no 150 ms delay.
        if (sideBarLayout != null) {
            sideBarLayout.setVisibility(GONE);
            PopupFlags.sideBarShown = false;
        }
    }

    /**
     * Posted with a 10 second delay by onClickFriendInviteCard; dismisses the card only if one was
     * created.
     */
    Runnable inviteCardTimeout = new Runnable() {
        @Override
        public void run() {
            if (inviteCard != null) {
                inviteCard.dismiss();
            }
        }
    };

    /**
     * Ignored while the side bar flag is set, so a tap whose down event hid the side bar does not
     * also close the chat if its click lands within the 150 ms before the flag clears.
     */
    void handleBackClick() {
        if (PopupFlags.sideBarShown) {
            return;
        }
        ChatMsgManager.getInstance().checkLeaveAndRun(getContext(), new Runnable() {
            @Override
            public void run() {
                animateOut();
            }
        });
    }

    /**
     * Title bar callbacks: onSelect routes tab changes through setCurrentItem, and onClear opens
     * the settings dialog for the friend (2) or clan (3) tab and does nothing on other tabs.
     */
    private ChatViewListener titleBarListener = new ChatViewListener() {
        @Override
        public void onRefresh() {
            attachBroadcastView();
        }

        @Override
        public void onSelect(int index) {
            // Sort mode 0 is set only here, since setCurrentItem skips setSortMode for index 0.
            if ( index == 0) {
                ConversationManager.getInstance().setSortMode(0);
            }

            setCurrentItem(index);
        }

        @Override
        public void onLoadMore() {
            BroadcastGuideDialog.show(getContext());
        }

        @Override
        public void onClear() {
            if (currentItem == 2) {
                ChatSettingDialog.show(getContext());
            } else if (currentItem == 3){
                ClanSettingDialog.display(getContext());
            }
        }
    };

    /**
     * The analytics event is tracked before any check, so rejected selections are counted too.
     */
    public void setCurrentItem(int index) {
        Analytics.trackEvent(getContext(), "DL_liaotian");
        // Guests may open only the friend tab (2); any other index shows the login dialog and
        // leaves currentItem unchanged.
        if (LoginUserStore.isGuestLogin() && index != 2) {
            LoginDialog.show(getContext(), "LP06", null);
            return;
        }

        // Audio stops even when the re-entry guard below returns.
        AudioItemManager.getInstance().stopAll();

        // Selecting the current tab again is a no-op unless jumpIn is still true from
        // createInFragmentLayout.
        if (currentItem == index && !jumpIn) {
            /* do not allow re entry */
            return;
        }

        if( index != 0 ) {
            ConversationManager.getInstance().setSortMode(index);
        }

        currentItem = index;

        // Deactivates the friend panel before switching, using friendJustCreated from its last
        // creation check; case 2 reactivates it below.
        if (friendView != null ) {
            friendView.setChatActive(false, friendJustCreated);
        }

        // Each case hides, pauses or exits the panels it replaces, shows its own panel and then
        // sets the title bar; an index outside 0 to 3 only updates currentItem and the sort mode.
        switch (index) {
        case 0:
            if (worldView != null) {
                worldView.onHide();
            }

            if (clanView != null) {
                clanView.exit();
            }

            if (friendView != null) {
                friendView.onPause();
            }

            showBroadcastView();
            setBroadcastTabActive();
            break;
        // World tab also calls setFriendTabActive, which resets the title bar's broadcast widgets.
        case 1:
            if (clanView != null) {
                clanView.exit();
            }

            if (friendView != null) {
                friendView.onPause();
            }

            showWorldView();
            setWorldTabActive();
            worldView.onShow();
            setFriendTabActive();
            break;
        // friendJustCreated is refreshed by showFriendView before setChatActive reads it.
        case 2:
            if (worldView != null) {
                worldView.onHide();
            }

            if (clanView != null) {
                clanView.exit();
            }

            showFriendView();
            refreshTitleBar();
            friendView.onResume();
            friendView.setChatActive(true, friendJustCreated);
            setTitleArrowVisible();
            showFanFoldTips();
            break;
        // refreshOnShow runs on the panel showClanView just created or reused, so a panel removed
        // by onClanChatUnavailable is rebuilt here.
        case 3:
            if (worldView != null) {
                worldView.onHide();
            }

            if (friendView != null) {
                friendView.onPause();
            }

            showClanView();
            setClanTabActive();
            clanView.refreshOnShow();
            setTitleArrowVisible();
            break;
        default:
            break;
        }
    }

    /**
     * Set true by createInFragmentLayout and false by onClick; read only by setCurrentItem's
     * re-entry guard.
     */
    private boolean jumpIn;
    public void setJumpIn(boolean val) {
        jumpIn = val;
    }

    /**
     * broadcastView is null until the broadcast tab has been shown once.
     */
    public void attachBroadcastView() {
        titleBarView.showBroadcastSend(broadcastView);
    }

    // Shows the lists of the tab pending from outside shortly after the enter animation starts.
    void scheduleTabRefresh() {
        // Fires 265 ms after the enter slide starts, shortly before the 300 ms slide ends; it
        // reads PopupFlags.chatTab, not currentItem, and does nothing for panels not yet created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PopupFlags.chatTab == 2 && friendView != null) {
                    friendView.showMessageList();
                }
                if (PopupFlags.chatTab == 3 && clanView != null) {
                    clanView.showLists();
                }
            }
        }, 265);
    }

    /**
     * The side bar disappears at once, but PopupFlags.sideBarShown stays true for another 150 ms,
     * which keeps handleBackClick ignoring that window.
     */
    public void hideSideBar() {
        if (sideBarLayout.getVisibility() == VISIBLE) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopupFlags.sideBarShown = false;
                }
            }, 150);
            sideBarLayout.setVisibility(GONE);
        }
    }

    /**
     * Exit runs only from state 0, so it is ignored before the enter slide ends and while another
     * slide runs.
     */
    public void animateOut() {
        if (animationState != 0) {
            return;
        }
        leaveChat();
        outSideImage.setVisibility(View.GONE);
        arrowBackImage.setVisibility(View.GONE);
        // The listeners are added before start(), so onAnimationStart sets animationState to 2
        // and a second animateOut call during those 150 ms returns at the guard.
        slideAnimator = ValueAnimator.ofInt(0, slideDistance * 2);
        // Slides x from 0 to twice slideDistance (for -500 px, to -1000) in 150 ms, fading alpha
        // from 1 to 0 along the way.
        slideAnimator.setInterpolator(new AccelerateInterpolator());
        slideAnimator.setDuration(150);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // For value -500 with slideDistance -500, alpha is (-1000 + 500) / -1000 = 0.5.
                float percentage = (slideDistance * 2 - value) * 1.0f / (slideDistance * 2);
                rootView.setAlpha(percentage);
                rootView.setX(value);
            }
        });

        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationState = 2;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // State returns to 1 before finish, so a later show could play the enter slide
                // again.
                animationState = 1;
                finish();
            }
        });
        slideAnimator.start();
    }

    static {
        // dpToPx returns a positive size; negating it puts the start and exit positions to the
        // left of the screen.
        slideDistance = -DensityUtil.dpToPx(250.0F);
    }
}
