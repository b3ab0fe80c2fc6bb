/*
 * Gathers clan members, friends from the concern list and nearby players for the team-making
 * screens. It reads the clan member cache and keeps or removes the logged-in user. It ranks
 * members by weekly or season cups and builds online counts with a red highlight. It sends batches
 * of uids to OnlineStateCache from the shared thread pool. Cache reads pass a wrapped callback, so
 * a caller learns only that a load ended and must call a getter again to read the list.
 */
package com.talvavia.snake.online.main.ui.makeTeam;

import android.support.annotation.NonNull;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.model.champion.manager.SquadManager;
import com.talvavia.snake.model.clan.cache.ClanMemberManager;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.userinfo.cache.OnlineStateCache;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadInfoModel;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadMember;
import com.talvavia.snake.model.entity.social.clan.ClanMember;
import com.talvavia.snake.model.entity.social.clan.ClanMembersListModel;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler.ResultCallback;
import com.talvavia.snake.module.social.nearPeople.NearPeopleManager;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleInfo;
import com.talvavia.snake.online.main.GameState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 邀请好友系统
 *
 */
public class ClanMemberUtils {

    /**
     * 获取成员身上的杯数，用于排名
     * @param member 查询成员
     * @param rankType 排名类型 1周杯数 2赛季杯数
     */
    private static int getRaceCup(ClanMember member, int rankType) {
        // Any rankType other than 1 or 2 falls through, so the member ranks with 0 cups.
        int res = 0;
        if (rankType == 1) {
            res = member.getWeekRaceCup();
        }else if(rankType == 2){
            res = member.getSeasonRaceCup();
        }
        return res;
    }

    /**
     * 生成在线人数的字符串
     */
    private static CharSequence buildOnlineCountText(List<? extends UserInfo> userInfos, String textPrefix) {
        int onLineCount = 0;
        int size = userInfos.size();
        for (int i = 0; i < size; i++) {
            if (userInfos.get(i).isOnline()) {
                onLineCount++;
            }
        }
        String text = textPrefix + onLineCount + "/" + size;
        // For prefix 在线成员 with 3 of 10 online the text is 在线成员3/10; the span from 0 to 5 (prefix
        // length 4 plus one digit) colours the prefix and count red and leaves /10 plain.
        return TextUtil.colorSpan(text, 0, textPrefix.length() + String.valueOf(onLineCount).length(), ResourceUtil.getColorRes(R.color.red));
    }

    /**
     * 获取本地工会成员数据
     *
     * @param needMe 是否需要把自己加进去
     * @param callback 数据获取结果的回调，可为null
     * @return 本地工会成员列表，本地没有数据时为空列表
     */
    public static ArrayList<ClanMember> getClanMembers(boolean needMe, ResultCallback callback) {
        // The manager gets the wrapped callback and returns its current model; a null model or a
        // null list both give an empty result.
        ClanMembersListModel clanMembersListModel = ClanMemberManager.getInstance().getMembers(wrapCallback(callback));
        // A fresh list, so removing the current user below never changes the manager's mDataList.
        ArrayList<ClanMember> members = new ArrayList<>();
        if (clanMembersListModel!=null && clanMembersListModel.mDataList!=null) {
            members.addAll(clanMembersListModel.mDataList);
            if (!needMe) {
                for (int i = 0; i < members.size(); i++) {
                    // Only the first entry matching the logged-in uid is removed, then the loop
                    // stops, so any later duplicate stays.
                    if (TextUtil.equalsOrBothEmpty(members.get(i).uid, LoginUserStore.getUid())) {
                        members.remove(i);
                        break;
                    }
                }
            }
        }
        return members;
    }

    /**
     * 获取双向好友的列表
     */
    public static List<UserInfo> getTwoWayConcernFriends() {
        ArrayList<UserInfo> friends = ConcernManager.getInstance().getConcernList();
        List<UserInfo> towWayFriends = new ArrayList<>();
        for (UserInfo info : friends) {
            // An entry is kept only when ConcernManager.isMutual returns false for its uid and the
            // entry itself reports isTwoWayConcern as true.
            if (!ConcernManager.getInstance().isMutual(info.uid) && info.isTwoWayConcern()){
                towWayFriends.add(info);
            }
        }
        return towWayFriends;
    }

    /**
     * 刷新工会成员数据
     */
    public static void clearClanMembersCache(ResultCallback callback) {
        // Nothing is cleared here; the manager is asked to refresh, and the end of that refresh
        // comes back through the wrapped callback.
        ClanMemberManager.getInstance().refreshMembers(wrapCallback(callback));
    }

    /**
     * 批量提交uid列表
     */
    public static void inviteUids(@NonNull List<String> list) {
        // The whole uid list goes to OnlineStateCache.sendOnlineQuery as one batch; both callers
        // in this class run this on NormalThreadPool.
        OnlineStateCache.sendOnlineQuery(list);
    }

