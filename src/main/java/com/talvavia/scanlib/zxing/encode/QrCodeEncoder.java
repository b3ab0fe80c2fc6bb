/*
 * Renders text as a QR code bitmap through zxing's QRCodeWriter. QrCodeBuilder collects the
 * settings over its defaults, and build copies them into a final encoder. encode turns the
 * writer's bit matrix into one colour per pixel. The encoder holds no other state, so one instance
 * can be reused for many texts.
 */
package com.talvavia.scanlib.zxing.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text as a QR code bitmap (zxing), in the colours, size, margin and error correction
 * set on its builder.
 */
public class QrCodeEncoder {
    private final int backColor;
    private final int frontColor;
    private final int margin;
    private final int width;
    private final int height;
    private final ErrorCorrectionLevel errorCorrectionLevel;

    private QrCodeEncoder(QrCodeBuilder builder) {
        this.backColor = builder.backColor;
        this.frontColor = builder.frontColor;
        this.margin = builder.margin;
        this.width = builder.width;
        this.height = builder.height;
        this.errorCorrectionLevel = builder.errorCorrectionLevel;
    }

    /** The QR code of the text, null when it can't be encoded. */
    public Bitmap encode(String content) {
        // EnumMap suits the enum-keyed hints; the text is always encoded as UTF-8, and the margin
        // is the writer's quiet zone in modules.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, margin);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        try {
            // A null text is passed as an empty one, which the writer rejects with
            // IllegalArgumentException, so it ends in null.
            BitMatrix matrix = new QRCodeWriter().encode(content != null ? content : "",
                    BarcodeFormat.QR_CODE, width, height, hints);
            // The matrix can be larger than the size asked for when the text needs more modules,
            // so the bitmap takes its size from the matrix.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major index: pixel (x, y) sits at y * w + x, as setPixels reads it with
                    // stride w.
                    pixels[y * w + x] = matrix.get(x, y) ? frontColor : backColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Gives the same result as encode.
     */
    public Bitmap generate(String content) {
        return encode(content);
    }

    public static class QrCodeBuilder {
        /**
         * Defaults: opaque white background, opaque black modules, margin 1, 300 by 300 pixels,
         * level M.
         */
        private int backColor = 0xffffffff;
        private int frontColor = 0xff000000;
        private int margin = 1;
        private int width = 300;
        private int height = 300;
        private ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.M;

        public QrCodeBuilder setBackColor(int backColor) {
            this.backColor = backColor;
            return this;
        }

        /**
         * Alias of setBackColor; setForegroundColor likewise calls setFrontColor.
         */
        public QrCodeBuilder setBackgroundColor(int backColor) {
            return setBackColor(backColor);
        }

        public QrCodeBuilder setFrontColor(int frontColor) {
            this.frontColor = frontColor;
            return this;
        }

        public QrCodeBuilder setForegroundColor(int frontColor) {
            return setFrontColor(frontColor);
        }

        public QrCodeBuilder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public QrCodeBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public QrCodeBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public QrCodeBuilder setErrorCorrectionLevel(ErrorCorrectionLevel level) {
            this.errorCorrectionLevel = level;
            return this;
        }

        public QrCodeEncoder build() {
            return new QrCodeEncoder(this);
        }
    }
}
