/*
 * Loads the friend rank list and then shows last week's rank dialogs, endless mode first and limit
 * mode second, each with its own UserPrefs counter and day stamp. On a successful load the data is
 * posted as FriendRankLoadedEvent and then RankPageHolder; showRankRewards is later called with
 * that holder. A failed load, a holder with no reward to pop up, or the limit step's listener all
 * end the rank part by posting SigninShowEvent, which hands control to the sign-in popup.
 */
package com.talvavia.snake.module.home.main.logic.popup;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.social.rank.RankRewardInfo;
import com.talvavia.snake.module.home.main.event.popup.FriendRankLoadedEvent;
import com.talvavia.snake.module.home.main.event.rank.RankPageHolder;
import com.talvavia.snake.module.home.main.event.reward.SigninShowEvent;
import com.talvavia.snake.module.network.handler.request.FriendRankHandler;
import com.talvavia.snake.module.rank.LastWeekRankView;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.List;

/**
 * 上周排行榜逻辑
 */
public class LastWeekRankLogic {
    /**
     * 拉取好友排行榜，成功后发送排行榜事件
     */
    public static void registerRankListener() {
        // On failure the rank popups end at once with SigninShowEvent, which starts the sign-in
        // popup chain. On success the events carry the data onward, and showRankRewards posts it
        // later.
        FriendRankCache.getInstance().loadFriendRank(new FriendRankHandler.FriendRankCallback() {
            @Override
            public void onError(String msg) {
                // The failure message is shown as-is, and then the rank dialogs are skipped.
                ToastUtil.showToast(msg);
                postRankDismissed();
            }

            @Override
            public void onFriendRank(List<RankFriendInfo> lastWeekFriends, RankRewardInfo rewardInfo, JsonObject nowPersonalRank) {
                // The loaded event goes out before the holder. Only the friends list and reward
                // info travel on; nowPersonalRank is not forwarded.
                EventBus.getDefault().post(new FriendRankLoadedEvent());
                EventBus.getDefault().post(new RankPageHolder(lastWeekFriends, rewardInfo));
            }
        });
    }

    /**
     * 展示排行榜奖励弹窗
     */
    public static void showRankRewards(Context context, RankPageHolder holder){
        // A missing reward, or a popup value of 0, skips both dialogs and goes straight to the
        // sign-in step.
        if (holder.reward == null || holder.reward.popup == 0) {
            postRankDismissed();
            return;
        }

        final List<RankFriendInfo> friends = holder.friends;
        // The steps are nested so that the limit dialog is tried only once the endless step's
        // listener runs, and SigninShowEvent is posted only after the limit step's listener runs.
        showLastWeekUnlimitRank(context, friends, new OnShowListener() {
            @Override
            public void onShow() {
                Log.e(""+999,"------>RankRewardLogic showEndlessRankDialog onCancel");
                showLastWeekLimitRank(context, friends, new OnShowListener() {
                    @Override
                    public void onShow() {
                        Log.e(""+999,"------>RankRewardLogic showLimitRankDialog onCancel");
                        postRankDismissed();
                    }
                });
            }
        });
    }

    /**
     * 是否有排行榜排名
     *
     * @return true：有有效排名，false：没有有效排名
     */
    private static boolean hasRankToShow(List<RankFriendInfo> friends, boolean limit) {
        // Counts friends whose score in the chosen mode is above zero. For example, pw_end values
        // of 0, 0 and 5 give a count of 1, so the result is true. An empty list gives false, so
        // that mode's dialog is skipped.
        int count = 0;
        for (RankFriendInfo info : friends) {
            int score = 0;
            if (limit) {
                score = info.pw_limit;
            } else {
                score = info.pw_end;
            }
            if (score > 0) {
                count += 1;
            }
        }
        return count >= 1;
    }

    /**
     * 展示上周无限模式的排行榜
     */
    private static void showLastWeekUnlimitRank(Context context, List<RankFriendInfo> friends, OnShowListener listener) {
        // 展示过一次后不再显示上周排行榜
        final Calendar cal = Calendar.getInstance();
        int showTime = UserPrefs.getInstance().getInt("last_week_unlimit_show_times", 0);
        // The dialog shows only while the stored counter is 0. After one showing it becomes 1 and
        // stays there, so this mode is never shown again on this device.
        boolean couldShow3Times = showTime < 1;

        // 今天是否有查看上周排行榜
        int day = UserPrefs.getInstance().getInt("last_week_unlimit_rank", -1);
        // Only the day-of-year number is stored and compared, not the year. The default of -1
        // never matches a real day, so a first showing is not blocked.
        boolean hasShowToday = day == cal.get(Calendar.DAY_OF_YEAR);

        boolean hasRank = hasRankToShow(friends, false);

        // All three checks must pass. Today's day and the raised counter are saved before the view
        // is built, so a later call is blocked even if the dialog is never closed.
        if (couldShow3Times && !hasShowToday && hasRank) {
            UserPrefs.getInstance().putInt("last_week_unlimit_rank", cal.get(Calendar.DAY_OF_YEAR));
            UserPrefs.getInstance().putInt("last_week_unlimit_show_times", ++showTime);
            LastWeekRankView rankView = new LastWeekRankView(context, LastWeekRankView.RankMode.ENDLESS);
            rankView.updateRankList(friends);
            DialogHelper.showDialog(context, rankView, 1, listener);
        } else {
            // When nothing is shown, the listener is called directly so that the chain still moves
            // on to the next step.
            if (listener != null) {
                listener.onShow();
            }
        }
    }

    private static void postRankDismissed() {
        EventBus.getDefault().post(new SigninShowEvent());
    }

    /**
     * 展示上周限制模式的排行榜
     */
    private static void showLastWeekLimitRank(Context context, List<RankFriendInfo> friends, OnShowListener listener) {
        // 展示过一次后不再显示上周排行榜
        final Calendar cal = Calendar.getInstance();
        // Follows the same rules as the endless step but uses its own keys, so the two modes are
        // counted apart. A showing in one mode does not block the other.
        int showTime = UserPrefs.getInstance().getInt("last_week_limit_show_times", 0);
        boolean couldShow3Times = showTime < 1;
        // 今天是否有查看上周排行榜
        int day = UserPrefs.getInstance().getInt("last_week_limit_rank", -1);
        boolean isViewedToday = day == cal.get(Calendar.DAY_OF_YEAR);

        // Limit mode is judged by pw_limit, not pw_end.
        boolean hasRank = hasRankToShow(friends, true);

        if (couldShow3Times && !isViewedToday && hasRank) {
            UserPrefs.getInstance().putInt("last_week_limit_rank", cal.get(Calendar.DAY_OF_YEAR));
            UserPrefs.getInstance().putInt("last_week_limit_show_times", ++showTime);
            LastWeekRankView rankView = new LastWeekRankView(context, LastWeekRankView.RankMode.LIMIT);
            rankView.updateRankList(friends);
            DialogHelper.showDialog(context, rankView, 1, listener);
        } else {
            if (listener != null) {
                listener.onShow();
            }
        }
    }
}
