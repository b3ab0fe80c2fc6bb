package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for Toutiao ads' app-download progress listener
 * (com.bytedance.sdk.openadsdk.TTAppDownloadListener). The stand-in's ads download nothing.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
