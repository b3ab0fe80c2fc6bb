/*
 * Hosts the near-people screen as a custom view, wiring a shared NearPeopleList model to
 * NearPeoplePresenter (data and follow actions) and NearPeopleListPresenter (list and panels).
 * show starts a load and a repeating timer that re-sends online queries for the cached users; hide
 * stops that timer. While attached, it listens on EventBus for location events, which trigger a
 * load or a delayed locate retry, and for online-state changes, which redraw the list.
 */
package com.talvavia.snake.module.social.nearPeople;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.talvavia.location.LocationHelper;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.event.WeightInfo;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleInfo;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleList;
import com.talvavia.snake.module.user.edit.LocationUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearPeopleView extends FrameLayout implements NearPeopleContract.View2 {
    /**
     * Gates refreshRunnable; once false, a pending run stops without rescheduling itself.
     */
    boolean autoRefreshEnabled = true;
    NearPeoplePresenter presenter;
    NearPeopleListPresenter listPresenter;
    NearPeopleList model;
    DialogManager loadingDialog;
    /**
     * Reschedules itself every 3 s while enabled. For example, after show the first run comes 4 s
     * later, then every 3 s until hide.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoRefreshEnabled) {
                NearPeopleManager.getInstance().saveUsersAsync();
                postDelayed(refreshRunnable, 3000);
            }
        }
    };

    /**
     * The layout is inflated before the presenters are built, because the list presenter looks up
     * its child views in this view.
     */
    public NearPeopleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initPresenters();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.near_people_view, this);
        loadingDialog = new DialogManager();
    }

    /**
     * Both presenters share one model instance, and the first load starts only after both exist.
     */
    private void initPresenters() {
        model = new NearPeopleList();
        presenter = new NearPeoplePresenter(model, this);
        listPresenter = new NearPeopleListPresenter(model, presenter, this);
        checkLocationAndLoad();
    }

    /**
     * Without a fix it only asks for a location, so no load happens until a later call or event.
     */
    private void checkLocationAndLoad() {
        if (!LocationHelper.getInstance().isLocateSuccess()) {
            LocationUtil.locate();
        } else {
            presenter.loadNearby(false);
        }
    }

    /**
     * Removing pending callbacks before posting keeps only one timer chain alive.
     */
    private void startAutoRefresh() {
        autoRefreshEnabled = true;
        removeCallbacks(refreshRunnable);
        postDelayed(refreshRunnable, 4000L);
    }

    private void stopAutoRefresh() {
        autoRefreshEnabled = false;
        removeCallbacks(refreshRunnable);
    }

    static void requestLocationPermission() {
        LocationUtil.locate();
    }

    @Override
    public void updateList() {
        listPresenter.updateList();
    }

    /**
     * Cancelling just closes the dialog; only confirming unfollows.
     */
    @Override
    public void confirmUnfollow(final NearPeopleInfo info) {
        DialogHelper.showDoubleButtonDialog(getContext(), null, "确定要取消关注Ta吗?", "确定", "取消", new ConfirmClickListener() {
            @Override
            public void onClickSure() {
                presenter.unfollow(info);
            }

            @Override
            public void onClickCancel() {
            }
        });
    }

    /**
     * The dialog opens only while this view is actually on screen, but dismissing always runs so a
     * hidden view cannot leave it open.
     */
    @Override
    public void setLoading(boolean enable) {
        if (enable) {
            if (isShown()) {
                loadingDialog.show(getContext(), null, true);
            }
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void refreshAll() {
        listPresenter.refreshAll();
    }

    /**
     * Cached data is shown first so the list appears at once, and then a load (possibly answered
     * from cache) runs with the spinner allowed.
     */
    public void show() {
        setVisibility(VISIBLE);
        presenter.refresh();
        presenter.loadNearby(true);
        startAutoRefresh();
        if (!LocationHelper.getInstance().isLocateSuccess()) {
            LocationUtil.locate();
        }
    }

    public void hide() {
        setVisibility(GONE);
        stopAutoRefresh();
    }

    public int getFilterType() {
        return model.filterType;
    }

    /**
     * Persists the filter under a prefs key, then refreshAll reapplies it to both the rows and the
     * panel choice.
     */
    public void setFilterType(int filterType) {
        model.filterType = filterType;
        UserPrefs.getInstance().putInt("near_people_filter_type", filterType);
        listPresenter.refreshAll();
    }

    /**
     * Schedules the timer 5 s after attach; it runs only if autoRefreshEnabled is still true,
     * which it is by default.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        removeCallbacks(refreshRunnable);
        postDelayed(refreshRunnable, 5000L);
    }

    /**
     * Unregistering stops events arriving at a detached view, and the pending timer run is
     * dropped.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        removeCallbacks(refreshRunnable);
    }

    /**
     * If there is still no fix and the screen is visible, it asks again after 3 s. With a fix, it
     * loads and shows the spinner only when visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEventChanged(WeightInfo event) {
        boolean shouldShowLoading = isShown();
        if (!LocationHelper.getInstance().isLocateSuccess()) {
            if (shouldShowLoading) {
                postDelayed(() -> NearPeopleView.requestLocationPermission(), 3000);
            }
        } else {
            presenter.loadNearby(shouldShowLoading);
        }
    }

    /**
     * Only redraws the rows from the current model; the event's states themselves are not applied
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOnlineModel(UserOnlineModel onlineModel) {
        updateList();
    }
}
