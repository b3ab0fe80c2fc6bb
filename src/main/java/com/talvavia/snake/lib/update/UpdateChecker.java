package com.talvavia.snake.lib.update;

import android.app.Activity;
import android.content.Context;

import com.talvavia.snake.lib.update.model.UpdateInfo;

/**
 * Holds the result of the app's version check and gates the online modes behind a forced update.
 * The app's API names no version endpoint, so nothing here fetches one: without an UpdateInfo the
 * checker reports "no update".
 */
public class UpdateChecker {
    private static UpdateChecker instance;

    private UpdateInfo updateInfo;
    /**
     * The screen that shows the update dialog; set by Home while it lives.
     */
    private Activity listener;

    private UpdateChecker() {
    }

    public static synchronized UpdateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    public void setListener(Activity activity) {
        listener = activity;
    }

    public void removeListener(Activity activity) {
        if (listener == activity) {
            listener = null;
        }
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Offers a known update on the listening screen.
     */
    public void check() {
        if (updateInfo != null && updateInfo.need_update && listener != null) {
            UpdateDialogView.show(listener, null);
        }
    }

    /**
     * True while a forced update is pending; the update dialog is shown again and the caller stops.
     */
    public boolean checkForceUpdate() {
        if (updateInfo != null && updateInfo.need_update && updateInfo.isForceUpdate()) {
            if (listener != null) {
                UpdateDialogView.show(listener, null);
            }
            return true;
        }
        return false;
    }
}
