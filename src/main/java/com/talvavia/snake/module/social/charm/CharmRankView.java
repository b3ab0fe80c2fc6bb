/*
 * A FrameLayout for the charm rank screen that wires the data, presenter and view holders
 * together. It also serves as the presenter's callback and the tab host's listener. CharmRankData
 * is seeded from the manager's cached models at construction and refreshed by the presenter. show
 * and each tab change start a load, and each rank or fame result redraws the summary row, star
 * area and list for the selected tab. The loading dialog opens only while the view is on screen
 * and closes on onUpdateView.
 */
package com.talvavia.snake.module.social.charm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.widget.LottieBaseView;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.tabhost.TabHostCallbacks;
import com.talvavia.snake.model.social.CharmRankManager;
import com.talvavia.snake.module.social.charm.viewController.CharmRankController;
import com.talvavia.snake.module.social.charm.viewController.CharmRankTabHost;
import com.talvavia.snake.module.social.charm.viewController.CharmSummaryHolder;
import com.talvavia.snake.module.social.charm.viewController.RankStarViewHolder;
import com.talvavia.snake.online.main.ui.dialog.CharmStarDayDialog;

public class CharmRankView extends FrameLayout implements TabHostCallbacks.TabSelectListener, CharmRankListener.Callback {
    RankStarViewHolder starController;
    CharmRankPresenter presenter;
    CharmRankData rankData;
    CharmSummaryHolder myRankController;
    CharmRankTabHost tabController;
    CharmRankController listController;

    private DialogManager loadingView;

    public CharmRankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.charm_rank_view, this);

        rankData = new CharmRankData();
        // Seeding from the manager's cached models gives the first render data before any request
        // returns.
        rankData.updateCharmRank(CharmRankManager.getInstance().getCharmRank());
        rankData.updateFameList(CharmRankManager.getInstance().getFameList());

        // The order matters: the presenter needs rankData and this callback, and the list
        // controller needs the presenter.
        presenter = new CharmRankPresenter(rankData, this);
        listController = new CharmRankController(rankData, presenter, this);

        starController = new RankStarViewHolder(findViewById(R.id.rank_star_layout),
                (LottieBaseView) findViewById(R.id.lottie_animation_view));

        myRankController = new CharmSummaryHolder(findViewById(R.id.my_rank_layout));
        tabController = new CharmRankTabHost(findViewById(R.id.rank_tab_host));
        tabController.setTabChangeListener(this);

        loadingView = new DialogManager();

        CharmRankManager.getInstance().lastLoadTime = 0;
    }

    private void showStarDayDialog() {
        // isShown is false when this view or any ancestor is not visible or the view is detached.
        // This keeps the star-day dialog from opening off screen.
        if (isShown()) {
            CharmStarDayDialog.showIfNewStar(getContext());
        }
    }

    /**
     * All three holders read the tab host's selected index, so they always render the same tab.
     */
    private void refreshData() {
        myRankController.bind(rankData, tabController.getSelectedIndex());
        starController.bind(rankData, tabController.getSelectedIndex());
        listController.showPage(tabController.getSelectedIndex());
    }

    @Override
    public void onRefreshStart() {
        if (isShown()) {
            loadingView.show(getContext(), null, true);
        }
    }

    @Override
    public void onTabSelected(int index) {
        // Redraws at once from current data, so the new tab shows cached content while the request
        // runs.
        presenter.loadCharmRank();
        refreshData();
    }

    @Override
    public void onDataLoaded(boolean success) {
        // success is not checked: the list and holders redraw from whatever rankData holds, and
        // the star-day dialog check runs every time.
        listController.onRefresh();
        refreshData();
        showStarDayDialog();
    }

    @Override
    public void onUpdateView() {
        loadingView.dismiss();
    }

    @Override
    public void onFameLoaded(boolean success) {
        listController.onRefresh();
        refreshData();
    }

    public void show() {
        setVisibility(VISIBLE);
        presenter.loadCharmRank();
    }

    public void hide() {
        // Stops the star animation before the view is hidden.
        starController.stopAnimation();
        setVisibility(GONE);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs on every visibility change, including hide; the isShown guard in showStarDayDialog
        // keeps the dialog from opening then.
        showStarDayDialog();
    }
}
