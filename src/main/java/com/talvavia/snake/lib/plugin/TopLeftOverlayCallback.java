/*
 * Once an image has loaded, copies it onto a new ARGB_8888 bitmap and draws the QR bitmap from the
 * share parameters into a fixed square measured from the top-left corner. The result goes to the
 * listener on the main thread. A failed load sends null, so exactly one listener call follows
 * either outcome.
 */
package com.talvavia.snake.lib.plugin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.plugin.ShareUtil.BitmapCallback;
import com.talvavia.snake.lib.plugin.ShareUtil.ShareBuilder.ShareParams;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;

/**
 * 图片加载完成后添加二维码水印
 */
final class TopLeftOverlayCallback implements ImageLoader.ImageLoadCallback {

    final ShareParams callback;
    final BitmapCallback listener;

    TopLeftOverlayCallback(BitmapCallback action, ShareParams callback) {
        this.listener = action;
        this.callback = callback;
    }


    @Override
    public void onLoadFailed() {
        // Null tells the listener the load failed and no overlay was made.
        if (listener != null) {
            listener.onBitmapReady(null);
        }
    }

    @Override
    public void onLoadSuccess(final Bitmap bitmap) {
        // Work is posted to the main thread, so the listener's success callback always runs there.
        MainThreadExecutor.post(() -> drawTopLeftOverlay(bitmap, callback, listener));
    }

    /**
     * 在原图上绘制二维码水印
     */
    static void drawTopLeftOverlay(Bitmap srcBitmap, ShareParams callback, BitmapCallback listener) {

        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        // Drawing onto a new bitmap keeps the loaded source unchanged.
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);

        //设置抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(srcBitmap, 0, 0, null);

        final int QRCODE_WIDTH = 192;//二维码的宽度
        int MARGIN_TOP = 1082;//留白的宽度
        int MARGIN_LEFT = 134;//留白的宽度

        Rect srcBmpRect = new Rect(0, 0, callback.qrBitmap.getWidth(), callback.qrBitmap.getHeight());
        // The box spans x 134–326 and y 1082–1274 in pixels whatever the image size. An image
        // under 1274 pixels high clips the QR code, and one under 1082 high does not show it at
        // all.
        Rect dstBmpRect = new Rect(MARGIN_LEFT, MARGIN_TOP, MARGIN_LEFT + QRCODE_WIDTH, MARGIN_TOP + QRCODE_WIDTH);
        // The whole QR bitmap is scaled into the 192-pixel square, whatever its own size or aspect
        // ratio.
        canvas.drawBitmap(callback.qrBitmap, srcBmpRect, dstBmpRect, null);

        if (listener != null) {
            listener.onBitmapReady(returnBitmap);
        }
    }

}
