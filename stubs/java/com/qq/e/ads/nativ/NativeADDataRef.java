package com.qq.e.ads.nativ;

import android.view.View;

/**
 * Stand-in for one GDT (Tencent ads) native ad's data (com.qq.e.ads.nativ.NativeADDataRef): the
 * stand-in's ads carry a title and text naming them as stand-in ads, no images, and are no app
 * downloads. Exposure and clicks are counted.
 */
public class NativeADDataRef {

    private final String title;
    private final String desc;
    private int exposures;
    private int clicks;

    NativeADDataRef(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return "";
    }

    public String getImgUrl() {
        return "";
    }

    public boolean isAPP() {
        return false;
    }

    public int getAPPStatus() {
        return 0;
    }

    /** 1: a picture-and-text ad. */
    public int getAdPatternType() {
        return 1;
    }

    public void onExposured(View view) {
        exposures++;
    }

    public void onClicked(View view) {
        clicks++;
    }

    public int getExposures() {
        return exposures;
    }

    public int getClicks() {
        return clicks;
    }
}
