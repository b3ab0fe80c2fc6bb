/*
 * Holds the social panel's state: the user list on screen, the invited uids, and four integer
 * flags that the view copies from its tab selections and game status. Predicate methods combine
 * these flags with team state from GameState to decide which list and controls apply. Incoming
 * lists are copied in and reordered. Friend lists are grouped by online_friend_state, except for a
 * team leader. Nearby lists drop offline users, then sort by an availability weight and then by
 * distance.
 */
package com.talvavia.snake.online.main.ui.makeTeam.socialPanel;

import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleData;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleInfo;
import com.talvavia.snake.online.main.GameState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SocialPanelModel {

    /**
     * Index of the normal tab: 0 is friends, 1 is clan members, 2 is nearby, matching isIdleSolo,
     * shouldShowClanTab and isNearbyMode.
     */
    public int teamMode = 0;
    /**
     * Index of the team tab; isLeader treats 1 as the leader.
     */
    public int teamRole = 0;
    /**
     * Index of the rank selector; 0 lets a leader invite, and in the view it picks the weekly
     * ranked list.
     */
    public int inviteStatus = 0;
    /**
     * 1 means in game (see isInGame).
     */
    public int gameFlag = 0;


    public List<UserInfo> users;

    public List<String> invitedUids = new ArrayList<>();

    public SocialPanelModel() {
        users = new ArrayList<>();
    }

    public int getCount() {
        return users.size();
    }

    public UserInfo getUser(int position) {
        return users.get(position);
    }

    public void removeInvited(UserInfo userinfo) {
        // A user whose online_friend_state is still 2 keeps the entry, and any other state frees
        // it. List.remove takes out only the first matching uid.
        if (invitedUids.contains(userinfo.uid) && userinfo.online_friend_state != 2) {
            invitedUids.remove(userinfo.uid);
        }
    }

    public void setNearPeople(NearPeopleData nearPeopleData) {
        users.clear();
        // A null nearbyList leaves the list empty, but nearPeopleData itself must not be null.
        // Working on a copy keeps removeOffline and the sort from changing the caller's list.
        if (nearPeopleData.nearbyList != null) {
            ArrayList<NearPeopleInfo> data = new ArrayList<>(nearPeopleData.nearbyList);
            removeOffline(data);
            sortNearPeople(data);
            users.addAll(data);
        }
    }

    public void setUsers(List<? extends UserInfo> users) {
        this.users.clear();
        // Null input gives an empty list, and sortFriends still runs on it.
        if (users != null) {
            this.users.addAll(users);
        }
        sortFriends();
    }

    public boolean isInOnlineMatch() {
        return GameState.hasUserId();
    }

    public boolean isInTeam() {
        return GameState.hasTeamId();
    }

    public boolean isLeader() {
        // Needs a team id in GameState as well as teamRole 1, so a teamRole of 1 left over outside
        // a team does not count.
        return isInTeam() && teamRole == 1;
    }

    public boolean canInvite() {
        return isLeader() && inviteStatus == 0;
    }

    public boolean shouldShowClanTab() {
        // True for a team member whose role index is 0, which isLeader does not count as leader.
        boolean inTeamAndLeader = isInTeam() && teamRole == 0;
        boolean inSoloTab = !isInTeam() && teamMode == 1;
        return !isInGame() && (inTeamAndLeader || inSoloTab);
    }

    public boolean isIdleSolo() {
        return !isInGame() && !isInTeam() && teamMode == 0;
    }

    public boolean isInClan() {
        return GameState.teamInfo.containsMember(LoginUserStore.getUid());
    }

    public boolean isNearbyMode() {
        return !isInGame() && !isInTeam() && teamMode == 2;
    }

    /**
     * Always returns false.
     */
    public boolean isDisabledFeature() {
        return false;
    }




    /**
     * Weight 1 puts a person first. That applies to everyone in state 2, and to state 3 when
     * online (onlineState present and its state not 6) and not already in the current team.
     * Everyone else gets 0.
     */
    private int sortWeight(NearPeopleInfo item) {
        boolean isOnline;
        boolean inMatch;

        if (item.online_friend_state == 2) {
            return 1;
        } else if (item.online_friend_state == 3) {
            isOnline = item.onlineState != null && item.onlineState.state != 6;
            inMatch = GameState.teamInfo.containsMember(item.uid);
            if (isOnline && !inMatch) {
                return 1;
            }
        }

        return 0;
    }

    private int compareByWeight(NearPeopleInfo lhs, NearPeopleInfo rhs) {
        // The arguments are swapped, so a higher weight sorts first.
        return Integer.compare(sortWeight(rhs), sortWeight(lhs));
    }

    private void sortNearPeople(ArrayList<NearPeopleInfo> usersList) {
        Collections.sort(usersList, new Comparator<NearPeopleInfo>() {
            @Override
            public int compare(NearPeopleInfo lhs, NearPeopleInfo rhs) {
                int comparedWeight = compareByWeight(lhs, rhs);
                if (comparedWeight == 0) {
                    // Equal weights fall back to ascending distance. Example: A with weight 1 at
                    // 900 and B with weight 0 at 100 give A, B. Two weight-0 people at 300 and 100
                    // put the one at 100 first.
                    return Integer.compare(lhs.getDistance(), rhs.getDistance());
                }
                return comparedWeight;
            }
        });
    }

    /**
     * Collects first and removes afterwards, because removing inside the for-each would throw
     * ConcurrentModificationException.
     */
    private void removeOffline(List<NearPeopleInfo> users) {
        List<NearPeopleInfo> offlineUsers = new ArrayList<>();
        for (NearPeopleInfo userInfo : users) {
            if (!userInfo.isOnline()) {
                offlineUsers.add(userInfo);
            }
        }
        users.removeAll(offlineUsers);
    }



    // 按 online_friend_state 分组，状态 5 再按在线状态细分，分组按以下顺序拼接
    public void sortFriends() {

        // A leader's list keeps the order it was given in, for example the ranked clan lists the
        // view loads for a leader.
        if (isLeader()) {
            return;
        }

        ArrayList<UserInfo> state2Users = new ArrayList<>();
        ArrayList<UserInfo> state5Status2Or5Users = new ArrayList<>();
        ArrayList<UserInfo> state5Status1Users = new ArrayList<>();
        ArrayList<UserInfo> state4Users = new ArrayList<>();
        ArrayList<UserInfo> state3Users = new ArrayList<>();
        ArrayList<UserInfo> state5Status3Users = new ArrayList<>();
        ArrayList<UserInfo> state5Status4Users = new ArrayList<>();
        ArrayList<UserInfo> state5OtherUsers = new ArrayList<>();
        ArrayList<UserInfo> others = new ArrayList<>();


        // A single pass into buckets keeps each bucket in its original order, so the result is a
        // stable group sort. In state 5, a null onlineState goes to the state-5 catch-all bucket.
        for (UserInfo userinfo : users) {
            if (userinfo.online_friend_state == 2) {
                state2Users.add(userinfo);
            } else if (userinfo.online_friend_state == 5) {
                if (userinfo.onlineState == null) {
                    state5OtherUsers.add(userinfo);
                } else {
                    int status = userinfo.onlineState.state;
                    if (status == 2 || status == 5) {
                        state5Status2Or5Users.add(userinfo);
                    } else if (status == 1) {
                        state5Status1Users.add(userinfo);
                    } else if (status == 3) {
                        state5Status3Users.add(userinfo);
                    } else if (status == 4) {
                        state5Status4Users.add(userinfo);
                    } else {
                        state5OtherUsers.add(userinfo);
                    }
                }
            } else if (userinfo.online_friend_state == 4) {
                state4Users.add(userinfo);
            } else if (userinfo.online_friend_state == 3) {
                state3Users.add(userinfo);
            } else {
                others.add(userinfo);
            }
        }

        // Join order: state 2; state 5 with status 2 or 5; state 5 with status 1; state 4; state
        // 3; state 5 with status 3; state 5 with status 4; other state 5; everything else.
        // Example: [state 3, state 2, state 5 status 1] becomes [state 2, state 5 status 1, state
        // 3].
        users.clear();
        users.addAll(state2Users);
        users.addAll(state5Status2Or5Users);
        users.addAll(state5Status1Users);
        users.addAll(state4Users);
        users.addAll(state3Users);
        users.addAll(state5Status3Users);
        users.addAll(state5Status4Users);
        users.addAll(state5OtherUsers);
        users.addAll(others);
    }

    public void clearInvited() {
        invitedUids.clear();
    }

    public boolean isInGame() {
        return gameFlag == 1;
    }

    public int getGameFlag() {
        return gameFlag;
    }
}
