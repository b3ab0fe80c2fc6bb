/*
 * Drives the social panel's views from a SocialPanelModel by binding the friend list adapter,
 * showing or hiding the invite, nearby-join and spacer controls, choosing an empty-state message
 * and toggling the online count. One click listener routes each click by view id to the location
 * settings screen, to saving the nearby-join option, or to the invite flow. The invite flow chains
 * asynchronous calls: it creates a group only when the team id is -1, then invites with that id,
 * then opens the share view with a link built from it. The refresh methods read the model again on
 * every call.
 */
package com.talvavia.snake.online.main.ui.makeTeam.socialPanel.viewController;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.location.LocationHelper;
import com.talvavia.snake.R;
import com.talvavia.snake.app.config.activity.ShareModel;
import com.talvavia.snake.lib.base.BaseViewHolder;
import com.talvavia.snake.lib.plugin.ShareContent;
import com.talvavia.snake.lib.util.screen.ProfileNavigator;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.misc.NotifySettings;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.user.edit.LocationUtil;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.ui.makeTeam.ClanMemberUtils;
import com.talvavia.snake.online.main.ui.makeTeam.socialPanel.SocialPanelModel;
import com.talvavia.snake.online.main.ui.makeTeam.socialPanel.adapter.FriendListAdapter;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.GameApi;
import com.talvavia.snake.online.net.tcp.api.TCPError;

/**
 * 社交板块的视图控制器，
 */

public class SocialPanelViewController extends BaseViewHolder{
    /**
     * Every state check here reads this model, and the list adapter is given the same object, so
     * both see the same data.
     */
    private SocialPanelModel panel;
    private TextView onlineCountText;
    private ListView friendList;
    private View emptyLayout;
    private TextView emptyText;
    private LinearLayout noPermissionLayout;
    private TextView gotoSettingText;
    private TextView matchInviteText;
    private RelativeLayout joinNearbyLayout;
    private TextView joinNearbyText;
    private View joinNearbyDivider;
    private FriendListAdapter adapter;
    private View matchClanSpace;

    public SocialPanelViewController(View rootView, SocialPanelModel panel) {
        super(rootView);
        this.panel = panel;
        onlineCountText = (TextView) findViewById(R.id.online_count_tv);
        friendList = (ListView) findViewById(R.id.match_friend_lv);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyText = (TextView) findViewById(R.id.empty_tv);
        noPermissionLayout = (LinearLayout) findViewById(R.id.layout_no_permission);
        gotoSettingText = (TextView) findViewById(R.id.goto_setting_tv);
        matchInviteText = (TextView) findViewById(R.id.match_invite_tv);
        joinNearbyLayout = (RelativeLayout) findViewById(R.id.join_nearby_setting_layout);
        joinNearbyText = (TextView) findViewById(R.id.join_nearby_tv);
        joinNearbyDivider = findViewById(R.id.join_nearby_divider);
        matchClanSpace = findViewById(R.id.match_clan_space);

        // All three clickable views share one listener, so a view added here without a matching
        // case in its switch does nothing when clicked.
        gotoSettingText.setOnClickListener(clickListener);
        joinNearbyLayout.setOnClickListener(clickListener);
        matchInviteText.setOnClickListener(clickListener);

        adapter = new FriendListAdapter(this.panel);
        friendList.setAdapter(adapter);
    }

