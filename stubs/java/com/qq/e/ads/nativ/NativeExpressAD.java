package com.qq.e.ads.nativ;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GDT's (Tencent ads) template ads (com.qq.e.ads.nativ.NativeExpressAD): loadAD(n)
 * answers on the main thread with n stand-in views (an empty placement id gets onNoAD); a view's
 * render() answers onRenderSuccess and onADExposure.
 */
public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);

        void onNoAD(AdError adError);
    }

    private final Activity activity;
    private final String posId;
    private final NativeExpressADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Size and app id are ignored here; the GDT SDK uses them to request and size its template
     * ads.
     */
    public NativeExpressAD(Activity activity, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * No request is sent, unlike the GDT SDK: a non-empty placement id always gets at least one
     * plain text view.
     */
    public void loadAD(final int count) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(5004, "没有广告"));
                    return;
                }
                List<NativeExpressADView> views = new ArrayList<>();
                for (int i = 0; i < Math.max(1, count); i++) {
                    views.add(new NativeExpressADView(activity, NativeExpressAD.this));
                }
                listener.onADLoaded(views);
            }
        });
    }

    void rendered(final NativeExpressADView view) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !view.isDestroyed()) {
                    listener.onRenderSuccess(view);
                    listener.onADExposure(view);
                }
            }
        });
    }
}
