/*
 * Shows a dialog with every clan logo from ClanLogoList in a five-column grid. Tapping a logo
 * closes the dialog and then passes that logo to the registered IconSelectListener. show builds
 * the view, stores the listener and hands the view to DialogHelper. The adapter copies the logo
 * list once while the view is being built, and each ViewHolder keeps the logo it last bound, which
 * its click reports.
 */
package com.talvavia.snake.module.clan.create;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.model.clan.cache.ClanLogoList;

import java.util.ArrayList;

public class ClanIconBrowseView extends DialogContainerView {
    private RecyclerView recyclerView;

    private IconAdapter adapter;

    /**
     * May be null; the item click checks it, so a dialog without a listener still closes on a tap.
     */
    IconSelectListener callback;

    public interface IconSelectListener {
        void onIconSelected(ClanLogoList.ClanLogo logo);
    }

    public ClanIconBrowseView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_clan_icon_browse, this, true);

        findViewById(R.id.view_clan_icon_browse_back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        adapter = new IconAdapter();
        // Fills the adapter before setAdapter below, which is why setIcons needs no change
        // notification; a null list leaves the grid empty.
        adapter.setIcons(ClanLogoList.getInstance().getLogos());

        recyclerView = (RecyclerView) findViewById(R.id.view_clan_icon_browse_recycler);
        // Five columns scrolling vertically; e.g. twelve logos fill two full rows plus a row of
        // two.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Each cell gets the same 7dp inset on every side, so neighbouring cells are 14dp apart
        // while outer cells sit 7dp from the grid edge.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int offset = DensityUtil.dp2px(7.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(offset, offset, offset, offset);
            }
        });
    }

    public static void show(Context context, IconSelectListener l) {
        ClanIconBrowseView clanIconBrowseView = new ClanIconBrowseView(context);
        clanIconBrowseView.setCallback(l);
        DialogHelper.showDialog(context, clanIconBrowseView, 1);
    }

    public void setCallback(IconSelectListener callback) {
        this.callback = callback;
    }

    /**
     * Raw adapter type; onBindViewHolder casts to ViewHolder, which holds because
     * onCreateViewHolder only ever creates that class.
     */
    private class IconAdapter extends RecyclerView.Adapter {
        private ArrayList<ClanLogoList.ClanLogo> icons = new ArrayList<>();

        @Override
        public int getItemCount() {
            return icons.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clan_icon_browse, parent, false));
        }

        public void bindItemHolder(ViewHolder holder, int position) {
            holder.bind(icons.get(position));
        }

        /**
         * A null list is ignored and the previous icons remain; otherwise the contents are
         * replaced by a copy, not by the caller's list.
         */
        public void setIcons(ArrayList<ClanLogoList.ClanLogo> list) {
            if (list != null) {
                icons.clear();
                icons.addAll(list);
            }
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ClanIconView iconView;
        public ClanLogoList.ClanLogo icon;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = (ClanIconView) itemView.findViewById(R.id.item_clan_icon_browse_icon);
            itemView.setOnClickListener(this);
        }

        /**
         * The stored logo is overwritten each time a recycled holder is bound, so a tap always
         * reports the logo now at that position.
         */
        public void bind(ClanLogoList.ClanLogo clanLogo) {
            icon = clanLogo;
            iconView.showIcon(clanLogo, null);
        }

        @Override
        public void onClick(View v) {
            close();
            if (callback != null) {
                callback.onIconSelected(icon);
            }
        }
    }
}
