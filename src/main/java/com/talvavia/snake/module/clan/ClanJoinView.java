package com.talvavia.snake.module.clan;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.clan.cache.ClanInviteCache;
import com.talvavia.snake.model.clan.cache.ClanPrefs;
import com.talvavia.snake.model.event.clan.ClanAnimEvent;
import com.talvavia.snake.module.clan.join.ClanInvitedView;
import com.talvavia.snake.module.clan.join.search.ClanSearchView;
import com.talvavia.snake.module.clan.ui.ClanUnlockHintView;
import com.talvavia.snake.module.home.main.event.clan.ClanCloseJoinViewEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanInviteViewedEvent;
import com.talvavia.snake.module.home.main.event.hint.CounterHolder;
import com.talvavia.snake.module.home.main.event.hint.IntHolder;
import com.talvavia.snake.module.login.LoginUserStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page for users without a clan, with a search tab and an invitations tab; only one of them is
 * visible at a time.
 */
public class ClanJoinView extends FragmentLayoutBase {
    public interface ClanJoinCallback {
    }

    private ViewGroup searchTab;
    private ViewGroup inviteTab;
    private ViewGroup contentContainer;
    private TextView inviteCountText;

    ClanJoinCallback currentJoinView;
    ClanSearchView clanSearchView;
    ClanInvitedView clanInvitedView;

    /**
     * The 200 passed to SingleClickListener throttles taps. Reselecting the current tab is
     * ignored, so that tab is not refreshed.
     */
    private final SingleClickListener tabClickListener = new SingleClickListener(200) {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.view_clan_search_lay:
                    if (currentJoinView != clanSearchView) {
                        showSearchView();
                    }
                    break;
                case R.id.view_clan_invite_lay:
                    if (currentJoinView != clanInvitedView) {
                        showInviteView();
                    }
                    break;
            }
        }
    };

    public ClanJoinView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public static void show(Context context) {
        FragmentUtil.showFragment(context, new ClanJoinView(context));
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_clan_join, this, true);

        searchTab = (ViewGroup) findViewById(R.id.view_clan_search_lay);
        inviteTab = (ViewGroup) findViewById(R.id.view_clan_invite_lay);

        searchTab.setOnClickListener(tabClickListener);
        inviteTab.setOnClickListener(tabClickListener);

        findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentContainer = (ViewGroup) findViewById(R.id.content_lay);
        inviteCountText = (TextView) findViewById(R.id.invite_count_txt);
        // The unread count is capped for display: 0 hides the badge, 1 to 99 shows the number, and
        // 100 or more shows "99".
        int count = ClanInviteCache.getInstance().getUnreadCount();
        if (count == 0) {
            inviteCountText.setVisibility(GONE);
        } else if (count < 100) {
            inviteCountText.setText(String.valueOf(count));
            inviteCountText.setVisibility(VISIBLE);
        } else {
            inviteCountText.setText("99");
            inviteCountText.setVisibility(VISIBLE);
        }
    }

    /**
     * Uses the same preference key as ClanEntry, so the hint dialog appears at most once per
     * install, counting both paths. Returns true only when it was shown now.
     */
    private boolean showUnlockHint() {
        boolean uesrCache = UserPrefs.getInstance().getBoolean("is_clan_unlock_show", false);
        if (!uesrCache) {
            Context context = getContext();
            DialogHelper.showDialog(context, new ClanUnlockHintView(context), 1);
            UserPrefs.getInstance().putBoolean("is_clan_unlock_show", true);
        }
        return !uesrCache;
    }

    final void refreshUnlockHint() {
        showUnlockHint();
    }

    void showSearchView() {
        if (clanSearchView == null) {
            clanSearchView = new ClanSearchView(getContext());
            clanSearchView.initView();
            contentContainer.addView(clanSearchView);
        }
        if (clanSearchView != null) {
            clanSearchView.setVisibility(VISIBLE);
        }
        if (clanInvitedView != null) {
            clanInvitedView.setVisibility(GONE);
        }

        searchTab.setSelected(true);
        inviteTab.setSelected(false);

        clanSearchView.loadRecommendIfEmpty();
        currentJoinView = clanSearchView;
    }

    /**
     * The star-unlock check runs when the page is shown, then the search tab opens by default and
     * the clan-entered state is recorded and broadcast.
     */
    @Override
    public void show(FragmentContainer container) {
        super.show(container);
        ClanCache.runIfStarUnlocked(ClanJoinViewRunner.create(this), null, null);
        showSearchView();

        ClanPrefs.getInstance().setSilverIIIClanStarted(true);
        EventBus.getDefault().post(new ClanAnimEvent());
    }

    void showInviteView() {
        // Opening invitations clears the badge and tells other screens the invites have been read.
        inviteCountText.setVisibility(GONE);
        EventBus.getDefault().post(new ClanInviteViewedEvent());
        if (clanSearchView != null) {
            clanSearchView.setVisibility(GONE);
        }

        if (clanInvitedView == null) {
            clanInvitedView = new ClanInvitedView(getContext());
            clanInvitedView.initViews();
            contentContainer.addView(clanInvitedView);
        }
        clanInvitedView.setVisibility(VISIBLE);

        inviteTab.setSelected(true);
        searchTab.setSelected(false);

        clanInvitedView.loadInvitedList();
        currentJoinView = clanInvitedView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanNewJoinEvent(IntHolder holder) {
        int type = holder.value;
        if (type == 0) {
            ClanInfoView.show(getContext(), LoginUserStore.getClanId());
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetInvited(CounterHolder event) {
        if (currentJoinView == clanInvitedView && clanInvitedView != null) {
            clanInvitedView.reloadInvitedList();
        } else {
            int count = event.count;
            if (count == 0) {
                inviteCountText.setVisibility(GONE);
            } else if (count < 100) {
                inviteCountText.setText(String.valueOf(count));
                inviteCountText.setVisibility(VISIBLE);
                EventBus.getDefault().post(new ClanInviteViewedEvent());
            } else {
                inviteCountText.setText("99");
                inviteCountText.setVisibility(VISIBLE);
                EventBus.getDefault().post(new ClanInviteViewedEvent());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanCloseJoinViewEvent(ClanCloseJoinViewEvent event) {
        finish();
    }
}
