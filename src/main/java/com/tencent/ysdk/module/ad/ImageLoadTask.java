/*
 * Loads one ad image off the main thread and delivers the result on the UI thread. doInBackground
 * fetches the bitmap through ImageLoader's memory and file caches. onPostExecute puts the bitmap
 * into the ImageView and calls onSuccess, or calls onError and logs the URL when no bitmap was
 * produced.
 */
package com.tencent.ysdk.module.ad;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.libware.file.ChannelLog;

final class ImageLoadTask extends AsyncTask {
    final ImageView imageView;
    final ImageLoader.ImageLoadCallback callback;
    final String url;

    ImageLoadTask(ImageView imageView, ImageLoader.ImageLoadCallback callback, String url) {
        this.imageView = imageView;
        this.callback = callback;
        this.url = url;
        // reference the hotfix class
        Class<Fix> fixClass = Fix.class;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Bitmap bitmap = null;
        try {
            // Runs on a worker thread, so the network download and the decoding stay off the UI
            // thread. Any exception leaves the bitmap null.
            bitmap = ImageLoader.getBitmap(url);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.onError();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        try {
            // Runs on the UI thread, so setting the image here is allowed.
            if (o != null && o instanceof Bitmap) {
                imageView.setImageBitmap((Bitmap) o);
                if (callback != null)
                    callback.onSuccess();
            } else {
                if (callback != null)
                    callback.onError();

                ChannelLog.error("Image can`t be load");
                ChannelLog.error("Url:"+url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
