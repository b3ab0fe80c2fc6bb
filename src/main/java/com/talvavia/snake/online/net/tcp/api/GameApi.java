/*
 * Sends team and chat requests over the game TCP connection and does the local follow-up when a
 * team is created. When createGroup succeeds, its wrapper does the following in order: it writes
 * the new team id into GameState.teamInfo, sends and clears the pending invites held there, points
 * team chat at the team, and posts an EmptyStatusD event. Only after that is the caller's callback
 * notified.
 */
package com.talvavia.snake.online.net.tcp.api;

import com.talvavia.snake.lib.cleanenv.CleanEnvHelper;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.model.chat.cache.TeamChatCache;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.model.status.EmptyStatusD;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class GameApi {

    public static void createGroup(final int groupType, final int mode_version, final PidCallbackManager.Callback<Integer> callback) {
        int pid = GameConnect.getInstance().nextCallbackId();
        // A wrapper is used so the team bookkeeping runs before the caller sees the id. Failures
        // pass straight through to the caller.
        PidCallbackManager.getInstance().addCallback(pid, new PidCallbackManager.Callback<Integer>() {
            @Override
            public void onSuccess(Integer teamId) {
                dealGroupCreatedLogic(mode_version, teamId);
                if (callback != null) {
                    callback.onSuccess(teamId);
                }
            }

            @Override
            public void onFail(TCPError e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }
        });
        GameConnect.getInstance().sendCreateGroup(groupType, mode_version, pid);
    }

    //tcp请求创建队伍和邀请朋友后，处理创建逻辑
    private static void dealGroupCreatedLogic(int mode_version, final int teamId) {
        GameState.teamInfo.teamId = teamId;
        // The two lists are read in parallel. Entry i of pendingInviteUids is sent as the name and
        // entry i of pendingInviteTypes as the uid, so the second list must be at least as long as
        // the first or get(i) throws.
        ArrayList<String> inviteNames = GameState.teamInfo.pendingInviteUids;
        ArrayList<Integer> inviteUids = GameState.teamInfo.pendingInviteTypes;

        boolean isLicense = false;
        // Only mode_version 21010 sends the invites with isLicense true; any other value sends
        // false.
        if (mode_version == 21010) {
            isLicense = true;
        }
        for (int i = 0; i < inviteNames.size(); i++) {
            String name = inviteNames.get(i);
            inviteFriend(teamId, inviteUids.get(i), name, isLicense, null);
        }
        // Both lists are cleared after sending so the same pending invites are not sent again on a
        // later team creation.
        inviteNames.clear();
        inviteUids.clear();
        TeamChatCache.getInstance().setChatId(teamId);
        //刷新状态
        EventBus.getDefault().post(new EmptyStatusD());
    }

    public static void inviteFriend(int team_id, int uid, String name, PidCallbackManager.Callback<String> callback) {
        inviteFriend(team_id, uid, name, false, callback);
    }

    /**
     * A null callback is not registered, which is how the invites from dealGroupCreatedLogic go
     * out with no reply handling.
     */
    @SuppressWarnings("unchecked")
    public static void inviteFriend(int team_id, int uid, String name, boolean isLicense, PidCallbackManager.Callback<String> callback) {
        int pid = GameConnect.getInstance().nextCallbackId();
        if (callback != null) {
            PidCallbackManager.getInstance().addCallback(pid, callback);
        }
        GameConnect.getInstance().sendInviteFriend(team_id, uid, name, pid, isLicense);
    }


    public static void sendChampionRaceDanmu(String extParam, boolean isCustomDanmu, final String content, String receiver, final PidCallbackManager.Callback<String> callback) {
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, callback);

        // Chat type 7 and message type 16 are fixed. subType is 1 for custom danmu and 0
        // otherwise, and the message id is "championrace_" followed by the current milliseconds.
        GamePackets.rq_chatMessage pkt = GamePackets.rq_chatMessage.newBuilder()
                .setChatType(7)
                .setReceiver(receiver)
                .setContent(content)
                .setExt(extParam)
                .setPid(pid)
                .setMarket(AppInfo.getMarket())
                .setRatedLevel(CleanEnvHelper.getUserLevel())
                .setSubType(isCustomDanmu ? 1 : 0)
                .setMessageType(16)
                .setMessageId("championrace_" + System.currentTimeMillis())
                .build();
        // A write failure is reported to the caller at once as error 500. Otherwise nothing
        // happens here, and only the callback registered under pid remains.
        GameConnect.getInstance().sendMessage(pkt, new WriteCallback() {
            @Override
            public void onWriteSuccess() {

            }

            @Override
            public void onWriteFailed() {
                PidCallbackManager.getInstance().getCallback(pid);
                if (callback != null) {
                    callback.onFail(new TCPError(500, "发送失败"));
                }
            }
        });
    }
}
