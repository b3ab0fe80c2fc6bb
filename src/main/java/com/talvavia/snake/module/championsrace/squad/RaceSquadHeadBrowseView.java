/*
 * Dialog showing a five-column grid of the clan logos held by ClanLogoList when it is built.
 * Tapping a cell closes the dialog and passes that logo's name to the HeadSelectCallback set by
 * show. Each holder is its own click listener and reads the logo stored by its last bind.
 */
package com.talvavia.snake.module.championsrace.squad;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.ui.RaceBaseDialog;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.model.clan.cache.ClanLogoList;

import java.util.ArrayList;

public class RaceSquadHeadBrowseView extends RaceBaseDialog {
    private RecyclerView headList;
    private HeadBrowseAdapter headAdapter;

    public RaceSquadHeadBrowseView(Context context) {
        super(context);
        setRaceTitle("选择队伍图标");

        headList = new RecyclerView(getContext());
        // -1 is MATCH_PARENT, so the grid fills the dialog's content area in both directions.
        addContent(headList, new ViewGroup.LayoutParams(-1, -1));
        setDialogSize(450.0F, 290.0F);
        headAdapter = new HeadBrowseAdapter();
        // The logos are copied once here. Later changes to ClanLogoList do not show in an open
        // dialog.
        headAdapter.setItems(ClanLogoList.getInstance().getLogos());

        headList.setLayoutManager(new GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false));
        headList.setAdapter(headAdapter);
        headList.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Every cell gets 7dp on each side, so two neighbouring cells are 14dp apart and the
            // outer edges have 7dp.
            private int spacing = DensityUtil.dp(7.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(spacing, spacing, spacing, spacing);
            }
        });
    }

    /**
     * The callback is set before build. The dialog can only be tapped after build, so every click
     * sees it.
     */
    public static void show(Context context, HeadSelectCallback callback) {
        RaceSquadHeadBrowseView view = new RaceSquadHeadBrowseView(context);
        view.setCallback(callback);
        DialogBuilder.create().setContentView(view).setMode(1).build();
    }

    /**
     * Null until setCallback. The click path checks for null, so a dialog without a callback just
     * closes.
     */
    private HeadSelectCallback callback;

    public void setCallback(HeadSelectCallback callback) {
        this.callback = callback;
    }

    /**
     * 选择图标的回调接口
     */
    public interface HeadSelectCallback {
        void onHeadSelected(String name);
    }

    private class HeadBrowseAdapter extends RecyclerView.Adapter<ViewHolder> {
        private ArrayList<ClanLogoList.ClanLogo> items;

        {
            // The instance initializer makes items non-null from the start, so getItemCount
            // returns 0 before any setItems.
            items = new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RaceSquadHeadView headView = new RaceSquadHeadView(parent.getContext());
            // Each cell is a fixed 70dp square, whatever the grid's width.
            int size = DensityUtil.dp(70.0F);
            headView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            return new ViewHolder(headView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        /**
         * A null list is ignored and the current items stay. No notify is sent; this works because
         * the constructor calls it before the adapter is attached.
         */
        public void setItems(ArrayList<ClanLogoList.ClanLogo> list) {
            if(list != null) {
                items.clear();
                items.addAll(list);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolder(RaceSquadHeadView view) {
            super(view);
            headView = view;
            // The holder listens to its own view. RaceSquadHeadView.setLogo passes squadId -1, so
            // bind never replaces this listener.
            headView.setOnClickListener(this);
        }

        public ClanLogoList.ClanLogo headInfo;
        public RaceSquadHeadView headView;

        public void bind(ClanLogoList.ClanLogo logo) {
            headInfo = logo;
            headView.setLogo(logo.name);
        }

        @Override
        public void onClick(View v) {
            // The dialog closes before the callback, so the caller, for example the create dialog,
            // updates its preview once this grid is dismissed.
            close();
            if (null != callback) callback.onHeadSelected(headInfo.name);
        }
    }
}
