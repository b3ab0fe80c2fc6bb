package com.talvavia.snake.lib.plugin;

import android.app.Activity;
import android.content.Context;

/**
 * The friend page's invite buttons: WeChat (openCenter) and QQ (openActivity), as {@link SharePlugin}.
 */
public class PluginHelper {

    public static void openCenter(Context context) {
        SharePlugin.shareToWechat(context);
    }

    public static void openActivity(Activity activity) {
        SharePlugin.shareToQq(activity);
    }
}
