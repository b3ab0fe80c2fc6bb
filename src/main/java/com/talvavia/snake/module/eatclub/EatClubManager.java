package com.talvavia.snake.module.eatclub;

import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.model.entity.eatclub.EatClub;
import com.talvavia.snake.model.entity.eatclub.EatClubProgress;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.api.EatClubApi;
import com.talvavia.snake.module.eatclub.main.EatClubFragment;
import com.talvavia.snake.module.home.main.event.eatclub.EatClubRefreshEvent;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 吃鸡俱乐部（贪吃训练营）: holds the club state loaded from eatClubUrl, the task progress pushed by
 * the game server, and the red dots of the home entry and the tabs.
 */
public class EatClubManager {

    /** One name per tab (one tab a day). */
    public static final String[] TAB_NAMES = {"第一天", "第二天", "第三天", "第四天", "第五天", "第六天", "第七天"};

    private static final String KEY_LAST_UNLOCKED_READ_TAB = "KEY_EAT_LAST_UNLOCKED_READ_TAB";

    private static EatClubManager instance;

    private EatClub eatClub;
    private boolean enabled = true;
    private Listener listener;

    public interface Callback {
        void onSuccess(EatClub result);

        void onError(String reason);
    }

    public interface LoadCallback {
        void onLoaded(EatClub eatClub);

        void onFailed(String str);
    }

    public interface Listener {
        void onEatClubChanged(EatClub eatClub);
    }

    public static synchronized EatClubManager getInstance() {
        if (instance == null) {
            instance = new EatClubManager();
        }
        return instance;
    }

    public EatClub getEatClub() {
        return eatClub;
    }

    public EatClub getClub() {
        return eatClub;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Off after an account switch, until the new user's progress comes in.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        EventBus.getDefault().post(new EatClubRefreshEvent());
    }

