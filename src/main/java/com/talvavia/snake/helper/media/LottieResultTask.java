/*
 * Runnable posted to the main thread by LottieCache.loadInternal; it hands the callback, the
 * filled LottieInfo and the cache folder path to notifyResult, which may delete that folder. The
 * factory's url parameter is that folder path.
 */
package com.talvavia.snake.helper.media;

final class LottieResultTask
    implements Runnable
{

    private LottieResultTask(LottieCache.LoadCallback loadcallback, LottieCache.LottieInfo lottieinfo, String s)
    {
        callback = loadcallback;
        info = lottieinfo;
        path = s;
    }

    public static Runnable create(LottieCache.LoadCallback loadcallback, LottieCache.LottieInfo lottieinfo, String url)
    {
        return new LottieResultTask(loadcallback, lottieinfo, url);
    }

    @Override
    public void run()
    {
        LottieCache.notifyResult(callback, info, path);
    }

    private final LottieCache.LoadCallback callback;
    private final LottieCache.LottieInfo info;
    private final String path;
}
