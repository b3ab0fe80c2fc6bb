/*
 * Static helpers that create, tint, sample-load, rotate, scale and JPEG-compress Android bitmaps.
 * Loading first does a bounds-only decode, and setSampleSize turns that size into a power-of-two
 * sample limited by the shared maxWidth and maxHeight fields. getExifRotation supplies the angle
 * that rotateImageFile uses to rewrite a file in place. The two compress methods adjust JPEG
 * quality in memory against a kilobyte target before writing the bytes, and on failure return
 * false and delete the target.
 */
package com.talvavia.snake.lib.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.util.Log;

import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Custom Bitmap manipulation features:
 * 自定义Bitmap操作类：
 * 创建、着色、抽样载入、旋转、缩放及压缩保存图片
 * <p>
 */
public class BitmapUtil {

    private static final String TAG = BitmapUtil.class.getName();
    /**
     * These pixel limits are used by every call of setSampleSize; they are static and non-final,
     * so a change applies to all later loads.
     */
    private static int maxWidth = 2000;
    private static int maxHeight = 2000;

    /**
     * Default bitmap uses 32bit ARGB
     * 默认地，使用32位的argb作为参数
     *
     * @param width
     * @param height
     * @return
     */
    public static Bitmap createBitmap(int width, int height) {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        return createBitmapWithConfig(width, height, config);
    }

