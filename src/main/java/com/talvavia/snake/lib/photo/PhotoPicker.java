/*
 * Launches camera, gallery and crop screens for images and handles their results, ending in an
 * upload. The launchers use request codes 100 (camera), 101 (gallery) and 104 (gallery for direct
 * upload), and results arrive through onActivityResult, which passes them to handleResult. Camera
 * and gallery images go to one temp file and are compressed and rotated by processImage. They are
 * then uploaded or sent to ClipActivity with code 102, whose path is read from ClipboardProxy and
 * uploaded. Code 104 goes through processAndUpload and PhotoUploadCallback instead, and
 * awaitingResult must be set before any result is accepted.
 */
package com.talvavia.snake.lib.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.talvavia.lib.clip.ClipActivity;
import com.talvavia.lib.clip.clipboard.ClipboardProxy;
import com.talvavia.snake.helper.scan.QrScanHandler;
import com.talvavia.snake.lib.storage.FileConfig;
import com.talvavia.snake.lib.upload.UploadManager;
import com.talvavia.snake.lib.upload.config.UploadConfig;
import com.talvavia.snake.lib.upload.core.callback.UploadCallback;
import com.talvavia.snake.lib.upload.core.model.UploadResult;
import com.talvavia.snake.lib.util.bitmap.BitmapUtil;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.module.home.main.event.collect.LabelHolder;

import java.io.File;

public class PhotoPicker {

    /**
     * Shared working file: camera output is written here and gallery picks are copied over it, so
     * each flow overwrites the previous image.
     */
    private static final String tempImagePath = FileConfig.imgDir + "head_temp";

    /**
     * Set by each launcher and by processImage before it opens ClipActivity; handleResult clears
     * it on the first result it accepts, so a result without a matching launch is ignored.
     */
    private static boolean awaitingResult = false;

    public interface ImageResultListener {
        void onImageUploaded(final String imgUrl);
    }

