/*
 * Runnable that delivers one captured bitmap to a search view bitmap callback through setBitmap
 * when run, deferring the update until the task executes.
 */
package com.talvavia.snake.module.friend;

import android.graphics.Bitmap;

final class SearchBitmapSetTask implements Runnable {
    private final FriendSearchView.BitmapCallback callback;
    private final Bitmap bitmap;
    private SearchBitmapSetTask(FriendSearchView.BitmapCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }
    public static Runnable create(FriendSearchView.BitmapCallback callback, Bitmap bitmap) {
        return new SearchBitmapSetTask(callback, bitmap);
    }

    @Override
    public void run() {
        // The bitmap fixed at creation is passed on as is.
        callback.setBitmap(bitmap);
    }
}
