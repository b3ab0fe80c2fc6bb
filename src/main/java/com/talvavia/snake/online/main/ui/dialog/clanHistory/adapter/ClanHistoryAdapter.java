/*
 * Backs the clan history ListView with its own list of the model's records. Before inflating a new
 * row it checks whether a recycled row's tag is a ClanHistoryItemHolder. setData only refills the
 * list, so the caller must call notifyDataSetChanged afterwards. Every bound row gets the
 * record-click listener passed in at construction.
 */
package com.talvavia.snake.online.main.ui.dialog.clanHistory.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.social.clan.ClanHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class ClanHistoryAdapter extends BaseAdapter {
    private List<ClanHistoryModel.Record> data = new ArrayList<>();
    ClanHistoryItemHolder.OnRecordClickListener listener;

    public ClanHistoryAdapter(ClanHistoryItemHolder.OnRecordClickListener listener) {
        this.listener = listener;
    }

    public void setData(ClanHistoryModel model) {
        // Clears first, so a null model or null data leaves the list empty instead of keeping the
        // old rows.
        data.clear();
        if (model != null && model.data != null) {
            data.addAll(model.data);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they do not follow a record across refreshes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ClanHistoryItemHolder holder = null;
        // A recycled row is used only when its tag is a holder; otherwise a new row is inflated.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ClanHistoryItemHolder) {
            holder = (ClanHistoryItemHolder) convertView.getTag();
        } else {
            // Inflated without a parent, so the list does not apply the item root's layout params.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_clan_history_records_item, null);
            holder = new ClanHistoryItemHolder(convertView);
        }

        holder.bind(data.get(i));
        holder.setListener(this.listener);
        return convertView;
    }
}
