/*
 * Starts a Weibo share and receives its result in one activity. onCreate posts a text built from
 * the configured title, content and a URL, but only when the static startShare flag is set, and
 * then clears the flag. The result comes back later through onNewIntent and is handed to the
 * dispatcher. The dispatcher's callback shows a toast and closes the activity.
 */
package com.talvavia.snake.module.plugin.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.module.manager.ActivityResultDispatcher;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.module.plugin.base.ShareCallback;

/**
 * 微博接收分享结果Activity
 */
public class SinaShareActivity extends Activity {

    /**
     * Must be true when onCreate runs for a share to start; onCreate resets it to false on every
     * run, so a recreated instance does not post a second share.
     */
    public static boolean startShare = false;

    private void handleResponse(Intent intent) {
        Log.i("999", "----->SinaShareActivity handleResponse");
        ActivityResultDispatcher.getInstance().handleIntent(SinaShareActivity.this, "YOUR_WEIBO_APP_KEY", intent, new ShareCallback() {

            @Override
            public void onShareResult(int result, String msg) {
                // Result 1 shows success, 3 cancel and 2 failure; any other code shows no toast,
                // and every path still finishes the activity.
                if (result == 1) {
                    ToastUtil.show("分享成功");
                } else if (result == 3) {
                    ToastUtil.show("分享取消");
                } else if (result == 2) {
                    ToastUtil.show("分享失败");
                }
                finish();
            }

        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("999", "----->SinaShareActivity onCreate savedInstanceState=" + savedInstanceState + " start_share=" + startShare);
        if (startShare) {
            Intent intent = getIntent();
            String share_url = intent.getStringExtra("share_url");
            // A missing or empty share_url extra falls back to the configured default URL.
            share_url = TextUtils.isEmpty(share_url) ? ConfigManager.getInstance().getDefaultShareUrl() : share_url;
            // The parts are joined with no separators, e.g. title "A", content "B" and URL "u"
            // give "ABu".
            String share_text = ConfigManager.getInstance().getShareTitle() + ConfigManager.getInstance().getShareContent() + share_url;
            boolean send = ActivityResultDispatcher.getInstance().share(SinaShareActivity.this, "YOUR_WEIBO_APP_KEY", share_text, null);
            // Only a send that returned true leaves the activity open to wait for onNewIntent;
            // otherwise it closes at once.
            if (!send) {//尝试分享失败
                finish();
            }
        }
        //重置标记
        startShare = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleResponse(intent);
        Log.i("999", "----->SinaShareActivity onNewIntent");
    }
}
