/*
 * Sets up the LinkedME deep-link SDK. `init` first obtains the instance with the application, then
 * turns immediate binding off until `setImmediate(true)` is called.
 */
package com.talvavia.snake.helper.jump.deeplink;

import android.app.Application;
import android.util.Log;

import com.microquation.linkedme.android.LinkedME;

/**
 * LinkedMe集成助手
 */

public class LinkedMeHelper {
    public static void init(Application application) {
        LinkedME.getInstance(application);
        //延迟绑定
        LinkedME.getInstance().setImmediate(false);
        Log.i("LinkedMeHelper", "LinkedMeHelper init = " + application);
    }

    //设置是否立即绑定
    public static void setImmediate(boolean immediate) {
        LinkedME.getInstance().setImmediate(immediate);
        Log.i("LinkedMeHelper", "LinkedMeHelper setImmediate = " + immediate);
    }
}
