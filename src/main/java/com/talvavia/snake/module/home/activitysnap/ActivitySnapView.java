/*
 * Horizontal or vertical strip that rebuilds its children from the banners the presenter returns.
 * Construction creates the presenter and fixes its type from the layout orientation, loadBanners
 * triggers a load, and the callback clears the strip and adds one square tile per non-null banner.
 */
package com.talvavia.snake.module.home.activitysnap;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.module.home.main.widgets.TopPageBaseView;

import java.util.List;

public class ActivitySnapView extends LinearLayout implements  ActivitySnapContract.View2{


    ActivitySnapContract.Presenter presenter;
    //1为横向 2为纵向
    private int orientation;


    public ActivitySnapView(Context context) {
        super(context);
        initPresenter();
    }

    public ActivitySnapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPresenter();
    }

    private void addBanner(StartBanner startBanner) {
        TopPageBaseView topPageBaseView = new TopPageBaseView(getContext());
        topPageBaseView.bindBanner(startBanner);
        int size = getResources().getDimensionPixelOffset(R.dimen.home_top_bar_height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size,size);
        // Horizontal tiles are inserted at index 0, so the last banner in the list ends up
        // leftmost, each with a right margin; vertical tiles are appended in list order with a top
        // margin.
        if(orientation == 1){
            lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.home_top_tab_margin);
            addView(topPageBaseView,0,lp);
        }else{
            lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.home_top_tab_margin);
            addView(topPageBaseView,lp);
        }
    }

    private void initPresenter() {
        presenter = new ActivitySnapPresenter(this,new BannerDataSource());
        // Orientation is read only once, here, giving type 1 for horizontal and 2 for vertical; a
        // later orientation change does not update the presenter's type.
        orientation = getOrientation() == LinearLayout.HORIZONTAL ? 1 : 2;
        presenter.setType(orientation);
    }

    private void showBanners(List<StartBanner> startBanners) {
        removeAllViews();
        for (StartBanner sn : startBanners) {
            if (sn != null) {
                addBanner(sn);
            }
        }
    }

    public void loadBanners() {
        presenter.load();
    }

    @Override
    public void onBannersLoaded(List<StartBanner> result) {
        showBanners(result);
    }
}
