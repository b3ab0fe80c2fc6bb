/*
 * Runs a Weibo share on a blank screen that closes when tapped, and shows the outcome. When
 * started with shareOnLaunch set, onCreate builds the share text and starts the share. The result
 * later arrives through onNewIntent, which passes it to PluginManager with a callback that shows a
 * toast for the status and closes the activity.
 */
package com.talvavia.snake.lib.plugin.share.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talvavia.snake.lib.plugin.callback.PluginResultCallback;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.session.PluginManager;

/**
 * 用来接收微博分享的响应
 */

public class SinaShareActivity extends Activity {

    /**
     * Static switch that is set before launching; onCreate clears it every time, so only the first
     * creation after it is set starts a share.
     */
    public static boolean shareOnLaunch = false;

    private void handleResponse(final Intent intent){
        Log.i("999" , "----->SinaShareActivity handleResponse");
        PluginManager.getInstance().shareWithSina(this,"YOUR_SINA_APP_KEY", intent, new PluginResultCallback() {
            @Override
            public void onResult(int status, String msg) {

                // Status 1 is success, 2 failure and 3 cancel; any other value shows nothing but
                // still finishes.
                if (status == 1){
                    ToastUtil.show("分享成功");
                }else if (status == 3){
                    ToastUtil.show("分享取消");
                }else if (status == 2){
                    ToastUtil.show("分享失败");
                }

                finish();
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = new View(this);
        setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Log.i("999" , "----->SinaShareActivity onCreate savedInstanceState=" + savedInstanceState +  " start_share=" + shareOnLaunch );

        if (this.shareOnLaunch){
            String shareUrl = getIntent().getStringExtra("share_url");
            // A missing or empty share_url extra falls back to the configured default URL.
            if (TextUtils.isEmpty(shareUrl)) {
                // 默认的分享地址
                shareUrl = ConfigManager.getInstance().getShareUrl();
            }
            // Title, text and URL are joined with no separator.
            String content = ConfigManager.getInstance().getRandomShareTitle() + ConfigManager.getInstance().getShareText() + shareUrl;

            boolean success = PluginManager.getInstance().shareImage(this,"YOUR_SINA_APP_KEY" ,content , null);
            // If the share could not be started, the activity closes rather than staying as a
            // blank screen.
            if (!success){
                finish();
            }
        }

        this.shareOnLaunch = false;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleResponse(intent);
        Log.i("999" , "----->SinaShareActivity onNewIntent");
    }
}
