/*
 * Rank screen that builds the list, tab and header controllers, owns the RankKey and RankBoard,
 * and hands both to a RankPresenter that calls back into refresh. The adapter and presenter share
 * the same RankKey instance, so a selection change is copied into it rather than replacing it. A
 * tab change or friend event triggers a reload, which first redraws from the board and then asks
 * the presenter to fetch. Showing the view also loads the max challenger, and EventBus
 * registration follows window attach and detach.
 */
package com.talvavia.snake.module.rank.rankAll;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.notch.NotchManager;
import com.talvavia.snake.helper.notch.NotchProvider;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.impl.OnDismissListener;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.event.FriendRefreshEvent;
import com.talvavia.snake.module.rank.rankAll.data.RankBoard;
import com.talvavia.snake.module.rank.rankAll.data.RankKey;
import com.talvavia.snake.module.rank.rankAll.listview.RankAdapter;
import com.talvavia.snake.module.rank.rankAll.viewController.ExtraViewController;
import com.talvavia.snake.module.rank.rankAll.viewController.RankListHeaderViewController;
import com.talvavia.snake.module.rank.rankAll.viewController.RankTabHostViewController;
import com.talvavia.snake.online.main.ui.dialog.ProvinceChooseDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankView extends FragmentLayoutBase implements RankViewCallbacks.RankRefreshListener {
    private RankAdapter rankAdapter;
    private ListView rankListView;
    private DialogManager loadingView;

    /**
     * Passed to reload on tab changes; true re-binds the adapter instead of only notifying it.
     */
    public boolean forceReload = false;

    RankListHeaderViewController contentController;
    ExtraViewController headerController;
    RankTabHostViewController filterController;
    RankBoard rankData;
    RankKey rankCondition;
    RankPresenter rankPresenter;

    /**
     * Null or empty provinces show the same fixed fallback label that RankDataLoader uses.
     */
    private String formatProvince(String province) {
        return TextUtils.isEmpty(province) ? "海外" : province;
    }

    public RankView(Context context) {
        super(context);

        // Order matters: initViews creates the RankKey and dialog that initData hands to the
        // presenter.
        initViews();
        initData();
        applyPadding();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.rank_layout, this);

        rankListView = (ListView) findViewById(R.id.rank_list_view);

        contentController = new RankListHeaderViewController(this);
        headerController = new ExtraViewController(this);
        filterController = new RankTabHostViewController(this);
        filterController.setRankChangeListener(rankChangeListener);

        rankCondition = new RankKey();
        rankAdapter = new RankAdapter(getContext(), rankCondition);
        rankListView.setAdapter(rankAdapter);

        loadingView = new DialogManager();
    }

    private void initData() {
        // Clears the static loader flags so the new, empty board gets its data requested.
        RankDataLoader.resetLoadFlags();
        rankData = RankBoard.create();
        rankPresenter = new RankPresenter(getContext(), loadingView, rankData, rankCondition, this);
        rankPresenter.init();

        contentController.updateHeader(rankCondition);
        refreshProvince();
        headerController.updateRankTip(rankCondition);
    }

    private void refreshProvince() {
        // The district switch is visible only while the second tab is active.
        boolean show = filterController.isSecondTabActive();
        headerController.setSwitchDistrictVisibility(show ? VISIBLE : GONE);
        String province1 = formatProvince(rankData.getTabTitle(rankCondition));
        filterController.setTitleSuffix(province1);
    }

    private String getDefaultProvince() {
        return RankDataLoader.getCurrentProvince();
    }

    private void applyPadding() {
        NotchProvider provider = NotchManager.findNotchProvider();
        if (provider != null) {
            int marginHor = provider.getNotchHeight();
            setPadding(marginHor, 0, marginHor, 0);
        }
    }

    public static void open(Context context) {
        RankView menu = new RankView(context);
        FragmentUtil.showFragment(context, menu);
    }

    RankTabHostViewController.RankChangeListener rankChangeListener = new RankTabHostViewController.RankChangeListener() {
        @Override
        public void onRankChanged(RankKey rankCondition) {
            // Selecting the rank that is already active does nothing.
            boolean isDirty = !rankCondition.equals(RankView.this.rankCondition);
            if (!isDirty) return;

            // Copies into the existing key so the adapter and presenter, which hold the same
            // object, see the change; this must happen before reload reads it.
            RankView.this.rankCondition.copyFrom(rankCondition);
            reload(forceReload);

            contentController.updateHeader(RankView.this.rankCondition);
            refreshProvince();
            headerController.updateRankTip(RankView.this.rankCondition);
        }
    };

    @Override
    public void refresh(boolean needLoadAnimateProvider) {
        // 1: 好友榜
        if (rankCondition.category == 1) {
            // Friends are re-sorted on each refresh by a key chosen from the sub-tab, for example
            // sub-tab 1 uses key 7. Other sub-tabs keep the current order.
            switch (rankCondition.subIndex) {
                case 0:
                    FriendRankCache.sortFriendRank(rankData.friends, 4);
                    break;
                case 1:
                    FriendRankCache.sortFriendRank(rankData.friends, 7);
                    break;
                case 2:
                    FriendRankCache.sortFriendRank(rankData.friends, 1);
                    break;
                case 3:
                    FriendRankCache.sortFriendRank(rankData.friends, 0);
                    break;
            }
            rankAdapter.setItems(rankData.friends);
        } else if (rankCondition.category != 5){
            // 5: 战队榜
            if (rankCondition.subIndex == 0) {
                // On the first sub-tab, a chosen province other than the user's own shows that
                // tab's province list, while the own province shows slot 0 of the tab.
                String currentProvince = getDefaultProvince();
                String category = rankData.getTabTitle(rankCondition);
                List items = !TextUtil.equalsOrBothEmpty(currentProvince, category)
                        ? rankData.getTabList(rankCondition)
                        : rankData.getTab(rankCondition).getSlot(0);
                rankAdapter.setItems(items);
            } else {
                List items = rankData.getItems(rankCondition);
                rankAdapter.setItems(items);
            }
        } else {
            List items = rankData.getItems(rankCondition);
            rankAdapter.setItems(items);
        }

        // True re-binds the adapter, so the ListView rebuilds its rows from scratch; false keeps
        // the rows and only signals a data change.
        if (needLoadAnimateProvider) {
            rankListView.setAdapter(rankAdapter);
        } else {
            rankAdapter.notifyDataSetChanged();
        }
    }

    public void showProvinceChooser() {
        final ProvinceChooseDialog chooser = new ProvinceChooseDialog(getContext());
        chooser.selectedProvince = rankData.getTabTitle(rankCondition);
        chooser.setProvinceSelectedListener(new ProvinceChooseDialog.ProvinceSelectedListener() {
            @Override
            public void onProvinceSelected(String province) {
                // selectProvince must run first, since refreshProvince reads the title it sets.
                rankPresenter.selectProvince(province);
                refreshProvince();
            }
        });

        DialogHelper.showDialog(getContext(), chooser, 1, new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal through the dialog helper also closes the chooser.
                chooser.close();
            }
        }, null);
    }

    public void reload(boolean loadAnimal) {
        // Redraws from what the board already holds, then starts any load. A successful load calls
        // refresh(true) again through the presenter.
        refresh(loadAnimal);
        rankPresenter.loadCurrentRank();
    }

    @Override
    public void show(FragmentContainer container) {
        super.show(container);
        // Each time the view is shown, it fetches the max challenger and reloads with a fresh
        // adapter binding.
        RankDataLoader.loadMaxChallenger();
        reload(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and unregistered on detach, so events reach the view only
        // in that span.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread and reloads without re-binding. With friends already loaded,
     * the friend loader answers from its flag without a request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendStatusChanged(FriendRefreshEvent event) {
        reload(false);
    }
}
