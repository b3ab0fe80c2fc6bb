/*
 * Turns a text into a square QR code bitmap and, when a clan logo is given, lays that logo in the
 * middle before handing the result to a ResultCallback. load starts a QrCodeTask. The task encodes
 * the text in the background, then in onPostExecute fetches the logo from its url or its drawable
 * resource. Logo composition (cutImage, then overlayLogo) runs through
 * ExecutorUtil.executeOnSingleThread, and the result is posted back through mainHandler. When
 * there is no logo, or loading it fails or is cancelled, the plain QR bitmap is delivered instead.
 */
package com.talvavia.snake.lib.uncertain_class.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvavia.scanlib.zxing.encode.QrCodeEncoder;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.bitmap.BitmapUtil;
import com.talvavia.snake.lib.util.thread.ExecutorUtil;
import com.talvavia.snake.model.clan.cache.ClanLogoList;
import com.talvavia.snake.module.login.LoginUserStore;

/**
 * 二维码加载器
 */
public class QrCodeLoader {

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread; the
     * composition paths use it to return results there.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取二维码
     */
    public static void load(int width, int cornerRadius, String
            content, ClanLogoList.ClanLogo clanLogo, ResultCallback callback) {
        // A null text is replaced with the empty string, so doInBackground always gets a non-null
        // params[0].
        if (content == null) {
            content = "";
        }

        // clanLogo is dereferenced in the constructor, so it must not be null even when no logo is
        // wanted.
        new QrCodeTask(width, cornerRadius, clanLogo, callback).execute(content);
    }

    /**
     * 加载二维码的任务
     */
    static class QrCodeTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Set from the width argument; the encoder gets its own copy of the width in the
         * constructor.
         */
        private int size;
        /**
         * Radius in pixels, used by cutImage for both the logo mask and its white backing frame.
         */
        private int cornerRadius;

        // 图片的url
        private String url;

        /**
         * Used only when url is empty; 0 means there is no resource logo.
         */
        @DrawableRes
        private int resId;

        // 结果回调
        private ResultCallback callback;

        /**
         * Built once per task, with its settings fixed in the constructor.
         */
        private QrCodeEncoder encoder;

        QrCodeTask(int width, int cornerRadius, ClanLogoList.ClanLogo clanLogo, ResultCallback callback) {
            this.size = width;
            this.cornerRadius = cornerRadius;
            // When tag is non-empty it takes priority over resId in onPostExecute.
            this.url = clanLogo.tag;
            this.resId = clanLogo.resId;
            this.callback = callback;

            // Margin 0 and equal width and height give a square code with no quiet zone. Error
            // correction level H is the highest QR level, which lets the code tolerate the logo
            // covering its centre.
            this.encoder = new QrCodeEncoder.QrCodeBuilder()
                    .setBackgroundColor(0xffffff)
                    .setForegroundColor(0xff000000)
                    .setMargin(0)
                    .setWidth(width)
                    .setHeight(width)
                    .setErrorCorrectionLevel(ErrorCorrectionLevel.H)
                    .build();
        }

