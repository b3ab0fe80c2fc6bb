/*
 * Panel that shows frame categories in a vertical list and the frames of the selected category in
 * a four-column grid, acting as the view half of the contract. It builds its own presenter and
 * data manager, and loading during construction calls back into showData to create both adapters.
 * Category and frame clicks are forwarded to the presenter, and a frame click also opens a detail
 * dialog. While attached to a window, the panel listens to the global frame manager so category
 * dots are recomputed on changes.
 */
package com.talvavia.snake.module.user.edit.avatar.headframe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.impl.OnDismissListener;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.widget.adapter.recycleview.OnItemClickListener;
import com.talvavia.snake.lib.widget.adapter.recycleview.SpaceItemDecoration;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameCataItem;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameItem;
import com.talvavia.snake.model.goods.HeadFrameManager;
import com.talvavia.snake.module.user.edit.avatar.headframe.adapter.HeadFrameAdapter;
import com.talvavia.snake.module.user.edit.avatar.headframe.adapter.HeadFrameCateAdapter;

import java.util.ArrayList;

/**
 * 头像框 panel View
 */

public class HeadFramePanelView extends FrameLayout implements HeadFrameManager.HeadFrameListener, HeadFrameContract.HeadFrameView {

    Context context;

    HeadFrameAdapter frameAdapter;
    HeadFrameCateAdapter cateAdapter;

    RecyclerView cateRecyclerView;
    RecyclerView frameRecyclerView;

    View selectedCateTab;

    HeadFrameContract.HeadFramePresenter presenter;

    /**
     * The presenter must exist before initView, which calls presenter.loadData.
     */
    public HeadFramePanelView(@NonNull Context context) {
        super(context);
        this.context = context;
        presenter = new HeadFramePresenterImpl(this, new HeadFrameDataManager());
        initView();
    }

    /**
     * Relies on showData having already created cateAdapter.
     */
    @Override
    public void refreshCateList() {
        cateAdapter.notifyDataSetChanged();
    }

    /**
     * Using a frame in the dialog calls presenter.useFrame, which moves the in-use flag and
     * redraws the grid; dismissing the dialog closes the detail view.
     */
    public void showDetail(HeadFrameItem item) {
        final HeadFrameDetailView detailView = new HeadFrameDetailView(context, item, new HeadFrameDetailView.OnHeadFrameUseListener() {
            @Override
            public void onHeadFrameUse(int boxId) {
                presenter.useFrame(boxId);
            }
        });

        DialogHelper.showDialog(context, detailView, 1, new OnDismissListener() {
            @Override
            public void onDismiss() {
                detailView.close();
            }
        }, null, true);
    }


    /**
     * Called from loadData during construction. Each call creates new adapters and adds another
     * spacing decoration to the grid.
     */
    @Override
    public void showData(ArrayList<HeadFrameCataItem> catas,final ArrayList<HeadFrameItem> items) {
        frameAdapter = new HeadFrameAdapter(getContext(), items);
        cateAdapter = new HeadFrameCateAdapter(getContext(), catas);

        cateRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        cateRecyclerView.setAdapter(cateAdapter);

        frameRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Spacing values of 12dp and 1dp are converted to pixels for the current screen density.
        frameRecyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dp2px(12.0F), DensityUtil.dp2px(1.0F)));
        frameRecyclerView.setAdapter(frameAdapter);

        cateAdapter.setOnItemClickListener(new OnItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                presenter.onCateClick(view, position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        frameAdapter.setOnItemClickListener(new OnItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // The presenter clears the new flag before the detail opens. items is the
                // manager's live list, so position matches the currently filtered grid.
                presenter.onFrameClick(position);
                showDetail(items.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    /**
     * Manager callback; the animate flag is ignored and only the category dots are recomputed.
     */
    @Override
    public void onHeadFrameChanged(boolean animate) {
        presenter.refreshDots();
    }

    @Override
    public void refreshFrameList() {
        frameAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters: views are found before loadData so showData can attach adapters, and dots are
     * computed once the category list exists.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.avatar_head_frame_panel_view, this);
        cateRecyclerView = (RecyclerView) findViewById(R.id.avatar_head_frame_cate_rv);
        frameRecyclerView = (RecyclerView) findViewById(R.id.avatar_head_frame_rv);
        presenter.loadData();
        selectFirstCate();
        presenter.refreshDots();
    }

    public void selectFirstCate() {
        // Posted so it runs after the list has laid out its first row; if position 0 has no view
        // yet, nothing is selected. It expects each row to be a FrameLayout whose first child is
        // the tab.
        cateRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout f = (FrameLayout) cateRecyclerView.getLayoutManager().findViewByPosition(0);
                if (f != null) {
                    View view = f.getChildAt(0);
                    view.setSelected(true);
                    selectedCateTab = view;
                }
            }
        });
    }

    /**
     * Registration follows attachment, so frame changes made while the panel is detached do not
     * update its dots.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HeadFrameManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HeadFrameManager.getInstance().removeListener(this);
    }

    /**
     * Deselects the previous tab, if any, before selecting the clicked one, so only the latest tab
     * stays selected.
     */
    @Override
    public void setSelectedCataTab(View view) {
        if (selectedCateTab == null) {
            selectedCateTab = view;
        } else {
            selectedCateTab.setSelected(false);
            selectedCateTab = view;
        }
        view.setSelected(true);
    }

}
