/*
 * Picks a push provider by ROM, saves the provider and registration token in `SnakePrefs`, and
 * uploads the profile once a token and a ready user both exist. The two `AtomicBoolean` values act
 * as a latch: `markChannelReady`, called from the token callbacks, and `markUserReady` can arrive
 * in either order, and each tries the upload. The upload runs only when both are set and the user
 * is logged in, and it is posted to the main thread.
 */
package com.talvavia.snake.helper.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvavia.huaweipush.PushDispatcher;
import com.talvavia.huaweipush.PushListener;
import com.talvavia.mipush.MiPushDispatcher;
import com.talvavia.mipush.MiPushListener;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.activity.StartActivity;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.lib.util.screen.RomUtil;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.network.api.SessionCallback;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushManager {

    /**
     * Neither flag is ever reset here, so once both are true, every later mark call, such as a new
     * token, triggers another upload.
     */
    public static AtomicBoolean userReady = new AtomicBoolean();
    public static AtomicBoolean channelReady = new AtomicBoolean();

    /**
     * Stored under "push_channel"; `getPushChannel` returns `PUSH_CHANNEL_MI` when nothing has
     * been saved.
     */
    public static final int PUSH_CHANNEL_MI = 2;
    public static final int PUSH_CHANNEL_HMS = 3;

    public static void initPush(final Context context) {
        // EMUI devices use HMS; every other ROM type uses MiPush.
        if (RomUtil.getRomType() == RomUtil.RomType.EMUI_ROM) {
            savePushChannel(PUSH_CHANNEL_HMS);
            initHuaweiPush();
        } else {
            savePushChannel(PUSH_CHANNEL_MI);
            initMiPush(context);
        }
    }

    public static void markChannelReady() {
        channelReady.set(true);
        tryUpdatePushId();
    }

    public static void markUserReady() {
        userReady.set(true);
        tryUpdatePushId();
    }

    public static String getPushId() {
        return SnakePrefs.getInstance().getString("push_id", "");
    }

    public static int getPushChannel() {
        return SnakePrefs.getInstance().getInt("push_channel", PUSH_CHANNEL_MI);
    }

    public static void savePushId(String pushId) {
        SnakePrefs.getInstance().setString("push_id", pushId);
    }

    public static void savePushChannel(int channel) {
        SnakePrefs.getInstance().setInt("push_channel", channel);
    }

    private static void initMiPush(final Context context) {
        MiPushDispatcher.getInstance().init(SkApplication.getInstance(), new MiPushListener() {
            @Override
            public void onToken(String regId) {
                // The token is saved before `markChannelReady`, so the stored id is current when
                // the upload is attempted.
                PushManager.savePushId(regId);
                PushManager.markChannelReady();
            }

            @Override
            public void onNotificationClicked() {
                try {
                    Intent intent = new Intent(context, StartActivity.class);
                    // `FLAG_ACTIVITY_NEW_TASK` is needed because the captured context from
                    // `initPush` need not be an `Activity`.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void initHuaweiPush() {
        PushDispatcher.getInstance().init(SkApplication.getInstance(), new PushListener() {
            @Override
            public void onToken(String token) {
                PushManager.savePushId(token);
                PushManager.markChannelReady();
            }

            @Override
            public void onMessage(String title, String content, String extras, boolean locked) {
                // HMS messages with `locked` false are dropped while the app is in the foreground,
                // because `showNotificationIf` posts them only in the background.
                NotificationHelper.showNotificationIf(SkApplication.getInstance(), title, content, extras, locked);
            }
        });
    }

    private static void tryUpdatePushId() {
        if (channelReady.get() && userReady.get()) {
            // When logged out it returns with both flags still set, so a later `markUserReady` or
            // `markChannelReady` retries the upload.
            if (!LoginUserStore.isLoggedIn()) {
                Log.i("999", "----->PushServiceUtil tryUpdatePushId not login, return");
                return;
            }
            // 更新id
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The profile is posted with a null map, and success or failure is only
                    // logged, with no retry.
                    ProfileRequests.postProfile((HashMap) null, new SessionCallback.SessionListener() {
                        @Override
                        public void onSuccess() {
                            Log.i("999", "------>PushServiceUtil upload id onClosePayWindow");
                        }

                        @Override
                        public void onFailure(String errorText) {
                            Log.i("999", "------>PushServiceUtil upload id onFail");
                        }
                    });
                }
            });
        }
    }
}
