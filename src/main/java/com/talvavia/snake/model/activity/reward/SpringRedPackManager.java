/*
 * Handles the daily spring red packet. loadRedPack asks the server for a packet, adds diamonds
 * when the answer is a success, and records the server time of the request in UserPrefs.
 * shouldShowRedPack uses that record, the config window and the login state to decide whether the
 * packet should pop up today, which allows at most one time per server-time date.
 */
package com.talvavia.snake.model.activity.reward;

import android.text.TextUtils;

import com.talvavia.snake.app.config.activity.SpringRedPackConfig;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.activity.SpringRedPackInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler.ProgressCallback;
import com.talvavia.snake.module.network.api.ActivityApi;

public class SpringRedPackManager
{
    /**
     * 请求红包
     */
    public static void loadRedPack(final ProgressCallback<SpringRedPackInfo> callback)
    {
        ActivityApi.fetchSpringRedPack(new ProgressCallback<SpringRedPackInfo>()
        {
            @Override
            public void onProgress(int progress, int max)
            {
                if (null != callback)
                {
                    callback.onProgress(progress, max);
                }
            }

            @Override
            public void onSuccess(SpringRedPackInfo redPackInfo, String msg)
            {
                // Diamonds are added only for TYPE_SUCCESS, but the time below is saved for any
                // answer, so a failed draw still counts as today's attempt.
                if (redPackInfo.type == SpringRedPackInfo.TYPE_SUCCESS)
                {
                    LoginUserStore.addDiamond(redPackInfo.diamond);
                }
                // 记录领取时间
                UserPrefs.getInstance().putLong("spring_red_pack_time", ServerTimeSync.currentServerTimeMillis());
                if (null != callback)
                {
                    callback.onSuccess(redPackInfo, msg);
                }
            }

            @Override
            public void onError(String msg)
            {
                if (null != callback)
                {
                    callback.onError(msg);
                }
            }
        });
    }

    /**
     * 检查今日是否需要弹出红包
     */
    public static boolean shouldShowRedPack()
    {
        // A missing config means the packet never shows.
        SpringRedPackConfig config = ConfigManager.getInstance().config.activityConfig.springRedPackConfig;
        if (null != config)
        {
            // 在活动时间内
            long now = ServerTimeSync.currentServerTimeMillis() / 1000L;
            if (config.start <= now && now < config.finish)
            {
                // 未进行登录则不弹窗
                if (!config.needLogin() || !LoginUserStore.isGuestLogin())
                {
                    // 今日领取过就不弹
                    long record = UserPrefs.getInstance().getLong("spring_red_pack_time", 0);
                    // The record is in ms, so now is scaled back up before both are formatted as
                    // dates. A missing record (0) formats to a date long before any activity
                    // window, so the first visit shows the packet.
                    return !TextUtils.equals(DateUtil.formatDate(now * 1000L), DateUtil.formatDate(record));
                }
            }
        }
        return false;
    }
}
