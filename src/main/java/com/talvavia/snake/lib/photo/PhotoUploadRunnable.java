/*
 * Carries an upload result and dialog so that PhotoUploadCallback.onSuccess can run
 * handleUploadResult on the UI thread through runOnUiThread; the dialog passed in is the
 * callback's own progress dialog.
 */
package com.talvavia.snake.lib.photo;

import com.talvavia.snake.lib.upload.core.model.UploadResult;
import com.talvavia.snake.lib.widget.dialog.DialogManager;

final class PhotoUploadRunnable implements Runnable {
    private final PhotoUploadCallback callback;
    private final UploadResult result;
    private final DialogManager dialog;

    private PhotoUploadRunnable(PhotoUploadCallback callback, UploadResult result, DialogManager dialog) {
        this.callback = callback;
        this.result = result;
        this.dialog = dialog;
    }

    public static Runnable create(PhotoUploadCallback callback, UploadResult result, DialogManager dialog) {
        return new PhotoUploadRunnable(callback, result, dialog);
    }

    @Override
    public void run() {
        callback.handleUploadResult(result, dialog);
    }
}
