/*
 * Keeps one process-wide table that maps integer pids to single-use result callbacks. addCallback
 * registers a callback, and existValidCallback checks for one without using it up. getCallback
 * returns the callback and removes it, so each registration can be taken out at most once.
 */
package com.talvavia.snake.online.net.tcp;

import android.util.SparseArray;

import com.talvavia.snake.online.net.tcp.api.TCPError;

public class PidCallbackManager {
    private static class SingleHolder {
        static final PidCallbackManager INSTANCE = new PidCallbackManager();
    }

    public static PidCallbackManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private SparseArray<Callback> pidCallbackSparseArray = new SparseArray<>();

    public void addCallback(int pid, Callback callback) {
        if (callback != null) {
            // Null callbacks are ignored; SparseArray.append replaces any callback already stored
            // under the same pid.
            pidCallbackSparseArray.append(pid, callback);
        }
    }

    public boolean existValidCallback(int pid) {
        Callback callback = pidCallbackSparseArray.get(pid);
        if (callback != null) {
            return true;
        }
        return false;
    }

    /**
     * The caller chooses Result through an unchecked generic; the method returns null when nothing
     * is registered.
     */
    public <Result> Callback<Result> getCallback(int pid) {
        Callback<Result> callback = pidCallbackSparseArray.get(pid);
        if (callback != null) {
            pidCallbackSparseArray.remove(pid);
            return callback;
        }
        return null;
    }

    public interface Callback<Result> {
        void onSuccess(Result result);

        void onFail(TCPError error);
    }
}
