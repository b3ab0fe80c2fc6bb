/*
 * Drives the clan list and its empty-state text inside a ClanSearchView. showTabContent fills the
 * shared ClanSearchAdapter from the SearchModel list for the selected score tab. showSearchResult
 * shows either the model's single matched clan with its keyword, or a no-match message. Tapping a
 * row opens ClanInfoView for that clan's id, and tapping the empty text fires the same switch
 * callback as the recommended list's switch row.
 */
package com.talvavia.snake.module.clan.join.search.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.base.BaseViewHolder;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanScoreInfo;
import com.talvavia.snake.module.clan.ClanInfoView;
import com.talvavia.snake.module.clan.join.search.ClanSearchView;
import com.talvavia.snake.module.clan.join.search.SearchModel;
import com.talvavia.snake.module.clan.join.search.adapter.ClanSearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClanSearchContentController extends BaseViewHolder {

    ClanSearchView searchView;
    SearchModel model;
    TextView emptyText;
    ClanSearchAdapter adapter;
    ListView listView;

    public ClanSearchContentController(ClanSearchView view, ClanSearchAdapter.ClanSearchItemListener listener) {
        super(view);
        searchView = view;
        // The model is read from the view only once, here, so the view must already hold it.
        model = view.model;
        adapter = new ClanSearchAdapter(view.getContext(), listener);
        emptyText = (TextView) findView(R.id.empty_txt);
        listView = (ListView) findView(R.id.clan_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The switch row has a null item and falls through to the return, so it never
                // opens a clan page.
                Object item = adapter.getItem(position);
                String clanId = "";
                if (item instanceof ClanInfo) {
                    clanId = ((ClanInfo) item).id;
                } else if (item instanceof ClanScoreInfo) {
                    clanId = ((ClanScoreInfo) item).clanId;
                } else {
                    return;
                }
                // 打开联盟信息界面
                ClanInfoView.show(ClanSearchContentController.this.getContext(), clanId);
            }
        });
        listView.setAdapter(adapter);
        // When there are no recommendations, this text asks the user to tap it to switch, so it
        // shares the switch row's callback.
        emptyText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                if (listener != null) {
                    listener.onSwitchClicked();
                }
            }
        });
    }

    /**
     * 获取当前选中tab类型
     */
    private int getCurrentTabType() {
        // Index 0 is the recommended tab, 1 is world rank and 2 is total rank, as mapped in
        // showTabContent.
        return searchView.scorePanel.getSelectedIndex();
    }

    public void refreshAdapter() {
        listView.setAdapter(adapter);
    }

    /**
     * Starts by showing the list and hiding the empty text; only the recommended tab may show the
     * text again. Both rank tabs use adapter mode 2, so their lists must hold ClanScoreInfo. An
     * index outside 0 to 2 leaves the adapter's data as it was.
     */
    public void showTabContent() {
        listView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        int type = getCurrentTabType();
        switch (type) {
            case 0:
                adapter.setItemsWithMode(model.getRecommendClans(), 0);
                // The list stays visible alongside the message; with no items, the adapter also
                // shows no switch row.
                if (model.isRecommendEmpty()) {
                    emptyText.setText("暂无战队推荐，请点击换一换");
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
                break;
            case 1:
                adapter.setItemsWithMode(model.getWorldRank(), 2);
                break;
            case 2:
                adapter.setItemsWithMode(model.getTotalRank(), 2);
                break;
        }
    }

    public void showSearchResult() {
        // A null selectedClan means the last search found nothing.
        if (model.selectedClan == null) {
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyText.setText("未找到匹配结果");
        } else {
            // INVISIBLE keeps the empty text's space in the layout, unlike the GONE used elsewhere
            // in this class.
            emptyText.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            // The single match is wrapped in a one-item list, so the adapter's mode 1 highlights
            // lastKeyword in its name.
            List items = new ArrayList(1);
            items.add(model.selectedClan);
            adapter.setItemsWithKeyword(items, model.lastKeyword);
            listView.setAdapter(adapter);
        }
    }

}
