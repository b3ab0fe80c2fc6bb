/*
 * Places a native ad from CustomAdManager in a layout the host gives by resource ids. The host
 * calls setLayoutIds before loading, and loadAd asks the manager for the ad. When the ad's content
 * arrives, bind inflates the layout, shows the image panel or the text panel, fills the views it
 * finds and binds the ad to the click target. A failed load hides the whole container.
 */
package com.talvavia.ad.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvavia.ad.CustomAdManager;
import com.talvavia.ad.listener.AdResultCallback;
import com.talvavia.adbase.BannerAd;
import com.talvavia.adbase.callback.AdLoadListener;
import com.talvavia.adbase.model.AdInfo;

/**
 * Shows a native ("custom") ad in the host's own layout: the host names its layout and the views
 * of the text form (icon, title, description, logo) and the image form (large image, subtitle,
 * logo); the ad comes from CustomAdManager and is drawn in the form its content has.
 */
public class CustomContainerView extends FrameLayout {

    /**
     * Resource ids into the host's layout; an id not found there, or not a text or image view
     * where one is needed, is skipped.
     */
    public static class LayoutIds {
        public int layoutId;
        public int textPanelId;
        public int iconViewId;
        public int titleId;
        public int descriptionId;
        public int iconImageId;
        public int imagePanelId;
        public int bannerImageId;
        public int subtitleId;
        public int clickTargetId;
        public int bannerLayoutId;
    }

    private LayoutIds layoutIds;
    private BannerAd bannerAd;

    public CustomContainerView(Context context) {
        super(context);
    }

    public CustomContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutIds(LayoutIds layoutIds) {
        this.layoutIds = layoutIds;
    }

    /**
     * Answers with CustomAdManager.tryShow for the activity; nothing is loaded into this view.
     */
    public boolean isAdReady(Activity activity) {
        return CustomAdManager.getInstance().tryShow(activity);
    }

    public void loadAd(Activity activity, AdResultCallback callback) {
        bannerAd = CustomAdManager.getInstance().showAd(activity, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdInfo info) {
                bind(info);
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdFailed(String error) {
                setVisibility(GONE);
            }
        }, callback);
        // With no ad returned, the callback hears a failure here; otherwise the outcome goes
        // through the callback handed to the manager.
        if (bannerAd == null && callback != null) {
            callback.onFail("暂无广告");
        }
    }

    public void resumeAd(Activity activity) {
        CustomAdManager.getInstance().resumeAd(activity);
    }

    private void bind(AdInfo info) {
        // Without layout ids there is nothing to inflate into, so content that arrives before
        // setLayoutIds is dropped.
        if (layoutIds == null || info == null) {
            return;
        }
        // Clears an earlier ad's views so each load inflates a fresh layout.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutIds.layoutId, this, true);
        // A non-empty imageUrl picks the image form; an ad with only an icon and texts gets the
        // text form.
        boolean imageForm = !TextUtils.isEmpty(info.imageUrl);
        show(layoutIds.imagePanelId, imageForm);
        show(layoutIds.textPanelId, !imageForm);
        if (imageForm) {
            image(layoutIds.bannerImageId, info.imageUrl);
            text(layoutIds.subtitleId, info.description);
            // The logo goes to bannerLayoutId in the image form and to iconImageId in the text
            // form.
            image(layoutIds.bannerLayoutId, info.logoUrl);
        } else {
            image(layoutIds.iconViewId, info.iconUrl);
            text(layoutIds.titleId, info.title);
            text(layoutIds.descriptionId, info.description);
            image(layoutIds.iconImageId, info.logoUrl);
        }
        setVisibility(VISIBLE);
        View target = findViewById(layoutIds.clickTargetId);
        if (bannerAd != null) {
            // Falls back to the whole container when the layout has no click target.
            bannerAd.bindView(target != null ? target : this);
        }
    }

    private void show(int id, boolean visible) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void text(int id, String text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private void image(int id, String url) {
        View view = findViewById(id);
        // An empty url leaves whatever image the layout gave the view.
        if (view instanceof ImageView && !TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, (ImageView) view);
        }
    }
}
