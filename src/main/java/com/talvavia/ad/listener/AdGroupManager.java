package com.talvavia.ad.listener;

import android.app.Activity;
import android.app.Application;

import com.talvavia.ad.model.AdPair;
import com.talvavia.adbase.AdRegistry;
import com.talvavia.adbase.BaseAd;
import com.talvavia.adbase.callback.AdController;
import com.talvavia.adbase.callback.AdShowCallback;
import com.talvavia.adbase.init.AdInitCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ads of one kind (video, interstitial, native) from several ad networks, tried in the order of
 * the grades the server gives them (AdPair: ad id, grade; the higher first). While disabled (the
 * server switched ads off) nothing is loaded or shown.
 */
public abstract class AdGroupManager extends AdRegistry implements AdController {

    private boolean enabled = true;
    private List<AdPair<Integer>> grades = new ArrayList<>();
    private List<BaseAd> pendingAds = new ArrayList<>();

    public abstract void log(String msg);

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Forgets the ads handed over but not yet set up; the ads set up (initAds) and their grades
     * stay: Home resets the video group when it opens (HomeActivity.onCreate), after the start
     * flow has set it up.
     */
    public void reset() {
        pendingAds = new ArrayList<>();
    }

    /**
     * The ads of this group (from the app's ad source); they are registered under the group's kind
     * when the group is set up (initAds).
     */
    public void setAds(List<BaseAd> ads) {
        pendingAds = ads == null ? new ArrayList<BaseAd>() : new ArrayList<>(ads);
    }

    protected void initAds(AdType type, Application application, AdInitCallback initCallback) {
        if (!isEnabled()) {
            return;
        }
        for (BaseAd ad : pendingAds) {
            register(type, ad);
        }
        pendingAds = new ArrayList<>();
        try {
            for (BaseAd ad : getAds(type)) {
                ad.setCallback(this);
                ad.onAppInit(application, initCallback);
            }
        } catch (Exception e) {
            log(e.getMessage());
        }
    }

    protected void applyServerGrades(AdType type, ArrayList<AdPair<Integer>> adGrades) {
        grades = adGrades == null ? new ArrayList<AdPair<Integer>>() : new ArrayList<>(adGrades);
        Collections.sort(grades, (a, b) -> Integer.compare(b.value == null ? 0 : b.value, a.value == null ? 0 : a.value));
    }

    /**
     * The ads of a kind in the order to try them: graded ads by grade (an ad matches a grade by its
     * placement id or tag), then the others as registered.
     */
    protected List<BaseAd> orderedAds(AdType type) throws Exception {
        List<BaseAd> ads = new ArrayList<>(getAds(type));
        List<BaseAd> ordered = new ArrayList<>();
        for (AdPair<Integer> grade : grades) {
            String id = grade.id;
            for (BaseAd ad : ads) {
                if (!ordered.contains(ad) && (id.equals(ad.getAd().adId) || id.equals(ad.getAd().tag))) {
                    ordered.add(ad);
                }
            }
        }
        for (BaseAd ad : ads) {
            if (!ordered.contains(ad)) {
                ordered.add(ad);
            }
        }
        return ordered;
    }

    protected void loadAds(AdType type, Activity activity) {
        if (!isEnabled()) {
            return;
        }
        try {
            for (BaseAd ad : getAds(type)) {
                ad.prepare(activity);
            }
        } catch (Exception e) {
            log(e.getMessage());
        }
    }

    protected boolean isAdReady(AdType type, Activity activity) {
        if (!isEnabled()) {
            return false;
        }
        try {
            for (BaseAd ad : getAds(type)) {
                if (ad.isReady(activity)) {
                    return true;
                }
            }
        } catch (Exception e) {
            log(e.getMessage());
        }
        return false;
    }

    protected void resumeAds(AdType type, Activity activity) {
        try {
            for (BaseAd ad : getAds(type)) {
                ad.onResume(activity);
            }
        } catch (Exception e) {
            log(e.getMessage());
        }
    }

    protected void destroyAds(AdType type, Activity activity) {
        try {
            for (BaseAd ad : getAds(type)) {
                ad.destroy(activity);
            }
        } catch (Exception e) {
            log(e.getMessage());
        }
    }

    protected void showAd(AdType type, Activity activity, boolean showAfterRestore, AdResultCallback callback) {
        showAdWithExtra(type, activity, showAfterRestore, null, callback);
    }

    /**
     * Shows the first ready ad of the kind; the callback hears how it ended. With none ready (or
     * ads off) it fails at once.
     */
    protected void showAdWithExtra(AdType type, Activity activity, boolean showAfterRestore, Object extra, final AdResultCallback callback) {
        if (!isEnabled()) {
            if (callback != null) callback.onFail("广告未开启");
            return;
        }
        try {
            for (final BaseAd ad : orderedAds(type)) {
                if (ad.isReady(activity)) {
                    log(ad.getAd().adId + " show ad");
                    ad.restoreState(activity, showAfterRestore, extra, new AdShowCallback() {
                        @Override
                        public void onSuccess() {
                            if (callback != null) callback.onSuccess(ad.getAd().adId);
                        }

                        @Override
                        public void onFail(String msg) {
                            if (callback != null) callback.onFail(msg);
                        }
                    });
                    return;
                }
            }
        } catch (Exception e) {
            log(e.getMessage());
        }
        if (callback != null) callback.onFail("暂无广告");
    }
}
