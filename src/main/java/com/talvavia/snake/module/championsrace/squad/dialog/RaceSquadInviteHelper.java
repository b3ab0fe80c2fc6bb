/*
 * Collects the uids of clan members and two-way-follow friends, and if there are any, sends them
 * invites on a background thread. A HashMap keyed by uid merges both sources, so a user who is
 * both a member and a friend is invited once.
 */
package com.talvavia.snake.module.championsrace.squad.dialog;

import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.model.entity.social.clan.ClanMember;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.online.main.ui.makeTeam.ClanMemberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:收集战队成员与好友的uid并在后台发送邀请
 */
public class RaceSquadInviteHelper {

    public static void inviteOnlineMembers() {
        final Map<String, String> uidMap = new HashMap<>();

        // 成员
        ArrayList<ClanMember> list = ClanMemberUtils.getClanMembers(false, null);
        if (list != null) {
            for (ClanMember member : list) {
                uidMap.put(member.uid, member.uid);
            }
        }
        // 好友
        List<UserInfo> friends = ClanMemberUtils.getTwoWayConcernFriends();
        if (friends != null) {
            for (UserInfo user : friends) {
                uidMap.put(user.uid, user.uid);
            }
        }

        // With no candidates, no task is queued. Otherwise the map is copied into a list on the
        // pool thread. Nothing writes to the map after this point, so the worker reads finished
        // data.
        if (uidMap.size() == 0) {
            return;
        } else {
            NormalThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ClanMemberUtils.inviteUids(new ArrayList<>(uidMap.values()));
                }
            });
        }
    }
}
