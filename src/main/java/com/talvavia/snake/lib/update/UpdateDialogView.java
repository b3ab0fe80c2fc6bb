/*
 * Builds the update dialog from the UpdateInfo held by UpdateChecker and routes its buttons to the
 * optional UpdateListener. A forced update makes the dialog non-cancelable and leaves out the
 * "later" button, so only the update button closes it.
 */
package com.talvavia.snake.lib.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talvavia.snake.lib.update.model.UpdateInfo;

/**
 * The update dialog: release notes, "update" opens the download page, "later" closes (a forced
 * update has no "later").
 */
public class UpdateDialogView {

    public interface UpdateListener {
        void onConfirm();

        void onCancel();
    }

    public static void show(final Activity activity, final UpdateListener listener) {
        final UpdateInfo info = UpdateChecker.getInstance(activity).getUpdateInfo();
        // With no update info there is nothing to show, yet the listener still hears onCancel, so
        // a caller waiting on it gets an answer.
        if (info == null) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(TextUtils.isEmpty(info.release_notes) ? "" : info.release_notes)
                .setCancelable(!info.isForceUpdate())
                .setPositiveButton("立即更新", (dialog, which) -> {
                    // An empty download address opens nothing, but onConfirm is still called.
                    if (!TextUtils.isEmpty(info.download_url)) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.download_url)));
                    }
                    if (listener != null) {
                        listener.onConfirm();
                    }
                });
        if (!info.isForceUpdate()) {
            builder.setNegativeButton("稍后", (dialog, which) -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
        }
        builder.show();
    }
}
