/*
 * Connects WeChat callbacks to WXEntryBaseActivity: register installs a static listener, and each
 * entry hands the activity's intent to two handlers in turn. The plugin SDK handler turns result
 * codes into login outcomes, and the share library handler reports when sharing finishes. Each
 * callback finishes the activity, so whichever fires closes it.
 */
package com.talvavia.snake.module.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.welib.share.ShareHelper;
import com.welib.share.callback.ShareCallback;
import com.talvavia.snake.WXEntryBaseActivity;
import com.talvavia.snake.lib.plugin.callback.PluginResultCallback;
import com.talvavia.snake.model.session.PluginManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.LoginManager;

public class WXEntryHandler {

    /**
     * Must run before the entry activity starts, and it replaces any listener already stored in
     * the static field.
     */
    public static void register() {
        WXEntryBaseActivity.entryListener = new WXEntryBaseActivity.EntryListener() {
            @Override
            public void onEntry(Activity activity) {
                handleWxIntent(activity);
            }
        };
    }

    public static void handleWxIntent(final Activity activity) {


        Intent intent = activity.getIntent();

        PluginManager.getInstance().shareWithSdk(activity, "YOUR_WX_APP_ID", intent, new PluginResultCallback() {
            @Override
            public void onResult(int i, String s) {

                Log.i("WXEntryActivity", "---->aaaaaa PluginManager handleWXResp code=" + i);


                // Code 6 reports a login error with an empty message, code 7 a login error with a
                // cancel-login message, and code 5 passes the string to LoginHelper. Other codes
                // are only logged; the activity is finished for every code.
                if (i == 6) {
                    LoginManager.notifyLoginError("");
                } else if (i == 7) {
                    LoginManager.notifyLoginError("取消登录");
                } else if (i == 5) {
                    LoginHelper.handleWxResult(s);
                }

                activity.finish();
            }
        });

        // The same intent also goes to ShareHelper, whatever the plugin result, and its onFinish
        // also finishes the activity.
        ShareHelper.handleIntent(activity, intent, new ShareCallback() {
            @Override
            public void onFinish() {

                Log.i("WXEntryActivity", "---->aaaaaa WeShareUtil onFinish");

                activity.finish();
            }
        });
    }
}
