/* Stand-in for the GIF library pl.droidsonroids.gif (android-gif-drawable), whose native library does not load under Robolectric: shows the picture's first frame, decoded by BitmapFactory. */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, frame(BitmapFactory.decodeResource(res, id)));
    }

    public GifDrawable(File file) throws IOException {
        super(null, frame(BitmapFactory.decodeFile(file.getPath())));
    }

    private static Bitmap frame(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("not a picture");
        }
        return bitmap;
    }

    /** One frame: nothing runs. */
    public void start() {
    }

    public void stop() {
    }
}
