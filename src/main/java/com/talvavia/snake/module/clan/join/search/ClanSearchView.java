/*
 * A FrameLayout that shows the clan search screen: ranking and recommendation tabs, a result list,
 * a scan button and a create-clan button. initView must run after construction, because it
 * inflates the layout and creates the controllers, the model and the presenter. Until then every
 * field is null. User actions go to ClanSearchPresenter, which writes into the shared SearchModel
 * and calls back through SearchViewCallback to redraw or toggle loading.
 */
package com.talvavia.snake.module.clan.join.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.scanlib.zxing.activity.CaptureActivity;
import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.tabhost.TabHostCallbacks;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.store.ClanConfigAccessor;
import com.talvavia.snake.module.clan.ClanJoinView;
import com.talvavia.snake.module.clan.create.ClanCreateView;
import com.talvavia.snake.module.clan.join.search.adapter.ClanSearchAdapter;
import com.talvavia.snake.module.clan.join.search.view.ClanSearchContentController;
import com.talvavia.snake.module.clan.join.search.view.ClanSearchInputController;
import com.talvavia.snake.module.clan.join.search.view.ClanSearchTabs;

public class ClanSearchView extends FrameLayout implements ClanJoinView.ClanJoinCallback, SearchContract.SearchViewCallback {
    public SearchContract.SearchPresenter presenter;
    public SearchModel model;
    public View tabHost;
    public ClanSearchTabs scorePanel;
    public ClanSearchContentController resultList;
    public ClanSearchInputController recommendPanel;
    public TextView actPointView;
    /**
     * Opened by setLoading(true) and closed by setLoading(false), mostly on the presenter's
     * command.
     */
    public DialogManager loadingDialog;

    public ClanSearchView(Context context) {
        super(context);
    }

    private void sendJoinRequest(final ClanInfo clanInfo) {
        presenter.applyToClan(clanInfo);
    }

    private void onJoinRequest(final ClanInfo clanInfo) {
        sendJoinRequest(clanInfo);
    }

    // 显示赛季活跃 or 总活跃
    private void updateActPointView() {
        // Index 0 hides the header. Index 1 shows the season-activity label and index 2 the
        // total-activity label. Any other index leaves the header unchanged.
        int tabChooseIndex = scorePanel.getSelectedIndex();
        switch (tabChooseIndex) {
            case 0:
                actPointView.setVisibility(INVISIBLE);
                break;
            case 1:
                actPointView.setVisibility(VISIBLE);
                actPointView.setText("赛季活跃");
                break;
            case 2:
                actPointView.setVisibility(VISIBLE);
                actPointView.setText("总活跃");
                break;
        }
    }

    /**
     * Routes the two header buttons wired in initView by view id. Other ids fall through and do
     * nothing.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.clan_scan_btn:
                    openScanner();
                    break;
                case R.id.create_clan_btn:
                    openCreateClan();
                    break;
            }
        }
    };

    private void openScanner() {
        // Starts the scanner screen from the hosting activity with request code 105.
        CaptureActivity.startForResult(ContextUtil.getActivity(getContext()), 105);
    }

    private void openCreateClan() {
        // The create view opens only if checkLoginThen runs the first Runnable. Otherwise a toast
        // names the unlock rank.
        presenter.checkLoginThen(this::openCreateView, () -> {
            showCreateHint();
        });
    }

    /**
     * Both hints take the rank name from ClanConfigAccessor at call time, so they follow the
     * current config.
     */
    static void showJoinHint() {
        String unlockName = ClanConfigAccessor.getUnlockLevelName();
        ToastUtil.show("达到" + unlockName + "段位即可申请加入");
    }

    static void showCreateHint() {
        String unlockName = ClanConfigAccessor.getUnlockLevelName();
        ToastUtil.show("达到" + unlockName + "段位即可创建战队");
    }

    final void openCreateView() {
        ClanCreateView.show(getContext());
    }

    @Override
    public void resetSearch() {
        // Hides loading, then passes true, which hides the tab host and shows the search result.
        setLoading(false);
        toggleTabHost(true);
    }

    public void onClanClicked(final ClanInfo clanInfo) {
        // The join request is sent only through the first Runnable of checkLoginThen. Otherwise
        // the join hint is shown.
        presenter.checkLoginThen(() -> onJoinRequest(clanInfo), ClanSearchView::showJoinHint);
    }

    public void searchClan(String keyword) {
        presenter.searchClan(keyword);
    }

    @Override
    public void setLoading(boolean active) {
        if (active) {
            loadingDialog.show(getContext(), null, true);
        } else {
            loadingDialog.dismiss();
        }
    }

    public void initView() {
        // The layout is inflated first because findViewById and the controllers below need its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.clan_search_view, this);

        tabHost = findViewById(R.id.tab_host);
        actPointView = (TextView) findViewById(R.id.tv_act_point_head);

        findViewById(R.id.clan_scan_btn).setOnClickListener(clickListener);
        findViewById(R.id.create_clan_btn).setOnClickListener(clickListener);

        model = new SearchModel();
        resultList = new ClanSearchContentController(this, resultListener);
        // tabHost must already be found, since the tabs are built on it.
        scorePanel = new ClanSearchTabs(tabHost);
        scorePanel.setTabChangeListener(tabSwitchListener);
        recommendPanel = new ClanSearchInputController(this);
        loadingDialog = new DialogManager();

        // The presenter gets the same model instance the controllers read, and is created last
        // because refreshViews calls into it.
        presenter = new ClanSearchPresenter(this, model);
        refreshViews();
    }

    TabHostCallbacks.TabSelectListener tabSwitchListener = new TabHostCallbacks.TabSelectListener() {
        @Override
        public void onTabSelected(int index) {
            refreshViews();
        }
    };

    @Override
    public void onDataUpdated(boolean success) {
        // Skipped while the input panel has text, so an update never replaces what the user is
        // searching. The adapter is refreshed only when the first tab is selected.
        if (!recommendPanel.hasInput()) {
            resultList.showTabContent();
            if (scorePanel.getSelectedIndex() == 0) {
                resultList.refreshAdapter();
            }
        }
    }

    public void loadRecommendIfEmpty() {
        if (model.isRecommendEmpty()) {
            // false means no loading dialog for this automatic load.
            presenter.loadRecommend(false);
        }
    }

    @Override
    public void onRankUpdated(boolean success) {
        // Like onDataUpdated, it leaves the screen alone while input is present.
        if (!recommendPanel.hasInput()) {
            resultList.showTabContent();
        }
    }

    public void refreshViews() {
        // Redraws from current model data, then asks for the ranking. If a cached ranking is
        // present it reaches the model at once, and the fresh one later arrives through
        // onRankUpdated.
        resultList.refreshAdapter();
        presenter.loadRankList();
        resultList.showTabContent();
        updateActPointView();
    }

    public void toggleTabHost(boolean show) {
        // true hides the tab host and shows the search result. false shows the tabs and their
        // content again.
        if (show) {
            tabHost.setVisibility(GONE);
            resultList.showSearchResult();
        } else {
            tabHost.setVisibility(VISIBLE);
            resultList.showTabContent();
        }
    }

    ClanSearchAdapter.ClanSearchItemListener resultListener = new ClanSearchAdapter.ClanSearchItemListener() {
        @Override
        public void onSwitchClicked() {
            // The switch action is user-driven, so a loading dialog is shown while new
            // recommendations load.
            presenter.loadRecommend(true);
        }

        @Override
        public void onClanClicked(ClanInfo clanInfo) {
            ClanSearchView.this.onClanClicked(clanInfo);
        }
    };
}
