package com.talvavia.snake.helper.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.d.a.b.a.b_2;
import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.report.ExceptionRecorder;
import com.talvavia.snake.lib.uncertain_class.illegal.IllegalManager;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Static facade. Every method shares one loader instance and a set of static option objects
 * created once in the static block.
 */
public class ImageLoader {

    private static d_2 imageLoader;

    static {
        // Set in a static block placed before the one below, so it is applied before d_2.a() is
        // first called in this class.
        com.d.a.b.d.a_2.a = 20971520;
    }

    public static c_2.a_2 defaultOptions;

    private static c_2.a_2 errorOptions;

    private static c_2.a_2 plainOptions;

    private static c_2.a_2 headOptions;

    private static c_2.a_2 cornerOptions;

    private static c_2 resourceOptions;

    private static c_2.a_2 avatarOptions;

    private static c_2.a_2 fallbackOptions;

    public interface DrawableLoadCallback {

        public void onLoadSuccess(Drawable d);

        public void onLoadFailed();
    }

    public interface ImageLoadCallback {

        public void onLoadSuccess(Bitmap bitmap);

        public void onLoadFailed();
    }

    static {
        imageLoader = d_2.a();
        defaultOptions = new c_2.a_2()
                .b(null)
                .c(null)
                .b(true)
                .a(true);

        errorOptions = new c_2.a_2()
                .b(R.drawable.loding_error_icon)
                .c(R.drawable.loding_error_icon)
                .b(true)
                .a(true);

        plainOptions = new c_2.a_2()
                .b(true)
                .a(true);

        headOptions = new c_2.a_2()
                .b(R.drawable.default_head_icon)
                .c(R.drawable.default_head_icon)
                .b(true)
                .a(true);

        cornerOptions = new c_2.a_2()
                .b(R.drawable.shape_00000000_corners35_stroke)
                .c(R.drawable.shape_00000000_corners35_stroke)
                .b(true)
                .a(true);

        resourceOptions = new c_2.a_2()
                .b(false)
                .a(true)
                .a();

        avatarOptions = new c_2.a_2()
                .b(R.drawable.default_head_icon)
                .c(R.drawable.default_head_icon)
                .b(true)
                .a(true);

        fallbackOptions = new c_2.a_2()
                .b(true)
                .a(true);
    }

    /**
     * 以 "file://" 前缀加载本地文件
     *
     * @param path
     */
    public static void loadFileWithListener(String path, com.d.a.b.f.a_2 listener) {
        imageLoader.a("file://" + path, defaultOptions.a(), listener);
    }

    public static void resetAndDisplayImage(String uri, ImageView imageView) {
        // Clears the old image first, so a recycled view never shows a previous picture while the
        // new one loads.
        imageView.setImageDrawable(null);
        imageLoader.a(uri, imageView, errorOptions.a());
    }

    public static Bitmap loadResourceBitmap(int res) {
        return imageLoader.a("drawable://" + res, resourceOptions);
    }

    public static Bitmap loadBitmap(String uri) {
        return imageLoader.a(uri);
    }

    /**
     * Catches only OutOfMemoryError, which is reported and recorded. Other exceptions propagate,
     * unlike setImageResourceSafely.
     */
    public static void setBackgroundResourceSafely(@DrawableRes final int res, final View view) {
        try {
            view.setBackgroundResource(res);
        } catch (OutOfMemoryError error) {
            ErrorReporter.report(error);
            ExceptionRecorder.getInstance().record(error, "oom_image", "setBackgroundResource");
        }

    }

    /**
     * Reports OutOfMemoryError, and silently swallows any other Exception.
     */
    public static void setImageResourceSafely(@DrawableRes final int res, final ImageView imageHolder) {
        try {
            imageHolder.setImageResource(res);
        } catch (OutOfMemoryError error) {
            ErrorReporter.report(error);
            ExceptionRecorder.getInstance().record(error, "oom_image", "setImageResource");
        } catch (Exception ignored) {
            ;
        }

    }

    public static void displayImage(String uri, ImageView imageview) {
        imageLoader.a(uri, imageview, defaultOptions.a());
    }

    public static void displayImageWithPlaceholders(String uri, ImageView imageview,
                                                    int loadingResId, int loadFailResId) {
        Drawable loadingDrawable = null;
        Drawable failDrawable = null;
        // One try covers both lookups. If the loading drawable fails, the fail drawable is not
        // fetched either, and both stay null.
        try {
            loadingDrawable = SkApplication.getInstance().getResources()
                    .getDrawable(loadingResId);
            failDrawable = SkApplication.getInstance().getResources()
                    .getDrawable(loadFailResId);
        } catch (Throwable t) {
            t.printStackTrace();

        }

        // A null drawable is not passed on, so plainOptions keeps whatever was last set on it for
        // that slot.
        if (loadingDrawable != null) {
            plainOptions.a(loadingDrawable);
        }

        if (failDrawable != null) {
            plainOptions.c(failDrawable);
        }

        imageLoader.a(uri, imageview, plainOptions.a());
    }

    public static void displayImageWithDrawables(String uri, ImageView imageview,
                                                 Drawable loadingDrawable, Drawable failDrawable) {

        // Calls the same static plainOptions as displayImageWithPlaceholders, and here null
        // drawables are passed through as given.
        plainOptions
                .c(failDrawable)
                .a(loadingDrawable);

        imageLoader.a(uri, imageview, plainOptions.a());
    }

