/*
 * Launch screen that runs startup and routes to one of four paths. It ends early if
 * StartFlowController redirects, shows login directly after a fresh login, finishes after a
 * handled deeplink, or runs the main flow. In the main flow a splash ad is requested, and one
 * second later the icon fades out and SLView shows loading progress. enterHome opens HomeActivity
 * only while the activity is not paused and no cheat app is reported. The paused and pendingEnter
 * flags defer that entry to onResume.
 */
package com.talvavia.snake.app.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.talvavia.ad.widget.SplashView;
import com.talvavia.channel.base.platform.PlatformUtil;
import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.config.CheatConfig;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.ui.DoubleButtonDialog;
import com.talvavia.snake.helper.dialog.ui.callback.ConfirmClickListener;
import com.talvavia.snake.helper.jump.deeplink.DeepLinkFlag;
import com.talvavia.snake.helper.jump.deeplink.LinkedMeHelper;
import com.talvavia.snake.helper.media.BgmPlayer;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.ad.SplashAdHelper;
import com.talvavia.snake.module.chest.animation.listener.AnimatorEndListener;
import com.talvavia.snake.module.home.main.event.SidErrorEvent;
import com.talvavia.snake.module.login.TencentSdkHelper;
import com.talvavia.snake.module.login.loginUI.LoginView;
import com.talvavia.snake.module.startApp.SLView;
import com.talvavia.snake.module.startApp.StartFlowController;
import com.talvavia.snake.module.startApp.ViewAlphaAnimator;
import com.welib.share.ShareHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开始Activity
 */
public class StartActivity extends BaseActivity {
    public SplashView splashView;
    public LoginView loginView;
    public SLView slView;

    private StartFlowController startController;

    private View iconLayout;
    private ImageView iconImage;
    private ViewStub loginViewStub;

    /**
     * Set in onPause and cleared in onResume; enterHome does nothing else while it is true.
     */
    private boolean paused = false;
    /**
     * Set by every enterHome call so a call made while paused is repeated from onResume.
     */
    private boolean pendingEnter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tencent sdk init
        PlatformUtil.on("Tecent").useLogin().init(this, null);

        startController = new StartFlowController(this);
        startController.runBackgroundInit();

        // Registered before any flow starts so SidErrorEvent can arrive during startup; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_start);
        initViews();

        // When the controller redirects, the rest of onCreate is skipped and no flow starts here.
        boolean isNotRoot = startController.redirectIfNotRoot();
        if (isNotRoot) {
            return;
        }

        // from login
        if (getIntent().getBooleanExtra("JUST_LOGIN", false)) {
            skipToLogin();
            return;
        }

