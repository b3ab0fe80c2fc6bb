package com.talvavia.ad.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Screen helpers of the ad library: dp and pixels, the screen's sides, and keeping a full-screen game's system bars
 * hidden while an ad dialog is up.
 */
public class DisplayUtils {

    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen's longer side in pixels (its width when held landscape). */
    public static int getLandscapeWidth(Activity activity) {
        android.util.DisplayMetrics m = activity.getResources().getDisplayMetrics();
        return Math.max(m.widthPixels, m.heightPixels);
    }

    /** The screen's shorter side in pixels (its width when held portrait). */
    public static int getPortraitWidth(Activity activity) {
        android.util.DisplayMetrics m = activity.getResources().getDisplayMetrics();
        return Math.min(m.widthPixels, m.heightPixels);
    }

    /** Hides the system bars behind the dialog's window. */
    public static void hideDialogSystemUi(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(IMMERSIVE);
        }
    }

    /** Hides them again whenever they come back while the dialog is up. */
    public static void keepDialogSystemUiHidden(final Dialog dialog) {
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                window.getDecorView().setSystemUiVisibility(IMMERSIVE);
            }
        });
    }
}
