/*
 * Caches parsed Lottie compositions by file path through weak references, so a file is parsed
 * again only after its composition has been garbage-collected. A failed parse returns null and
 * leaves the cache unchanged. A collected entry stays in the map until the next successful load of
 * that path replaces it.
 */
package com.talvavia.snake.model.gift;

import com.airbnb.lottie.LottieComposition;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LottieCache {
    private static final Map<String, WeakReference<LottieComposition>> cache = new HashMap<>();

    public static LottieComposition loadComposition(String path) {
        LottieComposition composition = null;
        if (cache.containsKey(path)) {
            WeakReference<LottieComposition> weakReference = cache.get(path);
            LottieComposition val = weakReference.get();
            if (val != null) {
                return val;
            }
        }

        try {
            InputStream is = new FileInputStream(path);
            composition = LottieComposition.Factory.fromInputStreamSync(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (composition != null) {
            cache.put(path, new WeakReference<>(composition));
        }
        return composition;
    }
}
