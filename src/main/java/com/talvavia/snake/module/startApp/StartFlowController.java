/*
 * Orchestrates startup for StartActivity as a chain of asynchronous steps gated by flags. Two
 * gates must both open before configuration is requested. checkSignatureAndConfig sets
 * signatureValid only when the app signature matches. runBackgroundInit loads local store config
 * on a worker thread and then marks activityReady on the main thread, and whichever gate finishes
 * second sends the request. A successful config load leads to the user agreement, then the update
 * dialog and announcement, then the connecting state and login. Login completion and splash
 * closing each set a flag, and home is entered only once both are set.
 */
package com.talvavia.snake.module.startApp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.ad.widget.SplashView;
import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.media.AppInfoHelper;
import com.talvavia.snake.helper.media.SoundEffectManager;
import com.talvavia.snake.lib.photo.SignatureHelper;
import com.talvavia.snake.lib.uncertain_class.config.ConfigRequest;
import com.talvavia.snake.lib.update.UpdateChecker;
import com.talvavia.snake.lib.update.UpdateDialogView;
import com.talvavia.snake.lib.update.model.UpdateInfo;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.model.entity.ad.SplashInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.session.PluginManager;
import com.talvavia.snake.model.startup.AppStarter;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.store.StoreConfig;
import com.talvavia.snake.module.ad.AdManager;
import com.talvavia.snake.module.ad.AdManager2;
import com.talvavia.snake.module.ad.SplashAdHelper;
import com.talvavia.snake.module.network.api.LoginApi;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.game.text.SensitiveWordFilter;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginCallback2;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginFailedDialog;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.setting.operate.AnnouncementView;
import com.talvavia.snake.module.setting.operate.UserAgreementView;

/**
 * StartActivity 的启动流程控制器
 * 负责登录、配置加载、广告、更新检查等全流程编排
 */
public class StartFlowController {

    /**
     * Package-private so the inner config callback can reach the activity's start view.
     */
    StartActivity activity;
    /**
     * Filled asynchronously by the announcement request; if it is still empty when
     * showAnnouncementThen runs, no announcement is shown.
     */
    private String announcementText;
    /**
     * activityReady and signatureValid gate requestConfigIfReady, while loginFinished and
     * splashFinished gate tryFinishStartup. None of them is ever reset here, so restartStartup
     * reuses activityReady.
     */
    private boolean activityReady = false;
    private boolean signatureValid = false;
    private boolean loginFinished = false;
    private boolean splashFinished = false;

    public StartFlowController(StartActivity activity) {
        this.activity = activity;
    }

    // ===== 更新检查 =====

    private void checkUpdateThen(OnShowListener showListener) {
        // Confirm, cancel and the no-update case all continue to the announcement, so the update
        // prompt never ends the chain.
        UpdateInfo updateInfo = UpdateChecker.getInstance((Context) activity).getUpdateInfo();
        if (updateInfo != null && updateInfo.need_update) {
            // 版本更新
            UpdateDialogView.show(activity, new UpdateDialogView.UpdateListener() {
                @Override
                public void onConfirm() {
                    showAnnouncementThen(showListener);
                }

                @Override
                public void onCancel() {
                    showAnnouncementThen(showListener);
                }
            });
        } else {
            showAnnouncementThen(showListener);
        }
    }

    private void showAnnouncementThen(OnShowListener showListener) {
        Log.e("nightq", "checkShowAnnouncement ");
        if (!TextUtils.isEmpty(announcementText)) {
            AnnouncementView announcementView = new AnnouncementView(activity, announcementText);
            // The continuation is handed to DialogHelper along with the announcement view instead
            // of being called here.
            DialogHelper.showDialog(activity, announcementView, 1, showListener, false);
        } else {
            // Null when reached from a failed config request, and in that case the chain stops
            // here.
            if (showListener != null) {
                showListener.onShow();
            }
        }
    }

    // ===== 登录 =====

