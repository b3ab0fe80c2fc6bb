/*
 * Shows a wedding invitation as a full-screen fragment that renders an HTML template in a WebView
 * and gives the page a JavaScript bridge back into the app. Construction fills the wedding info
 * with derived URLs and flags, loads the locally stored template file, and starts or pauses
 * background music based on the stored music setting. The page reads the card as JSON and calls
 * the bridge to toggle music, edit the card, enter the room, invite friends or open a profile. An
 * edit result can push new text into the page through runJavascript or reload the whole template
 * through refreshCard. Music state is shared by the lifecycle hooks, the bridge and an EventBus
 * subscription that is registered only while the view is attached to a window.
 */
package com.talvavia.snake.module.social.church.conduct;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.dialog.base.DialogBuilder;
import com.talvavia.snake.helper.media.BgmPlayer;
import com.talvavia.snake.helper.media.MusicPlayer;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.screen.ViewHelper;
import com.talvavia.snake.lib.widget.fragmentLib.FragmentLayoutBase;
import com.talvavia.snake.lib.widget.fragmentLib.container.FragmentUtil;
import com.talvavia.snake.model.event.JumpToGameEvent;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.store.item.RingManager;
import com.talvavia.snake.model.goods.HeadFrameManager;
import com.talvavia.snake.model.wedding.WeddingResourceLoader;
import com.talvavia.snake.model.social.MarryManager;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.model.entity.social.marry.MarryWeddingInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.social.church.WeddingOperator;
import com.talvavia.snake.module.social.wedding.site.WeddingSitView;
import com.talvavia.snake.module.user.UserInfoView;
import com.talvavia.snake.online.main.OGameActivity;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 婚礼邀请函界面
 */
public class WeddingInviteCardFragment extends FragmentLayoutBase {

    /**
     * Owned by this fragment: paused and released on detach, and also after the room is entered
     * successfully.
     */
    private MusicPlayer musicPlayer;

    /**
     * The first playMusic call from the page loads the track by id; after that, calls only resume
     * or pause whatever track is loaded.
     */
    private boolean firstMusicPlay = true;
    /**
     * Allows only one fallback from the local template file to the remote template URL. It is
     * cleared after that load and is never set again, so a failing remote page cannot trigger a
     * reload loop, and later refreshCard calls get no fallback.
     */
    private boolean fallbackPending = true;

    private WebView webView;
    private MarryWeddingInfo weddingInfo;

    /**
     * initViews must run before refreshCard, because refreshCard loads the template into webView
     * and reads no views until they exist.
     */
    public WeddingInviteCardFragment(Context context, MarryWeddingInfo weddingInfo) {
        super(context);
        this.weddingInfo = weddingInfo;
        this.musicPlayer = new MusicPlayer();
        initViews();
        refreshCard();
    }

    /**
     * Resolves the track's path through the wedding config and plays it, replacing anything
     * playMusic had loaded.
     */
    private void playMusicById(int musicId) {
        String musicPath = WeddingResourceLoader.getMusicPathById(ConfigManager.getInstance().config.weddingConfig, musicId);
        musicPlayer.playUrl(musicPath, true);
    }

    /**
     * The duplicate check runs before the network fetch and again inside show, so a card opened
     * while the request is in flight is not shown twice.
     */
    public static void showById(Context context, int weddingId) {
        if (FragmentUtil.findFragment(context, WeddingInviteCardFragment.class) == null) {
            MarryManager.getInstance().fetchWeddingInfo(weddingId, new BaseHandler.ResultCallback<MarryWeddingInfo>() {
                @Override
                public void onSuccess(MarryWeddingInfo result, String s) {
                    show(context, result);
                }

                @Override
                public void onError(String s) {
                    ToastUtil.show(s);
                }
            });
        }
    }

    /**
     * 显示婚礼邀请函
     */
    public static void show(Context context, MarryWeddingInfo weddingInfo) {
        // At most one invitation card is on screen; a second call while one exists does nothing.
        if (FragmentUtil.findFragment(context, WeddingInviteCardFragment.class) == null) {
            WeddingInviteCardFragment fragment = new WeddingInviteCardFragment(context, weddingInfo);
            FragmentUtil.showFragment(context, fragment);
        }
    }

