/*
 * Builds the list of start banners and hands it to StartBannerContainer, then runs the
 * first-charge reminder once the banners end. On a successful load the list is the server's
 * banners with the eat-club banner, when there is one, put in front. On a failed load it holds
 * only that banner and may be empty. The reminder closes any open charge pack dialog and, for an
 * account that has not yet charged, shows the first-charge dialog at most twice, never on the
 * first launch after the flag is set.
 */
package com.talvavia.snake.module.home.main.logic.popup;

import android.annotation.SuppressLint;
import android.content.Context;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.widget.fragmentLib.LayoutFragmentManager;
import com.talvavia.snake.model.activity.reward.StartBannerManager;
import com.talvavia.snake.model.goods.FirstChargeRewardManager;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.model.entity.activity.startBanner.StartBannerModel;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.home.main.StartBannerContainer;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.reward.chargepack.ChargePackBaseDialog;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.FirstChargeDialogLauncher;
import com.talvavia.snake.module.reward.chargepack.firstchargepack.util.ChargePackUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动轮播横幅逻辑
 */
@SuppressLint("ViewConstructor")
public class StartBannerLogic {
    /**
     * 加载启动轮播横幅
     */
    public static void loadStartBanners(final LayoutFragmentManager fragment) {
        StartBannerManager.getInstance().loadBanners(fragment.getContext(),
                new BaseHandler.ResultCallback<StartBannerModel>() {
            @Override
            public void onSuccess(StartBannerModel startBannerModel, String message) {
                // Bannerlist is a fresh list, so inserting at index 0 does not touch the model's
                // own list.
                List<StartBanner> bannerList = new ArrayList<>();

                // 1.添加网络数据
                bannerList.addAll(startBannerModel.bannerList);

                // 2.添加吃鸡福利
                StartBanner eatClubBanner  = EatClubManager.getInstance().getStartBanner();
                // The eat-club banner, when there is one, goes first, ahead of the server list.
                if (eatClubBanner != null) bannerList.add(0, eatClubBanner);

                // 轮播结束后进入首充提醒
                StartBannerContainer.showBanners(fragment, bannerList,
                        () -> showFirstChargeReminder(fragment.getContext()));
            }

            @Override
            public void onError(String errorMsg) {
                // 拉取列表异常, 只显示吃鸡弹窗
                List<StartBanner> bannerList = new ArrayList<>();

                // 1.添加吃鸡福利
                StartBanner eatClubBanner  = EatClubManager.getInstance().getStartBanner();
                // The list is empty here, so inserting at index 0 is the same as appending.
                if (eatClubBanner != null) bannerList.add(0, eatClubBanner);

                // This is called even with an empty list, so the first-charge reminder still gets
                // its chance to run.
                StartBannerContainer.showBanners(fragment, bannerList,
                        () -> showFirstChargeReminder(fragment.getContext()));
            }
        });
    }

    /**
     * 首充提醒
     */
    static void showFirstChargeReminder(Context context) {
        // 当有游戏启动的弹窗 需要自动关闭
        if (ChargePackBaseDialog.current != null) {
            // Closes an already open charge pack dialog so that the reminder does not stack on top
            // of it.
            ChargePackBaseDialog.current.close();
        }

        ChargePackUtil.toastIfNotLoggedIn(context, "O000");

        UserPrefs prefs = UserPrefs.getInstance();
        // 是否已经充值了
        boolean isCharged = FirstChargeRewardManager.getInstance().isCharged();
        if (!isCharged) {
            // The default of true makes the very first run count as a new-version launch, so no
            // reminder is shown then.
            boolean isNewVersionLaunch = prefs.getBoolean("is_newversion_launch", true);
            if (isNewVersionLaunch) {
                // 新版本第一次进界面，不显示首冲界面
                prefs.putBoolean("is_newversion_launch", false);
            } else {
                // 最多弹出两次
                int times = prefs.getInt("first_recharge_show_count", 0);
                // Trace: a count of 0 shows the dialog and stores 1, a count of 1 shows it and
                // stores 2, and a count of 2 shows nothing from then on.
                if (times < 2) {
                    FirstChargeDialogLauncher.show(context, 0, null);
                    prefs.putInt("first_recharge_show_count", ++times);
                }
            }
        }
    }
}
