/*
 * Once an image has loaded, copies it onto a new ARGB_8888 bitmap and stamps the QR bitmap from
 * the share parameters onto the copy at a fixed offset from the left and bottom edges. The result
 * goes to the listener. Drawing is posted to the main thread. A failed load sends null instead, so
 * the listener gets exactly one call either way.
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

final class BottomRightOverlayCallback implements ImageLoader.ImageLoadCallback {

    final ShareParams callback;
    final BitmapCallback listener;

    BottomRightOverlayCallback(BitmapCallback action, ShareParams callback) {
        this.listener = action;
        this.callback = callback;
    }

    @Override
    public void onLoadFailed() {
        // Passing null lets the listener tell a failed load apart from a finished overlay.
        if (listener != null) {
            listener.onBitmapReady(null);
        }
    }

    @Override
    public void onLoadSuccess(final Bitmap bitmap) {
        // Drawing runs on the main thread, so the listener's callback always arrives there on
        // success.
        MainThreadExecutor.post(() -> drawBottomRightOverlay(bitmap, callback, listener));
    }

    /**
     * 在原图底部绘制二维码水印
     */
    static void drawBottomRightOverlay(Bitmap srcBitmap, ShareParams callback, BitmapCallback listener) {

        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        // Drawing onto a fresh bitmap leaves the loaded bitmap untouched.
        Bitmap returnBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnBitmap);

        //设置抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvas.drawBitmap(srcBitmap, 0, 0, null);

        final int QRCODE_WIDTH = 160;//二维码的宽度
        int MARGIN_LEFT = 160;//留白的宽度
        int MARGIN_BOTTOM = 90;//留白的宽度

        Rect srcBmpRect = new Rect(0, 0, callback.qrBitmap.getWidth(), callback.qrBitmap.getHeight());
        // The QR box is 160 pixels square, 160 from the left and 90 above the bottom. For a
        // 1920-pixel-high image it spans x 160–320 and y 1670–1830, whatever the image width.
        Rect dstBmpRect = new Rect(MARGIN_LEFT, height - MARGIN_BOTTOM - QRCODE_WIDTH, MARGIN_LEFT + QRCODE_WIDTH, height - MARGIN_BOTTOM);
        // The whole QR bitmap is scaled into the 160-pixel box, so a larger or non-square source
        // is resized to fit.
        canvas.drawBitmap(callback.qrBitmap, srcBmpRect, dstBmpRect, null);

        if (listener != null) {
            listener.onBitmapReady(returnBitmap);
        }
    }
}
