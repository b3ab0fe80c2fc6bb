/*
 * Pairs a banner-list view callback with a presenter that is given a type and then loads the
 * banners for it.
 */
package com.talvavia.snake.module.home.activitysnap;

import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;

import java.util.List;

public class ActivitySnapContract {

    interface View2 {

        void onBannersLoaded(List<StartBanner> result);
    }

    interface Presenter {

        void load();

        void setType(int type);
    }

}
