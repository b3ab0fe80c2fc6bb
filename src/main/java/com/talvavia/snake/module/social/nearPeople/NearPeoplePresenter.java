/*
 * Mediates between the shared NearPeopleManager cache and one screen's NearPeopleList model and
 * view. Loads copy the manager's data into the model and then ask the view to refresh. Follow and
 * unfollow go through ConcernManager, wrapped in a loading indicator. Every network path, success
 * or failure, ends by redrawing and hiding that indicator.
 */
package com.talvavia.snake.module.social.nearPeople;

import android.text.TextUtils;

import com.talvavia.location.LocationHelper;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.module.network.handler.follow.FollowActionHandler;
import com.talvavia.snake.module.network.handler.follow.FollowingUserHandler;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleData;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleInfo;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleList;

public class NearPeoplePresenter {
    NearPeopleList model;
    NearPeopleContract.View2 view;

    public NearPeoplePresenter(NearPeopleList model, NearPeopleContract.View2 view) {
        this.model = model;
        this.view = view;
    }

    /**
     * Shows whatever the manager has already cached without a network call. It redraws rows only,
     * not the panel choice.
     */
    public void refresh() {
        NearPeopleData userList = NearPeopleManager.getInstance().getModel();
        model.setData(userList);
        view.updateList();
    }

    /**
     * A row whose user is already followed needs confirmation before unfollowing; otherwise it
     * follows immediately.
     */
    public void onItemClick(NearPeopleInfo info) {
        if (info.isFollowed()) {
            view.confirmUnfollow(info);
        } else {
            follow(info);
        }
    }

    /**
     * Without a location fix it just refreshes, which leads the view to the no-permission or empty
     * panel. The spinner appears only when the caller asks and the model has nothing to show yet.
     * For example, show() passes true on a fresh screen and gets a spinner, while a location event
     * on a filled list does not.
     */
    public void loadNearby(boolean shouldShowLoading) {
        if (!LocationHelper.getInstance().isLocateSuccess()) {
            view.refreshAll();
            return;
        }
        double lat = LocationHelper.getInstance().latitude;
        double lon = LocationHelper.getInstance().longitude;
        if (model.isEmpty() && shouldShowLoading) {
            view.setLoading(true);
        }
        // The manager may answer from its cache straight away, so this callback can run before
        // loadNearby returns.
        NearPeopleManager.getInstance().loadNearby(lon, lat, new BaseHandler.ResultCallback<NearPeopleData>() {
            @Override
            public void onSuccess(NearPeopleData data, String msg) {
                // The model is filled before refreshAll, so both the rows and the panel choice see
                // the new data.
                model.setData(data);
                view.refreshAll();
                view.setLoading(false);
            }

            @Override
            public void onError(String errorMsg) {
                // Blank error messages are not shown, but the screen is still refreshed so stale
                // panels update.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.show(errorMsg);
                }
                view.refreshAll();
                view.setLoading(false);
            }
        });
    }

    /**
     * The list is redrawn on success and on failure, so the row's follow state always matches
     * whatever ConcernManager now holds.
     */
    public void follow(NearPeopleInfo info) {
        if (info == null) return;
        view.setLoading(true);
        ConcernManager.getInstance().concern(info.uid, 1, new FollowingUserHandler.FollowingUserCallback() {
            @Override
            public void onSuccess(UserInfo info) {
                ToastUtil.show("关注成功");
                view.updateList();
                view.setLoading(false);
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
                view.updateList();
                view.setLoading(false);
            }
        });
    }

    /**
     * Mirrors follow: it toasts, redraws the rows and hides the indicator on both outcomes.
     */
    public void unfollow(NearPeopleInfo info) {
        if (info == null) return;
        view.setLoading(true);
        ConcernManager.getInstance().unfollowUser(info.uid, new FollowActionHandler.FollowActionCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show("已经取消关注");
                view.updateList();
                view.setLoading(false);
            }

            @Override
            public void onFailure(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
                view.updateList();
                view.setLoading(false);
            }
        });
    }
}
