/*
 * Builds and shows a full-screen ad panel in the activity's window. show attaches the inflated
 * layout through WindowManager, then loads the image asynchronously. AdCountdownCallback and
 * SkipClickListener react to the load result and to taps on the skip label, while AdClickListener
 * opens actionUrl. Those helpers read actionUrl and skipView directly and close the panel through
 * dismiss.
 */
package com.tencent.ysdk.module.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.framework.SdkEnvironment;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.libware.ui.ScreenUtil;
import com.tencent.ysdk.libware.ui.res.ResourceUtil;

public class AdOverlay {
    private WindowManager windowManager;
    private RelativeLayout        layout;
    private ImageView             imageView;
    private int                   width, height;
    String actionUrl;
    String imageUrl;
    TextView skipView;

    public AdOverlay(String imageUrl, String actionUrl) {
        this.imageUrl = imageUrl;
        this.actionUrl = actionUrl;
        // reference the hotfix class
        Class<Fix> fixClass = Fix.class;
    }

    private void addToWindow() {
        if (windowManager == null) {
            windowManager = (WindowManager) SdkEnvironment.getInstance().getActivity().getSystemService
                    (Context.WINDOW_SERVICE);
        }

        // The layout is inflated only once; later calls reuse the same views unless any of them is
        // missing.
        if (imageView == null || layout == null || skipView == null) {
            layout = (RelativeLayout) LayoutInflater.from(SdkEnvironment.getInstance().getActivity()).inflate
                    (ResourceUtil.getLayoutId("com_tencent_ysdk_ad"), null);
            imageView = (ImageView) layout.findViewById(ResourceUtil.getViewId("com_tencent_ysdk_ad_imageView"));
            skipView = (TextView) layout.findViewById(ResourceUtil.getViewId("com_tencent_ysdk_ad_jumpover"));
            skipView.setOnClickListener(new SkipClickListener(this));
        }
        width = ScreenUtil.getScreenWidth(SdkEnvironment.getInstance().getContext());
        height = ScreenUtil.getScreenHeight(SdkEnvironment.getInstance().getContext());

        // The panel is sized to the screen dimensions read just above, so it covers the whole
        // screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager
                .LayoutParams.TYPE_APPLICATION_PANEL);
        params.height = height;
        params.width = width;

        // A layout that is already attached is updated in place rather than added again, since the
        // window manager rejects adding an attached view.
        if (layout.getParent() == null) {
            windowManager.addView(layout, params);
        } else {
            windowManager.updateViewLayout(layout, params);
        }
        layout.setVisibility(View.VISIBLE);
        // The click listener is set on every show, replacing the previous one.
        imageView.setOnClickListener(new AdClickListener(this));
    }

    synchronized final void dismiss() {
        // Any failure is printed and swallowed, including one from layout being null when dismiss
        // runs before show.
        try {
            layout.setVisibility(View.GONE);
            if (layout.getParent() != null) {
                windowManager.removeView(layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        // The window must be attached first, because addToWindow creates the imageView that the
        // loader fills.
        addToWindow();
        ImageLoader.load(imageUrl, imageView, new AdCountdownCallback(this));
    }
}
