/*
 * Holds the users shown for squad invites and the uids invited so far. setUsers drops users who
 * are already squad members, then reorders the list in place by online state. Because of this, the
 * ArrayList returned by getUsers stays the same object across refreshes. markInvited and isInvited
 * share invitedUids, which the adapter checks on every bind to decide how an invite button looks.
 */
package com.talvavia.snake.module.championsrace.squad.dialog;

import com.talvavia.snake.model.champion.manager.SquadManager;
import com.talvavia.snake.model.entity.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class InviteCandidateList {
    private ArrayList<UserInfo>  users = new ArrayList<>();

    /**
     * Kept apart from users, so refilling the candidates does not clear the invited marks.
     */
    private ArrayList<String> invitedUids = new ArrayList<>();

    public ArrayList<UserInfo> getUsers() {
        return users;
    }

    /**
     * Adding a uid that is already present does nothing, so each uid appears at most once.
     */
    public void markInvited(String uid) {
        if (!invitedUids.contains(uid)) {
            invitedUids.add(uid);
        }
    }

    /**
     * 设置数据
     */
    public void setUsers(List<? extends UserInfo> users) {
        // Clearing and refilling, rather than assigning a new list, keeps the reference from
        // getUsers valid. A null argument leaves the list empty.
        this.users.clear();
        if (users != null) {
            for (UserInfo user : users) {
                // Users already in the squad are never offered as invite candidates.
                if (!SquadManager.isSquadMember(user.uid)) {
                    this.users.add(user);
                }
            }
        }
        sortByOnlineState();
    }

    /**
     * 按在线状态进行排序
     */
    public void sortByOnlineState() {

        // 在线细分状态排序
        // 好友在线状态 ：1.离线 2.在线 3.组队中 4.匹配中 5:游戏中

        ArrayList<UserInfo> friends_online = new ArrayList<>();
        ArrayList<UserInfo> friends_fighting = new ArrayList<>();
        ArrayList<UserInfo> friends_offline = new ArrayList<>();
        ArrayList<UserInfo> friends_matching = new ArrayList<>();
        ArrayList<UserInfo> friends_team = new ArrayList<>();
        ArrayList<UserInfo> friends_team_1 = new ArrayList<>();
        ArrayList<UserInfo> friends_match_1 = new ArrayList<>();
        ArrayList<UserInfo> friends_unknown_playing = new ArrayList<>();// 游戏中但无状态
        ArrayList<UserInfo> friends_unknown = new ArrayList<>();

        // In-game friends (state 5) are split by onlineState.gameMode; those with no onlineState or
        // an unlisted mode go near the end. The final order is online, in-game subgroups by mode (2 or 5,
        // then 1, 3, 4), matching, teaming, in-game unknown, other.
        for (UserInfo friend : users) {
            // Each user goes into exactly one bucket, and each bucket keeps input order, so users
            // within a group keep their relative order.
            if (friend.online_friend_state == 2) {
                friends_online.add(friend);
            } else if (friend.online_friend_state == 5) { // 游戏中，需要细分
                if (friend.onlineState == null) {
                    friends_unknown_playing.add(friend);
                } else {
                    if (friend.onlineState.gameMode == 2 || friend.onlineState.gameMode == 5) {
                        friends_fighting.add(friend);
                    } else if (friend.onlineState.gameMode == 1) {
                        friends_offline.add(friend);
                    } else if (friend.onlineState.gameMode == 3) {
                        friends_team_1.add(friend);
                    } else if (friend.onlineState.gameMode == 4) {
                        friends_match_1.add(friend);
                    } else {
                        friends_unknown_playing.add(friend);
                    }
                }
            } else if (friend.online_friend_state == 4) {// 匹配中
                friends_matching.add(friend);
            } else if (friend.online_friend_state == 3) {// 组队中
                friends_team.add(friend);
            } else {
                friends_unknown.add(friend);
            }
        }
        // The actual concatenation order is: online (state 2), in-game mode 2 or 5, in-game mode
        // 1, matching (state 4), teaming (state 3), in-game mode 3, in-game mode 4, in-game with
        // no or another mode, then all other states. For example, states [3, 5 with mode 4, 2]
        // come out as [2, 3, 5 with mode 4].
        users.clear();
        users.addAll(friends_online);
        users.addAll(friends_fighting);
        users.addAll(friends_offline);
        users.addAll(friends_matching);
        users.addAll(friends_team);
        users.addAll(friends_team_1);
        users.addAll(friends_match_1);
        users.addAll(friends_unknown_playing);
        users.addAll(friends_unknown);
    }

    public boolean isInvited(String uid) {
        return invitedUids.contains(uid);
    }
}
