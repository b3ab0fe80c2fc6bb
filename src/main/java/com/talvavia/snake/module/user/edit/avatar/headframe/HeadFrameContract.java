/*
 * Declares the two halves of the head frame screen. The view side redraws the category and frame
 * lists and marks the selected category tab. The presenter side loads data and reacts to category
 * clicks, frame clicks and frame use.
 */
package com.talvavia.snake.module.user.edit.avatar.headframe;

import android.view.View;

import com.talvavia.snake.model.entity.article.avatar.HeadFrameCataItem;
import com.talvavia.snake.model.entity.article.avatar.HeadFrameItem;

import java.util.ArrayList;

/**
 * 头像框 该类包含该模块的所有接口定义
 */

public interface HeadFrameContract {
    interface HeadFrameView{
        void refreshCateList();
        void showData(ArrayList<HeadFrameCataItem> catas, final ArrayList<HeadFrameItem> items);
        void refreshFrameList();
        void setSelectedCataTab(View view);
    }

    interface HeadFramePresenter{
        void loadData();
        void useFrame(int boxId);
        void onCateClick(View view, int position);
        void refreshDots();
        void onFrameClick(int position);
    }
}
