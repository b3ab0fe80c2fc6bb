/*
 * Shows two ranking tabs over a single list, with an empty-state text when the selected tab has no
 * entries. init inflates the layout, builds the tab bar with index 0 selected and asks the
 * presenter to load; the presenter then calls showLoading, setRankData and hideLoading. Both tabs'
 * data stay in loveList and blessList. Each tab selection builds a fresh adapter over the matching
 * list, with rankType 1 for the first tab and 2 for the second.
 */
package com.talvavia.snake.module.social.lover;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.ListDividerDecoration;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.lib.widget.tabhost.TabHostBuilder;
import com.talvavia.snake.lib.widget.tabhost.TabHostView;
import com.talvavia.snake.lib.widget.tabhost.listener.TabSelectListener;
import com.talvavia.snake.lib.widget.tabhost.common.DefaultTabViewFactory;
import com.talvavia.snake.lib.widget.tabhost.tabview.TabBaseView;
import com.talvavia.snake.model.entity.social.LoverInfo;
import com.talvavia.snake.model.entity.social.rank.RankLoverEntity;

import java.util.ArrayList;

public class LoverRankView extends FrameLayout implements TabSelectListener {
    private RecyclerView listView;
    private TextView emptyView;
    private TabHostView tabHost;

    private LoverRankPresenter presenter;

    private LoverRankAdapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;
    private DialogManager loadingView = new DialogManager();
    /**
     * Both lists start empty, so a tab selected before data arrives shows the empty view.
     */
    private ArrayList<LoverInfo> loveList = new ArrayList<>();
    private ArrayList<LoverInfo> blessList = new ArrayList<>();

    // 当前选中的tab
    private int currentTab = 0;

    public LoverRankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void showEmptyView() {
        listView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }

    private void showListView() {
        listView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.lover_rank_view, this);

        listView = (RecyclerView) findViewById(R.id.lover_listview);
        tabHost = (TabHostView) findViewById(R.id.lover_top_layout);
        emptyView = (TextView) findViewById(R.id.lover_empty_view);

        // The view passes itself to the presenter, so the presenter's callbacks land on the
        // methods below.
        presenter = new LoverRankPresenter(this, new LoverRankLoader());

        //初始化分割组件
        itemDecoration =  new ListDividerDecoration(0,0, DensityUtil.dp(1.0F),1);

        //初始化选择tab
        String[] titles = {"恩爱榜", "祝福榜"};
        // Titles and background drawables are paired by position, and onTabSelected treats index 0
        // as the love list and 1 as the bless list.
        new TabHostBuilder(tabHost)
                .setTabChangeListener(this)
                .setTitles(titles)
                .setTabFactory(new DefaultTabViewFactory(R.style.lover_rank_horizontal_tab_style))
                .setBackgroundResources(new int[]{R.drawable.sel_ff5758_ebecf4_corners_tl4_bl4,
                        R.drawable.sel_ff5758_ebecf4_corners_tr4_br4})
                .setInitialIndex(0).build();

        // 加载数据
        presenter.loadData();
    }

    @Override
    public void onTabSelected(int index, TabBaseView tabView) {
        currentTab = index;
        // The list is shown first and hidden again for an empty tab, so each call leaves only one
        // of the two views visible.
        showListView();
        if (index == 0) {
            if (loveList.isEmpty()) {
                showEmptyView();
                return;
            } else {
                // A new adapter per selection swaps the list and rankType together. An index other
                // than 0 or 1 keeps the previous adapter.
                adapter = new LoverRankAdapter(getContext(), loveList, 1);
            }
        } else if (index == 1) {
            if (blessList.isEmpty()) {
                showEmptyView();
                return;
            } else {
                adapter = new LoverRankAdapter(getContext(), blessList, 2);
            }
        }
        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Removing before adding keeps one copy of the shared decoration, because this path runs
        // on every tab switch and every data arrival; adding alone would stack dividers.
        listView.removeItemDecoration(itemDecoration);
        listView.addItemDecoration(itemDecoration);

        listView.setAdapter(adapter);
    }

    public void setRankData(RankLoverEntity entity) {
        // The fields now refer to the entity's own lists.
        loveList = entity.loveList;
        blessList = entity.blessList;
        // currentTab holds the last selected tab, so data redraws the tab the user sees.
        onTabSelected(currentTab, null);
    }

    public void showLoading() {
        loadingView.show(getContext(), null, false);
    }

    public void hideLoading() {
        // The presenter calls this on both success and error.
        loadingView.dismiss();
    }
}
