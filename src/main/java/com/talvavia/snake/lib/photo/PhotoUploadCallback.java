/*
 * Completes an upload started by processAndUpload. A successful upload moves to the UI thread
 * through PhotoUploadRunnable, which calls handleUploadResult to request the photo list for the
 * uploaded key and post it as a PictureList event. The progress dialog is dismissed on each
 * outcome, with a toast when the upload or the list request fails.
 */
package com.talvavia.snake.lib.photo;

import android.app.Activity;

import com.talvavia.snake.lib.upload.core.callback.UploadCallback;
import com.talvavia.snake.lib.upload.core.model.UploadResult;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.entity.user.PictureInfo;
import com.talvavia.snake.model.event.PictureList;
import com.talvavia.snake.module.network.api.PhotoRequests;
import com.talvavia.snake.module.network.api.user.PhotoListCallback;

import java.util.ArrayList;

final class PhotoUploadCallback implements UploadCallback<UploadResult> {
    final Activity activity;

    final DialogManager progressDialog;

    PhotoUploadCallback(Activity activity, DialogManager progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    /**
     * The dialog comes in as a parameter, and PhotoUploadRunnable passes the same progressDialog
     * held here; the event is posted before the dialog is dismissed.
     */
    final void handleUploadResult(UploadResult result, final DialogManager dialog) {
        PhotoRequests.requestPhotoKey(result.key, new PhotoListCallback.PhotoListListener() {

            @Override
            public void onSuccess(ArrayList<PictureInfo> photoList) {
                PictureList pictureList = new PictureList(0);
                pictureList.pictures = photoList;
                org.greenrobot.eventbus.EventBus.getDefault().post(pictureList);
                dialog.dismiss();
            }

            @Override
            public void onFailure(String message) {
                dialog.dismiss();
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public void onSuccess(UploadResult result) {
        activity.runOnUiThread(PhotoUploadRunnable.create(this, result, progressDialog));
    }

    @Override
    public void onFailure(String errorMsg) {
        progressDialog.dismiss();
        ToastUtil.show("上传失败");
    }
}