    /**
     * 遍历数据，利用userData.index记录排名
     */
    private static void assignRank(List<ClanMember> data, int type) {
        // Expects data already sorted by descending cups of the same type; the first member seeds
        // the comparison.
        if (data.isEmpty()) {
            return;
        }
        int compareRaceCup = getRaceCup(data.get(0), type);
        // 排名
        int compareRank = 0;
        // Tied members share the rank of the first one holding that value, and the next lower
        // value takes its own position, so cups 50, 50, 30, 30, 10 give index 0, 0, 2, 2, 4.
        for (int i = 0; i < data.size(); i++) {
            ClanMember member = data.get(i);
            int currentRaceCup = getRaceCup(member, type);
            if (currentRaceCup == compareRaceCup) {
                // 如果和上一位杯数相等，即排名相等
                member.index = compareRank;
            } else if (currentRaceCup < compareRaceCup) {
                // 否则，该成员排名在后
                member.index = i;
                // 更新任务排名作为比较
                compareRank = i;
                compareRaceCup = currentRaceCup;
            }
        }
    }

    /**
     * 获取帮派在线成员
     */
    public static CharSequence getOnlineClanMemberText(){
        // Excludes the current user and reads the cache with no callback, so it counts only what
        // is loaded at this moment.
        return buildOnlineCountText(getClanMembers(false, null),"在线成员");
    }

    /**
     * 获取周排名的members
     */
    public static List<UserInfo> getWeekRankedMembers(ResultCallback callback) {
        List<ClanMember> data = getClanMembers(true, callback);
        Collections.sort(data, new Comparator<ClanMember>() {
            @Override
            public int compare(ClanMember lhs, ClanMember rhs) {
                // Subtraction orders members from most to fewest weekly cups, which is the order
                // assignRank needs.
                return rhs.getWeekRaceCup() - lhs.getWeekRaceCup();
            }
        });
        assignRank(data, 1);
        // The ranked ClanMember entries are copied into a list typed as UserInfo for callers.
        return new ArrayList<>(data);
    }

    /**
     * 获取在线好友人数的文本
     */
    public static CharSequence getOnlineFriendText(){
        // Counts the filtered concern friends and uses the same prefix text as the clan count.
        return buildOnlineCountText(getTwoWayConcernFriends(),"在线成员");
    }

    /**
     * 获取赛季排名的members
     */
    public static List<UserInfo> getSeasonRankedMembers(ResultCallback callback) {

        List<ClanMember> data = getClanMembers(true, callback);
        // Same flow as the weekly ranking, but ordered and ranked by season cups.
        Collections.sort(data, new Comparator<ClanMember>() {
            @Override
            public int compare(ClanMember lhs, ClanMember rhs) {
                return rhs.getSeasonRaceCup() - lhs.getSeasonRaceCup();
            }
        });
        assignRank(data, 2);
        return new ArrayList<>(data);
    }

    /**
     * 包装回调函数
     */
    private static ResultCallback<ClanMembersListModel> wrapCallback(ResultCallback callback) {
        return new ResultCallback<ClanMembersListModel>() {
            @Override
            public void onSuccess(ClanMembersListModel data, String rawData) {
                if (callback != null) {
                    // Success is forwarded with null data and null raw text, so the caller must
                    // read the list again through getClanMembers or a ranked getter.
                    callback.onSuccess(null, null);
                }
            }

            @Override
            public void onError(String reason) {
                if (callback != null) {
                    callback.onError(reason);
                }
            }
        };
    }

    /** 收集工会成员、好友和附近的人的uid，在线程池中批量提交 */
    public static void inviteAllMembers() {
        // Keyed by uid, so a player who is a clan member and also a friend or nearby is sent only
        // once.
        final HashMap<String, String> inviteMap = new HashMap<>();
        ArrayList<ClanMember> clanMemberList = getClanMembers(false, null);
        if (clanMemberList != null) {
            for (ClanMember member : clanMemberList) {
                inviteMap.put(member.uid, member.uid);
            }
        }
        // In clan mode only clan members are gathered; friends and nearby people are added only
        // outside clan mode.
        if (!GameState.matchInfo.isClanMode()) {
            List<UserInfo> concernUsers = ClanMemberUtils.getTwoWayConcernFriends();
            if (concernUsers != null) {
                for (UserInfo user : concernUsers) {
                    inviteMap.put(user.uid, user.uid);
                }
            }
            for (NearPeopleInfo info : NearPeopleManager.getInstance().getUsers()) {
                inviteMap.put(info.uid, info.uid);
            }
        }
        // Nothing is queued when no uid was collected.
        if (inviteMap.size() == 0) return ;
        NormalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The map values are copied into a new list for the background batch.
                inviteUids(new ArrayList<>(inviteMap.values()));
            }
        });
    }

    /**
     * Sends the uids of the current squad as one background batch. It returns early when
     * SquadManager marks the squad info invalid or when the squad has no members.
     */
    public static void inviteSquadMembers() {
        SquadInfoModel squadInfo = SquadManager.getSquadInfo();
        if (squadInfo.isInvalidData()) return;
        final List<String> inviteUids = new ArrayList<>();
        for (SquadMember squadMember : squadInfo.squadMembers) {
            inviteUids.add(squadMember.getUid());
        }
        if (inviteUids.size() == 0) return ;
        NormalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                inviteUids(new ArrayList<>(inviteUids));
            }
        });
    }
}
