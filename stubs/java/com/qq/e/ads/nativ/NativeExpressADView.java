package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for a GDT (Tencent ads) template ad's view (com.qq.e.ads.nativ.NativeExpressADView): a
 * plain text naming it a stand-in ad; render() reports success to its NativeExpressAD's listener on
 * the main thread.
 */
public class NativeExpressADView extends TextView {

    private final NativeExpressAD owner;
    private boolean destroyed;

    NativeExpressADView(Context context, NativeExpressAD owner) {
        super(context);
        this.owner = owner;
        setText("广告（替身）");
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF37474F);
        setGravity(Gravity.CENTER);
    }

    public void render() {
        owner.rendered(this);
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
