package com.talvavia.snake.lib.plugin;

import android.app.Activity;
import android.content.Context;

import com.talvavia.snake.model.store.ConfigManager;

/**
 * Invites friends to the game through WeChat or QQ, with the share link of the client config.
 */
public class SharePlugin {

    private static ShareContent inviteContent() {
        return new ShareContent.ShareContentBuilder()
                .setDesc(ConfigManager.getInstance().getShareText())
                .setLink(ConfigManager.getInstance().getShareUrl())
                .build();
    }

    public static void shareToWechat(Context context) {
        ShareUtil.shareToWeChat(context, inviteContent());
    }

    public static void shareToQq(Activity activity) {
        ShareUtil.shareToQQ(activity, inviteContent());
    }
}
