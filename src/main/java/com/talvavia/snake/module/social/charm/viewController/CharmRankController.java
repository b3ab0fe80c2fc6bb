/*
 * Drives a four-page rank screen over one shared CharmRankData. Pages 0 to 2 show charm lists in a
 * ListView through CharmItemAdapter, and page 3 shows the fame list in a pull-to-refresh grid
 * through FameRankAdapter. showPage makes one of the two views visible, gives the chosen list to
 * its adapter, then sets the two empty labels from the adapter counts. Pulling the grid from its
 * end asks the presenter to load more, and onRefresh ends that pull. The pull is on only while the
 * fame page is shown and CharmRankManager reports more data.
 */
package com.talvavia.snake.module.social.charm.viewController;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talvavia.snake.R;
import com.talvavia.snake.model.social.CharmRankManager;
import com.talvavia.snake.module.social.charm.CharmRankData;
import com.talvavia.snake.module.social.charm.CharmRankPresenter;
import com.talvavia.snake.module.social.charm.charmAdapter.CharmItemAdapter;
import com.talvavia.snake.module.social.charm.fameAdapter.FameRankAdapter;

public class CharmRankController {
    private View rootView;
    private ListView rankListView;
    public PullToRefreshGridView fameGridView;
    private CharmItemAdapter charmAdapter;
    private FameRankAdapter fameAdapter;
    /**
     * Read again on every showPage call, so each page switch shows whatever lists this object
     * holds at that moment.
     */
    private CharmRankData rankData;
    private TextView rankListEmpty;
    private TextView rankGridEmpty;

    @SuppressWarnings("ConstantConditions")
    public CharmRankController(CharmRankData data, final CharmRankPresenter presenter, View rootView) {
        tabHost = presenter;
        rankData = data;
        this.rootView = rootView;
        rankListView = (ListView) this.rootView.findViewById(R.id.rank_list_view);

        fameGridView = (PullToRefreshGridView) this.rootView.findViewById(R.id.pull_to_refresh_grid_view);
        rankListEmpty = (TextView) this.rootView.findViewById(R.id.rank_list_empty);
        rankGridEmpty = (TextView) this.rootView.findViewById(R.id.rank_grid_empty);
        charmAdapter = new CharmItemAdapter();
        rankListView.setAdapter(charmAdapter);

        fameAdapter = new FameRankAdapter();
        fameGridView.setAdapter(fameAdapter);
        fameGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                presenter.loadMore();
            }
        });
        // Starts with the pull gesture off; only showPage(3) can turn it on, and only when more
        // fame data can be loaded.
        setRefreshEnabled(false);
    }

    /**
     * Call this once the load started by the grid's refresh listener has finished, so the pull
     * indicator is reset.
     */
    public void onRefresh() {
        fameGridView.onRefreshComplete();
    }

    public void setRefreshEnabled(boolean enable) {
        // PULL_FROM_END allows pulling only at the bottom of the grid, which matches appending
        // more items.
        fameGridView.setMode(enable ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Holds the presenter passed to the constructor.
     */
    CharmRankPresenter tabHost;

    /**
     * Shows at most one empty label, the one under the visible view, and only when that view's
     * adapter has no items. For example, position 3 with an empty fame list hides the list label
     * and shows the grid label. Any other position changes nothing.
     */
    private void updateEmptyView(int position) {
        switch (position) {
            case 0:
            case 1:
            case 2:
                rankGridEmpty.setVisibility(View.GONE);
                rankListEmpty.setVisibility(charmAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                break;
            case 3:
                rankListEmpty.setVisibility(View.GONE);
                rankGridEmpty.setVisibility(fameAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Positions outside 0 to 3 leave both views unchanged. INVISIBLE rather than GONE keeps the
     * layout space of the hidden view.
     */
    public void showPage(int position) {
        switch (position) {
            case 0:
                rankListView.setVisibility(View.VISIBLE);
                fameGridView.setVisibility(View.INVISIBLE);
                charmAdapter.setItems(rankData.charmRank.todayList);
                charmAdapter.notifyDataSetChanged();
                break;
            case 1:
                rankListView.setVisibility(View.VISIBLE);
                fameGridView.setVisibility(View.INVISIBLE);
                charmAdapter.setItems(rankData.charmRank.yesterdayList);
                charmAdapter.notifyDataSetChanged();
                break;
            case 2:
                rankListView.setVisibility(View.VISIBLE);
                fameGridView.setVisibility(View.INVISIBLE);
                charmAdapter.setItems(rankData.charmRank.charmList);
                charmAdapter.notifyDataSetChanged();
                break;
            case 3:
                rankListView.setVisibility(View.INVISIBLE);
                fameGridView.setVisibility(View.VISIBLE);
                fameAdapter.setItems(rankData.fameList.fameList);
                fameAdapter.notifyDataSetChanged();
                // Checked again on every visit to this page, so the pull is switched off once the
                // manager reports nothing more to load.
                setRefreshEnabled(CharmRankManager.getInstance().canLoadMore());
                break;
        }
        // Runs after the adapter has its new items, because the empty check reads the adapter
        // count.
        updateEmptyView(position);
    }
}