    // 保存附近组队开关的回调
    SimpleHandler.SimpleCallback inviteCallback = new SimpleHandler.SimpleCallback() {
        @Override
        public void onError(String reason) {
            ToastUtil.show(reason);
        }

        @Override
        public void onSuccess() {
            // On success only the nearby-join switch is redrawn, so its selected state shows the
            // newly saved option.
            updateNearbyJoin();
        }
    };

    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.goto_setting_tv: {
                    gotoSetting();
                }
                break;
                case R.id.join_nearby_setting_layout: {
                    // 附近好友邀请
                    if (panel.isInClan()) {
                        // Saving is attempted only when in a clan, which matches updateNearbyJoin
                        // disabling the layout otherwise; the callback then shows the error as a
                        // toast or redraws the switch.
                        NotifySettings.saveOption(NotifySettings.NotifyOption.NEARBY_JOIN, inviteCallback);
                    }
                }
                break;
                case R.id.match_invite_tv: {
                    createTeamAndInvite();
                }
                break;
            }
        }
    };

    /**
     * Builds share content from the configured share model, with the link carrying the group id as
     * a string, so group 42 is passed as "42" to getTeamShareLink; if no share model is
     * configured, nothing is shown.
     */
    private void shareTeamInvite(int groupId) {
        ShareModel shareModel = ConfigManager.getInstance().config.shareConfig.shareModel;
        if (shareModel != null) {
            ShareContent.ShareContentBuilder builder = new ShareContent.ShareContentBuilder()
                    .setTitle(shareModel.title)
                    .setDesc(shareModel.text)
                    .setLink(shareModel.getTeamShareLink(String.valueOf(groupId)));
            ShareContent content = builder.build();
            ShareView.show(getContext(), content);
        }
    }

    private void inviteFriend(final int teamId) {
        // Only a success leads on to the share view for this team id, and a failure shows a toast.
        GameApi.inviteFriend(teamId, 5, "", new PidCallbackManager.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                onInvited(s);
            }

            public void onInvited(String s) {
                shareTeamInvite(teamId);
            }

            @Override
            public void onFail(TCPError error) {
                ToastUtil.show("邀请失败");
            }
        });
    }

    private void createTeamAndInvite() {
        // A team id of -1 means there is no team yet, so a group is created first; otherwise the
        // existing team is invited directly.
        int groupId = GameState.teamInfo.teamId;
        if (groupId != -1) {
            inviteFriend(groupId);
        } else {
            // The group is created with the current game request id and the match's game mode, and
            // the new id from onSuccess is fed to inviteFriend, so sharing happens only after both
            // calls succeed.
            int pid = GameConfig.getGameRequestId();
            int groupType = GameState.matchInfo.gameMode;
            GameApi.createGroup(groupType, pid, new PidCallbackManager.Callback<Integer>() {
                @Override
                public void onSuccess(Integer t) {
                    onCreated(t);
                }

                public void onCreated(Integer t) {
                    inviteFriend(t);
                }

                @Override
                public void onFail(TCPError error) {
                    ToastUtil.show("创建队伍失败");
                }
            });
        }
    }

    /**
     * 引导去开启 定位权限
     */
    private void gotoSetting() {
        // Starts a location attempt, then navigates with ProfileNavigator from the root view's
        // context.
        LocationUtil.locate();
        ProfileNavigator.navigate(rootView.getContext());
    }

    /**
     * Chooses among the nearby-join layout, the invite text and the spacer by checking nearby mode
     * first, then idle solo, then everything else. The disabled-feature check runs afterwards, so
     * it can hide the invite text even in idle solo, which leaves none of the three visible. Ends
     * by syncing the nearby switch.
     */
    public void refreshButtons() {
        if (panel.isNearbyMode()) {
            // 附近模式下，只有附近同意按钮，
            joinNearbyLayout.setVisibility(View.VISIBLE);
            matchInviteText.setVisibility(View.GONE);
            matchClanSpace.setVisibility(View.GONE);
        } else if (this.panel.isIdleSolo()) {
            // 空闲状态下，只有邀请按钮，
            joinNearbyLayout.setVisibility(View.GONE);
            matchInviteText.setVisibility(View.VISIBLE);
            matchClanSpace.setVisibility(View.GONE);
        } else {
            // 其他情况下，邀请按钮和附近同意按钮都不显示，显示空白占位，
            joinNearbyLayout.setVisibility(View.GONE);
            matchInviteText.setVisibility(View.GONE);
            matchClanSpace.setVisibility(View.VISIBLE);
        }
        // 功能被禁用时，不显示请求组队按钮
        if(this.panel.isDisabledFeature()){
            matchInviteText.setVisibility(View.GONE);
        }
        updateNearbyJoin();
    }

    /**
     * 更新附近邀请开关状态
     */
    public void updateNearbyJoin() {
        // 是否已加入战队
        if (this.panel.isInClan()) {
            // 已加入战队
            joinNearbyLayout.setEnabled(true);
            joinNearbyText.setEnabled(true);
        } else {
            joinNearbyLayout.setEnabled(false);
            joinNearbyText.setEnabled(false);
        }

        // 设定邀请开关的状态
        boolean isOn = NotifySettings.isOptionOn(NotifySettings.NotifyOption.NEARBY_JOIN);
        // The selected state is set from the stored option whether or not the layout is enabled,
        // so a user outside a clan still sees the current on or off value.
        joinNearbyText.setSelected(isOn);
    }

    /**
     * 刷新好友列表
     */
    public void refreshMemberList() {
        // The empty-state branch applies only when the model has no entries and no game is
        // running; otherwise the permission layout, the empty layout and the divider are all
        // hidden and only the list remains.
        if (panel.getCount() == 0 && !this.panel.isInGame()) {
            // 列表为空
            boolean isPermissionAvailable = LocationHelper.getInstance().isReady();
            // The permission layout is shown when the location helper is unavailable, not when it
            // reports ready.
            if (this.panel.isNearbyMode() && !isPermissionAvailable) {
                // 附近模式下显示权限提示
                noPermissionLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                noPermissionLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                // 空信息
                if (this.panel.shouldShowClanTab()) {
                    // Clan mode is checked before nearby mode, so when both hold, the clan message
                    // is used.
                    emptyText.setText("还没有战队队友，\n快去招募吧！");
                } else if (this.panel.isNearbyMode()) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("天呐，附近竟然没有蛇友…\n邀请好友一起开黑啊！");
                } else {
                    emptyText.setText("还没有互相关注的好友，\n一个人也能开团哦！");
                }
            }
            // The divider by the nearby-join control is shown only in this empty case.
            joinNearbyDivider.setVisibility(View.VISIBLE);
        } else {
            noPermissionLayout.setVisibility(View.GONE);
            joinNearbyDivider.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }

        // 刷新在线人数(是否显示)
        if (this.panel.isInGame() || !this.panel.shouldShowClanTab() && !this.panel.isIdleSolo()) {
            onlineCountText.setVisibility(View.GONE);
        } else {
            onlineCountText.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Only sets the count text, since refreshMemberList decides whether it is shown; in any other
     * state the previous text is left as it was.
     */
    public void refreshTitle() {
        if (this.panel.shouldShowClanTab()) {
            // 加入战队的情况下，需要显示在线人数；
            onlineCountText.setText(ClanMemberUtils.getOnlineClanMemberText());
        } else if(this.panel.isIdleSolo()){
            // 空闲状态下，显示在线好友人数；
            onlineCountText.setText(ClanMemberUtils.getOnlineFriendText());
        }
    }
}
