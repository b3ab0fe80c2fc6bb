package com.talvavia.ad.util;

import android.text.TextUtils;

import com.androidquery.AQuery;

/**
 * Fetches an ad's images into the image cache before the ad is shown.
 */
public class AdImageLoader {

    public static void preload(AQuery query, String... urls) {
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                query.cache(url, 0);
            }
        }
    }
}