    /**
     * 执行js指令
     */
    private void runJavascript(String script) {
        // The same "javascript:"-prefixed string is used on both paths. Below KitKat, loadUrl with
        // that scheme runs the script in the current page; from 4.4 on, evaluateJavascript runs it
        // and the result is ignored.
        final String bridge =  "javascript:" + script;
        // for android below 4.4
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl(bridge);
            return;
        }
        // for android 4.4+
        webView.evaluateJavascript(bridge, new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                // not used
            }
        });
    }

    // 转义反斜杠、单引号和换行，避免内容破坏js字符串
    private static String escapeForJs(String text) {
        // Backslashes are escaped first so the backslashes added for quotes and newlines are not
        // doubled. Trace: a\b' becomes a\\b' and then a\\b\'. A null input stays null, and
        // String.format then writes the text null into the call.
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void initViews() {
        inflate(getContext(), R.layout.wedding_invite_card_layout, this);
        this.webView = (WebView) findViewById(R.id.invite_card_wv);
        ProgressBar pgb = (ProgressBar) findViewById(R.id.invite_card_pgb);
        View backView = findViewById(R.id.invite_card_back_iv);
        ViewHelper.setupView(backView);

        //启用javascript
        WebSettings webSettings = this.webView.getSettings();
        // The user agent is changed before JavaScript is enabled or any page loads, so every
        // request the page makes carries the app version and channel.
        setWebUserAgentString(webSettings);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, http resources inside an https page are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        //添只js调用的Android代码
        this.webView.addJavascriptInterface(new JsBridge(), "Tcsdzz");
        this.webView.setWebViewClient(new WebViewClient(){
            //覆盖shouldOverrideUrlLoading 方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the local template file and pages on the remote template's host load in
                // this WebView, which carries the app's bridge; other pages are not loaded.
                String templateUrl = ConfigManager.getInstance().config.weddingConfig.getTemplateUrlById(weddingInfo.templateId);
                // Returning true stops the WebView from loading the URL. A file: URL, or a URL
                // whose host equals the template URL's host, returns false and loads in place. A
                // link to any other host is dropped.
                return !url.startsWith("file:") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(templateUrl).getHost());
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from images, scripts and other subresources are ignored; only a main-page
                // failure switches to the remote template.
                if (fallbackPending && request.isForMainFrame()) {
                    String templateUrl = ConfigManager.getInstance().config.weddingConfig.getTemplateUrlById(weddingInfo.templateId);
                    webView.loadUrl(templateUrl);
                    fallbackPending = false;
                }
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pgb.setProgress(newProgress, true);
                } else {
                    pgb.setProgress(newProgress);
                }
                // The bar is hidden once loading reaches 100 and is shown again for any later
                // load, such as after a template change.
                pgb.setVisibility(newProgress == 100 ? GONE : VISIBLE);
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The global background music resumes after the card closes; the card's own player
                // is paused and released on detach.
                finish();
                BgmPlayer.getInstance().resume(true);
            }
        });
    }

    /**
     * 刷新卡片内容
     */
    private void refreshCard() {
        // This persisted flag is the card's music on/off preference; the playMusic bridge call
        // writes it back.
        boolean isPlayMusic = MarryManager.getInstance().isPushEnabled();
        //戒指动画
        RingModel ringModel = RingManager.getInstance().getRingModel(weddingInfo.ringId);
        weddingInfo.setupRingAnimateUrl(ringModel.getInfo().getAnimate());
        weddingInfo.setupRingUrl(ringModel.getGoodInfoModel().getThumnailOrImgUrl());

        //音乐播放状态
        weddingInfo.setupPlaying(isPlayMusic);
        // The button state is derived from the logged-in user's uid and serialized with the rest
        // of the card.
        weddingInfo.setupBtnShow(LoginUserStore.getUid());

        HeadFrameManager boxManager = HeadFrameManager.getInstance();
        // Head frame URLs are resolved for both the proposing user and the partner.
        weddingInfo.setupProposeUserBoxAnimateUrl(boxManager.findHeadFrameUrl(weddingInfo.proposeUser.box_id));
        weddingInfo.setupCpUserBoxAnimateUrl(boxManager.findHeadFrameUrl(weddingInfo.cpUser.box_id));

        //加载模版
        String templateUrl = ConfigManager.getInstance().config.weddingConfig.getTemplateUrlById(weddingInfo.templateId);
        String specifyTemplateFilePath = WeddingResourceLoader.getTemplatePath(templateUrl);
        webView.loadUrl("file://" + specifyTemplateFilePath);

        // When music is enabled, each refresh restarts the track from weddingInfo.musicId;
        // otherwise the player is paused.
        if (isPlayMusic) {
            playMusicById(weddingInfo.musicId);
        } else {
            musicPlayer.pause();
        }
    }

    /**
     * Appends the app tags to the default agent, separated by tabs. For a default agent X, the
     * result is X;\ttcsdzz/<versionName>\ttcsdzzChannel/<channel>.
     */
    private void setWebUserAgentString(WebSettings settings) {
        String ua = settings.getUserAgentString();
        StringBuilder builder = new StringBuilder();
        builder.append(ua);
        builder.append(";");
        builder.append("\ttcsdzz/");
        builder.append(AppInfo.getVersionName());
        builder.append("\ttcsdzzChannel/");
        builder.append(AppInfo.getChannel());
        settings.setUserAgentString(builder.toString());
    }

    /**
     * js bridge
     */
    private class JsBridge {

        /**
         * 播放或暂停婚礼背景音乐
         */
        @JavascriptInterface
        public void playMusic(boolean isPlay) {
            // Updates both the serialized card state and the persisted preference, so the next
            // card opens in the same music state.
            weddingInfo.setupPlaying(isPlay);
            MarryManager.getInstance().setPushEnabled(isPlay);
            if (firstMusicPlay) {
                if (isPlay) {
                    playMusicById(weddingInfo.musicId);
                } else {
                    musicPlayer.pause();
                }
                firstMusicPlay = false;
            } else {
                if (isPlay) {
                    musicPlayer.resume();
                } else {
                    musicPlayer.pause();
                }
            }
        }

        /**
         * 编辑邀请函内容（请柬文字，模版样式以及音乐）
         */
        @JavascriptInterface
        public void editInvitationCard() {
            // Builds the dialog on the UI thread, because bridge calls arrive on a background
            // thread.
            post(new Runnable() {
                @Override public void run() {
                    final WeddingCardEditView editView = new WeddingCardEditView(getContext());
                    editView.bindWedding(weddingInfo);
                    // The back key and outside touches are disabled, so only the operator
                    // callbacks below dismiss the dialog.
                    final Dialog dialog = DialogBuilder.create().setContentView(editView)
                            .setMode(1)
                            .setBackKeyEnabled(false)
                            .setCancelableOnTouchOutside(false)
                            .build();
                    editView.setOperator(new WeddingOperator() {
                        @Override public void onDismiss() {
                            dialog.dismiss();
                        }

                        // The changed argument is not used. Each kind of edit is checked
                        // separately on the edit view, and more than one can apply in the same
                        // result.
                        @Override public void onResult(boolean changed) {
                            dialog.dismiss();
                            if (editView.isContentChanged()) {
                                // Sends the edited text to the page's updateWord function as a
                                // single-quoted JS string, which is why the text is escaped first.
                                runJavascript(String.format("updateWord('%s')", escapeForJs(editView.getInviteContent())));
                            }
                            if (editView.isMusicChanged() && weddingInfo.isPlaying()) {
                                // The new track plays only if music is currently on; otherwise it
                                // is not loaded here.
                                playMusicById(editView.getSelectedMusicId());
                            }
                            if (editView.isTemplateChanged()) {
                                weddingInfo.templateId = editView.getSelectedTemplateId();
                                // Changing the template reloads the page and may restart music,
                                // because refreshCard reads the updated templateId.
                                refreshCard();
                            }
                        }
                    });
                }
            });
        }

        /**
         * 进入卡片所属的房间
         */
        @JavascriptInterface
        public void enterRoom() {
            post(new Runnable() {
                @Override public void run() {
                    // The card stays open if entering fails. On success, the player is stopped and
                    // released before the card finishes.
                    WeddingSitView.enterWedding(getContext(), weddingInfo.weddingId, new WeddingSitView.ResultCallback() {
                        @Override public void onResult(boolean success) {
                            if (success) {
                                musicPlayer.pause();
                                musicPlayer.release();
                                finish();
                            }
                        }
                    });
                }
            });
        }

        /**
         * 邀请朋友参加婚礼
         */
        @JavascriptInterface
        public void inviteFriend() {
            post(new Runnable() {
                @Override
                public void run() {
                    WeddingInviteFriendView.show(getContext(), weddingInfo.weddingId);
                }
            });
        }

        @JavascriptInterface
        public void viewUserDetail(final String uid) {
            post(new Runnable() {
                @Override
                public void run() {
                    UserInfoView.show(getContext(), 0, uid);
                }
            });
        }

        @JavascriptInterface
        public String getCardInfo() {
            // Serializes the whole weddingInfo, including the ring, frame, playing and button
            // fields that refreshCard filled in.
            Gson gson = new Gson();
            return gson.toJson(weddingInfo, MarryWeddingInfo.class);
        }

        @JavascriptInterface
        public String getTimeDiff() {
            Date date = new Date();
            // Returns the server time minus device time, in whole seconds. Integer division
            // truncates toward zero, so 2500 ms gives 2 and -1500 ms gives -1.
            long diff = ServerTimeSync.currentServerTimeMillis() - date.getTime();
            return String.valueOf(diff / 1000);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Music keeps playing through a pause if the card's state says it is playing; otherwise it
        // is paused.
        if (weddingInfo.isPlaying()) {
            musicPlayer.resume();
        } else {
            musicPlayer.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Music is always paused on stop, whatever the card's playing state.
        musicPlayer.pause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check is needed because EventBus throws if the same subscriber is registered twice,
        // and attach can happen more than once.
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
        // After release, this instance never recreates the player.
        musicPlayer.pause();
        musicPlayer.release();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpToGame(JumpToGameEvent event) {
        // 音乐暂停
        if (!OGameActivity.active) {
            this.musicPlayer.pause();
        }
    }


}
