/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.util;

import android.graphics.Bitmap;

import com.talvavia.libgl.gl.param.TextureFilter;
import com.talvavia.libgl.gl.param.TextureFormat;
import com.talvavia.libgl.gl.param.TextureWrap;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.libgl.texture.GlTexture;

/** Makes a texture handle of a bitmap's size (no GL upload). */
public class GLTextureUtil {
    public static BitmapFont createTexture(Bitmap bitmap) {
        return new BitmapFont(GlTexture.newTextureId(), bitmap.getWidth(), bitmap.getHeight());
    }

    public static BitmapFont createTexture(Bitmap bitmap, TextureFormat format, TextureFilter minFilter,
                                           TextureFilter magFilter, TextureWrap wrapS, TextureWrap wrapT) {
        return createTexture(bitmap);
    }

    public static int createTextureId(Bitmap bitmap) {
        return createTexture(bitmap).getTextureId();
    }

    public static int createTextureId(Bitmap bitmap, TextureFormat format, TextureFilter minFilter,
                                      TextureFilter magFilter, TextureWrap wrapS, TextureWrap wrapT) {
        return createTextureId(bitmap);
    }
}
