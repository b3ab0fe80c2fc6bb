/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.texture;

import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;

import com.talvavia.libgl.gl.param.TextureFilter;
import com.talvavia.libgl.gl.param.TextureFormat;
import com.talvavia.libgl.gl.param.TextureWrap;

import java.io.InputStream;
import java.util.HashMap;

/** Loads textures by resource, asset or file: the handle gets the image's real size. */
public class TextureLoader {
    private static final HashMap<String, BitmapFont> cache = new HashMap<>();

    private static Context appContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private static synchronized BitmapFont make(String key, BitmapFactory.Options o) {
        BitmapFont t = cache.get(key);
        if (t == null) {
            float w = o == null || o.outWidth <= 0 ? 1 : o.outWidth;
            float h = o == null || o.outHeight <= 0 ? 1 : o.outHeight;
            t = new BitmapFont(GlTexture.newTextureId(), w, h);
            cache.put(key, t);
        }
        return t;
    }

    private static BitmapFactory.Options bounds() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        return o;
    }

    public static BitmapFont loadFromRes(int resId) {
        BitmapFactory.Options o = bounds();
        Context c = appContext();
        if (c != null) {
            try {
                BitmapFactory.decodeResource(c.getResources(), resId, o);
            } catch (Exception ignored) {
            }
        }
        return make("res:" + resId, o);
    }

    public static BitmapFont loadFromRes(int resId, TextureFormat format, TextureFilter minFilter,
                                         TextureFilter magFilter, TextureWrap wrapS, TextureWrap wrapT) {
        return loadFromRes(resId);
    }

    public static BitmapFont loadFromAsset(String path) {
        BitmapFactory.Options o = bounds();
        Context c = appContext();
        if (c != null) {
            try (InputStream in = c.getAssets().open(path)) {
                BitmapFactory.decodeStream(in, null, o);
            } catch (Exception ignored) {
            }
        }
        return make("asset:" + path, o);
    }

    public static BitmapFont loadFromFile(String path) {
        BitmapFactory.Options o = bounds();
        try {
            BitmapFactory.decodeFile(path, o);
        } catch (Exception ignored) {
        }
        return make("file:" + path, o);
    }

    public static BitmapFont loadAsset(String path) {
        return loadFromAsset(path);
    }

    public static BitmapFont loadFile(String path) {
        return loadFromFile(path);
    }

    public static synchronized void releaseAll() {
        cache.clear();
    }
}
