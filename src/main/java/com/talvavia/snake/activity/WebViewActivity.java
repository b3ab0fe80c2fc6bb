/*
 * Opens a web page in a full-screen WebView and shows load progress in a bar. Callers go through
 * start, which puts the address in the "url" extra; onCreate reads it back, sets up the WebView
 * and loads it. The Chrome client pushes each progress value to the bar and hides the bar once
 * loading reaches 100.
 */
package com.talvavia.snake.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talvavia.snake.R;

/**
 * 打开网页的activity
 */

public class WebViewActivity extends BaseActivity {
    //url
    private String url;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Puts the address under the same "url" key that onCreate reads, so both sides must keep that
     * key in step.
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setClass(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        progressBar = (ProgressBar) findViewById(R.id.activity_webview_progressbar);
        webView = (WebView) findViewById(R.id.activity_webview);
        url = getIntent().getStringExtra("url");
        // A missing extra becomes an empty string, so loadUrl never receives null.
        if (url == null) {
            url = "";
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Installing a plain WebViewClient keeps link navigation inside this WebView rather than
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The animated setProgress overload exists only from API 24, so older devices set
                // the value without animation.
                if (Build.VERSION.SDK_INT >= 24) {
                    progressBar.setProgress(newProgress, true);//有动画效果 API>=24
                }else{
                    progressBar.setProgress(newProgress);
                }
                // The bar shows while progress is below 100 and goes away at exactly 100. For
                // example, 40 keeps it visible.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(url);
    }
}