    /**
     * Returns null instead of throwing when the allocation runs out of memory, after handing the
     * error to ErrorReporter, so callers must check the result.
     */
    public static Bitmap createBitmapWithConfig(int width, int height, Bitmap.Config config) {
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            ErrorReporter.report(e);
        }
        return result;
    }

    public static Bitmap tintBitmap(Bitmap inBitmap, int tintColor) {
        // The copy is a mutable ARGB_8888 bitmap because a Canvas can only draw into a mutable
        // one, and the input stays unchanged.
        Bitmap resultBitmap = inBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();

        if (paint.getColorFilter() == null) {
            // LightingColorFilter multiplies each RGB channel by the tint's channel and adds
            // nothing, so white areas take the tint colour and black stays black; the tint's alpha
            // becomes the paint alpha.
            paint.setColorFilter(new LightingColorFilter(tintColor, 0));
            paint.setAlpha(Color.alpha(tintColor));
        }

        // The filtered original is drawn over its own unfiltered copy, so a tint alpha below 255
        // blends the tinted pixels with the original ones.
        canvas.drawBitmap(inBitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * Load bitmap into memory after sampling. Direct loading to memory can easily lead Android built-in Dalvik GC generated OOM (out-of-memory) problem.
     * 载入bitmap到内存进行抽样。直接载入到内存很容易导致Android的虚拟机产生OOM(out-of-memory)问题
     *
     * @param path
     * @return
     */
    public static Bitmap loadSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels; the second
        // decode, after setSampleSize, decodes for real.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        setSampleSize(options);

        // Returns null when the file cannot be decoded, because setSampleSize then leaves
        // inJustDecodeBounds set.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Set sampling value
     * 设置抽样值
     *
     * @param opts
     */
    private static void setSampleSize(BitmapFactory.Options opts) {
        // Raw height and width of image
        // 原始宽高
        final int height = opts.outHeight;
        final int width = opts.outWidth;
        int sampleSize = 1;

        // Example: a 5000x3000 image halves to 2500x1500, which is still too wide, then to
        // 1250x750, giving inSampleSize 4; images within the limits keep the default sample size.
        if (width > maxWidth || height > maxHeight) {
            int halfWidth = width;
            int halfHeight = height;
            // Double the sample size until both sides fit within maxWidth and maxHeight
            // 抽样值按2的幂次方增长，直到宽高都不超过最大值
            while (halfWidth > maxWidth || halfHeight > maxHeight) {
                sampleSize *= 2;
                halfWidth /= 2;
                halfHeight /= 2;
            }
            opts.inSampleSize = sampleSize;
        }

        // BitmapFactory reports -1 for both sizes when the bounds decode failed; keeping
        // bounds-only mode then makes the second decode allocate nothing.
        if (-1 != opts.outWidth && -1 != opts.outHeight) {
            opts.inJustDecodeBounds = false;
        }
        else {
            opts.inJustDecodeBounds = true;
        }
    }

    /*
     *  压缩图片后保存到指定文件路径
     * */
    public static boolean compressToFile(Bitmap bitmap, File file) {
        boolean result = false;
        // A null bitmap or file returns false without touching the disk.
        if (null != bitmap && null != file) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                int quality = 100;
                //循环判断如果压缩后图片是否大于100kb,大于继续压缩
                while (baos.size() / 1024 > 100 && quality > 20) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
                    quality = quality - 10;
                    baos.reset();//重置baos即清空baos
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
                }

                Log.i(TAG, "------->BitmapUtil compressBmpToFile quality=" + quality
                        + " bitmap size=" + baos.size() / 1024 + "k"
                        + " w=" + bitmap.getWidth()
                        + " h=" + bitmap.getHeight());

                // The whole JPEG is built in memory first, so the file is written once, after the
                // final quality is known.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(baos.toByteArray());
                    fos.flush();
                } finally {
                    fos.close();
                }
                baos.reset();
                baos.close();
                result = true;
            } catch (Exception e) {
                // Any failure, including one during the write, removes the target through FileUtil
                // before false is returned.
                FileUtil.deleteFileByPath(file.getAbsolutePath());
                e.printStackTrace();
            }
        }
        return result;
    }

    //按指定角度旋转图片文件并覆盖保存
    public static boolean rotateImageFile(String dstFilePath, int rotation) {
        // A rotation of zero counts as success without reading or rewriting the file.
        if (rotation == 0) return true;
        Bitmap bmpWeChatImageRaw = null;
        Bitmap bmpWeChatImageFlated = null;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // The file is decoded at full size with no sampling, so large images can reach the
            // OutOfMemoryError branch; a null decode result fails at getWidth and ends in the
            // generic catch.
            bmpWeChatImageRaw = BitmapFactory.decodeFile(dstFilePath);
            int width = bmpWeChatImageRaw.getWidth();
            int height = bmpWeChatImageRaw.getHeight();
            // Rotating by 90 or 270 swaps the width and height of the output; filtering is off.
            bmpWeChatImageFlated = Bitmap.createBitmap(bmpWeChatImageRaw, 0, 0, width, height, matrix, false);
            FileOutputStream fos = null;
            // Overwrites the source path with a quality-100 JPEG, whatever format the file had
            // before.
            fos = new FileOutputStream(dstFilePath);
            try {
                bmpWeChatImageFlated.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
            return true;
        } catch (OutOfMemoryError e) {
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both bitmaps are recycled on every exit path, so the method holds no pixel memory
            // after it returns.
            if (null != bmpWeChatImageRaw && !bmpWeChatImageRaw.isRecycled()) {
                bmpWeChatImageRaw.recycle();
            }
            if (null != bmpWeChatImageFlated && !bmpWeChatImageFlated.isRecycled()) {
                bmpWeChatImageFlated.recycle();
            }
        }
    }

    /**
     * 获取图片exif  角度需要旋转的角度
     *
     * @return
     */
    public static int getExifRotation(String filePath) {
        // Returns 0 for normal orientation, for the flip and transpose values the switch ignores,
        // and when the file or its EXIF data cannot be read.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 按照指定宽度，等比缩放
     *
     * @param bitmap   bitmap
     * @param newWidth newWidth
     * @return
     */
    public static Bitmap scaleToWidth(final Bitmap bitmap, final int newWidth) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Height scales by the same factor: a 1000x800 bitmap with newWidth 500 gives scale 0.5
        // and a 500x400 result, filtered for smoother output.
        float scale = newWidth / (float) w;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * 压缩图片后保存到指定文件
     *
     * @param dstBitmap
     * @param dstFile
     */
    public static boolean compressForUpload(final Bitmap dstBitmap, File dstFile) {
        // The old file is deleted and recreated before compressing, so its content is gone even if
        // compression then fails.
        boolean isSuccess = false;
        try {
            FileUtil.deleteFile(dstFile);
            FileUtil.createFile(dstFile);

            int maxSize = 60;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality starts at 60 and rises to 70, then to 80, only while the result stays under
            // 60 KB, and it never drops, so large images can exceed 60 KB; for example 40 KB at 60
            // and 52 KB at 70 end at 80.
            dstBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);   //以质量60压缩，把压缩后的数据存放到baos中

            //如果压缩后图片小于60kb,则提高质量重新压缩
            if (baos.size() / 1024 < maxSize) {
                baos.reset();
                dstBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                if (baos.size() / 1024 < maxSize) {
                    baos.reset();
                    dstBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                }
            }

            FileOutputStream fos = new FileOutputStream(dstFile);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
            baos.reset();
            baos.close();

            isSuccess = true;
        } catch (Exception e) {
            // On failure the target is deleted, the exception is discarded and false is returned.
            FileUtil.deleteFile(dstFile);
        }

        return isSuccess;
    }
}
