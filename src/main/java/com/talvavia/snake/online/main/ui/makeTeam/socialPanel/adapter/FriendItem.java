/*
 * Builds one row of the social panel's friend list and binds it from a SocialPanelModel. setData
 * copies the row's user and panel flags into fields, draws the shared parts, then takes one of two
 * layouts. The clan layout shows a medal or place number plus a cup count. The normal layout shows
 * grade, distance and an online state with one action button. A single click listener re-reads the
 * user's state at click time and invites, joins a team, joins a game or sends a reminder. Invites
 * are throttled per uid through a static map shared by all rows.
 */
package com.talvavia.snake.online.main.ui.makeTeam.socialPanel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.lib.uncertain_class.rankview.RankViewHelper;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.HeadIconView;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.champion.manager.InviteSender;
import com.talvavia.snake.model.clan.cache.ClanRaceSchedule;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.social.clan.ClanMember;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.model.entity.user.GradeInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleInfo;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.ui.dialog.JoinDialogView;
import com.talvavia.snake.online.main.ui.makeTeam.socialPanel.SocialPanelModel;
import com.talvavia.snake.online.model.OnlineState;
import com.talvavia.snake.online.net.tcp.api.GameApi;

import java.util.HashMap;
import java.util.List;

/**
 * 好友
 */

public class FriendItem extends LinearLayout {
    /**
     * Replaced on every setData, so a recycled row always acts on the user it currently shows,
     * never an earlier one.
     */
    UserInfo user;
    boolean isNearby;
    boolean isLeader;
    boolean canInvite;
    boolean isInGame;
    int gameFlag;
    /**
     * Same list object the owner holds, not a copy, so uids added in invite() are seen by the
     * owner and by later binds of any row.
     */
    List<String> invitedUids;
    int position;

    private View topDivider;
    private HeadIconView headIcon;
    private TextView nickText;
    private TextView stateText;
    private TextView distanceText;
    private TextView inviteText;
    View rankSpace;
    private View gradeLayout;
    private ImageView gradeImage;
    private TextView gradeText;
    private View rankLayout;
    private TextView rankText;
    private ImageView rankIcon;
    private View cupsLayout;
    private TextView cupsText;


    /**
     * Maps target uid to the time of its last accepted invite, in milliseconds, for the 5 second
     * throttle; static, so it lasts across rows and rebinds.
     */
    private static HashMap<String, Long> inviteTimes = new HashMap<>();

    /**
     * Fields are filled before bindBase because bindBase reads user and isLeader; call only after
     * the constructor has inflated the views.
     */
    public void setData(int position, SocialPanelModel owner) {
        this.isNearby = owner.isNearbyMode();
        this.user = owner.getUser(position);
        this.isLeader = owner.isLeader();
        this.canInvite = owner.canInvite();
        this.isInGame = owner.isInGame();
        this.gameFlag = owner.getGameFlag();
        this.invitedUids = owner.invitedUids;
        this.position = position;

        bindBase(position, owner);
        if(isLeader) {
            showClanItem();
        } else {
            showNormalItem();
        }
    }

    public FriendItem(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.online_friend_item, this);

