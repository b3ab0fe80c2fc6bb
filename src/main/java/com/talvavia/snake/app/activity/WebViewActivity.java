/*
 * Hosts a single web page in a WebView, with a JavaScript bridge that lets the page share, show
 * team details, mark the user certified and grant rewards. The static start methods put the URL
 * and an adjust flag in the Intent. onCreate reads the URL, configures settings and the user
 * agent, registers the bridge and installs clients before it loads the page. Links to another host
 * leave for the system browser, back steps through WebView history, and downloads go to an
 * external viewer. Bridge calls arrive off the main thread, so their UI effects are posted through
 * MainThreadExecutor, and replies to the page go through runJavascript.
 */
package com.talvavia.snake.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.lib.plugin.ShareContent;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.entity.system.JsShareInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.event.SettingEvent;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.SquadDetailDialog;
import com.talvavia.snake.module.network.api.ShareRequests;
import com.talvavia.snake.module.game.ui.ShareView;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class WebViewActivity extends BaseActivity {

    private ProgressBar progressBar;
    private WebView webView;
    /**
     * URL read from the Intent in onCreate and never null after it. Its host decides which links
     * stay inside the WebView.
     */
    private String pageUrl;
    private ImageView closeButton;

    /**
     * 将NativeApi绑定到webview中
     */
    private void addJsInterface() {
        // Page scripts see this object under the name Tcsdzz, and they can call only the
        // JsInterface methods marked @JavascriptInterface. onCreate calls this before loadUrl, so
        // the object is present when the page first runs.
        webView.addJavascriptInterface(new JsInterface(), "Tcsdzz");
    }

    /**
     * Sets adjust from the URL's nofullscreen query parameter. For example, ?nofullscreen=true
     * gives true, and a missing parameter gives false.
     */
    public static void start(Activity context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("adjust", parseNoFullscreen(url));

        context.startActivity(intent);
    }

    /**
     * 为webview对象配置UA，在ua中附加app版本和渠道信息
     */
    private void configureUserAgent(WebSettings settings) {
        String uaString = settings.getUserAgentString();

        // Appends version and channel tokens to the agent: a base agent X becomes
        // X;\ttcsdzz/<version>\ttcsdzzChannel/<channel>.
        uaString += ";" + "\t" + "tcsdzz/" + AppInfo.getVersion();
        uaString += "\t" + "tcsdzzChannel/" + AppInfo.getChannel();

        settings.setUserAgentString(uaString);
    }

    /**
     * 处理下载逻辑
     */
    final void handleDownload(String url, String userAgent, String contentDisposition,
                              String mimeType, long contentLength) {
        try {
            // Only the URL is passed on, to whatever app handles ACTION_VIEW for it. A failure,
            // such as no matching app, is printed and leaves the page as it was.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取url中的nofullscreen参数
     */
    private static boolean parseNoFullscreen(String url) {
        try {
            Uri uri = Uri.parse(url);
            String blackModal = uri.getQueryParameter("nofullscreen");
            // Boolean.valueOf is true only for the text true in any letter case, so =1 or a
            // missing parameter gives false. A null url makes Uri.parse throw, which also ends at
            // false.
            return Boolean.valueOf(blackModal);
        } catch (Exception e) {
            //ignore
        }
        return false;
    }

    /**
     * 这里将带有adjust参数
     */
    public static void startAdjusted(Activity context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("url", url);
        // Unlike start, this always sets adjust to true, whatever the URL's query says.
        intent.putExtra("adjust", true);

        context.startActivity(intent);
    }

    /**
     * 这里负责在webview中运行js代码，可以原生页面触发h5的js方法
     */
    final void runJavascript(final String script) {
        // Posted to the WebView so the script runs on its thread even when a bridge callback calls
        // this method. For example, runJavascript("onShared(2)") runs javascript:onShared(2).
        // Before KitKat that URL is loaded; on later versions it is evaluated and the result is
        // dropped.
        webView.post(new Runnable() {
            @Override
            public void run() {
                final String data = "javascript:" + script;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    webView.loadUrl(data);
                } else {
                    webView.evaluateJavascript(data, new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object o) {
                            ignoreResult((String) o);
                        }

                        private void ignoreResult(String result) {
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when there is no history
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        progressBar = (ProgressBar) findViewById(R.id.activity_webview_progressbar);
        webView = (WebView) findViewById(R.id.activity_webview);
        closeButton = (ImageView) findViewById(R.id.activity_webview_close);

        Intent intent = getIntent();
        pageUrl = intent.getStringExtra("url");
        // The empty default keeps both loadUrl and the host comparison in shouldOverrideUrlLoading
        // from receiving null.
        if (pageUrl == null) pageUrl = "";

        WebSettings webSettings = webView.getSettings();
        configureUserAgent(webSettings);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, an https page is not allowed to load http resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // JavaScript and DOM storage are turned on so the page's scripts, including the bridge and
        // runJavascript calls, can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 注册js交互
        addJsInterface();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean override = false;
                // Pages off the opened page's host go to the system browser, away from the bridge.
                if (url.contains("snakegoto=systembrowser") || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost())) {
                    JumpHelper.openSystemBrowser(WebViewActivity.this, url);
                    override = true;
                }
                return override;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible while progress is below 100 and hides at exactly 100. A
                // new load shows it again at its first update below 100.
                super.onProgressChanged(view, newProgress);

                // 进度
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The animated setProgress overload exists only from Android N on.
                    WebViewActivity.this.progressBar.setProgress(newProgress, true);
                } else {
                    WebViewActivity.this.progressBar.setProgress(newProgress);
                }

                // 进度条显示与隐藏
                WebViewActivity.this.progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }

        });

        // 这里加载自设定页面
        webView.loadUrl(pageUrl);

        // The close button finishes the activity at once, unlike back, which first walks the page
        // history.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Downloads that the WebView cannot display are routed to handleDownload.
        webView.setDownloadListener(WebDownloadListener.create(this));
    }

    @Override
    protected void onDestroy() {
        // Destroyed here so the WebView stops its work and releases its resources when the
        // activity goes away.
        webView.destroy();
        super.onDestroy();
    }

    /**
     * 这里定义原生层暴露给h5方法的交互类
     */
    class JsInterface {

        final void showSquadDetail(int teamId) {
            SquadDetailDialog.show(WebViewActivity.this, teamId);
        }

        @JavascriptInterface
        public void showTeamInfo(final int teamId) {
            // Bridge calls run on a WebView background thread, so the dialog is opened on the main
            // thread instead.
            MainThreadExecutor.post(TeamInfoRunnable.create(this, teamId));
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void share(String argsJsonString) {
            try {
                // The argument must be a JSON object. Malformed text or any other JSON type throws
                // and is caught below, and then nothing is shared.
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(argsJsonString);
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                Gson gson = new Gson();
                final JsShareInfo shareInfo = gson.fromJson(jsonObject, JsShareInfo.class);
                // With an image URL, sharing waits for the bitmap to load and goes ahead without
                // an image if the load fails. Without an image URL, it shares text only.
                if (!TextUtils.isEmpty(shareInfo.imgUrl)) {
                    ImageLoader.loadBitmapWithCallback(shareInfo.imgUrl, new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onLoadSuccess(Bitmap bitmap) {
                            shareWithBitmap(shareInfo, bitmap);
                        }

                        @Override
                        public void onLoadFailed() {
                            shareWithBitmap(shareInfo, null);
                        }
                    });
                } else {
                    shareWithBitmap(shareInfo, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 执行分享
         */
        private void shareWithBitmap(final JsShareInfo info, final Bitmap bitmap) {
            // The share sheet is built on the main thread because share is entered from a bridge
            // thread and may then run inside an image callback.
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    ShareContent content = new ShareContent.ShareContentBuilder()
                            .setTitle(info.title)
                            .setDesc(info.desc)
                            .setLink(info.link)
                            .setBitmap(bitmap)
                            .build();
                    ShareView.showDefault(WebViewActivity.this, content, new ShareView.ShareCallback() {

                        int shareId;

                        @Override
                        public void onDismiss() {
                            super.onDismiss();
                        }

                        @Override
                        public void onPlatformSelected(ShareRequests.ShareChannel channel) {
                            // The channel code goes to the page's success callback: with
                            // successCallback onShared and code 3, the page runs onShared(3). The
                            // share is then reported through ShareRequests only when share_type is
                            // set.
                            shareId = channel.getCode();
                            runJavascript(info.successCallback + "(" + shareId + ")");
                            if (!TextUtils.isEmpty(info.share_type)) {
                                ShareRequests.shareByChannel(channel, info.share_type, null);
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            super.onFail(message);
                            // On failure, the page's cancel callback runs with no arguments, for
                            // example onCancel().
                            runJavascript(info.cancelCallback + "()");
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void certifySuccess() {
            // Marks the user certified and posts a SettingEvent so subscribers can react. Unlike
            // the other bridge calls, nothing here is posted to the main thread.
            LoginUserStore.setCertified(1);
            EventBus.getDefault().post(new SettingEvent());
        }

        /**
         * 奖励展示
         */
        @JavascriptInterface
        public void alertAward(final String argsJsonString) {
            try {
                JsonParser jsonParser = new JsonParser();
                // The argument must be a JSON array of reward objects. A non-array or malformed
                // text throws and is caught, and then nothing is shown or granted. An empty array
                // gives an empty list, which is still passed on.
                JsonArray jsonArray = jsonParser.parse(argsJsonString).getAsJsonArray();
                Gson gson = new Gson();
                final ArrayList<RewardInfo> rewards = gson.fromJson(jsonArray, new TypeToken<ArrayList<RewardInfo>>() {
                }.getType());
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // On the main thread, the reward view is shown first, and then
                        // RewardDispatcher applies the same list.
                        GeneralRewardView.showReward(WebViewActivity.this, rewards);
                        RewardDispatcher.applyRewardList(rewards);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
}
