/*
 * Two switches control fan messages: one groups them and one turns their notifications on. Both
 * are backed by SocialPrefs booleans. The saved states are applied before the listeners are
 * attached, so opening the dialog writes nothing and sends no request. Toggling the group switch
 * only saves the preference. Toggling notifications saves the preference and calls
 * PushApi.setPushSwitch with 1 to enable or 2 to disable, and that outcome is only logged.
 */
package com.talvavia.snake.module.chat.ui.dialog;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.prefs.SocialPrefs;
import com.talvavia.snake.lib.util.screen.Logger;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.PushApi;
import com.talvavia.snake.module.net.handler.broadcast.PushSwitchResultHandler;

public class ChatSettingDialog extends DialogContainerView {

    private SwitchCompat foldSwitch;          // 聊天-粉丝叠加分组消息
    private SwitchCompat notifySwitch;        // 聊天-粉丝消息提醒
    private ImageView closeButton;// 关闭按钮

    public ChatSettingDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.dialog_friend_setting, this);

        foldSwitch = (SwitchCompat) findViewById(R.id.fold_fan_msg_switch);
        notifySwitch = (SwitchCompat) findViewById(R.id.notify_fan_msg_switch);
        closeButton = (ImageView) findViewById(R.id.chat_setting_close_bt);

        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                ChatSettingDialog.this.close();
            }
        });

        // Defaults to false when the key has never been written.
        boolean isFoldMsg = SocialPrefs.getInstance().getBoolean("is_fold_fan_msg", false);
        if(isFoldMsg) {
            foldSwitch.setChecked(true);
        }else {
            foldSwitch.setChecked(false);
        }

        // Defaults to true, so the switch starts on before the user has ever changed it, without
        // any push request from here.
        boolean isNotifyMsg = SocialPrefs.getInstance().getBoolean("is_notify_fan_msg", true);
        if(isNotifyMsg) {
            notifySwitch.setChecked(true);
        }else {
            notifySwitch.setChecked(false);
        }

        // Attached only after the initial setChecked calls above, so those calls do not trigger
        // writes or push requests.
        foldSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    SocialPrefs.getInstance().putBoolean("is_fold_fan_msg", true);
                }else {
                    SocialPrefs.getInstance().putBoolean("is_fold_fan_msg", false);
                }
            }
        });

        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    SocialPrefs.getInstance().putBoolean("is_notify_fan_msg", true);
                    // 请求接口打开推送
                    PushApi.setPushSwitch(LoginUserStore.getUid(), 1, new PushSwitchResultHandler.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            Logger.log("fans notify open success");
                        }

                        @Override
                        public void onError(String msg) {
                            Logger.log("fans notify open fail");
                        }
                    });
                }else {
                    SocialPrefs.getInstance().putBoolean("is_notify_fan_msg", false);
                    // 请求接口关闭推送
                    PushApi.setPushSwitch(LoginUserStore.getUid(), 2, new PushSwitchResultHandler.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            Logger.log("fans notify close success");
                        }

                        @Override
                        public void onError(String msg) {
                            Logger.log("fans notify close fail");
                        }
                    });
                }

            }
        });
    }

    public static void show(Context context) {
        ChatSettingDialog cf = new ChatSettingDialog(context);
        // Shown through DialogBuilder in mode 1, and no reference to the built dialog is kept.
        DialogBuilder.create().setContentView(cf).setMode(1).build();
    }
}
