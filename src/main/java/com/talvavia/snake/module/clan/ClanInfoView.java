/*
 * Shows one clan's details as a full-screen fragment layout with four tabs: main, member, honor
 * and event. show() builds the view, and setClanId() starts a load through ClanCache. A successful
 * load stores the ClanInfo, pushes it into whichever tab views already exist, and switches to the
 * main tab. Each tab view is created on first selection and added to the shared container; after
 * that, tabs are switched only by visibility and selection state. While attached, the view listens
 * on EventBus for role, leave, kick-out, red-dot and apply-read events. Its three indicators
 * appear only when the shown clan is the user's own.
 */
package com.talvavia.snake.module.clan;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.clan.cache.ClanApplyCache;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.clan.cache.ClanPrefs;
import com.talvavia.snake.model.clan.cache.ClanRaceSchedule;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.model.event.UserInfoWrapper;
import com.talvavia.snake.model.event.clan.ClanAnimEvent;
import com.talvavia.snake.model.event.clan.ClanRedDotEvent;
import com.talvavia.snake.model.event.ClanChangedEvent;
import com.talvavia.snake.module.clan.event.ClanEventView;
import com.talvavia.snake.module.clan.honor.ClanHonorView;
import com.talvavia.snake.module.clan.main.clanMain.ClanMainView;
import com.talvavia.snake.module.clan.member.ClanMemberView;
import com.talvavia.snake.module.clan.other.ClanPositionChangeView;
import com.talvavia.snake.module.home.main.event.clan.ClanApplyReadEvent;
import com.talvavia.snake.module.home.main.event.clan.LeaveClanEvent;
import com.talvavia.snake.module.home.main.event.hint.FinalIntHolder;
import com.talvavia.snake.module.home.main.event.hint.IntHolder;
import com.talvavia.snake.module.home.main.event.clan.KickOutEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClanInfoView extends FragmentLayoutBase {
    /**
     * Has no methods. The four tab views can be assigned to currentView, so it serves as their
     * common type and lets the tab listener compare which one is showing by identity.
     */
    public interface ClanInfoCallback {
    }

    private ViewGroup mainTab;
    private ViewGroup memberTab;
    private ViewGroup honorTab;
    private ViewGroup eventTab;
    private RelativeLayout rootLayout;
    private ViewGroup contentContainer;
    private View loadFailContainer;
    private View mainIndicator;
    private View memberIndicator;
    private TextView eventIndicator;

    private String clanId;

    /**
     * Holds the tab that is currently shown. It stays null until showMainView() first succeeds, so
     * the first click on any tab always runs that tab's show method.
     */
    ClanInfoCallback currentView;
    /**
     * Stays null until a load succeeds. Every show method returns early while it is null, so no
     * tab can be built without data.
     */
    ClanInfo clanInfo;
    ClanMainView clanMainView;
    ClanMemberView clanMemberView;
    ClanHonorView clanHonorView;
    ClanEventView clanEventView;

    /**
     * Non-null only while a load with no cached data is running. Each load callback dismisses the
     * dialog and clears this field, so a retry can create a fresh one.
     */
    DialogManager loadingDialog;
    /**
     * hasRaceReward() receives this callback. When the race info arrives later, the main indicator
     * is recomputed from the new data; errors leave the indicator as it is.
     */
    BaseHandler.ResultCallback<ClanRaceInfo> raceCallback =
            new BaseHandler.ResultCallback<ClanRaceInfo>() {
                @Override
                public void onSuccess(ClanRaceInfo info, String message) {
                    updateMainIndicator();
                }

                @Override
                public void onError(String message) {

                }
            };

    /**
     * A click on the current tab does not rebuild it. The event badge and the main indicator are
     * recomputed after every click, including clicks on the current tab.
     */
    private final SingleClickListener tabClickListener = new SingleClickListener(200) {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.view_clan_info_main_lay:
                    if (currentView != clanMainView) {
                        showMainView();
                    }
                    break;
                case R.id.view_clan_info_member_lay:
                    if (currentView != clanMemberView) {
                        showMemberView();
                    }
                    break;
                case R.id.view_clan_info_honor_lay:
                    if (currentView != clanHonorView) {
                        showHonorView();
                    }
                    break;
                case R.id.view_clan_info_event_lay:
                    if (currentView != clanEventView) {
                        showEventView();
                    }
                    break;
            }
            updateEventBadge();
            updateMainIndicator();
        }
    };

    public ClanInfoView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_clan_info, this);
        // The clickable root consumes touches, so taps on empty areas do not reach views under
        // this fragment.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mainTab = (ViewGroup) findViewById(R.id.view_clan_info_main_lay);
        memberTab = (ViewGroup) findViewById(R.id.view_clan_info_member_lay);
        honorTab = (ViewGroup) findViewById(R.id.view_clan_info_honor_lay);
        eventTab = (ViewGroup) findViewById(R.id.view_clan_info_event_lay);
        loadFailContainer = findViewById(R.id.view_clan_info_loading_fail_container);

        contentContainer = (ViewGroup) findViewById(R.id.view_clan_info_container);
        mainIndicator = findViewById(R.id.clan_main_indicator);
        memberIndicator = findViewById(R.id.clan_member_indicator);
        eventIndicator = (TextView) findViewById(R.id.clan_event_indicator);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

        findViewById(R.id.view_clan_info_back_bt).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mainTab.setOnClickListener(tabClickListener);
        memberTab.setOnClickListener(tabClickListener);
        honorTab.setOnClickListener(tabClickListener);
        eventTab.setOnClickListener(tabClickListener);

        // Tapping the failure area repeats the full load, including the loading dialog when no
        // cached data exists.
        loadFailContainer.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                loadClanInfo();
            }
        });
    }

    /**
     * setClanId() starts loading before showFragment() runs, so the request is already in flight
     * when the page appears.
     */
    public static void show(Context context, String clanId) {
        ClanInfoView view = new ClanInfoView(context);
        view.setClanId(clanId);
        FragmentUtil.showFragment(context, view);
    }

    /**
     * The hint shows only when the page is for the user's own clan and the first-join pref is set.
     * INVISIBLE keeps its layout space; showMemberView() later removes it with GONE.
     */
    private void updateMemberIndicator() {
        if (TextUtils.equals(clanId, LoginUserStore.getClanId()) &&
            com.talvavia.snake.helper.prefs.ClanPrefs.isClanFirstJoinClan()) {
            memberIndicator.setVisibility(VISIBLE);
        } else {
            memberIndicator.setVisibility(INVISIBLE);
        }
    }

    /**
     * Setting the id refreshes the member hint and immediately starts a load, so there is no
     * separate load call for callers to make.
     */
    public void setClanId(String clanId) {
        this.clanId = clanId;
        updateMemberIndicator();
        loadClanInfo();
    }

    /**
     * An empty id shows a toast and closes the page at once. Otherwise, the value returned by
     * forceRefreshClanInfo() only decides whether to block with a dialog; the page is filled
     * solely by the callback.
     */
    void loadClanInfo() {
        if (TextUtils.isEmpty(clanId)) {
            ToastUtil.show("战队ID为空");
            finish();
            return;
        }
        ClanInfo cachedInfo =
                ClanCache.getInstance().forceRefreshClanInfo(clanId,
                        new ClanCache.ClanInfoCallback() {
                            @Override
                            public void onSuccess(ClanInfo info) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                // Every existing tab is updated before the switch, so the tabs the
                                // user returns to later show the new data.
                                clanInfo = info;
                                if (clanMainView != null) {
                                    clanMainView.bindClan(info);
                                }

                                if (clanMemberView != null) {
                                    clanMemberView.setClanInfo(info);
                                }

                                if (clanHonorView != null) {
                                    clanHonorView.setClanInfo(info);
                                }
                                if (clanEventView != null) {
                                    clanEventView.setClanInfo(info);
                                }
                                // A successful reload always lands on the main tab, even if
                                // another tab was selected.
                                showMainView();
                            }

                            @Override
                            public void onError(String message) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                ToastUtil.show(message);
                                // onError closes the page. onFailure below keeps the page open and
                                // offers a retry instead.
                                finish();
                            }

                            @Override
                            public void onFailure(String message) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                    loadingDialog = null;
                                }
                                ToastUtil.show(message);
                                showLoadFailed();
                            }
                        });
        if (cachedInfo == null) {
            // 本地没有数据, 显示等待弹窗
            loadingDialog = new DialogManager();
            loadingDialog.show(getContext(), null, true);
        }
    }

    /**
     * Reloads in the background without a dialog or a tab switch. On success, only the tabs that
     * exist are rebound; a failure just shows a toast and keeps the current content.
     */
    public void refreshClanInfo() {
        if (TextUtils.isEmpty(clanId)) {
            ToastUtil.show("战队ID为空");
            finish();
            return;
        }

        ClanCache.getInstance().fetchClan(clanId, new ClanCache.ClanInfoCallback() {
            @Override
            public void onSuccess(ClanInfo info) {
                clanInfo = info;
                if (clanMainView != null) {
                    clanMainView.bindClan(info);
                }

                if (clanMemberView != null) {
                    clanMemberView.setClanInfo(info);
                }

                if (clanHonorView != null) {
                    clanHonorView.setClanInfo(info);
                }
                if (clanEventView != null) {
                    clanEventView.setClanInfo(info);
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(message);
                finish();
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * All three conditions must hold. For example, if the user's clan is "A" and this page shows
     * "A", the indicator follows hasRaceReward(); for "B" it is INVISIBLE. Because of
     * short-circuit evaluation, hasRaceReward() is queried only for the user's own clan.
     */
    void updateMainIndicator() {
        if (!TextUtils.isEmpty(LoginUserStore.getClanId())
                && TextUtils.equals(clanId, LoginUserStore.getClanId()) &&
                ClanRaceSchedule.getInstance()
                        .hasRaceReward(raceCallback)) {
            mainIndicator.setVisibility(VISIBLE);
        } else {
            mainIndicator.setVisibility(INVISIBLE);
        }
    }

    /**
     * Does nothing until clanInfo is loaded. For the user's own clan, every call saves the
     * animation id, sets the started flag, and posts two events, before any view work.
     */
    public void showMainView() {
        if (clanInfo == null) {
            return;
        }
        // Viewing the user's own clan
        if (TextUtil.equalsOrBothEmpty(clanId, LoginUserStore.getClanId())
                && !TextUtils.isEmpty(LoginUserStore.getClanId())) {
            ClanPrefs.getInstance().saveClanAnimId(LoginUserStore.getClanId());
            ClanPrefs.getInstance().setSilverIIIClanStarted(true);
            EventBus.getDefault().post(new ClanChangedEvent());
            EventBus.getDefault().post(new ClanAnimEvent());
        }
        // The main view is built once and added to the container. Later calls reuse it.
        if (clanMainView == null) {
            clanMainView = new ClanMainView(getContext());
            clanMainView.setClanInfoView(this);
            clanMainView.bindClan(clanInfo);
            contentContainer.addView(clanMainView);
            clanMainView.setClanRaceOpenLayout(this);
        }
        if (clanMainView != null) {
            clanMainView.setVisibility(VISIBLE);
        }
        if (clanMemberView != null) {
            clanMemberView.setVisibility(GONE);
        }
        if (clanHonorView != null) {
            clanHonorView.setVisibility(GONE);
        }
        if (clanEventView != null) {
            clanEventView.setVisibility(GONE);
        }
        if (loadFailContainer != null) {
            loadFailContainer.setVisibility(GONE);
        }

        mainTab.setSelected(true);
        memberTab.setSelected(false);
        honorTab.setSelected(false);
        eventTab.setSelected(false);
        mainTab.setEnabled(true);
        memberTab.setEnabled(true);
        honorTab.setEnabled(true);
        eventTab.setEnabled(true);

        // The view is refreshed first, and the current clanInfo is then bound again, so a reused
        // view shows the latest data.
        clanMainView.refresh();
        clanMainView.bindClan(clanInfo);
        currentView = clanMainView;
        updateEventBadge();
        updateMainIndicator();
    }

    /**
     * Registration lasts only while the view is attached, so the subscribers below never fire for
     * a detached page.
     */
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

    /**
     * Only reacts while showing the user's own clan (or when both ids are empty). A nonzero value
     * reopens with clanInfo.id, or with clanId while clanInfo is not yet loaded, and the page
     * always closes afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanNewJoinEvent(IntHolder holder) {
        int type = holder.value;
        if (TextUtil.equalsOrBothEmpty(clanId, LoginUserStore.getClanId())) {
            if (type != 0) {
                ClanInfoView.show(getContext(), clanInfo != null ? clanInfo.id : clanId);
            }
            finish();
        }
    }

    /**
     * Reacts only when the page shows the current clan and the role actually changed. For example,
     * a change from role 2 to 1 shows the position dialog, stores 1 as the last shown position,
     * refetches the clan, and then reloads each existing tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleChange(FinalIntHolder event) {
        final int newRole = event.value;
        if (ClanCache.getCurrentClanId().equals(clanId) && clanInfo.role != newRole) {
            ClanPositionChangeView.show(getContext(), clanInfo.name, clanInfo.role, newRole);
            com.talvavia.snake.helper.prefs.ClanPrefs.setLastShowClanPosition(newRole);
            ClanCache.getInstance().fetchCurrentClan(new ClanCache.ClanInfoCallback() {
                @Override
                public void onSuccess(ClanInfo info) {
                    clanInfo = info;
                    if (clanMemberView != null) {
                        clanMemberView.refreshAll();
                    }
                    if (clanEventView != null) {
                        clanEventView.loadClanInfo();
                    }
                    if (clanMainView != null) {
                        clanMainView.refreshClan();
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
    }

    /**
     * Closes the page first. It then tells other listeners that the clan changed and that red dots
     * must be recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveClanEvent(LeaveClanEvent holder) {
        finish();
        EventBus.getDefault().post(new ClanChangedEvent());
        EventBus.getDefault().post(new ClanRedDotEvent());
    }

    /**
     * Being kicked out closes the page and broadcasts the clan change. No red-dot event is posted
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickOutEvent(KickOutEvent holder) {
        finish();
        EventBus.getDefault().post(new ClanChangedEvent());
    }

    /**
     * Red-dot changes only affect the main indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanRedDotEvent(ClanRedDotEvent holder) {
        updateMainIndicator();
    }

    /**
     * Reading an application changes the new-application count, so the event badge is recounted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanApplyReadEvent(ClanApplyReadEvent holder) {
        updateEventBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpToChat(final UserInfoWrapper holder) {
    }

    /**
     * Returns early until clanInfo is loaded. The member view is built on first use with the
     * current clanInfo.
     */
    void showMemberView() {
        if (clanInfo == null) {
            return;
        }
        if (clanMemberView == null) {
            clanMemberView = new ClanMemberView(getContext());
            clanMemberView.setClanInfoView(this);
            clanMemberView.setClanInfo(clanInfo);
            contentContainer.addView(clanMemberView);
        }
        // Opening the member tab removes the first-join hint for this page with GONE.
        memberIndicator.setVisibility(GONE);
        if (clanMainView != null) {
            // The main view is hidden with its own hide() method; the other tabs are hidden by
            // visibility.
            clanMainView.hide();
        }
        if (clanMemberView != null) {
            clanMemberView.setVisibility(VISIBLE);
        }
        if (clanHonorView != null) {
            clanHonorView.setVisibility(GONE);
        }
        if (clanEventView != null) {
            clanEventView.setVisibility(GONE);
        }
        if (loadFailContainer != null) {
            loadFailContainer.setVisibility(GONE);
        }

        mainTab.setSelected(false);
        memberTab.setSelected(true);
        honorTab.setSelected(false);
        eventTab.setSelected(false);
        mainTab.setEnabled(true);
        memberTab.setEnabled(true);
        honorTab.setEnabled(true);
        eventTab.setEnabled(true);

        // The member view refreshes on every switch to this tab, not only when it is first
        // created.
        clanMemberView.refresh();
        currentView = clanMemberView;
    }

    /**
     * Follows the same pattern as showMemberView(). The honor view gets onShow() instead of
     * refresh() each time it becomes visible.
     */
    void showHonorView() {
        if (clanInfo == null) {
            return;
        }
        if (clanHonorView == null) {
            clanHonorView = new ClanHonorView(getContext());
            clanHonorView.setClanInfo(clanInfo);
            contentContainer.addView(clanHonorView);
        }
        if (clanMainView != null) {
            clanMainView.hide();
        }
        if (clanMemberView != null) {
            clanMemberView.setVisibility(GONE);
        }
        if (clanHonorView != null) {
            clanHonorView.setVisibility(VISIBLE);
        }
        if (clanEventView != null) {
            clanEventView.setVisibility(GONE);
        }
        if (loadFailContainer != null) {
            loadFailContainer.setVisibility(GONE);
        }

        mainTab.setSelected(false);
        memberTab.setSelected(false);
        honorTab.setSelected(true);
        eventTab.setSelected(false);
        mainTab.setEnabled(true);
        memberTab.setEnabled(true);
        honorTab.setEnabled(true);
        eventTab.setEnabled(true);

        clanHonorView.onShow();
        currentView = clanHonorView;
    }

    /**
     * Follows the same pattern. The event view is refreshed on every switch to it.
     */
    void showEventView() {
        if (clanInfo == null) {
            return;
        }
        if (clanEventView == null) {
            clanEventView = new ClanEventView(getContext());
            clanEventView.setClanInfo(clanInfo);
            contentContainer.addView(clanEventView);
        }
        if (clanMainView != null) {
            clanMainView.hide();
        }
        if (clanMemberView != null) {
            clanMemberView.setVisibility(GONE);
        }
        if (clanHonorView != null) {
            clanHonorView.setVisibility(GONE);
        }
        if (clanEventView != null) {
            clanEventView.setVisibility(VISIBLE);
        }
        if (loadFailContainer != null) {
            loadFailContainer.setVisibility(GONE);
        }

        mainTab.setSelected(false);
        memberTab.setSelected(false);
        honorTab.setSelected(false);
        eventTab.setSelected(true);
        mainTab.setEnabled(true);
        memberTab.setEnabled(true);
        honorTab.setEnabled(true);
        eventTab.setEnabled(true);

        clanEventView.refresh();
        currentView = clanEventView;
    }

    /**
     * Hides every tab view and disables all four tabs, so no tab can be opened until a retry
     * succeeds. The show methods turn the tabs back on.
     */
    void showLoadFailed() {
        if (clanMainView != null) {
            clanMainView.hide();
        }
        if (clanMemberView != null) {
            clanMemberView.setVisibility(GONE);
        }
        if (clanHonorView != null) {
            clanHonorView.setVisibility(GONE);
        }
        if (clanEventView != null) {
            clanEventView.setVisibility(GONE);
        }
        if (loadFailContainer != null) {
            loadFailContainer.setVisibility(GONE);
        }

        mainTab.setSelected(false);
        memberTab.setSelected(false);
        honorTab.setSelected(false);
        eventTab.setSelected(false);
        mainTab.setEnabled(false);
        memberTab.setEnabled(false);
        honorTab.setEnabled(false);
        eventTab.setEnabled(false);

        loadFailContainer.setVisibility(VISIBLE);
    }

    /**
     * Counts new applications only for the user's own, non-empty clan. For example, 3 new
     * applications show "3"; a count of 0, or another clan's page, hides the badge with GONE.
     */
    public void updateEventBadge() {
        if (!TextUtils.isEmpty(LoginUserStore.getClanId())
                && TextUtil.equalsOrBothEmpty(clanId, LoginUserStore.getClanId())) {
            int newCount = ClanApplyCache.getInstance().countNewApplies();
            if (newCount > 0) {
                eventIndicator.setText(String.valueOf(newCount));
                eventIndicator.setVisibility(View.VISIBLE);
                return;
            }
        }

        eventIndicator.setVisibility(View.GONE);
    }
}
