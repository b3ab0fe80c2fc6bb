/*
 * Builds the operation settings panel: it inflates its layout, reads sound, hand-preference and
 * account state from preferences and LoginUserStore, and shows or hides the binding, real-name,
 * review and version rows by package name and login state. One shared click listener dispatches on
 * the clicked view, writes preferences and opens dialogs or pages. While attached to a window, the
 * view is registered on the default EventBus, so BindEvent and SettingEvent re-run the matching
 * refresh methods. Tapping the rating button runs MarketLoadTask, which finds installed app stores
 * and opens one of them.
 */
package com.talvavia.snake.module.setting.operate;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.app.activity.WebViewActivity;
import com.talvavia.snake.app.config.UserConfig;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.aspect.ClickAudioHelper;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.impl.OnCloseListener;
import com.talvavia.snake.helper.media.BgmPlayer;
import com.talvavia.snake.helper.media.ResourceUtil;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.uncertain_class.config.debugInfo.AppInfoView;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.PackageUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.SingleClickListener;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.event.BindEvent;
import com.talvavia.snake.model.event.SettingEvent;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.friend.LoginSwitchDialog;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.phone.bindphone.BindPhoneView;
import com.talvavia.snake.module.setting.SettingsView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OperateSettingView extends FrameLayout {

    private Context context;
    private OnCloseListener closeListener;


    private ImageView voiceBgIcon;		    // bgm开启设置
    private ImageView voiceIcon;		    // 音效开启设置
    private ImageView leftChooseIcon;	    // 操作偏好（左）
    private ImageView rightChooseIcon;	    // 操作偏好（右）
    private ImageView showImage;		    // 操作偏好示意图


    private TextView loginStatusText;    // 登录状态信息：已登录qq、已登录微信、已登录、游客
    private TextView logoutButton;         // 退出按钮

    private RelativeLayout bindLayout;         // 绑定手机号提示 layout
    private TextView bindTipText;             // 绑定手机号提示文案（显示已绑定/未绑定）
    private TextView bindTipButton;            // 绑定手机号提示按钮
    private View bindIndicator;                    // 绑定手机号小红点

    private TextView evaluateButton;		// 评分按钮
    private TextView userAgreementButton;	// 用户协议

    private TextView giveGoldText;           // 好评领取金币提示

    private TextView nameVerifyText;         // 实名认证文案（点击进入实名认证页）
    private View nameVerifyIndicator;        // 实名认证小红点

    private View commentLayout;            // 评论
    private TextView versionText;           // 版本号

    public OperateSettingView(Context context) {
        super(context);
        initViews();
    }

    public OperateSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * True only for the five listed package names, and it gates the real-name entry in
     * refreshNameVerify. Any other package gets false here, including com.talvavia.snake.huawei,
     * which isThirdPartyChannel also checks.
     */
    public static boolean isMainChannel() {
        String packageName = AppInfo.getPackageName();

        return packageName.equals("com.talvavia.snake") ||
                packageName.equals("com.talvavia.snake.mi") ||
                packageName.equals("com.talvavia.snake.aorayyh") ||
                packageName.equals("com.talvavia.snake.coolpad") ||
                // 联想
                packageName.equals("com.talvavia.snakegame.lenovo");
    }

    /**
     * Both constructors call this after super(), by which time the clickListener field initializer
     * has already run, so the listener attached below is non-null.
     */
    private void initViews() {
        context = getContext();
        inflate(context, R.layout.setting_operate_setting_view, this);

        voiceBgIcon = (ImageView) findViewById(R.id.setting_bg_voice_bt);
        voiceIcon = (ImageView) findViewById(R.id.setting_game_voice_bt);
        leftChooseIcon = (ImageView) findViewById(R.id.operate_pref_left_image);
        rightChooseIcon = (ImageView) findViewById(R.id.operate_pref_right_image);
        showImage = (ImageView) findViewById(R.id.operate_show_iamge);

        // 登录状态显示
        loginStatusText = (TextView) findViewById(R.id.setting_login_status_tx);

        // 退出按钮
        logoutButton = (TextView) findViewById(R.id.setting_logout_bt);

        // 绑定手机号提示栏
        bindLayout = (RelativeLayout) findViewById(R.id.setting_bind_layout);
        bindTipText = (TextView) findViewById(R.id.setting_bind_tip_tv);
        bindTipButton = (TextView) findViewById(R.id.setting_bind_tip_btn);
        bindIndicator = findViewById(R.id.setting_bind_indicator);

        // 评分按钮
        evaluateButton = (TextView) findViewById(R.id.setting_evaluate);

        // 用户协议页面按钮
        userAgreementButton = (TextView) findViewById(R.id.user_agreement);

        // 好评金币提示文本
        giveGoldText = (TextView) findViewById(R.id.gave_gold);

        // 实名认证文案
        nameVerifyText = (TextView) findViewById(R.id.setting_name_verify_tv);
        nameVerifyIndicator = findViewById(R.id.setting_name_verify_indicator);

        // 评论
        commentLayout = findViewById(R.id.comment_lay);

        // 版本号展示
        versionText = (TextView) findViewById(R.id.version_name);

        // The nine controls share one listener that tells them apart by reference. The diagram and
        // the version text get their own listeners in initPaintEgg and initVersion.
        voiceBgIcon.setOnClickListener(clickListener);
        voiceIcon.setOnClickListener(clickListener);
        leftChooseIcon.setOnClickListener(clickListener);
        rightChooseIcon.setOnClickListener(clickListener);
        logoutButton.setOnClickListener(clickListener);
        nameVerifyText.setOnClickListener(clickListener);
        evaluateButton.setOnClickListener(clickListener);
        userAgreementButton.setOnClickListener(clickListener);
        bindTipButton.setOnClickListener(clickListener);

        // refreshComment must stay before refreshBindState. When the binding row is shown,
        // refreshBindState hides commentLayout, and the reverse order would let refreshComment
        // show it again.
        refreshLoginState();
        initPaintEgg();
        refreshComment();
        refreshNameVerify();
        refreshBindState();
        initVersion();
    }

    /**
     * Guests, and packages for which isNotSpecialChannel() is false, get no binding row. Otherwise
     * the binding row replaces the review row and shows bound or unbound text, colour and button.
     */
    private void refreshBindState() {

        if (LoginUserStore.isGuestLogin()) {
            // 游客登录 不显示绑定模块
            bindLayout.setVisibility(GONE);
        } else if (!LoginUserStore.isNotSpecialChannel()) {
            // 非绑定手机号策划要求渠道 不显示绑定手机号模块
            bindLayout.setVisibility(GONE);
        } else {
            commentLayout.setVisibility(GONE);
            bindLayout.setVisibility(VISIBLE);

            // Unbound gives a green prompt and a '去绑定' button. Bound gives gray text and a '更换绑定'
            // button, and both buttons open the same BindPhoneView.
            if (!LoginUserStore.isPhoneBound()) {
                bindTipText.setText("未绑定手机号");
                bindTipText.setTextColor(ResourceUtil.getColorRes(R.color.green_69c66d));
                bindTipButton.setText("去绑定");
                bindTipButton.setBackgroundResource(R.drawable.sel_69c66d_corners4);
            } else {
                bindTipText.setText("已绑定手机号");
                bindTipText.setTextColor(ResourceUtil.getColorRes(R.color.gray_999999));
                bindTipButton.setText("更换绑定");
                bindTipButton.setBackgroundResource(R.drawable.sel_ff5758_corners4);
            }

            // 已绑定或点击过绑定手机号按钮时，隐藏小红点
            if (LoginUserStore.isPhoneBound() || UserPrefs.getInstance().getBoolean("KEY_CLICK_BIND_PHONE", false)) {
                bindIndicator.setVisibility(GONE);
            } else {
                bindIndicator.setVisibility(VISIBLE);
            }

        }
    }

    /**
     * 刷新实名认证入口状态
     */
    private void refreshNameVerify() {
        // Only -1, 0 and 1 are handled. Any other value leaves the entry disabled with no dot and
        // with its visibility unchanged.
        int certifiedState = LoginUserStore.getCertified();

        // Resetting first makes each call start from disabled with no dot. Only state 0 re-enables
        // the entry, so only then do taps reach clickListener.
        nameVerifyText.setEnabled(false);
        nameVerifyIndicator.setVisibility(View.GONE);

        if (!isMainChannel()) {
            nameVerifyText.setVisibility(View.GONE);
        } else if (certifiedState == -1) {
            nameVerifyText.setVisibility(View.GONE);
        } else if (certifiedState == 0) {
            nameVerifyText.setEnabled(true);
            nameVerifyText.setVisibility(View.VISIBLE);

            // The dot shows until the user has entered the verification page once; the click
            // handler stores KEY_HAS_ENTERED_VERIFY_NAME at that point.
            if (!UserPrefs.getInstance().getBoolean("KEY_HAS_ENTERED_VERIFY_NAME", false)) {
                nameVerifyIndicator.setVisibility(View.VISIBLE);
            }
        } else if (certifiedState == 1) {
            // When verified, the entry keeps its current visibility, loses its button background
            // and shows green text. It stays disabled from the reset above.
            nameVerifyText.setBackgroundDrawable(null);
            nameVerifyText.setText("已实名认证");
            nameVerifyText.setTextColor(Color.parseColor("#69C66D"));
        }
    }

    /**
     * 彩蛋：连续点击示意图切换额外信息开关
     */
    private void initPaintEgg() {
        // ClickAudioHelper is asked to suppress audio for the diagram. Each time
        // PaintEggClickListener reaches fifteen taps, the 'ol_extra_info' flag in SnakePrefs
        // flips, so triggers alternate between on and off.
        ClickAudioHelper.getInstance().suppressAudio(showImage);
        showImage.setOnClickListener(new PaintEggClickListener(15) {
            @Override
            public void onEggTriggered(View view) {
                boolean enabled = !SnakePrefs.getInstance().getBoolean("ol_extra_info", false);
                SnakePrefs.getInstance().setBoolean("ol_extra_info", enabled);
                ToastUtil.show(enabled ? "彩蛋开启" : "彩蛋关闭");
            }
        });
    }

    private void initVersion() {
        new Date(1540436199316L);
        versionText.setText("版本号：V" + AppInfo.getVersionName());

        // The tap opens AppInfoView only when SettingsView.isExtraInfoEnabled() returns true;
        // otherwise it does nothing.
        versionText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (SettingsView.isExtraInfoEnabled()) {
                    AppInfoView.show(getContext());
                }
            }
        });
    }

    /**
     * 刷新音效、操作偏好及登录状态信息
     */
    private void refreshLoginState() {
        // 音效设置
        boolean bgVoc = GameInfoPrefs.getInstance().getBoolean("game_bg_voc", true);
        // Both sound flags and the hand preference default to true when never stored. A fresh
        // install therefore shows music and effects on and the left layout selected.
        voiceBgIcon.setImageResource(bgVoc ? R.drawable.choose_icon : R.drawable.unchoose_icon);

        boolean gameVoc = GameInfoPrefs.getInstance().getBoolean("game_voc", true);
        voiceIcon.setImageResource(gameVoc ? R.drawable.choose_icon : R.drawable.unchoose_icon);

        // The two hand icons are always opposite, and the diagram follows the same flag, matching
        // what the left and right click branches write.
        boolean lo = GameInfoPrefs.getInstance().getBoolean("is_operate_left", true);
        leftChooseIcon.setImageResource(lo ? R.drawable.choose_icon : R.drawable.unchoose_icon);
        rightChooseIcon.setImageResource(lo ? R.drawable.unchoose_icon : R.drawable.choose_icon);
        showImage.setBackgroundResource(lo ? R.drawable.operate_left_show_image : R.drawable.operate_right_show_image);

        // 登录状态显示
        String loginStatus = "";
        // Guest is checked first, then QQ, then WeChat, and any other logged-in account shows the
        // generic text. Only guests get '请登录', which the click handler pairs with LoginDialog
        // instead of LoginSwitchDialog.
        if (LoginUserStore.isGuestLogin()) {
            loginStatus = "游客状态";
            logoutButton.setText("请登录");
        } else if (LoginUserStore.isQqLogin()) {
            loginStatus = "已登录QQ";
            logoutButton.setText("切换账号");
        } else if (LoginUserStore.isWechatLogin()) {
            loginStatus = "已登录微信";
            logoutButton.setText("切换账号");
        } else {
            loginStatus = "已登录";
            logoutButton.setText("切换账号");
        }
        loginStatusText.setText(loginStatus);
    }

    /**
     * Returns false for the four listed packages and true for every other package, so the review
     * row appears only outside those four.
     */
    private boolean isThirdPartyChannel() {
        String packageName = AppInfo.getPackageName();
        if (packageName.equals("com.talvavia.snake") ||
                packageName.equals("com.talvavia.snake.aligames") ||
                packageName.equals("com.talvavia.snake.huawei") ||
                packageName.equals("com.talvavia.snake.mi")) {
            return false;
        }

        return true;
    }

    /**
     * 刷新好评模块显示状态
     */
    private void refreshComment() {
        // The row starts hidden and only third-party packages show it. For a shown row,
        // comment_state 0 shows the gold hint. Any other value makes the hint INVISIBLE, which
        // unlike GONE keeps its layout space.
        commentLayout.setVisibility(GONE);
        if (isThirdPartyChannel()) {
            commentLayout.setVisibility(VISIBLE);
            if (LoginUserStore.getUserInfo().comment_state == 0) {
                giveGoldText.setVisibility(VISIBLE);
            } else {
                giveGoldText.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is registered only while attached and is unregistered in onDetachedFromWindow,
        // so events posted while detached are missed. initViews runs the same refreshes to set the
        // state at construction.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindChangeEvent(BindEvent event) {
        // BindEvent re-runs both rows in the same order as initViews. MAIN delivery means these
        // view updates happen on the main thread.
        refreshComment();
        refreshBindState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 点击进入实名认证页时会发送事件，在此刷新状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshNameVerify(SettingEvent o) {
        refreshNameVerify();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The toggle reads the stored value with default true, stores its negation and sets
            // the icon from the old value. For example, isOpen true stores false, pauses the BGM
            // player and shows the unchecked icon.
            if (v == voiceBgIcon) {
                boolean isOpen = GameInfoPrefs.getInstance().getBoolean("game_bg_voc", true);
                GameInfoPrefs.getInstance().setBoolean("game_bg_voc", !isOpen);
                if (isOpen) {
                    BgmPlayer.getInstance().pause();
                } else {
                    BgmPlayer.getInstance().startBgm();
                }
                voiceBgIcon.setImageResource(isOpen ? R.drawable.unchoose_icon : R.drawable.choose_icon);
            } else if (v == voiceIcon) {
                // The sound-effect toggle changes only the stored flag and the icon; no player is
                // touched here.
                boolean isOpen = GameInfoPrefs.getInstance().getBoolean("game_voc", true);
                GameInfoPrefs.getInstance().setBoolean("game_voc", !isOpen);
                voiceIcon.setImageResource(isOpen ? R.drawable.unchoose_icon : R.drawable.choose_icon);
            } else if (v == leftChooseIcon) {
                // Left and right update the icons and diagram at once and persist is_operate_left,
                // so refreshLoginState restores the same choice later.
                leftChooseIcon.setImageResource(R.drawable.choose_icon);
                rightChooseIcon.setImageResource(R.drawable.unchoose_icon);
                showImage.setBackgroundResource(R.drawable.operate_left_show_image);
                GameInfoPrefs.getInstance().setBoolean("is_operate_left", true);
            } else if (v == rightChooseIcon) {
                leftChooseIcon.setImageResource(R.drawable.unchoose_icon);
                rightChooseIcon.setImageResource(R.drawable.choose_icon);
                showImage.setBackgroundResource(R.drawable.operate_right_show_image);
                GameInfoPrefs.getInstance().setBoolean("is_operate_left", false);
            } else if (v == evaluateButton) {
                // Each tap creates a new task, because an AsyncTask instance can be executed only
                // once.
                new MarketLoadTask().execute();
            } else if (v == logoutButton) {
                // The tap is tracked before either dialog opens. Guests get the login dialog, and
                // logged-in users get the account switch dialog.
                Analytics.trackEvent(getContext(), "DL_shezhi");
                if (LoginUserStore.isGuestLogin()){
                    LoginDialog.show(getContext(),"LP05",null);
                }else{
                    LoginSwitchDialog.show(getContext());
                }
            } else if (v == userAgreementButton) {
                UserAgreementView.show(context);
            } else if (v == nameVerifyText) {
                // The dot and the flag are set before the page opens. The posted SettingEvent
                // makes onRefreshNameVerify recompute the entry while this view is registered.
                nameVerifyIndicator.setVisibility(View.GONE);
                UserPrefs.getInstance().putBoolean("KEY_HAS_ENTERED_VERIFY_NAME", true);
                EventBus.getDefault().post(new SettingEvent());

                UserConfig uc = ConfigManager.getInstance().config.userConfig;

                // An empty or null certifyUrl opens nothing, although the dot and flag above are
                // already updated. Otherwise the {uid} and {sid} placeholders are replaced with
                // the current session values before the page starts.
                if (!TextUtils.isEmpty(uc.certifyUrl)) {
                    String url = uc.certifyUrl
                            .replace("{uid}", LoginUserStore.getUid())
                            .replace("{sid}", LoginUserStore.getSid());

                    WebViewActivity.startAdjusted(ContextUtil.getActivity(context), url);
                }
            } else if (v == bindTipButton) {
                BindPhoneView.show(getContext());
                // The flag is stored and the dot hidden immediately, so later refreshBindState
                // calls keep the dot hidden even if binding is never finished.
                UserPrefs.getInstance().putBoolean("KEY_CLICK_BIND_PHONE", true);
                bindIndicator.setVisibility(GONE);
            }
        }
    };

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Collects the installed app stores off the main thread while a loading dialog shows. If the
     * store tied to this package is installed, its page for this app opens, a flag is recorded and
     * no chooser opens.
     * Otherwise the user picks a store from the merged list.
     */
    class MarketLoadTask extends AsyncTask<Void, Void, List<String>> {

        /**
         * Each task owns its loading dialog. It is shown in onPreExecute and dismissed in
         * onPostExecute, both of which run on the main thread.
         */
        DialogManager loadingDialog = new DialogManager();

        @Override
        protected List<String> doInBackground(Void... params) {
            // 合并两种方式找到的应用市场，去重
            List<String> list1 = PackageUtil.getInstalledMarketPackages();
            List<String> list2 = PackageUtil.findAppsByPackageNames(context, PackageUtil.getMarketPackageNames());
            // The HashSet drops packages found by both lookups, so each store appears once. The
            // returned order follows set iteration, not either source list.
            Set<String> set = new HashSet<>();
            set.addAll(list1);
            set.addAll(list2);
            List<String> list = new ArrayList<>();
            list.addAll(set);
            return list;
        }

        @Override
        protected void onPostExecute(List<String> list) {
            super.onPostExecute(list);
            loadingDialog.dismiss();
            // An empty result only shows a toast, and no chooser opens.
            if (list.size() == 0) {
                ToastUtil.show("手机上未安装应用市场");
            } else {
                // The preferred store comes from ChooseMarketView.getMarketName for this package.
                // An empty result skips straight to the chooser.
                String marketPackageName = ChooseMarketView.getMarketName(AppInfo.getPackageName());
                if (!TextUtils.isEmpty(marketPackageName)) {
                    for (String marketName : list) {
                        if (marketPackageName.equals(marketName)) {
                            // evaluate_pressed is stored only when the store is installed and
                            // launchMarket returns true. The return below ends the method either
                            // way, so a failed launch opens no chooser.
                            if (PackageUtil.isAppInstalled(AppInfo.getPackageName(), marketPackageName)
                                    && PackageUtil.launchMarket(AppInfo.getPackageName(), marketPackageName)) {
                                // 设置已经点击过好评按钮
                                UserPrefs.getInstance().putBoolean("evaluate_pressed", true);
                            }
                            return;
                        }
                    }
                }
                // 打开market选择列表，让用户自行选择市场
                ChooseMarketView chooseMarketView = new ChooseMarketView(context);
                chooseMarketView.setMarkets(list);
                DialogHelper.showDialog(getContext(), chooseMarketView, 1);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show(context, null, true);
        }
    }


}
