/*
 * Runnable that, when run, passes a captured full bitmap and its thumbnail together to the
 * callback's updateBitmap, whereas the set task passes only one bitmap.
 */
package com.talvavia.snake.module.friend;

import android.graphics.Bitmap;

final class SearchBitmapUpdateTask implements Runnable {
    private final FriendSearchView.BitmapCallback callback;
    private final Bitmap bitmap;
    private final Bitmap thumbnail;
    private SearchBitmapUpdateTask(FriendSearchView.BitmapCallback callback, Bitmap bitmap, Bitmap thumbnail) {
        this.callback = callback;
        this.bitmap = bitmap;
        this.thumbnail = thumbnail;
    }
    public static Runnable create(FriendSearchView.BitmapCallback callback, Bitmap bitmap, Bitmap thumbnail) {
        return new SearchBitmapUpdateTask(callback, bitmap, thumbnail);
    }

    @Override
    public void run() {
        // Order matters: the full bitmap goes first and the thumbnail second, in the same order as
        // the constructor arguments.
        callback.updateBitmap(bitmap, thumbnail);
    }
}
