package com.talvavia.snake.helper.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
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

    private static com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    public static DisplayImageOptions.Builder defaultOptions;

    private static DisplayImageOptions.Builder errorOptions;

    private static DisplayImageOptions.Builder plainOptions;

    private static DisplayImageOptions.Builder headOptions;

    private static DisplayImageOptions.Builder cornerOptions;

    private static DisplayImageOptions resourceOptions;

    private static DisplayImageOptions.Builder avatarOptions;

    private static DisplayImageOptions.Builder fallbackOptions;

    public interface DrawableLoadCallback {

        public void onLoadSuccess(Drawable d);

        public void onLoadFailed();
    }

    public interface ImageLoadCallback {

        public void onLoadSuccess(Bitmap bitmap);

        public void onLoadFailed();
    }

    static {
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri((Drawable) null)
                .showImageOnFail((Drawable) null)
                .cacheOnDisk(true)
                .cacheInMemory(true);

        errorOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loding_error_icon)
                .showImageOnFail(R.drawable.loding_error_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true);

        plainOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true);

        headOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_head_icon)
                .showImageOnFail(R.drawable.default_head_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true);

        cornerOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.shape_00000000_corners35_stroke)
                .showImageOnFail(R.drawable.shape_00000000_corners35_stroke)
                .cacheOnDisk(true)
                .cacheInMemory(true);

        resourceOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(true)
                .build();

        avatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_head_icon)
                .showImageOnFail(R.drawable.default_head_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true);

        fallbackOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true);
    }

    /**
     * 以 "file://" 前缀加载本地文件
     *
     * @param path
     */
    public static void loadFileWithListener(String path, ImageLoadingListener listener) {
        imageLoader.loadImage("file://" + path, defaultOptions.build(), listener);
    }

    public static void resetAndDisplayImage(String uri, ImageView imageView) {
        // Clears the old image first, so a recycled view never shows a previous picture while the
        // new one loads.
        imageView.setImageDrawable(null);
        imageLoader.displayImage(uri, imageView, errorOptions.build());
    }

    public static Bitmap loadResourceBitmap(int res) {
        return imageLoader.loadImageSync("drawable://" + res, resourceOptions);
    }

    public static Bitmap loadBitmap(String uri) {
        return imageLoader.loadImageSync(uri);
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
        imageLoader.displayImage(uri, imageview, defaultOptions.build());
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
            plainOptions.showImageOnLoading(loadingDrawable);
        }

        if (failDrawable != null) {
            plainOptions.showImageOnFail(failDrawable);
        }

        imageLoader.displayImage(uri, imageview, plainOptions.build());
    }

    public static void displayImageWithDrawables(String uri, ImageView imageview,
                                                 Drawable loadingDrawable, Drawable failDrawable) {

        // Calls the same static plainOptions as displayImageWithPlaceholders, and here null
        // drawables are passed through as given.
        plainOptions
                .showImageOnFail(failDrawable)
                .showImageOnLoading(loadingDrawable);

        imageLoader.displayImage(uri, imageview, plainOptions.build());
    }

    public static void displayImageAware(String uri, ImageAware imageAware) {
        imageLoader.displayImage(uri, imageAware, defaultOptions.build());
    }

    /**
     * 加载图片，若加载失败，有回调
     *
     * @param uri
     * @param imageview
     * @param callback
     */
    public static void displayImageWithCallback(final String uri, final ImageView imageview, final DrawableLoadCallback callback) {
        imageLoader.displayImage(uri, imageview, errorOptions.build(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
                    File gifCache = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(imageUri);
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
        imageLoader.loadImage(uri, defaultOptions.build(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
        displayImageWithOptions(uid, uri, imageview, headOptions.build());
    }

    private static void displayImageWithOptions(final String key, String uri, ImageView imageview, DisplayImageOptions options) {
        imageLoader.displayImage(uri, imageview, options, createDefaultListener(key));
    }

    private static ImageLoadingListener createDefaultListener(String key) {
        return createIllegalCheckListener(key, null);
    }

    /**
     * Wraps the optional listener so every event is forwarded first. It then additionally reports
     * oversized images with the given key.
     */
    private static ImageLoadingListener createIllegalCheckListener(final String key, final ImageLoadingListener listener) {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (listener != null) {
                    listener.onLoadingStarted(imageUri, view);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (listener != null) {
                    listener.onLoadingFailed(imageUri, view, failReason);
                }

                // Only failures of images too large to decode (OUT_OF_MEMORY) are uploaded. Other
                // failure reasons are only forwarded.
                if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
                    String info = failReason.getCause().getMessage();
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
        imageHolder.setImageBitmap(imageLoader.loadImageSync(url));
    }

    public static void loadImageWithListener(String url, ImageLoadingListener listener) {
        imageLoader.loadImage(url, defaultOptions.build(), listener);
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

    public static void loadImageForKey(final String key, final String uri, final ImageLoadingListener listener) {
        imageLoader.loadImage(uri, createIllegalCheckListener(key, listener));

    }

    /**
     * Shows the image of the url, with the placeholder resource while it loads and when it fails.
     */
    public static void load(ImageView imageView, String url, int placeholderResId) {
        PlaceholderImageLoader.displayWithPlaceholder(imageView, url, placeholderResId);
    }

    public static void displayCornerImage(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView, cornerOptions.build());

    }

    public static void displayHeadImage(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView, headOptions.build());
    }
}
