package com.talvavia.snake.module.championsrace.squad;

import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.champion.manager.SquadManager;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadInfoModel;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.SimpleHandler;

/**
 * Runs squad actions through SquadManager on behalf of a view. Leave and disband close the view
 * through onFinish on success; a kick re-fetches the squad, and any successful fetch asks the view
 * to redraw through refresh. Errors from leave, kick and disband appear as toasts, while fetch
 * errors are dropped. The presenter keeps only its callback; isFull reads SquadManager's cached
 * squad directly.
 */
public class SquadPresenter {
    private SquadContract.Callback2 callback;

    public SquadPresenter(SquadContract.Callback2 callback) {
        this.callback = callback;
    }

    /**
     * On success the member is out of the squad, so the view is closed.
     */
    public void leaveSquad() {
        SquadManager.leaveSquad(new SimpleHandler.SimpleCallback() {
            @Override
            public void onError(String error) {
                ToastUtil.show(error);
            }

            @Override
            public void onSuccess() {
                callback.onFinish();
            }
        });
    }

    /**
     * On success the squad is re-fetched instead of removing the member locally, so the list
     * matches the server.
     */
    public void kickMember(final String uid) {
        SquadManager.kickMember(uid, new SimpleHandler.SimpleCallback() {
            @Override
            public void onError(String error) {
                ToastUtil.show(error);
            }

            @Override
            public void onSuccess() {
                refresh(false);
            }
        });
    }

    /**
     * Only success reaches the view; the empty onError leaves the last drawing in place.
     */
    public void refresh(boolean showError) {
        SquadManager.getInstance().refreshSquadInfo(new BaseHandler.ResultCallback<SquadInfoModel>() {
            @Override
            public void onSuccess(SquadInfoModel squadInfoModel, String msg) {
                callback.refresh();
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * On success the squad no longer exists, so the view is closed.
     */
    public void disband() {
        SquadManager.disbandSquad(new SimpleHandler.SimpleCallback() {
            @Override
            public void onError(String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess() {
                callback.onFinish();
            }
        });
    }

    /**
     * Example: 4 cached members give false; 5 or more give true.
     */
    public boolean isFull() {
        return SquadManager.getSquadInfo().squadMembers.size() >= 5;
    }
}