    /**
     * Fetches the club from the server; the result replaces the held one.
     */
    public void fetchEatClub(final Callback callback) {
        EatClubApi.fetchEatClub(new BaseHandler.ResultCallback<EatClub>() {
            @Override
            public void onSuccess(EatClub result, String msg) {
                eatClub = result;
                notifyChanged();
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(String err) {
                if (callback != null) {
                    callback.onError(err);
                }
            }
        });
    }

    /**
     * Gives the held club, or fetches it first when none is held yet.
     */
    public void loadEatClub(final LoadCallback callback) {
        if (eatClub != null) {
            if (callback != null) {
                callback.onLoaded(eatClub);
            }
            return;
        }
        fetchEatClub(new Callback() {
            @Override
            public void onSuccess(EatClub result) {
                if (callback != null) {
                    callback.onLoaded(result);
                }
            }

            @Override
            public void onError(String reason) {
                if (callback != null) {
                    callback.onFailed(reason);
                }
            }
        });
    }

    /**
     * Opens the club page, loading the club first when needed. Nothing opens once the club is
     * finished.
     */
    public void open(final Context context, final Callback callback) {
        loadEatClub(new LoadCallback() {
            @Override
            public void onLoaded(EatClub club) {
                if (!club.hasFinish()) {
                    EatClubFragment.show(context);
                }
                if (callback != null) {
                    callback.onSuccess(club);
                }
            }

            @Override
            public void onFailed(String str) {
                if (callback != null) {
                    callback.onError(str);
                }
            }
        });
    }

    /**
     * Progress of one task pushed by the game server. A task that reaches its need becomes
     * claimable.
     */
    public void updateProgress(EatClubProgress progress) {
        enabled = true;
        if (eatClub == null) {
            fetchEatClub(null);
            return;
        }
        if (progress != null && eatClub.getTab_list() != null) {
            for (EatClub.TabListBean tab : eatClub.getTab_list()) {
                if (tab.getTab_id() != progress.tabId || tab.getTask_list() == null) {
                    continue;
                }
                for (EatClub.TabListBean.TaskListBean task : tab.getTask_list()) {
                    if (task.getTask_id() == progress.taskId) {
                        task.setProgress(progress.progress);
                        if (task.getState() == EatClub.TabListBean.TaskListBean.TASK_STATE_INITIAL
                                && progress.progress >= task.getNeed_num()) {
                            task.setState(EatClub.TabListBean.TaskListBean.TASK_STATE_COMPLETE);
                        }
                    }
                }
            }
        }
        notifyChanged();
    }

    public void receiveTaskReward(EatClub.TabListBean.TaskListBean task, EatClub.TabListBean tab,
                                  BaseHandler.ResultCallback<List<RewardInfo>> callback) {
        EatClubApi.fetchTaskRewards(tab.getTab_id(), task.getTask_id(), callback);
    }

    public void notifyBoxStateChanged() {
        notifyChanged();
    }

    public void setFinished(boolean finished) {
        if (eatClub != null) {
            eatClub.setFinish(finished ? EatClub.CLUB_FINISH : 0);
        }
        notifyChanged();
    }

    public boolean isTaskFinished() {
        return eatClub != null && eatClub.hasFinish();
    }

    /**
     * The home entry shows only while enabled and a club is held that is not finished.
     */
    public boolean isHidden() {
        return !enabled || eatClub == null || eatClub.hasFinish();
    }

    /**
     * A tab has a red dot when it is unlocked and holds a task ready to claim or a box ready to
     * open.
     */
    public boolean hasRedDot(EatClub.TabListBean tab) {
        if (tab == null || tab.getUnlock() != EatClub.TabListBean.STATUS_UNLOCKED || tab.getTask_list() == null) {
            return false;
        }
        for (EatClub.TabListBean.TaskListBean task : tab.getTask_list()) {
            if (task.getState() == EatClub.TabListBean.TaskListBean.TASK_STATE_COMPLETE) {
                return true;
            }
        }
        return tab.getBoxStateConsiderComplete() == EatClub.TabListBean.BOX_STATE_TASK_COMPLETE_NOT_OPEN;
    }

    /**
     * The home entry's marker: a tab with a red dot, or a newly unlocked tab not yet seen.
     */
    public boolean hasTaskItem() {
        if (eatClub == null || eatClub.getTab_list() == null) {
            return false;
        }
        for (EatClub.TabListBean tab : eatClub.getTab_list()) {
            if (hasRedDot(tab)) {
                return true;
            }
        }
        EatClub.TabListBean last = eatClub.getLastUnlockedTab();
        return last != null && UserPrefs.getInstance().getInt(KEY_LAST_UNLOCKED_READ_TAB, 0) != last.getTab_id();
    }

    /**
     * Icon of the chosen reward skin, or "" for the bundled icon.
     */
    public String getIconUrl() {
        if (eatClub == null || eatClub.getSkin_list() == null) {
            return "";
        }
        for (EatClub.SkinListBean skin : eatClub.getSkin_list()) {
            if (skin.getSkin_id() == eatClub.getChosen_skin() && !TextUtils.isEmpty(skin.getIcon_url())) {
                return skin.getIcon_url();
            }
        }
        return "";
    }

    /**
     * The club's banner for the start banners, once a day; null when there is none to show.
     */
    public StartBanner getStartBanner() {
        if (isHidden() || TextUtils.isEmpty(eatClub.getBanner_url())) {
            return null;
        }
        StartBanner banner = new StartBanner();
        banner.banner_Id = -1;
        banner.title = "贪吃训练营";
        banner.imgurl = eatClub.getBanner_url();
        banner.show_limitation = StartBanner.SHOW_ONLY_ONE_TIME_A_DAY;
        banner.btnLink = "snake://eatClub";
        return banner;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onEatClubChanged(eatClub);
        }
        EventBus.getDefault().post(new EatClubRefreshEvent());
    }
}
