/*
 * Static helpers that fill a shared RankBoard from the rank caches and report back through a
 * ResultCallback. Each loader shows cached data at once when it has some, and otherwise shows the
 * loading dialog. It then requests fresh data and dismisses the dialog in both callbacks. Static
 * flags record which loads have succeeded and are shared by every caller. Province lists are keyed
 * by the user's stored province, or by a fixed fallback label when none is stored.
 */
package com.talvavia.snake.module.rank.rankAll;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.cache.user.ClanRankCache;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.cache.user.MaxChallengerCache;
import com.talvavia.snake.model.cache.user.RankCache;
import com.talvavia.snake.model.entity.social.rank.RankFriendInfo;
import com.talvavia.snake.model.entity.social.rank.RankInfo;
import com.talvavia.snake.model.entity.social.rank.RankListModel;
import com.talvavia.snake.model.entity.social.rank.RankMaxChallengerInfo;
import com.talvavia.snake.model.entity.social.rank.RankRewardInfo;
import com.talvavia.snake.model.event.HeadFrameChangedEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.handler.request.FriendRankHandler;
import com.talvavia.snake.module.network.handler.request.MaxChallengerHandler;
import com.talvavia.snake.module.rank.rankAll.data.RankBoard;
import com.talvavia.snake.module.user.edit.LocationUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RankDataLoader {
    /**
     * Set only after a successful friend-rank response, and while true loadFriendRank answers at
     * once without a request. Being static, it outlives any single view.
     */
    public static boolean friendLoaded;
    public static boolean rankInfoLoaded;
    public static boolean extraLoaded;

    /**
     * Must run before a new RankBoard is used, because the flags describe an earlier board and
     * would otherwise skip the new board's first loads.
     */
    public static void resetLoadFlags() {
        friendLoaded = false;
        rankInfoLoaded = false;
        extraLoaded = false;
    }

    public static void loadClanRank() {
        // Warms the clan cache with no callback, so loadClanData can later show the cached model
        // without a dialog.
        ClanRankCache.getInstance().requestClanRank(false, null);
    }

    public static void loadRankInfo(@NonNull Context context, boolean refresh,
                                     @NonNull RankBoard result, @NonNull DialogManager dialog,
                                     @NonNull final BaseHandler.ResultCallback callback) {
        // A request is made when a refresh is forced, nothing has loaded yet, or the board has no
        // rank info. For example, with refresh false, the flag set and rankInfo present, the else
        // branch reports success with no network call.
        if (refresh || !rankInfoLoaded || result.rankInfo == null) {
            RankInfo rankInfo = RankCache.getInstance().getRankInfo();
            // Cached info is shown at once and the request still runs to update it; the dialog
            // appears only when there is nothing to show or a refresh is forced.
            if (refresh || rankInfo == null) {
                dialog.show(context, null, true);
            } else {
                result.setRankInfo(rankInfo);
            }

            // 请求新数据
            RankCache.getInstance().requestRankInfo(refresh, getCurrentProvince(), new BaseHandler.ResultCallback<RankInfo>() {
                @Override
                public void onSuccess(RankInfo info, String data) {
                    dialog.dismiss();

                    result.setRankInfo(info);
                    rankInfoLoaded = true;
                    callback.onSuccess(null, null);
                }

                @Override
                public void onError(String error) {
                    // On failure the dialog is dismissed and the error toasted, but the caller's
                    // callback is not invoked.
                    dialog.dismiss();
                    ToastUtil.show(error);
                }
            });
        } else {
            callback.onSuccess(null, null);
        }
    }

    /**
     * An empty or null stored province maps to the fixed fallback label. The result is compared
     * with tab titles to tell the user's own province from a chosen one.
     */
    public static String getCurrentProvince() {
        return !TextUtils.isEmpty(LoginUserStore.getProvince()) ? LocationUtil.normalizeProvince(LoginUserStore.getProvince()) : "海外";
    }

    public static void loadMaxChallenger() {
        // Only the success path acts: it posts a HeadFrameChangedEvent so subscribers can redraw
        // head frames; errors are dropped.
        MaxChallengerCache.getInstance().loadMaxChallenger(new MaxChallengerHandler.MaxChallengerCallback() {
            @Override
            public void onChallenger(RankMaxChallengerInfo challengerInfo) {
                EventBus.getDefault().post(new HeadFrameChangedEvent());
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    public static void loadFriendRank(@NonNull Context context, @NonNull RankBoard result,
                                      @NonNull DialogManager dialog, @NonNull final BaseHandler.ResultCallback cb) {
        if (friendLoaded) {
            cb.onSuccess(null, null);
        } else {
            List<RankFriendInfo> list = FriendRankCache.getInstance().getFriendRankList();
            if (list != null) {
                result.setFriends(list);
            } else {
                // The dialog is shown here and dismissed by either request callback.
                dialog.show(context, null, true);
            }
            FriendRankCache.getInstance().loadFriendRank(new FriendRankHandler.FriendRankCallback() {
                @Override
                public void onFriendRank(List<RankFriendInfo> list, RankRewardInfo rewardInfo, @Nullable JsonObject modified) {
                    dialog.dismiss();
                    result.setFriends(list);
                    // Only a successful response marks friends as loaded, so after an error the
                    // next call requests again.
                    friendLoaded = true;
                    cb.onSuccess(null, null);
                }

                @Override
                public void onError(String error) {
                    dialog.dismiss();
                    cb.onError(error);
                    ToastUtil.show(error);
                }
            });
        }
    }

    /**
     * 映射的排行榜类型为服务器的所属类型
     *
     * @param type 本地排行榜类型
     * @return 排行榜类型
     */
    private static int rankTypeToApiType(int type) {
        // Maps the local tab index to the server list type: 0→3, 1→4, 2→1, and any other value,
        // for example 3, →2.
        switch (type) {
            case 0:
                return 3;
            case 1:
                return 4;
            case 2:
                return 1;
            default:
                return 2;
        }
    }

    public static void loadRankList(@NonNull Context context, int rankType, @NonNull RankBoard board,
                                    @NonNull DialogManager dialog, @NonNull final BaseHandler.ResultCallback callback) {
        // Title of the tab being loaded; when it equals the user's own province, no list is
        // requested and success is reported at once.
        String title = board.getSlot(rankType).getDisplayTitle();
        if (TextUtil.equalsOrBothEmpty(title, getCurrentProvince())) {
            callback.onSuccess(null, null);
            return;
        }

        // The dialog is shown only for an empty tab; a tab that already has items is updated
        // silently.
        boolean emptyData = board.getSlot(rankType).items2.size() == 0;
        if (emptyData) {
            dialog.show(context, null, true);
        }

        RankCache.getInstance().requestRankList(rankTypeToApiType(rankType), title, new BaseHandler.ResultCallback<RankListModel>() {
            @Override
            public void onSuccess(RankListModel listModel, String rankKey) {
                dialog.dismiss();
                // The response holds all four lists; each slot is replaced only if its title still
                // equals the returned province, so a reply for a province no longer shown
                // leaves the slot untouched.
                if (TextUtil.equalsOrBothEmpty(rankKey, board.getSlot(0).getDisplayTitle())) {
                    // Slot 0 takes the qualifying list; a null list leaves the slot empty after
                    // the clear.
                    board.getSlot(0).items2.clear();
                    if (listModel.qualifyingList != null) {
                        board.getSlot(0).items2.addAll(listModel.qualifyingList);
                    }
                }

                // Slot 2 takes the endless list under the same clear-then-fill rule.
                if (TextUtil.equalsOrBothEmpty(rankKey, board.getSlot(2).getDisplayTitle())) {
                    board.getSlot(2).items2.clear();
                    if (listModel.endlessList != null) {
                        board.getSlot(2).items2.addAll(listModel.endlessList);
                    }
                }

                // Slot 3 takes the challenge list.
                if (TextUtil.equalsOrBothEmpty(rankKey, board.getSlot(3).getDisplayTitle())) {
                    board.getSlot(3).items2.clear();
                    if (listModel.challengeList != null) {
                        board.getSlot(3).items2.addAll(listModel.challengeList);
                    }
                }

                // Slot 1 takes the show list, so the slot order differs from the order of these
                // checks.
                if (TextUtil.equalsOrBothEmpty(rankKey, board.getSlot(1).getDisplayTitle())) {
                    board.getSlot(1).items2.clear();
                    if (listModel.showList != null) {
                        board.getSlot(1).items2.addAll(listModel.showList);
                    }
                }

                // Success is reported even when no slot title matched, so the view redraws from
                // whatever the board now holds.
                callback.onSuccess(null, null);
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                ToastUtil.show(error);
            }
        });
    }
}
