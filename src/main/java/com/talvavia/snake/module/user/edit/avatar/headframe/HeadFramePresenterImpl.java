/*
 * Connects the panel to the data manager. Each user action updates the manager's lists and then
 * asks the view to redraw, and frame use and frame viewing also update the global frame manager.
 */
package com.talvavia.snake.module.user.edit.avatar.headframe;

import android.view.View;

import com.talvavia.snake.model.entity.article.avatar.HeadFrameItem;
import com.talvavia.snake.model.goods.HeadFrameManager;

/**
 * 头像框  view 和 数据  管理者 关系
 */

public class HeadFramePresenterImpl implements HeadFrameContract.HeadFramePresenter {

    HeadFrameContract.HeadFrameView view;
    HeadFrameDataManager manager;

    public HeadFramePresenterImpl(HeadFrameContract.HeadFrameView view, HeadFrameDataManager manager) {
        this.view = view;
        this.manager = manager;
    }

    @Override
    public void loadData() {
        manager.loadData();
        view.showData(manager.getCatas(), manager.getItems());
    }

    /**
     * switchInUse reads the old current id from the global manager, so it must run before
     * setCurrentHeadFrame changes it.
     */
    @Override
    public void useFrame(int boxId) {
        manager.switchInUse(boxId);
        view.refreshFrameList();
        HeadFrameManager.getInstance().setCurrentHeadFrame(boxId);
    }

    /**
     * position indexes the category list as passed to the view, and the clicked row view becomes
     * the selected tab.
     */
    @Override
    public void onCateClick(View view, int position) {
        int catalogId = manager.getCatas().get(position).getId();
        this.view.setSelectedCataTab(view);
        manager.filterByCatalog(catalogId);
        this.view.refreshFrameList();
    }

    @Override
    public void refreshDots() {
        manager.updateCateDots();
        view.refreshCateList();
    }

    /**
     * Only new frames do work: the flag is cleared locally, persisted through markViewed, and
     * listeners are notified so category dots can be recomputed.
     */
    @Override
    public void onFrameClick(int position) {
        HeadFrameItem item = manager.getItems().get(position);
        if (item.isNew()) {
            item.setNew(false);
            view.refreshFrameList();
            manager.markViewed(item.getId());
            //  notify listeners
            HeadFrameManager.getInstance().notifyListeners();
        }
    }
}