    public static void displayImageAware(String uri, com.d.a.b.e.a_2 imageAware) {
        imageLoader.a(uri, imageAware, defaultOptions.a());
    }

    /**
     * 加载图片，若加载失败，有回调
     *
     * @param uri
     * @param imageview
     * @param callback
     */
    public static void displayImageWithCallback(final String uri, final ImageView imageview, final DrawableLoadCallback callback) {
        imageLoader.a(uri, imageview, errorOptions.a(), new com.d.a.b.f.a_2() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, b_2 failReason) {
                // With an empty uri, a failure is not reported to the callback. A cancellation is
                // reported regardless.
                if (!TextUtils.isEmpty(uri) && callback != null) {
                    callback.onLoadFailed();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // uris that are empty, end in ".png", or end in "jpg" return here, so
                // callback.onLoadSuccess never fires for them. Only other uris reach the GIF
                // handling.
                if (TextUtils.isEmpty(uri) || uri.endsWith(".png") || uri.endsWith("jpg"))
                    return;
                try {
                    // Looks up the cached file for the loaded uri and re-renders it as an animated
                    // GifDrawable. If there is no cached file, neither callback method fires.
                    File gifCache = d_2.a().c().a(imageUri);
                    if (gifCache != null && gifCache.exists()) {
                        GifDrawable res = new GifDrawable(gifCache);
                        imageview.setImageDrawable(res);
                        if (callback != null) {
                            callback.onLoadSuccess(res);
                        }
                    }
                } catch (Throwable e) {
                    if (callback != null)
                        callback.onLoadFailed();

                }
            }
        });

    }

    public static void loadBitmapWithCallback(String uri, final ImageLoadCallback callback) {
        imageLoader.a(uri, defaultOptions.a(), new com.d.a.b.f.a_2() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, b_2 failReason) {
                if (callback != null) {
                    callback.onLoadFailed();

                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (callback != null) {
                    callback.onLoadFailed();

                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A completed load with a null bitmap is treated as a failure.
                if (loadedImage == null) {
                    if (callback != null) {
                        callback.onLoadFailed();

                    }
                } else {
                    if (callback != null) {
                        callback.onLoadSuccess(loadedImage);
                    }
                }
            }
        });

    }

    /**
     * uid is passed on as the key that is reported if the image fails as too large.
     */
    public static void displayImageWithKey(final String uid, String uri, ImageView imageview) {
        displayImageWithOptions(uid, uri, imageview, headOptions.a());
    }

    private static void displayImageWithOptions(final String key, String uri, ImageView imageview, c_2 options) {
        imageLoader.a(uri, imageview, options, createDefaultListener(key));
    }

    private static com.d.a.b.f.a_2 createDefaultListener(String key) {
        return createIllegalCheckListener(key, null);
    }

    /**
     * Wraps the optional listener so every event is forwarded first. It then additionally reports
     * oversized images with the given key.
     */
    private static com.d.a.b.f.a_2 createIllegalCheckListener(final String key, final com.d.a.b.f.a_2 listener) {
        return new com.d.a.b.f.a_2() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (listener != null) {
                    listener.onLoadingStarted(imageUri, view);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, b_2 failReason) {
                if (listener != null) {
                    listener.onLoadingFailed(imageUri, view, failReason);
                }

                // Only IMAGE_TOO_LARGE failures are uploaded. Other failure reasons are only
                // forwarded.
                if (failReason.a() == b_2.a_2.IMAGE_TOO_LARGE) {
                    String info = failReason.b().getMessage();
                    IllegalManager.uploadIllegalAvatar(key, imageUri, info, 0);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (listener != null) {
                    listener.onLoadingCancelled(imageUri, view);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (listener != null) {
                    listener.onLoadingComplete(imageUri, view, loadedImage);
                }
            }
        };
    }

    public static void setImageFromCache(String url, ImageView imageHolder) {
        // Passes the result straight to setImageBitmap, so the view gets whatever is returned,
        // including null.
        imageHolder.setImageBitmap(imageLoader.a(url));
    }

    public static void loadImageWithListener(String url, com.d.a.b.f.a_2 listener) {
        imageLoader.a(url, defaultOptions.a(), listener);
    }

    /**
     * 是否是gif图片
     *
     * @param url
     * @return
     */
    public static boolean isGifUrl(String url) {
        // Null or empty is not a GIF.
        if (TextUtils.isEmpty(url))
            return false;
        // Case-sensitive suffix check: ".GIF", or a url with a query string after ".gif", returns
        // false.
        if (url.endsWith(".gif")) {
            return true;
        }

        return false;
    }

    public static void loadImageForKey(final String key, final String uri, final com.d.a.b.f.a_2 listener) {
        imageLoader.a(uri, createIllegalCheckListener(key, listener));

    }

    public static void displayCornerImage(String url, ImageView imageView) {
        imageLoader.a(url, imageView, cornerOptions.a());

    }

    public static void displayHeadImage(String url, ImageView imageView) {
        imageLoader.a(url, imageView, headOptions.a());
    }
}
