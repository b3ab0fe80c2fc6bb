/*
 * Settings dialog content that inflates four settings panels and shows one at a time, according to
 * the tab chosen in SettingsTabHost. It opens on the first tab or, through showPushTab, with the
 * push tab preselected. It closes from the close button, from the operate panel's close listener,
 * or from any BoolValue event received over EventBus while it is attached to a window.
 */
package com.talvavia.snake.module.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;
import com.talvavia.snake.helper.dialog.base.impl.OnCloseListener;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.widget.tabhost.TabHostCallbacks;
import com.talvavia.snake.model.event.BoolValue;
import com.talvavia.snake.module.setting.game.GameSettingView;
import com.talvavia.snake.module.setting.giftbag.GiftBagCenterView;
import com.talvavia.snake.module.setting.operate.OperateSettingView;
import com.talvavia.snake.module.setting.push.PushSettingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsView extends DialogContainerView implements TabHostCallbacks.TabSelectListener {
    //vars
    private Context context;

    //settings host
    private SettingsTabHost tabHost;

    //操作设置
    private OperateSettingView operateSettingView;

    //推送设置
    private PushSettingView pushSettingView;

    //礼包中心
    private GiftBagCenterView giftBagCenterView;


    //游戏设置
    private GameSettingView gameSettingView;

    //views
    private ImageView closeButton;

    public SettingsView(Context context) {
        super(context);
        this.context = context;
        // initViews inflates through the context field, so that field must be set first.
        initViews();
    }

    public static void show(Context context) {
        SettingsView settingsView = new SettingsView(context);
        DialogHelper.showDialog(context, settingsView, 1);
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.home_setting_view, this);

        closeButton = (ImageView) findViewById(R.id.setting_close_bt);

        operateSettingView = (OperateSettingView) findViewById(R.id.operate_setting_view);

        giftBagCenterView = (GiftBagCenterView) findViewById(R.id.gift_bag_center_view);

        pushSettingView = (PushSettingView) findViewById(R.id.push_setting_view);
        gameSettingView = (GameSettingView) findViewById(R.id.game_setting_view);

        //Tab切换控制
        View tabHostView = findViewById(R.id.setting_title_lay);
        // The tab host is built on the title layout and reports selections back through
        // onTabSelected.
        tabHost = new SettingsTabHost(tabHostView);
        tabHost.setTabChangeListener(this);
        // Called directly so the operate panel is the one visible on first display. It only
        // changes panel visibility and does not go through tabHost.
        onTabSelected(0);


        //取消
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        //操作设置页面关闭事件
        operateSettingView.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                close();
            }
        });
    }

    @Override
    public void onTabSelected(int index) {
        // All four panels are hidden first so that exactly one is visible afterward. An index
        // outside 0 to 3 leaves every panel hidden.
        operateSettingView.setVisibility(GONE);
        pushSettingView.setVisibility(GONE);
        giftBagCenterView.setVisibility(GONE);
        gameSettingView.setVisibility(GONE);

        switch (index) {
            case 0:
                operateSettingView.setVisibility(VISIBLE);
                break;
            case 1:
                pushSettingView.setVisibility(VISIBLE);
                break;
            case 2:
                gameSettingView.setVisibility(VISIBLE);
                break;
            case 3:
                giftBagCenterView.setVisibility(VISIBLE);
                break;
        }
    }


    public void selectPushTab() {
        // Relies on tabHost, which exists only after initViews has run in the constructor.
        tabHost.selectTab(1);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps a repeated attach from registering twice. Detaching
        // unregisters, so the bus holds no reference to a removed view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 切换用户时关闭此界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(BoolValue event) {
        // Any BoolValue event closes the dialog, whatever value it carries.
        close();
    }

    public static boolean isExtraInfoEnabled() {
        // Reads the "ol_extra_info" preference, which is false when it has never been set.
        return SnakePrefs.getInstance().getBoolean("ol_extra_info", false);
    }

    public static void showPushTab(Context ctx) {
        SettingsView settingsView = new SettingsView(ctx);
        // The tab is selected before the dialog is shown, so the dialog opens on the push tab.
        settingsView.selectPushTab();
        DialogHelper.showDialog(ctx, settingsView, 1);
    }
}
