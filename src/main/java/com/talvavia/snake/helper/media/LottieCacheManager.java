/*
 * Plays a Lottie animation on a view from a URL, trying a soft-reference memory cache first, then
 * text read with LocalStorage under the URL's MD5 key, then a download. show tags the view with
 * the URL. loadAndShow reads on a pool thread and posts playback to the main thread only if the
 * view's tag still equals that URL, so a reused view plays only its latest request. After a
 * download, loadAndShow runs with shouldDownload false, so each show downloads at most once.
 */
package com.talvavia.snake.helper.media;

import android.text.TextUtils;

import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.AppContext;
import com.talvavia.snake.lib.util.crypto.Md5Util;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.lib.util.screen.FileDownloader;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.lib.widget.LottieBaseView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class LottieCacheManager {

    private static class SingletonHolder {
        static final LottieCacheManager instance = new LottieCacheManager();
    }

    public static LottieCacheManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Keyed by the MD5 of the URL; every read and write locks on the map, and soft references let
     * the JSON be dropped under memory pressure.
     */
    HashMap<String, SoftReference<String>> memoryCache = new HashMap<>();

    public void show(final String url, final LottieBaseView lottieView) {
        lottieView.setTag(url);
        final String key = Md5Util.md5HexString(url);

        SoftReference<String> softRef;
        synchronized (memoryCache) {
            softRef = memoryCache.get(key);
        }
        if (softRef != null) {
            String jsonContent = softRef.get();
            if (jsonContent != null) {
                synchronized (memoryCache) {
                    memoryCache.put(key, new SoftReference<String>(jsonContent));
                }
                // A memory hit plays at once on the calling thread, without the tag check used on
                // the load path.
                playJson(jsonContent, lottieView);
                return;
            }
        }

        loadAndShow(key, url, lottieView, true);
    }

    private boolean playJson(String jsonContent, LottieBaseView lottieView) {
        try {
            lottieView.setAnimationFromJson(jsonContent);
            lottieView.play();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        // Returns true even when the view threw; errors are only reported.
        return true;
    }

    private void downloadAndShow(final String url, final LottieBaseView lottieView, final String key) {
        // The download goes to user0/<key> under the app's files folder, and the follow-up load
        // reads key through LocalStorage.read.
        final String localPath = AppContext.get().getFilesDir() + "/user0/" + key;
        NormalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean ret = FileDownloader.downloadSync(url, localPath);
                // A failed download ends silently and nothing is played.
                if (ret) {
                    loadAndShow(key, url, lottieView, false);
                }
            }
        });
    }

    private void loadAndShow(final String key, final String url, final LottieBaseView lottieView, final boolean shouldDownload) {
        NormalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                final String jsonContent = LocalStorage.read(key);
                // Missing or empty text starts a download only on the first pass and only for a
                // non-empty URL.
                if (jsonContent == null || TextUtils.isEmpty(jsonContent)) {
                    if (!TextUtils.isEmpty(url) && shouldDownload) {
                        downloadAndShow(url, lottieView, key);
                    }
                    return;
                }

                synchronized (memoryCache) {
                    memoryCache.put(key, new SoftReference<>(jsonContent));
                }

                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result if the view was given another URL while this one was
                        // loading.
                        if (TextUtils.equals(url, (String) lottieView.getTag())) {
                            playJson(jsonContent, lottieView);
                        }
                    }
                });
            }
        });
    }
}
