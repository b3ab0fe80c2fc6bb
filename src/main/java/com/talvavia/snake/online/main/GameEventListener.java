/*
 * Receives pushed match, team and command events from the default EventBus. It turns them into
 * writes to the shared static GameState and into calls on the GameFlow passed to the constructor.
 * register must be called before events can arrive, and unregister when done, or the bus keeps
 * delivering to this instance. Nine of the ten handlers run on the main thread through
 * ThreadMode.MAIN. The deep-link handler runs on the posting thread and re-posts its work through
 * MainThreadExecutor. Several handlers change GameState and then post StatusInfo or
 * GroupLeftEvent, so other subscribers refresh from the new values.
 */
package com.talvavia.snake.online.main;

import android.util.Log;

import com.talvavia.snake.helper.jump.deeplink.DeepLinkParams;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.chat.cache.TeamChatCache;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionPuState;
import com.talvavia.snake.online.data.CounterInfo;
import com.talvavia.snake.online.data.GroupInfo;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.model.CountBox;
import com.talvavia.snake.online.model.IndexBox;
import com.talvavia.snake.online.model.LevelBox;
import com.talvavia.snake.online.model.SquadInfo;
import com.talvavia.snake.online.model.TeamIdBox;
import com.talvavia.snake.online.model.ValueBox;
import com.talvavia.snake.online.net.model.status.CloseClanMatchingEvent;
import com.talvavia.snake.online.net.model.status.GroupLeftEvent;
import com.talvavia.snake.online.model.status.StatusInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameEventListener {
    /**
     * Receives the UI-side reactions (match start and dismiss, menu return, stop and resume,
     * tips); it is set only in the constructor.
     */
    private GameFlow gameActivityHolder;

    public GameEventListener(GameFlow gameActivityHolder) {
        this.gameActivityHolder = gameActivityHolder;
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChampionPushState(ChampionPuState state) {
        // The push is merged into matchInfo before StatusInfo is posted, so subscribers of that
        // event read the updated round and state.
        GameState.matchInfo.updateFromPush(state);
        EventBus.getDefault().post(new StatusInfo());
        // Joins the voice channel only while the online activity is active, the push lists more
        // than one player and it is not an end state outside round 3; e.g. End with round 3
        // passes, End with round 2 does not.
        if (OGameActivity.active && !(state.state == ChampionPuState.RaceStateEnd && state.round != 3)
                && state.playerList.size() > 1) {
            checkGameStatus(2);
        }

        // An intermission push starts the match flow whether or not the voice check above passed.
        if (state.state == ChampionPuState.RaceStateIntermission) {
            gameActivityHolder.startMatch();
        }
    }

    @Subscribe
    public void onCheckGameActivityProcessMatchEvent(final DeepLinkParams params) {
        // This subscriber has no threadMode, so it runs synchronously on the posting thread and
        // the flag is already set when post returns to the poster.
        params.handled = true;
        // The invite itself is processed later on the main thread.
        MainThreadExecutor.post(new Runnable() {
            public void run() {
                processMatchEvent(params);
            }
        });
    }

    private void processMatchEvent(DeepLinkParams params) {
        // Invites are acted on only while GameState reports idle; otherwise the event ends after
        // the error log.
        if (isGameIdle()) {
            int groupId = params.parseId();
            // A group id of -1 skips the accept request; the log below is written either way.
            if (groupId != -1) {
                GameConnect.getInstance().sendInviteAccept(groupId, params.channel);
            }

            Log.i("match_invite", "onCheckGameActivityProcessMatchEvent group id =" + groupId + " uid=" + params.channel);
        }
    }

    private boolean isGameIdle() {
        if (!GameState.isIdle()) {
            Log.e("match_invite", "game activity 您非空闲状态");
            return false;
        } else {
            return true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseClanMatchingEvent(CloseClanMatchingEvent deleteRoomEvent) {
        gameActivityHolder.dismissMatch();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDissolveGroup(CountBox infoCommandEvent) {
        ToastUtil.show("长时间未开始游戏, 队伍已解散");
        GameState.teamInfo.resetTeam();
        EventBus.getDefault().post(new GroupLeftEvent());
        Log.i("999", "------->OGameActivity onDissolveGroup");
    }

    /**
     * Shared by all instances; it spaces voice-channel join attempts at least 3000 ms apart.
     */
    static long lastCheckTime = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGamingGroupMembersChange(TeamIdBox groupInfo) {
        // Only team ids above 1 count, and only while the activity is active in a team-battle
        // champion round (hasRound).
        if (groupInfo.teamId > 1) {
            if (OGameActivity.active && GameState.matchInfo.hasRound()) {
                checkGameStatus(1);
            }
        }
    }

    /**
     * A join is attempted only when more than 3000 ms have passed since the last attempt and the
     * user is not already in the channel; lastCheckTime moves only when a join is attempted.
     */
    private void checkGameStatus(int status) {
        if (System.currentTimeMillis() - lastCheckTime > 3000
                && !ChampionVoiceManager.getInstance().isInChampionChannel()) {
            lastCheckTime = System.currentTimeMillis();
            ChampionVoiceManager.getInstance().joinChampionChannel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupPushKick(IndexBox GroupKickResponseEvent) {
        // The team is cleared before GroupLeftEvent is posted, so its subscribers already see
        // teamId -1; onDissolveGroup keeps the same order.
        GameState.teamInfo.resetTeam();
        ToastUtil.show("你被移除了队伍");
        EventBus.getDefault().post(new GroupLeftEvent());
        Log.i("999", "------->OGameActivity onGroupPushKick");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupPushState(LevelBox groupStateInfo) {
        // multiplier carries the state code and level the team id; the team id is stored before
        // branching, whatever the state.
        int state = groupStateInfo.multiplier;
        GameState.teamInfo.teamId = groupStateInfo.level;
        // State 2 uploads attributes and returns to the menu, 3 does nothing, 1 closes the match
        // screen with a message chosen by mode, and any other value only logs.
        if (state == 2) {
            GameConnect.getInstance().sendUploadAttribute();
            gameActivityHolder.backToMenu();
        } else if (state == 3) {
        } else if (state == 1) {
            gameActivityHolder.dismissMatch();
            if (GameState.matchInfo.isClanMode()) {
                ToastUtil.show("匹配时间超时");
            } else if (GameState.matchInfo.isRobCoinMode()) {
                ToastUtil.show("匹配取消");
                // Only the rob-coin cancel also posts a ValueBox, so its subscribers can react to
                // that cancel.
                EventBus.getDefault().post(ValueBox.of(879));
            } else {
                ToastUtil.show("匹配取消");
            }
        }
        Log.i("999", "------->OGameActivity onGroupPushState = " + state);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupPushUser(GroupInfo event) {
        int teamId = event.groupId;
        String owner = event.owner;
        List<String> team = event.uids;
        // The push overwrites the whole team: id, owner and both private member lists, which
        // setMembers clears and refills.
        GameState.teamInfo.teamId = teamId;
        GameState.teamInfo.ownerUid = owner;
        GameState.teamInfo.setMembers(team, event.rings);
        // Keeps the team chat bound to the same id as teamInfo.
        TeamChatCache.getInstance().setChatId(teamId);
        Log.i("999", "------->OGameActivity onGroupPushUser " + "owner_uid=" + owner + " group_id=" + teamId + " size=" + team.size());
        StatusInfo statusInfo = new StatusInfo();
        EventBus.getDefault().post(statusInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvitePs(CounterInfo event) {
        String name = event.label;
        int uid = event.count;
        // The whole push is passed on to show the invite tip; its fields are read here only for
        // the log.
        gameActivityHolder.showTip(event);
        Log.i("666", "------->OGameActivity InvitePushInfo " + "invite_uid=" + name + " group_id=" + uid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(SquadInfo event) {
        // squadId holds the response code and teamId the request type; only 200 takes the success
        // path.
        int code = event.squadId;
        int type = event.teamId;
        if (code == 200) {
            if (type == 1 || type == 2 || type == 3 || type == 4) {

            } else if (type == 5) {
                gameActivityHolder.dismissMatch();
            } else if (type == 7) {

            } else if (type == 8) {
                // For type 8, the command type last stored in GameState decides which request this
                // answer belongs to.
                if (GameState.commandType == 1) {
                    Log.i("999", "------>OGameActivity 复活成功");

                    // A successful revive resets the retry count and dirty flag before the stop
                    // and resume, so the resumed game starts from those values.
                    GameState.retryCount = 1;
                    GameState.dirtyFlag = false;
                    gameActivityHolder.stopGame();
                    gameActivityHolder.resumeGame();

                } else if (GameState.commandType == 2) {
                    Log.i("999", "------>OGameActivity 动态加入成功");
                } else if (GameState.commandType == 5) {
                    Log.i("999", "------>OGameActivity 道具使用成功");
                } else {
                    Log.i("999", "------>OGameActivity onResponseEvent command_type=" + GameState.commandType);
                }
            }
            Log.i("999", "------->OGameActivity onResponseEvent code=" + code + " type=" + type);
        } else {
            // Any code other than 200 shows the message carried in squadName; a failed revive also
            // calls showEvent with null arguments and -1.0.
            ToastUtil.show(event.squadName);
            if (type == 8 && GameState.commandType == 1) {
                gameActivityHolder.showEvent(null, null, -1.0);
            }
        }
    }

}
