/*
 * Shows clan chat settings with a close button and one switch that mirrors the locally stored
 * "is_notify_clan_msg" flag. The switch starts from the SocialPrefs value, and only then gets its
 * listener. Each toggle first writes the new flag to SocialPrefs, then sends
 * NotifyApi.setNotifySwitch for the logged-in uid with code 1 for on or 2 for off. The server
 * result is only logged: the preference and the switch are never rolled back when the request
 * fails.
 */
package com.talvavia.snake.module.chat.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.prefs.SocialPrefs;
import com.talvavia.snake.lib.util.screen.LogUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.SwitchCompatBase;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.NotifyApi;
import com.talvavia.snake.module.net.handler.broadcast.ActionResultHandler;

public class ClanSettingDialog extends DialogContainerView {

    private ImageView closeButton;
    private SwitchCompatBase notifySwitch;

    public ClanSettingDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.dialog_clan_setting, this);
        setupViews();
    }


    /**
     * Static entry point: builds a fresh dialog and hands it to DialogBuilder as content view with
     * mode 1.
     */
    public static void display(Context context) {
        ClanSettingDialog dialog = new ClanSettingDialog(context);
        DialogBuilder.create().setContentView(dialog).setMode(1).build();
    }

    private void setupViews() {
        notifySwitch = (SwitchCompatBase) findViewById(R.id.open_clan_msg_switch);
        closeButton = (ImageView) findViewById(R.id.chat_setting_close_bt);
        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View view) {
                close();
            }
        });

        //初始化
        if (SocialPrefs.getInstance().getBoolean("is_notify_clan_msg", false)) {
            // Either branch sets the checked state before the listener below exists, so opening
            // the dialog never sends a request.
            notifySwitch.setChecked(true);
        } else {
            notifySwitch.setChecked(false);
        }
        // Attached after the initial setChecked; if it were attached first, every opening of the
        // dialog would rewrite the preference and call the server.
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The local flag changes before the request is sent, so it reflects the switch
                    // at once even if the request later fails.
                    SocialPrefs.getInstance().putBoolean("is_notify_clan_msg",true);
                    // Code 1 asks the server to turn clan message notifications on for the current
                    // uid.
                    NotifyApi.setNotifySwitch(LoginUserStore.getUid(), 1, new ActionResultHandler.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtil.log("clan msg notify open success");
                        }

                        @Override
                        public void onError(String error) {
                            // Only logs; the switch stays on and the stored flag stays true.
                            LogUtil.log("clan msg notify open fail");
                        }
                    });
                } else {
                    SocialPrefs.getInstance().putBoolean("is_notify_clan_msg",false);
                    // Code 2 is the "off" counterpart of code 1 above.
                    NotifyApi.setNotifySwitch(LoginUserStore.getUid(), 2, new ActionResultHandler.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtil.log("clan msg notify close success");
                        }

                        @Override
                        public void onError(String error) {
                            LogUtil.log("clan msg notify close fail");
                        }
                    });
                }
            }
        });
    }
}
