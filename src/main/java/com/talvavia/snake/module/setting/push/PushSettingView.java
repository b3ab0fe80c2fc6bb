/*
 * Shows the user's push notification toggles as six selectable image buttons and saves a change
 * when one is tapped. initView inflates the layout, looks up the buttons and the fan-chat
 * description, attaches one shared click listener and paints the initial state. A tap sends the
 * matching NotifySettings option through saveOption. On success the callback repaints every toggle
 * from the logged-in user's GameSettingInfo, and on failure it shows the error as a toast. The
 * view keeps no copy of the settings, so refreshState is where the on/off state comes from.
 */
package com.talvavia.snake.module.setting.push;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.model.entity.game.GameSettingInfo;
import com.talvavia.snake.model.misc.NotifySettings;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.SimpleHandler;

/**
 * <p>
 * push 设置
 */

public class PushSettingView extends FrameLayout {

    private ImageView friendChatNotifyBt;
    private ImageView fansChatNotifyBt;
    private ImageView fansMsgFoldBt;
    private ImageView clanChatNotifyBt;
    private ImageView boxNotifyBt;
    private ImageView nearbyInviteBt;
    private TextView fansChatNotifyDesc;

    public PushSettingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PushSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors end here, so the layout is inflated once per instance. The listener fields
     * used below are field initializers, which Java runs after super() and before this call, so
     * they are already non-null when attached.
     */
    private void initView() {
        inflate(getContext(), R.layout.setting_push_setting_view, this);
        friendChatNotifyBt = (ImageView) findViewById(R.id.friend_chat_notify_bt);
        fansChatNotifyBt = (ImageView) findViewById(R.id.fans_chat_notify_bt);
        fansMsgFoldBt = (ImageView) findViewById(R.id.fans_msg_fold_bt);
        clanChatNotifyBt = (ImageView) findViewById(R.id.clan_chat_notify_bt);
        boxNotifyBt = (ImageView) findViewById(R.id.box_notify_bt);
        nearbyInviteBt = (ImageView) findViewById(R.id.nearby_invite_bt);
        fansChatNotifyDesc = (TextView) findViewById(R.id.fans_chat_notify_desc);

        friendChatNotifyBt.setOnClickListener(clickListener);
        fansChatNotifyBt.setOnClickListener(clickListener);
        fansMsgFoldBt.setOnClickListener(clickListener);
        clanChatNotifyBt.setOnClickListener(clickListener);
        boxNotifyBt.setOnClickListener(clickListener);
        nearbyInviteBt.setOnClickListener(clickListener);

        refreshState();
    }

    /**
     * One listener serves all six buttons and picks the option by comparing the clicked view by
     * identity; a view that matches none does nothing. The toggle is not flipped locally here, it
     * changes only when the save callback repaints from the stored settings.
     */
    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {
            if (v == friendChatNotifyBt) {
                NotifySettings.saveOption(
                        NotifySettings.NotifyOption.FRIEND_NOTIFY, settingListener);
            } else if (v == fansChatNotifyBt) {
                NotifySettings.saveOption(
                        NotifySettings.NotifyOption.FANS_NOTIFY, settingListener);
            } else if (v == fansMsgFoldBt) {
                NotifySettings.saveOption(
                        NotifySettings.NotifyOption.FANS_MSG_FOLD, settingListener);
            } else if (v == clanChatNotifyBt) {
                NotifySettings.saveOption(
                        NotifySettings.NotifyOption.CLAN_NOTIFY, settingListener);
            } else if (v == boxNotifyBt) {
                // The chest button maps to IGNORE_CHEST, and refreshState reads it back through
                // isBoxIgnoreOpen.
                NotifySettings.saveOption(
                        NotifySettings.NotifyOption.IGNORE_CHEST, settingListener);
            } else if (v == nearbyInviteBt) {
                NotifySettings.saveOption(
                        NotifySettings.NotifyOption.NEARBY_INVITE, settingListener);
            }
        }
    };

    SimpleHandler.SimpleCallback settingListener = new SimpleHandler.SimpleCallback() {
        @Override
        public void onError(String errorMsg) {
            ToastUtil.show(errorMsg);
        }

        @Override
        public void onSuccess() {
            refreshState();
        }
    };

    /**
     * Reads the current values from the logged-in user's GameSettingInfo, which must be present
     * since it is dereferenced without a check, and sets each button's selected state to match.
     */
    public void refreshState() {

        GameSettingInfo settingInfo = LoginUserStore.getUserInfo().gameSettingInfo;
        friendChatNotifyBt.setSelected(settingInfo.isFriendInformationNotifyOpen());
        fansChatNotifyBt.setSelected(settingInfo.isFansInformationNotifyOpen());
        fansMsgFoldBt.setSelected(settingInfo.isFansInformationFold());
        clanChatNotifyBt.setSelected(settingInfo.isClanInformationNotifyOpen());
        boxNotifyBt.setSelected(settingInfo.isBoxIgnoreOpen());
        nearbyInviteBt.setSelected(settingInfo.isNearbyInviteOpen());

        // The fan-chat toggle depends on the friend-chat toggle: with friend notifications off it
        // is disabled and its description uses the lighter grey, and with them on it is enabled
        // and uses the darker grey.
        fansChatNotifyBt.setEnabled(settingInfo.isFriendInformationNotifyOpen());
        fansChatNotifyDesc.setTextColor(
                Color.parseColor(settingInfo.isFriendInformationNotifyOpen() ? "#999999" : "#CECECE"));
    }

}
