/*
 * Shows a clan's match history as a list inside a closable dialog view, with an empty-state text
 * when there are no records. On construction it inflates the layout, takes the cached history,
 * registers itself as the callback for a later result, and fills the list. Each later onSuccess
 * replaces the model and redraws. onError redraws with the model already held. Row taps go to a
 * RecordClickHandler, which opens the match result and closes this dialog.
 */
package com.talvavia.snake.online.main.ui.dialog.clanHistory;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.model.clan.cache.ClanMatchHistoryCache;
import com.talvavia.snake.model.entity.social.clan.ClanHistoryModel;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.online.main.ui.dialog.clanHistory.adapter.ClanHistoryAdapter;
import com.talvavia.snake.online.main.ui.dialog.clanHistory.adapter.ClanHistoryItemHolder;

public class ClanHistoryDialog extends DialogContainerView implements BaseHandler.ResultCallback<ClanHistoryModel> {
    ListView listView;
    TextView emptyText;
    ClanHistoryModel model;
    ClanHistoryAdapter adapter;
    /**
     * Built with this dialog so the handler can close it and use its context after a tap.
     */
    ClanHistoryItemHolder.OnRecordClickListener adapterListener = new RecordClickHandler(this);

    public ClanHistoryDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Attaches the layout to this view itself, so the findViewById calls below find its
        // children.
        inflate(getContext(), R.layout.dialog_clan_history_records, this);
        setCloseButtonEnable(R.id.dialog_close_bt);

        // Takes whatever the cache returns now to fill the list at once, and registers this dialog
        // for a later onSuccess.
        model=ClanMatchHistoryCache.getInstance().getHistory(true, this);
        listView = (ListView) findViewById(R.id.listview);
        emptyText = (TextView) findViewById(R.id.empty_tv);

        adapter = new ClanHistoryAdapter(adapterListener);
        listView.setAdapter(adapter);
        refreshView();
    }

    private void refreshView() {
        if (adapter != null) {
            adapter.setData(model);
            adapter.notifyDataSetChanged();
        }
        // adapter.getCount is zero when the model or its data list is null, so a missing cache
        // shows the empty text instead of a blank list.
        if (adapter == null || adapter.getCount() == 0) {
            emptyText.setVisibility(VISIBLE);
            listView.setVisibility(GONE);
        } else {
            emptyText.setVisibility(GONE);
            listView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onSuccess(ClanHistoryModel model, String requestText) {
        this.model = model;
        refreshView();
    }

    @Override
    public void onError(String errorTip) {
        // Keeps the model already held, so a failed request leaves the earlier or cached rows on
        // screen.
        refreshView();
    }
}
