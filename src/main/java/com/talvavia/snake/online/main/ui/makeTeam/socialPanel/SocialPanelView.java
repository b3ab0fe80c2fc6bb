/*
 * Android panel that shows the social list beside matchmaking and drives loading from tab choices,
 * the game flag and events. updateState is the central step. It copies the tab selections into the
 * shared SocialPanelModel and sets which tab controllers are visible. It then picks a list source
 * (squad, clan, ranked clan, friends or nearby) and has the SocialPanelViewController refresh the
 * list, buttons and title. The SocialPanelLoader reports back through the PanelListener methods,
 * which either store a list or call updateState again. While attached, the view listens on
 * EventBus on the main thread and runs a periodic invite-refresh loop, and both stop on detach.
 */
package com.talvavia.snake.online.main.ui.makeTeam.socialPanel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talvavia.location.LocationHelper;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.tabhost.TabHostCallbacks;
import com.talvavia.snake.model.champion.manager.InviteSender;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.event.ApiResult;
import com.talvavia.snake.model.event.FriendRefreshEvent;
import com.talvavia.snake.model.event.WeightInfo;
import com.talvavia.snake.module.home.main.event.clan.ClanMemberChangeEvent;
import com.talvavia.snake.module.home.main.event.clan.ClanMemberJoinedEvent;
import com.talvavia.snake.module.home.main.event.clan.KickOutEvent;
import com.talvavia.snake.module.home.main.event.clan.LeaveClanEvent;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.social.nearPeople.NearPeopleManager;
import com.talvavia.snake.module.user.edit.LocationUtil;
import com.talvavia.snake.online.main.ui.makeTeam.ClanMemberUtils;
import com.talvavia.snake.online.main.ui.makeTeam.socialPanel.viewController.ClanTabController;
import com.talvavia.snake.online.main.ui.makeTeam.socialPanel.viewController.InviteTabController;
import com.talvavia.snake.online.main.ui.makeTeam.socialPanel.viewController.RankTabController;
import com.talvavia.snake.online.main.ui.makeTeam.socialPanel.viewController.SocialPanelViewController;
import com.talvavia.snake.online.model.status.EmptyStatusE;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialPanelView extends LinearLayout implements SocialPanelContract.PanelListener {

    private View championInviteTabView;

    private View normalTabView;
    private View clanTabView;
    private View clanRankCheckBox;

    ClanTabController championTabController;
    InviteTabController normalTabController;
    RankTabController clanRankController;
    SocialPanelViewController rightPanelController;

    SocialPanelModel model;
    SocialPanelLoader loader;


    /**
     * Gates refreshRunnable: when it is false, a run that was already dispatched does not post
     * itself again, so the loop ends.
     */
    boolean autoRefreshEnabled = true;

    public SocialPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * A tab change in any of the three controllers reruns updateState, so the model's flags are
     * re-read from the tabs after each selection.
     */
    TabHostCallbacks.TabSelectListener tabListener = new TabHostCallbacks.TabSelectListener() {
        @Override
        public void onTabSelected(int selectedIndex) {
            updateState();
        }
    };

    /**
     * Shared by the ClanMemberUtils calls and the cache-clearing event handlers. A successful clan
     * fetch rebuilds the panel and posts EmptyStatusE, and errors are ignored.
     */
    BaseHandler.ResultCallback loadListener = new BaseHandler.ResultCallback() {// 公会拉取成功 刷新
        @Override
        public void onSuccess(Object object, String tipMsg) {
            updateState();
            EventBus.getDefault().post(new EmptyStatusE());

        }

        @Override
        public void onError(String info) {
        }
    };


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_match_right_panel, this);
        championInviteTabView = findViewById(R.id.match_champion_invite_tab);
        clanTabView = findViewById(R.id.match_clan_tab);
        clanRankCheckBox = findViewById(R.id.match_clan_rank_cb);
        normalTabView = findViewById(R.id.match_normal_tab);

        // Model must exist before the loader and SocialPanelViewController, which both hold it.
        this.model = new SocialPanelModel();
        this.loader = new SocialPanelLoader(model, this);


        this.championTabController = new ClanTabController(clanTabView);
        this.normalTabController = new InviteTabController(normalTabView);
        this.clanRankController = new RankTabController(clanRankCheckBox);
        this.rightPanelController = new SocialPanelViewController(this, model);

        championTabController.setTabChangeListener(tabListener);
        normalTabController.setTabChangeListener(tabListener);
        clanRankController.setTabChangeListener(tabListener);


        // First loads: friend ranks, whose completion reaches onRefresh and so updateState. Then
        // nearby people, with a locate retry if there is no fix yet.
        loader.loadRankFriends();
        refreshNearby();
    }

    private void showEmptyState() {
        championTabController.setVisible(false);
        normalTabController.setVisible(false);
        clanRankController.setVisible(false);
        // In game only the champion invite view stays visible. The list is emptied and then
        // refilled with squad members when the loader calls onListLoaded.
        championInviteTabView.setVisibility(VISIBLE);
        resetList();
    }

    private void resetList() {
        // Clears first so old entries are not shown while the squad members load, since that
        // result may arrive later.
        model.setUsers(new ArrayList<UserInfo>());
        loader.ensureSquadThenRun();
    }

    /**
     * Each of these list loaders sets the model's users and redraws the member list. All of them
     * except the ranked lists also call refreshClanRank.
     */
    private void loadClanMembers() {
        model.setUsers(ClanMemberUtils.getClanMembers(false, loadListener));
        refreshPanel();
        refreshClanRank();
    }

    private void loadFriends() {
        model.setUsers(ClanMemberUtils.getTwoWayConcernFriends());
        refreshPanel();
        refreshClanRank();
    }

    /**
     * isWeekParty comes from model.canInvite(): rank selector index 0 gives the weekly list, and
     * any other index gives the season list.
     */
    private void loadClanList(boolean isWeekParty) {
        if (isWeekParty) {
            model.setUsers(ClanMemberUtils.getWeekRankedMembers(loadListener));
        } else {
            model.setUsers(ClanMemberUtils.getSeasonRankedMembers(loadListener));
        }
        refreshPanel();
    }

    private void loadNearPeople() {
        // Shows the manager's data as it is now. The loader's later callback reaches onError,
        // which reloads it in nearby mode.
        model.setNearPeople(NearPeopleManager.getInstance().getModel());
        refreshPanel();
        refreshClanRank();
    }

    private void refreshPanel() {
        rightPanelController.refreshMemberList();
    }

    private void refreshController() {
        rightPanelController.refreshTitle();
    }


    Runnable locationRetryRunnable = new Runnable() {
        @Override
        public void run() {
            LocationUtil.locate();
        }
    };

    /**
     * Asks the loader for nearby people, which only happens when there is a location fix. Without
     * a fix, a locate is scheduled in 500 ms and replaces any pending one. A WeightInfo event in
     * nearby mode reruns updateState and with it this method.
     */
    private void refreshNearby() {
        loader.loadNearPeople();
        if (!LocationHelper.getInstance().isLocateSuccess()) {
            removeCallbacks(locationRetryRunnable);
            postDelayed(locationRetryRunnable, 500);
        }
    }

    @Override
    public void onRefresh() {
        updateState();
    }

    @Override
    public void onError(String tipMsg) {
        // Only nearby mode reacts. The loader sends null on success, so a toast appears only when
        // a real message arrives while the list is still empty.
        if (model.isNearbyMode()) {
            loadCurrentList();
            boolean showTip = model.getCount() == 0 && !TextUtils.isEmpty(tipMsg);
            if (showTip) {
                ToastUtil.show(tipMsg);
            }
        }
    }

    @Override
    public void onListLoaded(List<UserInfo> users) {
        // setUsers re-sorts the list unless the player is leader, then the list redraws and the
        // invite call runs.
        model.setUsers(users);
        refreshPanel();
        refreshClanRank();
    }

    public void reloadAll() {
        updateState();
        model.clearInvited();
    }

    public void updateState() {
        if (model.isInGame()) {
            showEmptyState();
        } else {
            championInviteTabView.setVisibility(GONE);
            // Tab indices become model flags: the team tab sets teamRole, the normal tab sets
            // teamMode, and the rank selector sets inviteStatus. They must be copied before the
            // predicates below, which read them.
            model.teamRole = championTabController.getSelectedIndex();
            model.teamMode = normalTabController.getSelectedIndex();
            model.inviteStatus = clanRankController.getSelectedIndex();

            boolean isInTeam = model.isInTeam();
            championTabController.setVisible(isInTeam);
            normalTabController.setVisible(!isInTeam);

            if (isInTeam) {
                boolean isLeader = model.isLeader();
                clanRankController.setVisible(isLeader);

                // Example: in a team with the team tab at 1 and the rank selector at 0, the
                // selector shows and the weekly ranked list loads. With the team tab at 0, plain
                // clan members load instead.
                if (isLeader) {
                    loadClanList(model.canInvite());
                } else {
                    loadClanMembers();
                }
            } else {
                // The invite tab shows only during an online match.
                normalTabController.setInviteTabVisible(model.isInOnlineMatch());
                clanRankController.setVisible(false);

                if (normalTabController.getSelectedIndex() == 0) {
                    loadFriends();
                } else if (normalTabController.getSelectedIndex() == 1) {
                    loadClanMembers();
                } else if (normalTabController.getSelectedIndex() == 2) {
                    // Nearby starts a fresh request and also shows the manager's current data
                    // right away.
                    refreshNearby();
                    loadNearPeople();
                }
            }
        }

        // Runs in every branch, including in game, so the buttons and title follow the new state.
        refreshPanelHeader();
        refreshController();
    }

    public void refreshPanelHeader() {
        rightPanelController.refreshButtons();
    }

    public void refreshPanelFooter() {
        rightPanelController.updateNearbyJoin();
    }


    /**
     * Re-reads the list for the current mode from its source without reading the tabs again. The
     * conditions mirror the non-leader cases of updateState. In game the list is left as it is but
     * still redrawn.
     */
    public void loadCurrentList() {
        refreshController();
        if (!model.isInGame()) {
            if (model.shouldShowClanTab()) {
                model.setUsers(ClanMemberUtils.getClanMembers(false, loadListener));
            } else if (model.isIdleSolo()) {
                model.setUsers(ClanMemberUtils.getTwoWayConcernFriends());
            } else if (model.isNearbyMode()) {
                model.setNearPeople(NearPeopleManager.getInstance().getModel());
            }
        }
        refreshPanel();
    }

    public void refreshClanRank() {
        // In game this calls inviteSquadMembers, otherwise inviteAllMembers. It runs after most
        // list loads and on the periodic loop.
        if (model.isInGame()) {
            ClanMemberUtils.inviteSquadMembers();
        } else {
            ClanMemberUtils.inviteAllMembers();
        }

    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Repeats every 3000 ms while the flag holds. The first run comes 4000 ms after
            // startAutoRefresh or 5000 ms after attach.
            if (autoRefreshEnabled) {
                refreshClanRank();
                postDelayed(this, 3000);
            }
        }
    };

    public void startAutoRefresh() {
        autoRefreshEnabled = true;
        // Removing before posting keeps at most one pending run, so repeated starts do not stack
        // loops.
        removeCallbacks(refreshRunnable);
        postDelayed(refreshRunnable, 4000);
    }

    public void stopAutoRefresh() {
        autoRefreshEnabled = false;
        removeCallbacks(refreshRunnable);
    }

    public void refreshNearbyIfNeeded() {
        if (model.isNearbyMode()) {
            refreshNearby();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // The loop starts on attach even if stopAutoRefresh ran earlier; in that case the flag
        // ends it on the first run.
        removeCallbacks(refreshRunnable);
        postDelayed(refreshRunnable, 5000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanMemberChangeEvent(ClanMemberChangeEvent cmce) {
        // Passes loadListener, whose success reruns updateState.
        ClanMemberUtils.clearClanMembersCache(loadListener);
    }

    // 或者新人加入
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanNewJoinEvent(ClanMemberJoinedEvent cnje) {
        ClanMemberUtils.clearClanMembersCache(loadListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters and removes the loop, so a detached view receives no events and posts
        // nothing.
        EventBus.getDefault().unregister(this);
        removeCallbacks(refreshRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendStatusChanged(ApiResult event) {
        // The pending invite for event.uid is cleared whatever the outcome. The toast shows a
        // fixed success text, the server's message, or a fixed failure text.
        InviteSender.getInstance().removePending(event.uid);
        if (event.isSuccess()) {
            ToastUtil.show("成功发送提醒");
        } else if (!TextUtils.isEmpty(event.message)) {
            ToastUtil.show(event.message);
        } else {
            ToastUtil.show("发送提醒失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendStatusChanged(FriendRefreshEvent event) {
        updateState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickOutEvent(KickOutEvent kee) {
        updateState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveClanEvent(LeaveClanEvent lce) {
        updateState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEventChanged(WeightInfo event) {
        // Location changes only matter in nearby mode.
        if (model.isNearbyMode()) {
            updateState();
        }
    }

    public void setGameFlag(int gameflag) {
        // Only stores the flag; the panel changes the next time updateState or loadCurrentList
        // runs.
        model.gameFlag = gameflag;
    }
}