    /**
     * 打开系统相册
     */
    public static void openGallery(Activity activity) {
        try {
            awaitingResult = true;
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), 101);
        } catch (Exception e) {
            ToastUtil.show("无法打开系统相册");
            e.printStackTrace();
        }
    }

    /**
     * 上传照片
     */
    private static void processAndUpload(final Activity activity, final String filePath, final int degree) {
        final DialogManager dialogManager = new DialogManager();
        dialogManager.show(activity, "正在上传...", false);

        // Here the file is rotated before it is sampled and compressed, the reverse of the order
        // in processImage.
        if (!BitmapUtil.rotateImageFile(filePath, degree)) {
            dialogManager.dismiss();
            ToastUtil.show("处理照片失败");
            return;
        }
        try {
            Bitmap bitmap = BitmapUtil.loadSampledBitmap(filePath);
            BitmapUtil.compressToFile(bitmap, new File(filePath));
            int bitmapWidth = bitmap.getWidth();
            // The screen-to-image ratios use integer division, and the larger side times the
            // larger ratio must not exceed twice the screen width. On a 1080x1920 screen a 100x50
            // image gives ratios 10 and 38, so max(3800, 1900) = 3800 > 2160 and is rejected. An
            // image larger than the screen gives ratios of 0 and always passes, and a zero width
            // or height throws ArithmeticException, which the catch turns into a failure toast.
            int ratioWidth = DensityUtil.getScreenWidth() / bitmapWidth;
            int bitmapHeight = bitmap.getHeight();
            int ratioHeight = DensityUtil.getScreenHeight() / bitmapHeight;
            bitmap.recycle();
            int ratio = Math.max(ratioHeight, ratioWidth);
            int wRatio = Math.max(bitmapWidth * ratio, bitmapHeight * ratio);
            if (wRatio > DensityUtil.getScreenWidth() * 2) {
                dialogManager.dismiss();
                ToastUtil.show("照片尺寸不符合规范");
                return;
            }
        } catch (Throwable t) {
            dialogManager.dismiss();
            ToastUtil.show("处理照片失败");
            return;
        }
        // PhotoUploadCallback handles the upload's completion and also dismisses the dialog shown
        // above.
        UploadManager.getInstance()
                .setFile(filePath)
                .setConfig(UploadConfig.create())
                .start(new PhotoUploadCallback(activity, dialogManager));
    }

    public static void handleResult(final Activity activity, final boolean action,
                                    int requestCode, int resultCode,
                                    Intent data, final ImageResultListener listener) {
        // Ignores results when no launcher is waiting, and clears the flag before dispatching so
        // each launch is handled once.
        if (!awaitingResult) {
            return;
        }
        awaitingResult = false;

        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    int degree = BitmapUtil.getExifRotation(tempImagePath);
                    processImage(activity, action, degree, tempImagePath, listener);
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery pick is resolved to a file path, its EXIF rotation is read from
                    // the original, and it is copied to the temp path; if the copy fails the
                    // result is dropped without a message.
                    String filePath = com.talvavia.snake.lib.util.file.UriUtil.getPath(activity, data.getData());
                    int degree = BitmapUtil.getExifRotation(filePath);
                    if (LocalStorage.copyFile(filePath, tempImagePath)) {
                        processImage(activity, action, degree, tempImagePath, listener);
                    }
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    // The path to upload is read back from the clipboard proxy, not from the
                    // result intent.
                    String filePath = ClipboardProxy.getText();
                    uploadImage(activity, filePath, listener);
                }
                break;
            case 104:
                if (resultCode == Activity.RESULT_OK) {
                    String filePath = com.talvavia.snake.lib.util.file.UriUtil.getPath(activity, data.getData());
                    int degree = BitmapUtil.getExifRotation(filePath);
                    if (LocalStorage.copyFile(filePath, tempImagePath)) {
                        processAndUpload(activity, tempImagePath, degree);
                    }
                }
                break;
            default:
                break;
        }
    }

    private static void processImage(Activity activity, boolean action,
                                     int degree, String filePath, final ImageResultListener listener) {
        try {
            Bitmap bitmap = BitmapUtil.loadSampledBitmap(filePath);
            BitmapUtil.compressToFile(bitmap, new File(filePath));
            bitmap.recycle();
        } catch (Throwable t) {
            ToastUtil.show("处理照片失败");
            return;
        }

        // Rotation runs after compression here, and a failed rotation stops the flow with a toast.
        if (!BitmapUtil.rotateImageFile(filePath, degree)) {
            ToastUtil.show("处理照片失败");
        } else {
            if (!action) {
                uploadImage(activity, filePath, listener);
            } else {
                // Set again because handleResult already cleared the flag, so that the 102 result
                // from ClipActivity is accepted.
                awaitingResult = true;
                Intent intent = new Intent(activity, ClipActivity.class);
                intent.putExtra("image_path", filePath);
                activity.startActivityForResult(intent, 102);
            }
        }
    }

    private static void uploadImage(Context context, String imgPath, final ImageResultListener listener) {
        final DialogManager dialogManager = new DialogManager();
        dialogManager.show(context, "正在上传...", false);

        // On success the listener receives the uploaded URL; the listener is called without a null
        // check, and onActivityResult always passes one.
        UploadManager.getInstance()
                .setFile(imgPath)
                .setConfig(UploadConfig.create(2))
                .start(new UploadCallback<UploadResult>() {
                    @Override
                    public void onSuccess(UploadResult result) {
                        dialogManager.dismiss();
                        listener.onImageUploaded(result.url);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        dialogManager.dismiss();
                        ToastUtil.show("上传失败");
                    }
                });
    }

    /**
     * Returns true for every request code it owns, even when the result is not OK, and false for
     * any other code. The image codes always pass action true, so camera and gallery picks go
     * through ClipActivity before they are uploaded.
     */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
            case 101:
            case 102:
            case 104: {
                handleResult(activity, true, requestCode, resultCode, data, new ImageResultListener() {
                    @Override
                    public void onImageUploaded(String imgUrl) {
                        Log.i("999", "----->onImageUploaded url=" + imgUrl);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new LabelHolder(imgUrl));
                    }
                });
                return true;
            }
            case 103:
            case 105: {
                // Scan codes are forwarded to QrScanHandler only on RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    QrScanHandler.handleScanResult(activity, requestCode, resultCode, data);
                }
                return true;
            }
            default:
                break;
        }
        return false;
    }

    public static void openGalleryForCrop(Activity activity) {
        try {
            awaitingResult = true;
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), 104);
        } catch (Exception e) {
            ToastUtil.show("无法打开系统相册");
            e.printStackTrace();
        }
    }

    /**
     * 打开系统相机
     */
    public static void openCamera(Activity activity) {
        try {
            awaitingResult = true;
            // The old temp file is deleted first, so no earlier image is left at the output path.
            FileUtil.deleteFile(tempImagePath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempImagePath)));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            activity.startActivityForResult(intent, 100);
        } catch (Exception e) {
            ToastUtil.show("打开系统相机失败");
            e.printStackTrace();
        }
    }
}
