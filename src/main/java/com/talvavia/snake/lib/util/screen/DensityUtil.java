/*
 * Converts dp to pixels and reports screen sizes from the DisplayMetrics of AppContext, falling
 * back to the system resources when AppContext gives null. It also scales design-layout pixel
 * sizes by the long screen side, forces landscape and immersive system UI on activities and views,
 * and makes dialog windows full screen in two steps. The metrics are re-read on each call rather
 * than cached, and the many dp helpers only forward to the two dpToPx methods.
 */
package com.talvavia.snake.lib.util.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talvavia.snake.lib.util.AppContext;

/**
 * dp/px conversion and screen sizes, from the display metrics of the application.
 */
public class DensityUtil {
    /** Width of the landscape layout the fixed pixel sizes are made for (scaleSize). */
    private static final float DESIGN_WIDTH = 1920f;

    /**
     * Layout-stable, hide-navigation and fullscreen flags with sticky immersive mode, so swiped-in
     * bars show only briefly.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private static DisplayMetrics metrics() {
        Context context = AppContext.get();
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    public static void init() {
        metrics();
    }

    public static int dpToPx(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5 = 28 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int screenHeight() {
        return getScreenHeight();
    }

    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // getRealSize gives the full display size. This can be larger than the metrics'
            // widthPixels and heightPixels when those leave out system bars.
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            point.set(getScreenWidth(), getScreenHeight());
        }
        return point;
    }

    /** A size in pixels of the design layout, scaled to the screen width. */
    public static int scaleSize(float px) {
        // Uses the longer side, so the result is the same in portrait and landscape. On a 1280x720
        // screen, 100 design px is 100 * 1280 / 1920 + 0.5 = 67.17, truncated to 67.
        return (int) (px * Math.max(getScreenWidth(), getScreenHeight()) / DESIGN_WIDTH + 0.5f);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework's own dimen by name. An id of 0 from getIdentifier means the
        // resource doesn't exist, so the height is 0.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The activity uses the density of the application's display metrics. */
    public static void adaptDensity(Activity activity) {
        DisplayMetrics app = metrics();
        DisplayMetrics own = activity.getResources().getDisplayMetrics();
        // Writes into the activity's DisplayMetrics object in place, so later dp conversions
        // through that activity's resources use the application's density.
        own.density = app.density;
        own.scaledDensity = app.scaledDensity;
        own.densityDpi = app.densityDpi;
    }

    public static void adaptOrientation(Activity activity) {
        // Only an unspecified orientation is replaced, so one set in the manifest or by code is
        // kept.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /** Full-screen views keep the navigation and status bars hidden. */
    public static void adaptView(View view) {
        if (view != null) {
            view.setSystemUiVisibility(IMMERSIVE_FLAGS);
        }
    }

    public static void prepareDialog(Dialog dialog) {
        beforeDialogInit(dialog);
    }

    public static void restoreDialog(Dialog dialog) {
        afterDialogInit(dialog);
    }

    /**
     * beforeDialogInit sets the fullscreen window flag, and afterDialogInit applies the immersive
     * flags to the decor view. prepareDialog and restoreDialog only forward to these two.
     */
    public static void beforeDialogInit(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void afterDialogInit(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            adaptView(window.getDecorView());
        }
    }
}