        topDivider = findViewById(R.id.match_item_top_divider_tv);
        rankSpace = findViewById(R.id.match_item_rank_space);
        headIcon = (HeadIconView) findViewById(R.id.match_item_head_iv);
        nickText = (TextView) findViewById(R.id.match_item_nike_tv);
        distanceText = (TextView) findViewById(R.id.match_item_distance_tv);
        stateText = (TextView) findViewById(R.id.match_item_state_tv);
        inviteText = (TextView) findViewById(R.id.match_item_invite_tv);
        gradeLayout = findViewById(R.id.grade_lay);
        gradeImage = (ImageView) findViewById(R.id.match_itam_grader_img);
        gradeText = (TextView) findViewById(R.id.match_itam_grader_tx);
        rankLayout = findViewById(R.id.match_item_rank_layout);
        rankText = (TextView) findViewById(R.id.match_item_rank_tv);
        rankIcon = (ImageView) findViewById(R.id.match_item_rank_iv);
        cupsLayout = findViewById(R.id.rank_cups_layout);
        cupsText = (TextView) findViewById(R.id.rank_cups_tv);
    }

    private void bindBase(int position, SocialPanelModel owner) {
        // The divider is hidden only for row 0 of the plain friend list; nearby mode and in-game
        // mode keep it on every row.
        boolean isHideTopDivider = !owner.isNearbyMode() && !owner.isInGame() && position == 0;
        topDivider.setVisibility(isHideTopDivider ? View.GONE : View.VISIBLE);

        headIcon.showAvatar(user);
        // In leader (clan) mode the avatar is always drawn as online, whatever the user's real
        // state.
        boolean isOffline = !isLeader && !user.isOnline();
        headIcon.setOnlineState(!isOffline);
        nickText.setText(user.nickname);
    }

    private void showNormalItem() {
        if (isNearby) {
            // Nearby mode relies on the owner returning NearPeopleInfo objects; any other UserInfo
            // here throws ClassCastException.
            NearPeopleInfo nearPeopleInfo = (NearPeopleInfo) user;
            distanceText.setText(nearPeopleInfo.getDistanceText());
            distanceText.setVisibility(VISIBLE);
        } else {
            distanceText.setVisibility(GONE);
        }

        rankSpace.setVisibility(VISIBLE);
        cupsLayout.setVisibility(GONE);
        rankLayout.setVisibility(GONE);
        inviteText.setVisibility(VISIBLE);

        gradeLayout.setVisibility(VISIBLE);
        stateText.setVisibility(VISIBLE);
        bindGrade();

        // The listener is set only in the normal layout; in clan mode the button is hidden and
        // never bound.
        inviteText.setOnClickListener(clickListener);
        int state = user.online_friend_state;
        updateState(state);
    }

    private void updateState(int state) {
        // Hidden first, then shown again only by the branch whose conditions allow an action, so a
        // recycled row never keeps an earlier button.
        inviteText.setVisibility(GONE);
        if (state == 2) {//在线
            // A uid already in the shared invited list keeps its invited label after a rebind.
            if(invitedUids != null && invitedUids.contains(user.uid)) {
                stateText.setText("已邀请");
            } else {
                stateText.setText("在线");
            }
            stateText.setTextColor(Color.parseColor("#69c66d"));
            inviteText.setBackgroundResource(R.drawable.sel_ff5758_corners4);
            inviteText.setText("邀请");
            inviteText.setVisibility(VISIBLE);
        } else if (state == 3) {//组队
            stateText.setText("组队中");
            stateText.setTextColor(Color.parseColor("#eebe00"));
            // Uses the same check as the click handler, so the button appears only when a click
            // would act.
            if(canInviteUser()) {
                inviteText.setBackgroundResource(R.drawable.sel_69c66d_corners4);
                inviteText.setText("加入队伍");
                inviteText.setVisibility(VISIBLE);
            }
        } else if (state == 5) {//游戏中
            stateText.setTextColor(Color.parseColor("#eebe00"));
            stateText.setText("游戏中");
            if(canJoinGame()) {
                inviteText.setBackgroundResource(R.drawable.sel_69c66d_corners4);
                inviteText.setText("加入");
                inviteText.setVisibility(VISIBLE);
            }
        } else if (state == 1) { //离线
            // An offline friend gets a reminder button only while this player is in a game.
            if(isInGame) {
                inviteText.setBackgroundResource(R.drawable.sel_ffc102_corners4);
                inviteText.setText("提醒");
                inviteText.setVisibility(VISIBLE);
            }
            stateText.setText("离线");
            stateText.setTextColor(Color.parseColor("#999999"));
        } else if (state == 4) { //匹配中
            stateText.setText("匹配中");
            stateText.setTextColor(Color.parseColor("#eebe00"));
        } else {
            stateText.setText("");
            stateText.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Joining needs the friend's online state, this player not in a game, and a friend game mode
     * of 1, 2 or 5; other modes show no join button.
     */
    private boolean canJoinGame() {
        return !isNearby
                && user.onlineState != null
                && !isInGame
                && (user.onlineState.gameMode == 1
                || user.onlineState.gameMode == 2
                || user.onlineState.gameMode == 5);
    }

    private boolean canInviteUser() {
        // Mode 6 counts as not alone, and a missing online state also blocks the invite.
        boolean isAloneInGame = user.onlineState != null && user.onlineState.gameMode != 6;
        boolean inTeam = GameState.teamInfo.containsMember(user.uid);
        return !isInGame && isNearby && isAloneInGame && !inTeam;
    }

    private void showClanItem() {
        distanceText.setVisibility(GONE);
        rankSpace.setVisibility(GONE);

        cupsLayout.setVisibility(VISIBLE);
        rankLayout.setVisibility(VISIBLE);
        inviteText.setVisibility(GONE);

        gradeLayout.setVisibility(GONE);
        stateText.setVisibility(GONE);

        bindCups();
        bindRankIcon();
    }

    private void bindRankIcon() {
        // index is zero-based. Places 0, 1 and 2 get the gold, silver and bronze icons; from 3 on
        // the text shows index + 1, so index 3 shows 4.
        int memberIndex = ((ClanMember) user).index;
        if (memberIndex < 3) {
            switch (memberIndex) {
                case 0:
                    ImageLoader.setImageResourceSafely(R.drawable.icon_team_gold, rankIcon);
                    break;
                case 1:
                    ImageLoader.setImageResourceSafely(R.drawable.icon_team_silver, rankIcon);
                    break;
                case 2:
                    ImageLoader.setImageResourceSafely(R.drawable.icon_team_bronze, rankIcon);
                    break;
            }
            rankIcon.setVisibility(VISIBLE);
            rankText.setVisibility(GONE);
        } else {
            rankIcon.setVisibility(GONE);
            rankText.setVisibility(VISIBLE);
            rankText.setText(String.valueOf(memberIndex + 1));
        }
    }

    private void bindCups() {
        int cupCount = 0;
        // Users that are not ClanMember show 0 cups. With canInvite the weekly race cup count is
        // shown, otherwise the season count.
        if(user instanceof ClanMember) {
            cupCount = canInvite ?
                    ((ClanMember)user).getWeekRaceCup() : ((ClanMember)user).getSeasonRaceCup();
        }
        cupsText.setText(TextUtil.formatCount(cupCount));
    }

    private void invite() {
        // In clan mode the invite is stopped, with a toast, when the race is not running or no
        // chances remain. It also stops silently when no race info is returned.
        if (GameState.matchInfo.isClanMode()) {//战队赛需检查开放时间和剩余次数
            if (isRaceClosed()) {
                ToastUtil.show("战队赛不在开启时间段");
                return;
            }

            ClanRaceInfo raceInfo = ClanRaceSchedule.getInstance().getRaceInfoOrRefresh(false, null);
            if (raceInfo == null) {
                return;
            }

            if (raceInfo.remain_chance == 0) {
                ToastUtil.show("您的本周剩余次数为0");
                return;
            }
        }

        // Type 2 marks an invite sent from the nearby list and type 1 one sent from the friend
        // list; in-game invites ignore it.
        int type = isNearby ? 2 : 1;
        boolean success = inviteUser(user, type);
        // The invited label and list are updated only when the throttle lets the invite through.
        if (success) {
            if(invitedUids != null && !invitedUids.contains(user.uid)) {
                invitedUids.add(user.uid);
            }
            stateText.setText("已邀请");
        }
    }

    private boolean inviteUser(final UserInfo user, int type) {
        final String targetUid = user.uid;
        if (inviteTimes.containsKey(targetUid)) {
            long lastPressTime = inviteTimes.get(targetUid);
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - lastPressTime;
            // diff > 0 lets a clock that moved backwards through. Example: a press 1200 ms after
            // the last one gives diff 1200, so 5 - 1200/1000 = 4 seconds are shown.
            if (diff < 5000 && diff >  0) {
                long last = 5 - diff / 1000;
                ToastUtil.show("还需" + last + "秒才能再次邀请好友");
                return false;
            }
        }

        // The time is stored before any request goes out, so a second tap within 5 s is refused.
        inviteTimes.put(targetUid, System.currentTimeMillis());
        // While in a game the invite uses group 0 and type 7 rather than the team id.
        if(isInGame) {
            GameApi.inviteFriend(0, 7, targetUid, null);
        } else {
            int gid = GameState.teamInfo.teamId;
            Log.i("999", "----->sendInviteRequest group_id=" + gid);
            // A team id of -1 means no group exists yet. A group is created for the current mode
            // and the invite is queued in the pending lists for whatever handles the group
            // creation.
            if(gid != -1) {
                GameApi.inviteFriend(gid, type, targetUid, false, null);
            } else {
                final int token = GameConfig.getGameRequestId();
                GameApi.createGroup(GameState.matchInfo.gameMode, token, null);
                GameState.teamInfo.pendingInviteUids.add(targetUid);
                GameState.teamInfo.pendingInviteTypes.add(type);
                // After 5 s the uid and its type are removed together, so the two lists stay in
                // step.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The uid is looked up again because other code may already have taken it
                        // from the pending lists within the 5 s.
                        int index = GameState.teamInfo.pendingInviteUids.indexOf(targetUid);
                        if (index >= 0) {
                            GameState.teamInfo.pendingInviteUids.remove(index);
                            GameState.teamInfo.pendingInviteTypes.remove(index);
                        }
                    }
                }, 5000L);
            }
        }

        return true;
    }

    private void bindGrade() {
        GradeInfo grade = null;
        // The user's own grade is used only for ClanMember or NearPeopleInfo objects; plain
        // friends, or a null grade, fall back to the friend rank cache by uid.
        if (user.grade_info != null && (user instanceof ClanMember || user instanceof NearPeopleInfo)) {
            grade = user.grade_info;
        }

        if (grade == null) {
            grade = FriendRankCache.getInstance().getFriendRankInfo(user.uid).grade_info;
        }
        RankViewHelper.bindQualifyingGrade(user.uid, grade, null, gradeText, gradeImage);
    }

    private boolean isRaceClosed() {
        return !ClanRaceSchedule.isRaceInProgress();
    }

    private void joinOrShowDialog(final String targetUid, final int gameMode) {
        int myGameMode = GameState.matchInfo.gameMode;
        // Modes count as the same when equal, or when both are in-game modes by OnlineState. Then
        // the join request goes straight out; otherwise a dialog built with the same request id is
        // shown first.
        boolean isSameMode = gameMode == myGameMode || (OnlineState.isInGame(gameMode) && OnlineState.isInGame(myGameMode));

        final int requestId = GameConfig.getGameRequestId();

        if (isSameMode) {
            GameConnect.getInstance().sendJoinFriendRoom(targetUid, requestId);
        } else {
            JoinDialogView view = new JoinDialogView(getContext());
            view.bind(targetUid, gameMode, requestId);
            DialogHelper.showDialog(getContext(), view, 1);
        }
    }

    private void joinFriendTeam(final String targetUid) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final int requestId = GameConfig.getGameRequestId();

                UserScoreHandler.UserScoreCallback callback = new UserScoreHandler.UserScoreCallback() {
                    @Override
                    public void onUserScore(@Nullable UserScoreInfo info, JsonObject data) {
                        // Charm stays 0 when no score info comes back, and the error path also
                        // sends 0, so the join request goes out either way.
                        long myCurrentCharm = 0;
                        if (info != null) {
                            myCurrentCharm = info.socialInfo.charm;
                        }

                        GameConnect.getInstance().sendJoinGroup(targetUid, myCurrentCharm, requestId, null);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        GameConnect.getInstance().sendJoinGroup(targetUid, 0, requestId, null);
                    }
                };

                FriendRankCache.getInstance().loadUserScore(LoginUserStore.getUid(), callback);
            }
        };

        // Leaving needs no confirmation when there is no team id or fewer than two member names;
        // otherwise the join runs only after the confirm button.
        if (!GameState.hasTeamId() || GameState.teamInfo.getMemberNames().size() < 2) {
            runnable.run();
        } else {
            DialogHelper.showDoubleButtonDialog(getContext(), null, "确定离开队伍吗", "确定", "取消", new ConfirmClickListener() {
                @Override
                public void onClickSure() {
                    runnable.run();
                }

                @Override
                public void onClickCancel() {
                }
            });
        }
    }

    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View view) {
            // Switches on the state at click time, with the same checks updateState used to show
            // the button. State 4 and unknown states do nothing.
            switch (user.online_friend_state) {
                case 2://在线
                    invite();
                    break;
                case 3://组队
                    if (canInviteUser()) {
                        joinFriendTeam(user.uid);
                    }
                    break;
                case 5://游戏中
                    if (canJoinGame()) {
                        joinOrShowDialog(user.uid, user.onlineState.gameMode);
                    }
                    break;
                case 1: //离线
                    if (isInGame) {
                        InviteSender.getInstance().sendInvite(user);
                    }
                    break;
            }
        }
    };
}
