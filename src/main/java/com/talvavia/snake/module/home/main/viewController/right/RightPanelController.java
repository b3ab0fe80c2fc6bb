/*
 * Controls the home screen's right panel: the first-charge entry, the store and activities buttons
 * with their red dots, two activity snap views and the shop animation. Store and activity dots are
 * driven from outside through the public activityListener and storeListener callbacks, and by
 * showStoreRedDot. Refresh and charge events both reload the first-charge state and both snap
 * views. One click listener serves both buttons and tells them apart by view identity.
 */
package com.talvavia.snake.module.home.main.viewController.right;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.lib.base.BaseViewHolder;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentContainer;
import com.talvavia.snake.model.activity.reward.ActivityEventManager;
import com.talvavia.snake.model.activity.reward.ListenerHub;
import com.talvavia.snake.model.manager.article.store.reddot.RedDotManager;
import com.talvavia.snake.model.event.banner.BannerEvent;
import com.talvavia.snake.module.activity.ActivityMainView;
import com.talvavia.snake.module.consume.article.store.StoreView;
import com.talvavia.snake.module.home.activitysnap.ActivitySnapView;
import com.talvavia.snake.module.home.main.widgets.IconWithStarView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RightPanelController extends BaseViewHolder {

    public FirstChargeView firstChargeView;

    private FrameLayout storeLayout;
    private ImageView storeRedDot;
    private FrameLayout activitiesLayout;
    private ImageView activitiesRedDot;

    private ActivitySnapView topSnapView, bottomSnapView;

    private IconWithStarView shopLottieView;

    private View rightLayout;

    public RightPanelController(View view) {
        super(view);
        rightLayout = findView(R.id.home_right_layout);
        firstChargeView = (FirstChargeView) findView(R.id.first_charge_lay);
        storeLayout = (FrameLayout) findView(R.id.home_right_panel_store_lay);
        storeRedDot = (ImageView) findView(R.id.home_right_panel_store_red_dot_iv);
        activitiesLayout = (FrameLayout) findView(R.id.home_right_panel_activities_lay);
        activitiesRedDot = (ImageView) findView(R.id.home_right_panel_activities_red_dot_iv);
        topSnapView = (ActivitySnapView) findView(R.id.home_right_panel_top_snap_view);
        bottomSnapView = (ActivitySnapView) findView(R.id.home_right_panel_bottom_snap_view);
        shopLottieView = (IconWithStarView) findView(R.id.home_right_shop_lottie_view);

        // Both buttons share clickListener, which compares the clicked view against these two
        // fields to pick the destination.
        storeLayout.setOnClickListener(clickListener);
        activitiesLayout.setOnClickListener(clickListener);

        Log.e("occ","RightPanelViewController: 2");
        shopLottieView.setAnimationPaths("lottie/shop/sd.json","lottie/shop/images");

    }

    /**
     * The event argument is not read. Any refresh event triggers a full reload of the first-charge
     * entry and both snap views.
     */
    public void onRefreshEvent(FragmentContainer evt) {
        refreshFirstCharge();
        refreshSnaps();

    }
    public void onChargeEvent(BannerEvent evt) {
        refreshFirstCharge();
        refreshSnaps();
    }

    public void refreshSnaps() {
        topSnapView.loadBanners();
        bottomSnapView.loadBanners();
    }

    /**
     * Requires home_right_layout to sit in a FrameLayout, since its params are cast to
     * FrameLayout.LayoutParams.
     */
    public void setRightMargin(int margin) {
        FrameLayout.LayoutParams rankViewParam = (FrameLayout.LayoutParams) rightLayout
                .getLayoutParams();
        rankViewParam.rightMargin = margin;
        rightLayout.setLayoutParams(rankViewParam);
    }


    public FirstChargeView getFirstChargeView() {
        return firstChargeView;
    }

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == activitiesLayout) {
                ActivityMainView.create(getContext(), "");
            } else if (v == storeLayout) {
                StoreView.createWithTab(getContext(), 0);
                Analytics.trackEvent(getContext(), "store_click");
            }
        }
    };

    public void refreshFirstCharge() {
        getFirstChargeView().refresh();
    }


    /**
     * Despite its name, this updates the activities dot, not the store dot. It can only make the
     * dot visible when syncAll reports an available reward and never hides it, so hiding is left
     * to activityListener.
     */
    public void showStoreRedDot() {
        boolean hasAvailableReward = ActivityEventManager.getInstance().syncAll();
        if (hasAvailableReward) {
            activitiesRedDot.setVisibility(View.VISIBLE);
        }
    }


    public void showFirstChargeRedDot() {
        firstChargeView.showRedDot();
    }



    /**
     * An empty hub cache hides the activities dot. Any entry at all shows it, whatever its list
     * holds.
     */
    public ListenerHub.Listener activityListener = new ListenerHub.Listener(){
        @Override
        public void onChanged(Map<String, List<String>> hubCache) {
            if (hubCache.isEmpty()) {
                activitiesRedDot.setVisibility(View.GONE);
            } else {
                activitiesRedDot.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Shows the store dot when at least one entry is true and stops scanning at the first one. An
     * empty map or all-false values hide it.
     */
    public RedDotManager.RedDotListener storeListener = new RedDotManager.RedDotListener() {
        @Override
        public void onStatesChanged(HashMap<Integer, Boolean> stores) {
            boolean hasRedDot = false;
            Iterator<Map.Entry<Integer, Boolean>> iterator = stores.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iterator.next();
                boolean hasValue = entry.getValue();

                if (hasValue) {
                    hasRedDot = true;
                    break;
                }
            }
            storeRedDot.setVisibility(hasRedDot ? View.VISIBLE : View.GONE);
        }
    };


    /**
     * Restarts both the shop animation and the first-charge reward animation, for example when the
     * home screen becomes visible again.
     */
    public void refreshAnimations(){
        shopLottieView.restartAnimation();
        firstChargeView.playRewardAnimation();
    }


}
