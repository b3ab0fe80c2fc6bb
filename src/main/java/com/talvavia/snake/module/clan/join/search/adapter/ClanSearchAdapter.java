/*
 * Feeds a ListView with clan rows in one of three modes: recommended clans, a keyword search
 * result, or score rankings. Callers replace the data with setItemsWithMode or
 * setItemsWithKeyword. getView then picks either a ClanItemHolder row or, in recommended mode, a
 * trailing switch row backed by SwitchItemHolder. One ClanSearchItemListener is handed to both
 * holder kinds, so it receives both clan clicks and switch clicks.
 */
package com.talvavia.snake.module.clan.join.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanScoreInfo;

import java.util.ArrayList;
import java.util.List;

public class ClanSearchAdapter extends BaseAdapter {

    ClanSearchItemListener listener;

    /**
     * The adapter's own copy of the caller's list. Elements must be ClanInfo in modes 0 and 1 and
     * ClanScoreInfo in mode 2, or the cast in getClanView fails.
     */
    private List<Object> items;

    private String keyword;

    // 0: recommended clans, 1: search result with keyword, 2: clan score ranks
    private int mode;

    private final Context context;

    public ClanSearchAdapter(Context context, ClanSearchItemListener listener) {
        this.context = context;
        items = new ArrayList<Object>();
        mode = 0;
        this.listener = listener;
    }

    /**
     * A null list leaves the adapter empty. The keyword is cleared, so no name is highlighted in
     * any mode set this way.
     */
    public void setItemsWithMode(List items, int mode) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.keyword = null;
        this.mode = mode;
        this.notifyDataSetChanged();
    }

    /**
     * Always switches to mode 1, so that getClanView highlights the keyword.
     */
    public void setItemsWithKeyword(List items, String keyword) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.keyword = keyword;
        this.mode = 1;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // the recommended list has an extra switch row at the end
        if (mode == 0 && items.size() > 0) {
            // With 5 recommended clans the count is 6, and position 5 is the switch row. An empty
            // recommended list shows no switch row at all.
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the switch row, which has no backing item.
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position in mode 0 is the switch row; this matches the extra row that
        // getCount adds in that mode.
        if (mode == 0 && position == getCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View target, ViewGroup root) {
        View curView;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                curView = getSwitchView(position, target, root);
                break;
            default:
                curView = getClanView(position, target, root);
                break;
        }
        return curView;
    }

    private View getClanView(int position, View target, ViewGroup root) {
        ClanItemHolder holder;
        // A recycled view whose tag is not a ClanItemHolder, such as a switch row, is replaced by
        // a freshly inflated clan row.
        if (target == null || !(target.getTag() instanceof ClanItemHolder)) {
            target = LayoutInflater.from(context).inflate(R.layout.clan_search_item, null);
            holder = new ClanItemHolder(target);
            holder.setClickListener(listener);
            target.setTag(holder);
        } else {
            holder = (ClanItemHolder) target.getTag();
        }
        // The mode decides how the same holder is filled. A mode value outside 0 to 2 leaves the
        // row with its old content.
        switch (mode) {
            case 0:
                holder.bindClan((ClanInfo) items.get(position));
                break;
            case 1:
                holder.bindClanWithKeyword((ClanInfo) items.get(position), keyword);
                break;
            case 2:
                holder.bindClanScore((ClanScoreInfo) items.get(position));
                break;
        }
        return target;
    }

    /**
     * The switch row has no data to bind, so a recycled switch view is returned unchanged.
     */
    private View getSwitchView(int position, View target, ViewGroup root) {
        SwitchItemHolder holder;
        if (target == null || !(target.getTag() instanceof SwitchItemHolder)) {
            target = LayoutInflater.from(context).inflate(R.layout.clan_search_switch_item, null);
            holder = new SwitchItemHolder(target);
            holder.setListener(listener);
            target.setTag(holder);
        } else {
            holder = (SwitchItemHolder) target.getTag();
        }
        return target;
    }

    /**
     * Joins both holder callbacks, so one object can be passed to every kind of row.
     */
    public interface ClanSearchItemListener extends ClanItemHolder.ClanClickListener, SwitchItemHolder.SwitchClickListener {

    }

}
