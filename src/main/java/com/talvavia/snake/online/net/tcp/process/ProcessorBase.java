/*
 * Shared by the static processors: looks up the callback registered for a pid in
 * PidCallbackManager and runs its onSuccess or onFail on the main thread through one Handler.
 */
package com.talvavia.snake.online.net.tcp.process;

import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.TCPError;

public class ProcessorBase {
    protected static Handler mHandler = new Handler(Looper.getMainLooper());

    public ProcessorBase() {
    }
    public static boolean existValidCallback(int pid) {
        return PidCallbackManager.getInstance().existValidCallback(pid);
    }

    public static void onFail(int pid, final TCPError error) {
        // The callback is fetched on the calling thread and invoked later on the main thread; a
        // null callback means nothing is posted.
        final PidCallbackManager.Callback callback = PidCallbackManager.getInstance().getCallback(pid);
        if (callback != null) {
            runOnUIThread(() -> callback.onFail(error));
        }
    }


    public static <Result> void onSuccess(int pid, Result result) {
        final PidCallbackManager.Callback callback = PidCallbackManager.getInstance().getCallback(pid);
        if (callback != null) {
            runOnUIThread(() -> callback.onSuccess(result));
        }
    }

    public static void runOnUIThread(Runnable runnable) {
        mHandler.post(runnable);
    }
}
