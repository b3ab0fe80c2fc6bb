/*
 * Shows announcement HTML inside a dialog container through a WebView, with the close control
 * wired by setCloseButtonEnable.
 */
package com.talvavia.snake.module.setting.operate;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.dialog.base.DialogContainerView;

public class AnnouncementView extends DialogContainerView {

    String content;

    private WebView webView;

    public AnnouncementView(Context context, String content) {
        super(context);
        // content must be assigned before initView runs, because initView reads it to load the
        // page.
        this.content = content;
        initView();

    }

    private void initView() {
        inflate(getContext(), R.layout.announcement_view, this);

        setCloseButtonEnable(R.id.button);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView itself load any link tapped in the announcement
                // instead of handing it elsewhere.
                return false;
            }
        });

        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }
}