        /**
         * 将 logo 叠加到二维码中央
         */
        private Bitmap overlayLogo(Bitmap bitmap1, Bitmap bitmap2) {
            // With no QR bitmap there is nothing to draw on, so the result is null.
            if (bitmap1 == null) {
                return null;
            }

            // A missing logo leaves the QR code as it is.
            if (bitmap2 == null) {
                return bitmap1;
            }

            int width1 = bitmap1.getWidth();
            int height1 = bitmap1.getHeight();
            int width2 = bitmap2.getWidth();
            int height2 = bitmap2.getHeight();

            // Zero sizes are rejected before computing scaleFactor, which divides by width2.
            if (width1 == 0 || height1 == 0 || width2 == 0 || height2 == 0) {
                return bitmap1;
            }

            // Scales the logo to one fifth of the QR width, e.g. QR 500 px and logo 200 px gives
            // 500 / 5 / 200 = 0.5.
            float scaleFactor = width1 * 1.0f / 5 / width2;

            // The result is a new ARGB_8888 bitmap, so bitmap1 itself is not drawn on.
            Bitmap target = BitmapUtil.createBitmapWithConfig(width1, height1, Bitmap.Config.ARGB_8888);

            try {
                Canvas canvas = new Canvas(target);

                // 将 bitmap2 缩放到 bitmap1 宽度的五分之一后居中绘制
                canvas.drawBitmap(bitmap1, 0, 0, null);
                // Scaling about the QR centre keeps the logo centred. Continuing the example, the
                // 200 px logo drawn at (150,150) with scale 0.5 around (250,250) ends up covering
                // 200..300 on each axis, a centred 100 px square.
                canvas.scale(scaleFactor, scaleFactor, width1 / 2, height1 / 2);
                // The offsets are in unscaled coordinates, because the canvas transform set just
                // above is applied to them.
                canvas.drawBitmap(bitmap2, (width1 - width2) / 2, (height1 - height2) / 2, null);

                canvas.save(Canvas.ALL_SAVE_FLAG);
                // 存储新合成的Bitmap
                canvas.restore();
            } catch (Exception e) {
                e.getStackTrace();
                return null;
            }

            return target;
        }

