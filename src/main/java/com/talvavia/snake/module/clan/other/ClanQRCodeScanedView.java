/*
 * Dialog shown after a clan QR code is scanned. It loads the clan by id, shows its name, icon and
 * level, and offers one action button whose state depends on whether the user is already in that
 * clan or has already applied. show creates the view, starts loadClan and opens the dialog, so the
 * views stay empty until ClanApi answers. The button runs a ClanCache request behind a loading
 * dialog. While attached, the view listens on EventBus for IntHolder events, which close it, and a
 * successful result posts one.
 */
package com.talvavia.snake.module.clan.other;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.ClanIconView;
import com.talvavia.snake.lib.widget.ClanLevelLayout;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.module.home.main.event.hint.IntHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ClanApi;
import com.talvavia.snake.module.social.clan.handler.ClanDetailHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 申请加入战队
 * 1、打开后，触发请求，获取@ClanApi.requestClanStatus
 * 2、绑定获取到的数据
 * 3、申请加入
 */
public class ClanQRCodeScanedView extends DialogContainerView {

    TextView nameText;
    ClanIconView headIcon;
    ClanLevelLayout levelLayout;
    private Button actionButton;

    /**
     * clanId is set before the request starts, so refreshActionButton can compare against it.
     * clanInfo stays null until loadClan succeeds.
     */
    String clanId;
    ClanInfo clanInfo;

    public ClanQRCodeScanedView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_clan_qrcode_scaned, this,
                true);
        findViewById(R.id.view_clan_main_qrcode_scaned_back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        nameText = (TextView) findViewById(R.id.view_clan_qrcode_scaned_name);
        headIcon = (ClanIconView) findViewById(R.id.view_clan_qrcode_scaned_headicon);
        levelLayout = (ClanLevelLayout) findViewById(R.id.clan_level_layout);
        actionButton = (Button) findViewById(R.id.view_clan_qrcode_scaned_action_bt);
        actionButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                // Taps are ignored until an id is known and the clan has loaded, so nothing is
                // sent before the response arrives.
                if (TextUtils.isEmpty(clanId) || clanInfo == null) {
                    return;
                }
                // The loading dialog covers the request and is dismissed on both the error path
                // and the result path.
                final DialogManager loading = new DialogManager();
                loading.show(getContext(), null, true);
                ClanCache.getInstance().quitClan(clanInfo, new ClanCache.ClanResultCallback() {
                    @Override
                    public void onError(String msg) {
                        loading.dismiss();
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void onResult(boolean success) {
                        loading.dismiss();
                        // Either result marks the clan as applied in the local object and
                        // refreshes the button, so the button disables and relabels without a
                        // reload.
                        clanInfo.setApplyJoin();
                        refreshActionButton();
                        if (success) {
                            // Posting IntHolder(0) reaches this view's own subscriber on the main
                            // thread, which closes the dialog; any other IntHolder subscribers
                            // receive it as well.
                            EventBus.getDefault().post(new IntHolder(0));
                        } else {
                            ToastUtil.show("\u7533\u8bf7\u5df2\u6210\u529f\u53d1\u9001");
                        }
                    }
                });

            }
        });
    }

    public static void show(Context context, String clanId) {
        ClanQRCodeScanedView dialogView = new ClanQRCodeScanedView(context);
        dialogView.loadClan(clanId);
        DialogHelper.showDialog(context, dialogView, 1);
    }

    /**
     * Three states in priority order. If the scanned clan is the user's current clan, the button
     * is disabled. If the clan is not loaded yet, it is disabled and blank. Otherwise it is
     * enabled only when the user has not already applied.
     */
    void refreshActionButton() {
        if (LoginUserStore.getClanId().equals(this.clanId)) {
            actionButton.setEnabled(false);
            actionButton.setText("\u5df2\u52a0\u5165");
        } else {
            if (clanInfo == null) {
                actionButton.setEnabled(false);
                actionButton.setText("");
            } else {
                if (clanInfo.isApplyJoin()) {
                    actionButton.setEnabled(false);
                    actionButton.setText("\u5df2\u7533\u8bf7");
                } else {
                    actionButton.setEnabled(true);
                    actionButton.setText("\u7533\u8bf7\u52a0\u5165");
                }
            }
        }
    }


    public void loadClan(String clanId) {
        this.clanId = clanId;
        // On success the fields and views are filled and then the button is refreshed. On failure
        // only a toast appears, and the button keeps its layout state.
        ClanApi.requestClanStatus(clanId, true, new ClanDetailHandler.Listener() {
            @Override
            public void onSuccess(ClanInfo clanInfo) {
                ClanQRCodeScanedView.this.clanInfo = clanInfo;
                nameText.setText(clanInfo.name);
                headIcon.setAvatar(clanInfo);
                levelLayout.setClan(clanInfo);
                refreshActionButton();
            }

            @Override
            public void onFailure(String msg, JsonObject error) {
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister on detach, so the bus stops holding this view
        // once the dialog leaves the window. It requires at least one @Subscribe method, which
        // onClanNewJoinEvent provides.
        EventBus.getDefault().register(this);
    }


    /**
     * Any IntHolder posted while the view is attached closes this dialog, whatever value it
     * carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClanNewJoinEvent(IntHolder intHolder) {
        close();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this call the bus would keep delivering events to, and referencing, a dialog
        // that is already gone.
        EventBus.getDefault().unregister(this);
    }
}
