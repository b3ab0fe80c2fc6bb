/*
 * Handles the end of one download by taking whichever callback is currently registered for its
 * cache path out of the shared VideoCache map and posting success or failure to the main looper.
 */
package com.talvavia.snake.online.video;

import com.talvavia.snake.lib.util.screen.FileDownloader;

// DownloadListener 作为 FileDownloader.Callback
class DownloadListener implements FileDownloader.Callback {
   DownloadListener(VideoCache videocache, String cachePath, VideoCache.LoadCallback callback) {
        outer = videocache;
        this.cachePath = cachePath;
        this.callback = callback;
    }


    @Override
    public void onFailed() {
        // Locking the map keeps removal from interleaving with loadFile replacing the callback,
        // and removing the entry lets a later loadFile for this path start a new download; a null
        // entry means nobody is notified.
        synchronized (outer.callbacks) {
            VideoCache.LoadCallback cb = outer.callbacks.remove(cachePath);
            if (cb != null) {
                outer.mainHandler.post(NotifyFailureTask.create(cb));
            }
        }
    }

    @Override
    public void onSuccess() {
        synchronized (outer.callbacks) {
            VideoCache.LoadCallback cb = outer.callbacks.remove(cachePath);
            if (cb != null) {
                outer.mainHandler.post(NotifySuccessTask.create(cb, cachePath));
            }
        }
    }

    final VideoCache outer;
    final  String cachePath;
    final  VideoCache.LoadCallback callback;
    /**
     * Reached from NotifySuccessTask on the main looper.
     */
    static  void notifyResult(VideoCache.LoadCallback callback, String cachePath) {
        callback.onLoaded(cachePath, false);
    }
}
