/*
 * Starts push registration. When the dispatcher holds no token, it requests one and enables
 * notification and pass-through messages for the application stored in PushDispatcher.
 */
package com.talvavia.huaweipush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.pushagent.PushManager;

public class PushHelper {

    private static String TAG = PushHelper.class.getSimpleName();


    private static void openNormalMsg() {
        Log.i(TAG, "openNormalMsg: ");
        PushManager.enableReceiveNormalMsg(PushDispatcher.getInstance().getApplication(), true);

    }


    public static void init(Context context) {
        // The token starts as the empty string and is set only by onToken, so repeated init calls
        // before a token arrives repeat the request.
        if (TextUtils.isEmpty(PushDispatcher.getInstance().getToken())) {
            PushManager.requestToken(context);
            openNotifyMsg();
            openNormalMsg();
        }
    }


    private static void openNotifyMsg() {
        Log.i(TAG, "openNotifyMsg: ");
        PushManager.enableReceiveNotifyMsg(PushDispatcher.getInstance().getApplication(), true);
    }

}
