/*
 * Static helpers that read pixel dimensions, colors and bitmaps from resources, through either a
 * passed Context or AppContext.
 */
package com.talvavia.snake.helper.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.lib.util.AppContext;
import com.talvavia.snake.lib.util.bitmap.BitmapUtil;

/**
 * 资源utils
 */

public class ResourceUtil {

    public static int getPixelDimension(@NonNull Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    /**
     * resId 0, a null from ImageLoader or any exception each fall back to a 2x2 bitmap from
     * BitmapUtil, so callers get a placeholder instead of the loader's null.
     */
    public static Bitmap loadBitmap(int resId) {
        Bitmap bitmap;
        try {
            if (resId == 0) {
                bitmap = BitmapUtil.createBitmap(2, 2);
            } else {
                bitmap = ImageLoader.loadResourceBitmap(resId);
                if (bitmap == null) {
                    bitmap = BitmapUtil.createBitmap(2, 2);
                }
            }
        } catch (Exception e) {
            bitmap = BitmapUtil.createBitmap(2, 2);
        }
        return bitmap;
    }


    public static int getColorRes(int resId) {
        return AppContext.getInstance().getResources().getColor(resId);
    }

    /**
     * Same as getPixelDimension but resolves through AppContext, for callers that hold no Context.
     */
    public static int getPixelDimensionFromApp(int id) {
        return AppContext.getInstance().getResources().getDimensionPixelSize(id);
    }
}
