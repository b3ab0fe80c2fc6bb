/*
 * Runnable that carries a URL and callback onto a pool thread, where it calls
 * LottieCache.loadInternal with them; the field named path holds the URL.
 */
package com.talvavia.snake.helper.media;

final class LottieLoadTask
    implements Runnable
{

    private LottieLoadTask(String url, LottieCache.LoadCallback loadcallback)
    {
        path = url;
        callback = loadcallback;
    }

    public static Runnable create(String url, LottieCache.LoadCallback loadcallback)
    {
        return new LottieLoadTask(url, loadcallback);
    }

    @Override
    public void run()
    {
        LottieCache.loadInternal(path, callback);
    }

    private final String path;
    private final LottieCache.LoadCallback callback;
}
