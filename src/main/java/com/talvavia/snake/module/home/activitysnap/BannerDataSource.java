/*
 * Maps a type to one of two banner lists from the shared banner manager: 1 gives the home page
 * list, 2 the icon list, and any other value returns null.
 */
package com.talvavia.snake.module.home.activitysnap;

import com.talvavia.snake.model.activity.reward.StartBannerManager;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;

import java.util.ArrayList;
import java.util.List;

public class BannerDataSource {

    private List<StartBanner> typeTwoBanners = new ArrayList<>();
    private List<StartBanner> typeOneBanners = new ArrayList<>();

    public BannerDataSource() {
    }

    public List<StartBanner> getBanners(int type) {
        if (type == 1) {
            // Each call fetches the list fresh; the fields only keep the latest result.
            typeOneBanners =  StartBannerManager.getInstance().getHomePageList();
            return typeOneBanners;
        } else if (type == 2) {
            typeTwoBanners = StartBannerManager.getInstance().getIconList();
            return typeTwoBanners;
        }

        return null;
    }
}