        /**
         * 给 logo 加上圆角和白色圆角底框
         */
        final Bitmap cutImage(Bitmap bitmap) {
            // Starts as the input, so if any step below throws, the original logo is returned
            // unchanged.
            Bitmap roundedImage = bitmap;


            // A null bitmap throws inside this block and is caught, so the method then returns
            // null.
            try {
                Bitmap clonedImage = BitmapUtil.createBitmapWithConfig(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas clonedCanvas = new Canvas(clonedImage);

                // The light grey fill shows through any transparent pixels of the logo.
                clonedCanvas.drawColor(Color.parseColor("#ebecf4"));
                clonedCanvas.drawBitmap(bitmap, 0, 0, null);

                // The mask canvas first receives an opaque rounded rectangle. The SRC_IN draw then
                // keeps the logo pixels only where that shape is.
                Bitmap mask = BitmapUtil.createBitmapWithConfig(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas maskedCanvas = new Canvas(mask);

                Paint maskedPainting = new Paint();

                final float radius = cornerRadius;

                maskedPainting.setAntiAlias(true);
                // The rounded rectangle covers the whole bitmap, so cornerRadius rounds its outer
                // corners.
                final RectF maskRect = new RectF(new Rect(0, 0, clonedImage.getWidth(), clonedImage.getHeight()));
                maskedCanvas.drawRoundRect(maskRect, radius, radius, maskedPainting);

                // SRC_IN keeps source pixels only where the destination already has alpha, cutting
                // the filled logo to the rounded shape.
                maskedPainting.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                maskedCanvas.drawBitmap(clonedImage, new Rect(0, 0, clonedImage.getWidth(), clonedImage.getHeight()),
                        new Rect(0, 0, clonedImage.getWidth(), clonedImage.getHeight()), maskedPainting);

                // The final bitmap gets a white rounded rectangle of full size, then the rounded
                // logo shrunk to 85% and centred on it, leaving a white frame.
                final Bitmap corneredBitmap = BitmapUtil.createBitmapWithConfig(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);

                Canvas finalImageCanvas = new Canvas(corneredBitmap);
                Paint finalImagePainting = new Paint();
                finalImagePainting.setAntiAlias(true);
                finalImagePainting.setColor(0xFFFFFFFF);

                final float finalRadius = cornerRadius;

                // Spans the full bitmap; this rectangle is the white frame.
                final RectF finalImageRect = new RectF(new Rect(0, 0, corneredBitmap.getWidth(), clonedImage.getHeight()));
                finalImageCanvas.drawRoundRect(finalImageRect, finalRadius, finalRadius, finalImagePainting);
                // The destination is 85% of each side, centred. For a 100 px wide mask it spans
                // 7.5..92.5, so the white border is 7.5 px on each side.
                finalImageCanvas.drawBitmap(mask, new Rect(0, 0, mask.getWidth(), mask.getHeight()),
                        new RectF(mask.getWidth() * (1.0f - 0.85f) / 2, mask.getHeight() * (1.0f - 0.85f) / 2, mask.getWidth() * (0.5f + 0.85f / 2),
                                mask.getHeight() * (0.5f + 0.85f / 2)),
                        null);

                // Reached only if every drawing step succeeded.
                roundedImage = corneredBitmap;
            } catch (Exception e) {
                // 处理失败时直接返回原图
            }

            // Either the framed logo or, after a failure, the original input.
            return roundedImage;
        }

        /**
         * 以指定线程SingleThread剪裁图片然后在切入到主线程
         */
        final void composeAndDeliver(final Bitmap qrCodeWithoutLogo, final Bitmap logo){
            // Composes on the calling thread; the callback itself is not invoked here.
            final Bitmap qrCodeWithLogo = overlayLogo(qrCodeWithoutLogo, cutImage(logo));
            // Posting to mainHandler moves delivery to the UI thread, as
            // ResultCallback.onBitmapReady expects.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverOnMainThread(qrCodeWithLogo);
                }
            });
        }

        /**
         * 将结果交给回调
         */
        final void deliver(Bitmap bitmap){
            // A null callback silently drops the result.
            if(callback!=null){
                callback.onBitmapReady(bitmap);
            }
        }

        /**
         * 在主线程
         */
        final void deliverOnMainThread(Bitmap bitmap){
            // Does not switch threads itself; its callers must already be on the main thread.
            deliver(bitmap);
        }

        @Override
        protected Bitmap doInBackground(final String... params) {
            // params[0] is the text passed by load, never null.
            return this.encoder.encode(params[0]);
        }

        @Override
        protected void onPostExecute(final Bitmap qrCodeWithoutLogo) {
            // Runs on the main thread. A remote logo url takes precedence over a resource id; with
            // neither, the plain code is delivered.
            if (!TextUtils.isEmpty(url)) {
                // The image is requested under the logged-in user's uid.
                ImageLoader.loadImageForKey(LoginUserStore.getUid(), url, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    // Failure and cancellation both fall back to the QR code without a logo, so
                    // the callback is still called.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        deliver(qrCodeWithoutLogo);
                    }

                    // Composition is pushed off this callback through
                    // ExecutorUtil.executeOnSingleThread, and composeAndPost posts the result
                    // back.
                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        // The final loadedImage is captured for the Runnable.
                        ExecutorUtil.executeOnSingleThread(new Runnable() {
                            @Override
                            public void run() {
                                composeAndPost(qrCodeWithoutLogo, loadedImage);
                            }
                        });
                    }

                    // Same fallback as on failure.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        deliver(qrCodeWithoutLogo);
                    }
                });
            } else if (resId != 0) {
                // Loaded synchronously on the main thread; only the composition is handed off.
                final Bitmap bitmap = ImageLoader.loadResourceBitmap(resId);
                // A resource that cannot be loaded falls back to the plain code.
                if (bitmap == null) {
                    deliver(qrCodeWithoutLogo);
                } else {
                    // Same handoff as the url path, through composeAndDeliver.
                    ExecutorUtil.executeOnSingleThread(new Runnable() {
                        @Override
                        public void run() {
                            composeAndDeliver(qrCodeWithoutLogo, bitmap);
                        }
                    });
                }
            } else {
                // No logo configured at all.
                deliver(qrCodeWithoutLogo);
            }
        }

        /**
         * 合成图片并且通知主线程更新UI
         */
        final void composeAndPost(Bitmap qrCodeWithoutLogo, Bitmap loadedImage){
            // 在子线程中合成图片
            final Bitmap qrCodeWithLogo
                    = overlayLogo(qrCodeWithoutLogo, cutImage(loadedImage));

            // 切换到主线程回调结果
            mainHandler.post(new Runnable() {
                // Runs on the UI thread through mainHandler.
                @Override
                public void run() {
                    // Same delivery path as composeAndDeliver.
                    deliverOnMainThread(qrCodeWithLogo);
                }
            });
        }
    }

    /**
     * 二维码转换结果
     */
    public interface ResultCallback {

        /**
         * 在主线程中回调
         */
        @UiThread
        void onBitmapReady(@NonNull Bitmap bitmap);
    }

}
