/*
 * Forwards each WebView download request, with all five arguments unchanged, to
 * WebViewActivity.handleDownload. WebViewActivity.onCreate sets it on the WebView, so download
 * handling stays inside the activity.
 */
package com.talvavia.snake.app.activity;

import android.webkit.DownloadListener;

final class WebDownloadListener implements DownloadListener {

    private final WebViewActivity activity;

    private WebDownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public static DownloadListener create(WebViewActivity activity) {
        return new WebDownloadListener(activity);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        activity.handleDownload(url, userAgent, contentDisposition, mimetype, contentLength);
    }

}
