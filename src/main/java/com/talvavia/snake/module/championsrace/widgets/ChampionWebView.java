/*
 * Sets up a transparent WebView with JavaScript and DOM storage on for the champions race pages. A
 * JavaScript bridge lets the page open a squad detail dialog. Repeat loads of the same address are
 * skipped, and a load error clears that check so the same address can be retried. executeJs runs
 * script sent from outside on the view's own thread.
 */
package com.talvavia.snake.module.championsrace.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.module.championsrace.racemain.guess.dialog.SquadDetailDialog;

public class ChampionWebView extends WebView {

    /**
     * Holds the last address sent to super.loadUrl. loadUrl compares against it to skip repeats,
     * and onReceivedError clears it.
     */
    String lastUrl;

    public ChampionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // setMixedContentMode only exists from API 21, so older devices keep the WebView default.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            WebSettings webSettings = getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        setBackgroundColor(Color.TRANSPARENT);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);

        // 页面加载的回调
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Clearing this lets a later loadUrl with the same address go through instead of
                // being skipped as a repeat.
                lastUrl = "";//保证重复调用failed会调用loadUrl
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every navigation inside this WebView.
                return false;
            }
        });

        // 加载进度
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress below 75 is raised to 75, so the page never falls under 0.75 opacity.
                // For example, 40 gives 0.75 and 90 gives 0.9.
                if (newProgress < 75) {
                    newProgress = 75;
                }
                setAlpha(newProgress / 100f);
            }
        });
        setWebUserAgentString(getSettings());

        addJsBridge();
    }


    /**
     * The bridge is registered under the name used in addJsBridge, and page script calls its
     * annotated method through that name.
     */
    class JsBridge {

        @JavascriptInterface
        public void showTeamInfo(final int teamId) {
            // Methods marked @JavascriptInterface are not called on the UI thread, so the dialog
            // is handed to MainThreadExecutor instead of being shown directly.
            MainThreadExecutor.post(() -> showSquadDetail(teamId));
        }

        final void showSquadDetail(final int teamId) {
            SquadDetailDialog.show(getContext(), teamId);
        }
    }

    private void addJsBridge() {
        addJavascriptInterface(new JsBridge(), "Tcsdzz");
    }

    private void setWebUserAgentString(WebSettings settings) {
        // Adds the app version name and channel after the default user agent, each behind a tab
        // and a label, so pages can read them from the request.
        settings.setUserAgentString(settings.getUserAgentString() +
                ";\ttcsdzz/" + AppInfo.getVersionName() + "\ttcsdzzChannel/" + AppInfo.getChannel());
    }


    /**
     * 执行外部js的方法
     */
    public void executeJs(final String jsFunction) {
        // Posting to the view's queue lets callers on any thread use this method.
        post(new Runnable() {
            @Override
            public void run() {
                String jsUri = "javascript:" + jsFunction;

                // evaluateJavascript exists only from KITKAT; older devices fall back to a
                // javascript: URL, which bypasses the duplicate check in loadUrl.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    ChampionWebView.super.loadUrl(jsUri);
                } else {
                    // The result value is ignored.
                    evaluateJavascript(jsUri, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }
        });
    }

    /**
     * 与上次加载的地址相同时不重复加载
     * @param url
     */
    @Override
    public void loadUrl(String url) {
        // An address equal to lastUrl, as judged by TextUtil.equalsOrBothEmpty, is dropped, and
        // lastUrl changes only when a load actually goes through.
        if (!TextUtil.equalsOrBothEmpty(url, lastUrl)) {
            lastUrl = url;
            super.loadUrl(url);
        }
    }
}
