/*
 * Keeps the type last set and, on load, asks the data source for that type's banners and passes
 * the result straight to the view, synchronously and without filtering.
 */
package com.talvavia.snake.module.home.activitysnap;

import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;

import java.util.List;

public class ActivitySnapPresenter implements ActivitySnapContract.Presenter {

    ActivitySnapContract.View2 view;
    BannerDataSource source;
    /**
     * Stays 0 until setType is called; the source returns null for 0.
     */
    int type;

    public ActivitySnapPresenter(ActivitySnapContract.View2 view, BannerDataSource source) {
        this.view = view;
        this.source = source;
    }

    private List<StartBanner> fetchBanners(int type) {
        return source.getBanners(type);
    }

    @Override
    public void load() {
        List<StartBanner> banners;
        banners = fetchBanners(type);
        view.onBannersLoaded(banners);
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

}