        // Deeplink
        if (handleDeeplink()) {
            // A handled deeplink closes this screen after 400 ms instead of running the splash and
            // login flow.
            MainThreadExecutor.postDelayed(() -> finishActivity(), 400L);
        } else {
            enterMainFlow();
            Analytics.trackEvent(this, "launcher_game");
        }
    }

    private void onConfirmClick(View v) {
        startController.restartStartup();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The flag is read right after post returns, so only subscribers delivered on the posting
     * thread during post can set it.
     */
    private boolean handleDeeplink() {
        DeepLinkFlag flag = new DeepLinkFlag();
        EventBus.getDefault().post(flag);
        if (flag.flag) {
            LinkedMeHelper.setImmediate(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent makes later getIntent calls see the new one.
        setIntent(intent);

        TencentSdkHelper.handleIntent(intent);
    }

    private void initViews() {
        iconLayout = findViewById(R.id.start_icon_layout);
        iconImage = (ImageView) findViewById(R.id.start_icon_image);
        loginViewStub = (ViewStub) findViewById(R.id.start_login_view_stub);

        slView = (SLView) findViewById(R.id.s_l_view);
        splashView = (SplashView) findViewById(R.id.splash_view);
        slView.setConfirmClicklistener(view -> onConfirmClick(view));
    }

    @Override
    protected void onPause() {
        super.onPause();
        TencentSdkHelper.onPause(this);

        paused = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TencentSdkHelper.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        TencentSdkHelper.onResume(this);

        if (splashView != null && splashView.getVisibility() == View.VISIBLE) {
            splashView.scheduleHide();
        }

        paused = false;
        // Retries an enterHome call that arrived while the activity was paused.
        if (pendingEnter) {
            enterHome();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TencentSdkHelper.onStop(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSidError(SidErrorEvent event) {
        ToastUtil.show("登录已过期");
        // The expired-session event sends the user back through login with the flag set to true.
        startController.login(true);
    }

    private void enterMainFlow() {
        // pendingEnter is cleared so an earlier deferred entry is not replayed on resume.
        SplashAdHelper.requestSplash(startController::handleSplash);
        pendingEnter = false;
        // SLView stays invisible until the icon fade in showLoginAnimation finishes.
        slView.setVisibility(View.INVISIBLE);

        scheduleSplashEnd();

        startController.initAppServices();
        startController.checkSignatureAndConfig();
    }

    private void skipToLogin() {
        pendingEnter = false;
        iconLayout.setVisibility(View.INVISIBLE);
        setLoginVisible(true);
        startController.login(false);
    }

    private void scheduleSplashEnd() {
        // After one second the icon fade starts, regardless of the splash ad request.
        MainThreadExecutor.postDelayed(() -> startLoginAnimation(), 1000L);
    }

    private void showLoginAnimation() {
        iconLayout.setVisibility(View.VISIBLE);

        // Fades the icon from opaque to transparent over 450 ms. It then swaps the icon layout for
        // SLView and starts progress only if loading has not already finished.
        ViewAlphaAnimator.animateAlpha(iconImage, 1.0F, 0.0F, 450L, new AnimatorEndListener() {
            @Override
            public void onAnimationFinished(Animator animator) {
                iconLayout.setVisibility(View.INVISIBLE);
                slView.setVisibility(View.VISIBLE);
                if (!slView.loadFinished) {
                    slView.startLoadingProgress();
                }
            }
        });
    }

    public void enterHome() {
        pendingEnter = true;

        if (!paused) {
            // With no cheat config loaded, appCheck stays null and entry proceeds.
            CheatConfig.AppCheck appCheck = null;
            if (ConfigManager.getInstance().config.cheatConfig != null) {
                appCheck = ConfigManager.getInstance().config.cheatConfig.checkIfHasCheatApp();
            }

            if (appCheck == null) {
                Intent intent = new Intent(StartActivity.this, HomeActivity.class);
                // SINGLE_TOP and REORDER_TO_FRONT reuse an existing HomeActivity instead of
                // stacking a new one. This screen finishes 1.5 s later, after the fade.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);

            } else {
                // An empty cheat_type keeps the placeholder text. replace substitutes every
                // occurrence, so the name fills both spots in the message.
                String appName = TextUtils.isEmpty(appCheck.cheat_type) ? "XXX" : appCheck.cheat_type;
                String template = "系统检测到您的手机安装了作弊器“XXX”，无法进入游戏，请卸载“XXX”后重试。\n";
                String content = template.replace("XXX", appName);

                DoubleButtonDialog.createBuilder(this)
                        .setTitle("提示")
                        .setContent(content)
                        .setSureText("重试")
                        .setCancelText("退出")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setCallback(new ConfirmClickListener() {
                            @Override
                            public void onClickCancel() {
                                finish();
                            }

                            @Override
                            public void onClickSure() {
                                // Retry calls enterHome again, which re-reads the cheat check;
                                // exit finishes this screen.
                                enterHome();
                            }
                        })
                        .show();
            }
        }
    }


    final void startLoginAnimation() {
        showLoginAnimation();
    }

    final void finishActivity() {
        finish();
    }

    public void setLoginVisible(boolean visible) {
        if (visible) {
            // The stub can be inflated only once, so the view is kept and reused. onExposure
            // therefore runs only on the first showing, while share init and music start run on
            // every showing.
            if (loginView == null) {
                loginView = (LoginView) loginViewStub.inflate();
                loginView.onExposure();
            }

            loginView.setVisibility(View.VISIBLE);
            ShareHelper.init(SkApplication.getInstance());
            BgmPlayer.getInstance().startBgm();
        } else {
            if (loginView != null) {
                loginView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TencentSdkHelper.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onActivityResult(requestCode, resultCode, data);
    }
}