    public void login(boolean test_login) {
        // With userConfig null, neither login path runs and this call never leads to
        // loginFinished.
        if (ConfigManager.getInstance().config.userConfig != null) {
            // When canShowLoginpage is true the login-page path is taken; when it is false, login
            // happens without showing the page.
            if (ConfigManager.getInstance().config.userConfig.canShowLoginpage()) {
                //无免登录页面
                loginWithLoginPage(test_login);
            } else {
                loginWithoutLoginPage(test_login);
            }
        }
    }

    private void loginWithoutLoginPage(boolean test_login) {
        activity.setLoginVisible(false);

        Log.e("nightq", "doLoginWithoutLoginPageView start");
        // test_login or a missing stored uid forces a fresh visitor login; otherwise the stored
        // account's info is requested from the server.
        if (test_login || TextUtils.isEmpty(LoginUserStore.getUid())) {
            doVisitorLogin();
        } else {
            ProfileRequests.requestLoginInfo(new LoginCallback2() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    Log.e("nightq", "doLoginWithoutLoginPageView refreshSelfInfo onLoginSuccess");
                    activity.slView.showConnected();
                    proceedAfterLogin();
                }

                @Override
                public void onFailure(String msg) {
                    Log.e("999", "------->StartActivity refreshSelfInfo onFail msg=" + msg);
                }

                @Override
                public void onError(int fail_type, int error_code) {
                    Log.e("999", "------->StartActivity refreshSelfInfo onFail fail_type=" + fail_type + " error_code=" + error_code);
                    // Switches the start view to its error panel with these codes, which also
                    // completes the progress bar.
                    activity.slView.showLoadError(fail_type, error_code);
                }
            });
        }
    }

    private void loginWithLoginPage(boolean test_login) {
        //有登录页
        if (test_login || TextUtils.isEmpty(LoginUserStore.getUid())) {
            activity.setLoginVisible(true);

            activity.loginView.setCallback(new LoginCallback() {
                @Override
                public void onComplete() {
                    proceedAfterLogin();
                }

                @Override
                public void onFailed(String msg) {
                    // Empty messages and the user-cancel message are not toasted.
                    if (!TextUtils.isEmpty(msg) && !"取消登录".equalsIgnoreCase(msg)) { //用户取消
                        ToastUtil.show(msg);
                    }
                    // Read again at failure time; when false, no dialog appears and the flow does
                    // not continue from here.
                    boolean showLoginPage = ConfigManager.getInstance().config.userConfig.canShowLoginpage();
                    if (showLoginPage) {
                        //需要展示登录按钮
                        Analytics.trackEvent(activity, "VisitorLoginAlertShow");
                        // Confirming the dialog continues to proceedAfterLogin, and its failure
                        // callback does nothing.
                        LoginFailedDialog.show(activity, new LoginCallback() {
                            @Override
                            public void onComplete() {
                                Analytics.trackEvent(activity, "VisitorLoginAlertConfirm");
                                proceedAfterLogin();
                            }

                            @Override
                            public void onFailed(String msg) {
                            }
                        });

                    }
                }
            });
        } else {
            activity.setLoginVisible(false);
            // 网络问题 和  code 都需要支持 用户重新登录
            ProfileRequests.requestLoginInfo(new LoginCallback2() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    proceedAfterLogin();
                }

                @Override
                public void onFailure(String msg) {
                    Log.e("999", "------->StartActivity refreshSelfInfo onFail msg=" + msg);
                }

                @Override
                public void onError(int fail_type, int error_code) {
                    Log.e("999", "------->StartActivity refreshSelfInfo onFail fail_type=" + fail_type + " error_code=" + error_code);
                    ToastUtil.show(LoginHelper.getErrorMessage(fail_type, error_code));
                    // Retries with test_login true, which goes back through login() and, if the
                    // login page is still allowed, shows the login view instead of reusing the
                    // stored uid.
                    login(true);

                }
            });
        }
    }

    // ===== 配置请求 =====

    private void requestConfigIfReady() {
        // Both gates call this method and it returns early until both flags are set, so the later
        // caller sends the request; restartStartup can send it again.
        if (!signatureValid) return;
        if (!activityReady) return;
        Log.e("nightq", "getConfigFromServer send request");
        // Results come back through StartConfigCallback.
        ConfigManager.getInstance().initUncertainConfig(new StartConfigCallback(this));
    }

    /**
     * 配置请求完成后展示用户协议
     */
    final void showUserAgreement() {
        // showOnce is given startUpdateCheck as its continuation.
        UserAgreementView.showOnce(activity, () -> startUpdateCheck());
    }

    /**
     * Sets the connecting text, which also completes the progress bar, then starts login with
     * test_login false.
     */
    private void showVisitorConnecting() {
        activity.slView.showConnecting();
        // 需要先展示加载进度，游客登录也放在这里触发
        login(false);
    }

    private void proceedAfterLogin() {
        // markLoginFinished is passed as the completion, so AppStarter decides when loginFinished
        // is set.
        AppStarter.startWithConfig(activity, this::markLoginFinished);
    }

    private void tryFinishStartup() {
        // Both the login and splash paths call this, and only the one that completes second
        // reaches enterHome.
        if (!loginFinished || !splashFinished) return;
        activity.enterHome();
    }

    private void doVisitorLogin() {
        LoginApi.loginDefault(new LoginCallback2() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.e("nightq", "doLoginWithoutLoginPageView doVisitorLogin onLoginSuccess");
                // Sets only the text; unlike showConnected, this does not call
                // finishLoadingProgress.
                activity.slView.description.setText(R.string.connected_to_server);
                proceedAfterLogin();
            }

            @Override
            public void onFailure(String msg) {
                Log.e("999", "------->StartActivity doVisitorLogin onFail msg=" + msg);
            }

            @Override
            public void onError(int fail_type, int error_code) {
                Log.e("999", "------->StartActivity doVisitorLogin onFail fail_type=" + fail_type + " error_code=" + error_code);
                activity.slView.showLoadError(fail_type, error_code);
            }
        });
    }

    // ===== 流程步骤 =====

    final void markLoginFinished() {
        loginFinished = true;
        tryFinishStartup();
    }

    final void startUpdateCheck() {
        // The announcement step's continuation is onRetryRequested, which starts the connecting
        // state and login.
        checkUpdateThen(() -> onRetryRequested());
    }

    final void onRetryRequested() {
        showVisitorConnecting();
    }

    final void onConfigRefreshed() {
        // Runs on the worker thread started by runBackgroundInit; the ready step is posted back so
        // activityReady is set on the main thread.
        StoreConfig.getInstance().loadLocalConfig();
        MainThreadExecutor.post(() -> onActivityReady());
    }

    final void onActivityReady() {
        activityReady = true;
        requestConfigIfReady();
    }

    public void runBackgroundInit() {
        NormalThreadPool.getInstance().execute(() -> onConfigRefreshed());
    }

    // ===== 配置请求回调内部类 =====

    class StartConfigCallback implements ConfigRequest.ConfigListener {

        /**
         * The controller is held explicitly, and calls go through it rather than through the
         * implicit outer instance.
         */
        final StartFlowController controller;

        StartConfigCallback(StartFlowController controller) {
            this.controller = controller;
        }

        final void showAgreementAfterRefresh() {
            controller.showUserAgreement();
        }

        @Override
        public void onRequestFinished() {
            Log.e("nightq", "getConfigFromServer request finish");
            // Runs on whatever thread delivers the callback, and the agreement step is posted to
            // the main thread.
            AppStarter.initAppServices();
            MainThreadExecutor.post(() -> showAgreementAfterRefresh());
        }

        @Override
        public void onRequestMessage(String msg) {
        }

        @Override
        public void onRequestFailed(int fail_type, int error_code) {
            Log.e("999", "------->StartActivity refreshConfig onFail fail_type=" + fail_type + " error_code=" + error_code);
            // Passing null means the update dialog and announcement can still appear, but no login
            // step follows them.
            controller.checkUpdateThen(null);
            controller.activity.slView.showLoadError(fail_type, error_code);
        }
    }

    // ===== 启动画面 =====

    public void handleSplash(boolean show, SplashInfo splashInfo) {
        if (show) {
            // The same string serves as the ad location and as the analytics event name.
            final String location = "gdt_splash";
            // splashInfo must be non-null when show is true, and its load_timeout and delay_time
            // go straight to the splash view.
            activity.splashView.load(location, splashInfo.load_timeout, splashInfo.delay_time, new SplashView.SplashListener() {
                @Override
                public void onLoaded() {
                    SplashAdHelper.incrementSplashCount();
                }

                @Override
                public void onProgress(int seconds) {
                    // Only the values 100 and 103 are tracked, each as its own event with the app
                    // version, and other values are ignored.
                    if (seconds == 100) {
                        Analytics.trackEventWithParam(activity, location, "time_out", AppInfo.getVersion());
                    } else if (seconds == 103) {
                        Analytics.trackEventWithParam(activity, location, "time_out_ad_load", AppInfo.getVersion());
                    }
                }

                @Override
                public void onClosed() {
                    // When show is true, closing the splash is the only way splashFinished gets
                    // set.
                    splashFinished = true;
                    tryFinishStartup();
                }
            });
        } else {
            splashFinished = true;
            tryFinishStartup();
        }
    }

    // ===== 启动辅助方法 =====

    public boolean redirectIfNotRoot() {
        // Acts only when this activity is not the root of its task and both the launcher category
        // and the MAIN action are present; it then finishes the activity and returns true to
        // report that.
        if (!activity.isTaskRoot()) {
            Intent mainIntent = activity.getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                Log.i("999", "----->StartActivity not root mainIntent return");
                activity.finish();
                return true;
            }
        }
        return false;
    }

    /**
     * 启动后台线程进行应用初始化：音效、插件、敏感词过滤器和广告
     */
    public void initAppServices() {
        // The singletons are built off the main thread, and the follow-up calls are posted to the
        // main thread so they run only after all of them exist.
        NormalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 音频播放器
                SoundEffectManager.getVoiceInstance().initSoundPoolAndLoad();
                // 初始化插件管理器
                PluginManager.resetInstance();
                PluginManager.getInstance();
                // 初始化敏感词过滤
                SensitiveWordFilter.getInstance();
                //增加广告初始化
                AdManager2.getInstance();
                AdManager.init(SkApplication.getInstance(), AdManager2.getInstance());

                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        PluginManager.getInstance().fetchPluginConfig();
                        SensitiveWordFilter.getInstance().loadWords();
                    }
                });

            }
        });
    }

    public void checkSignatureAndConfig() {
        activity.slView.showLoadingState();

        // Requested only while no text is stored; the result arrives asynchronously and may come
        // after the announcement step has already run.
        if (TextUtils.isEmpty(announcementText)) {
            ConfigManager.getInstance().requestAnnouncement(new BaseHandler.ResultCallback<String>() {
                @Override
                public void onSuccess(String announcement, String id) {
                    StartFlowController.this.announcementText = announcement;
                }

                @Override
                public void onError(String msg) {

                }
            });
        }

        // 检查签名是不是正式签名
        if (!SignatureHelper.getExpected().equals(AppInfoHelper.getSignature(activity))) {
            ToastUtil.show("签名不一致，请下载正规渠道的安装包");
            return;
        }
        signatureValid = true;
        requestConfigIfReady();
    }

    public void restartStartup() {
        activity.setLoginVisible(false);
        // Restarts the progress bar; since activityReady is not reset, a passing signature check
        // sends the config request right away.
        activity.slView.startLoadingProgress();
        checkSignatureAndConfig();
    }
}
