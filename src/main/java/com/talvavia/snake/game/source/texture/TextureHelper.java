/*
 * Loads GL textures from atlas pages, bitmaps, drawable resources and cached URL images. Failures
 * are caught and replaced by a fully transparent 2x2 texture, so most loaders never return null.
 * getAlphaEmptyTexture is the shared fallback. When even it fails, it returns a texture object
 * with id 0 and zero size, which other code treats as missing. An OutOfMemoryError during atlas or
 * resource loads is also sent to the crash reporter. releaseTexture drops the loader's textures
 * and the extra-texture cache together.
 */
package com.talvavia.snake.game.source.texture;

import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;

import com.talvavia.libgl.gl.param.TextureFilter;
import com.talvavia.libgl.gl.param.TextureFormat;
import com.talvavia.libgl.gl.param.TextureWrap;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.libgl.texture.TextureLoader;
import com.talvavia.libgl.util.GLTextureUtil;
import com.talvavia.snake.app.config.skin.SkinCacheUtil;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.plist.PathType;
import com.talvavia.snake.lib.log.ExceptionLogger;
import com.talvavia.snake.lib.crash.CrashReporter;
import com.talvavia.snake.lib.util.bitmap.BitmapUtil;

import java.util.ArrayList;

public class TextureHelper {

    /**
     * 返回全透明纹理
     */
    public static BitmapFont getAlphaEmptyTexture() {
        // Creates a new GL texture on every call; nothing here caches it.
        BitmapFont texture;
        try {
            Bitmap emptyBitmap = getEmptyBitmap();
            // 算占位符
            if (emptyBitmap == null) {
                // Id 0 and zero size mark the texture as missing; ExtraTextureManager checks for
                // id 0.
                return new BitmapFont(0, 0f, 0f);
            }

            // 加载GL纹理
            texture = GLTextureUtil.createTexture(emptyBitmap);
        } catch (Throwable e) {
            ExceptionLogger.log(e);
            texture = new BitmapFont(0, 0f, 0f);
        }

        return texture;
    }

    // 获得占位符bitmap
    // 全透明bitmap
    private static Bitmap getEmptyBitmap() {
        return BitmapUtil.createBitmap(2, 2);
    }


    /**
     * 通过AtlasEntity加载GL纹理
     *
     * @param entity
     */
    public static BitmapFont getGlTextureFromAtlas(AtlasEntity entity) {
        // OutOfMemoryError must be caught before Throwable, since Java rejects a catch clause made
        // unreachable by an earlier, broader one.
        BitmapFont texture = null;
        try {
            if (entity.pathType == PathType.FROM_ASSET) {
                texture = TextureLoader.loadFromAsset(entity.pngPath);
            } else {
                texture = TextureLoader.loadFromFile(entity.pngPath);
            }
        } catch (OutOfMemoryError e) {//防止oom

            ExceptionLogger.log(e);
            CrashReporter.getInstance().report(e, "oom_image", "load texture");
        } catch (Throwable e) {
            ExceptionLogger.log(e);
        }

        // Any failed load ends as the transparent texture, never null.
        if (texture == null) {
            texture = getAlphaEmptyTexture();
        }

        return texture;
    }

    public static BitmapFont[] getGlTextureFromAtlas(ArrayList<AtlasEntity> parseAtlas) {

        int parseAtlasSize = parseAtlas.size();
        // One texture per page in list order, so index j is the page AtlasTextureManager tags as j
        // + 1.
        BitmapFont[] textures = new BitmapFont[parseAtlasSize];
        for(int j=0;j<parseAtlasSize;j++){
            textures[j] = getGlTextureFromAtlas(parseAtlas.get(j));
        }

        return textures;
    }

    /**
     * 加载GL纹理
     *
     * @param bitmap
     */
    public static BitmapFont getGlTextureFromBmp(Bitmap bitmap) {
        // The bitmap loaders catch only Exception, so Errors such as OutOfMemoryError from
        // createTexture propagate to the caller.
        BitmapFont texture;
        try {
            // 算占位符
            if (bitmap == null) {
                return getAlphaEmptyTexture();
            }

            // 加载GL纹理
            texture = GLTextureUtil.createTexture(bitmap);
        } catch (Exception e) {
            ExceptionLogger.log(e);
            texture = getAlphaEmptyTexture();
        }

        return texture;
    }

    public static BitmapFont getGlTextureFromBmp(Bitmap bitmap,
                                                 TextureFormat internalGLFormat,
                                                 TextureFilter minFilter,
                                                 TextureFilter magFilter,
                                                 TextureWrap wrapS,
                                                 TextureWrap wrapT) {
        BitmapFont texture;
        try {
            // 算占位符
            if (bitmap == null) {
                return getAlphaEmptyTexture();
            }

            // 加载GL纹理
            texture = GLTextureUtil.createTexture(bitmap, internalGLFormat, minFilter, magFilter, wrapS, wrapT);
        } catch (Exception e) {
            ExceptionLogger.log(e);
            texture = getAlphaEmptyTexture();
        }

        return texture;
    }

    public static int getGlTextureIdFromBmp(Bitmap bitmap) {
        int textureId;
        try {
            // 算占位符
            if (bitmap == null) {
                // Builds a whole fallback texture just to return its id.
                return getAlphaEmptyTexture().getTextureId();
            }

            // 加载GL纹理
            textureId = GLTextureUtil.createTextureId(bitmap);
        } catch (Exception e) {
            ExceptionLogger.log(e);
            textureId = getAlphaEmptyTexture().getTextureId();
        }

        return textureId;
    }

    public static int getGlTextureIdFromBmp(Bitmap bitmap,
                                            TextureFormat internalGLFormat,
                                            TextureFilter minFilter,
                                            TextureFilter magFilter,
                                            TextureWrap wrapS,
                                            TextureWrap wrapT) {
        int textureId;
        try {
            // 算占位符
            if (bitmap == null) {
                return getAlphaEmptyTexture().getTextureId();
            }

            // 加载GL纹理
            textureId = GLTextureUtil.createTextureId(bitmap, internalGLFormat, minFilter, magFilter, wrapS, wrapT);
        } catch (Exception e) {
            ExceptionLogger.log(e);
            textureId = getAlphaEmptyTexture().getTextureId();
        }

        return textureId;
    }


    /**
     * 加载GL纹理
     *
     * @param resId
     */
    public static BitmapFont getGlTextureFromRes(@DrawableRes int resId) {
        BitmapFont texture = null;
        try {
            // Id 0 means no resource, so the loader is skipped.
            if (resId == 0) {
                return getAlphaEmptyTexture();
            }

            texture = TextureLoader.loadFromRes(resId);
            // 算占位符
            if (texture == null) {
                return getAlphaEmptyTexture();
            }

        } catch (OutOfMemoryError e) {
            ExceptionLogger.log(e);
            CrashReporter.getInstance().report(e, "oom_image", "load texture");
        } catch (Throwable e) {
            ExceptionLogger.log(e);
        }

        if (texture == null) {
            texture = getAlphaEmptyTexture();
        }

        return texture;
    }

    public static BitmapFont getGlTextureFromRes(@DrawableRes int resId,
                                                 TextureFormat internalGLFormat,
                                                 TextureFilter minFilter,
                                                 TextureFilter magFilter,
                                                 TextureWrap wrapS,
                                                 TextureWrap wrapT) {
        BitmapFont texture = null;
        try {


            // Unlike the one-argument version, this one hands an id of 0 straight to the loader.
            // Any failure still ends in the transparent texture.
            texture = TextureLoader.loadFromRes(resId, internalGLFormat, minFilter, magFilter, wrapS, wrapT);
            // 算占位符
            if (texture == null) {
                return getAlphaEmptyTexture();
            }

        } catch (OutOfMemoryError e) {
            ExceptionLogger.log(e);
            CrashReporter.getInstance().report(e, "oom_image", "load texture");
        } catch (Throwable e) {
            ExceptionLogger.log(e);
        }

        if (texture == null) {
            texture = getAlphaEmptyTexture();
        }

        return texture;
    }

    /**
     * getGlTextureFromRes never returns null, so this never throws on a null texture.
     */
    public static int getGlTextureIdFromRes(@DrawableRes int resId) {
        return getGlTextureFromRes(resId).getTextureId();
    }



    /**
     * 加载GL纹理
     *
     * @param url
     */
    public static BitmapFont getGlTextureFromUrl(String url) {
        // A default of 0 means no drawable fallback.
        return getGlTextureFromUrl(url,0);
    }
    /**
     * 加载GL纹理
     *
     * @param url
     */
    public static BitmapFont getGlTextureFromUrl(String url, @DrawableRes int defTextureId) {
        // 获取SkinCacheUtil中缓存的GL纹理资源
        BitmapFont texture = SkinCacheUtil.getGLTextureByUrl(url);
        // 缓存无该图片资源值，
        if ((texture == null || texture.getTextureId() == 0) && (texture == null || defTextureId != 0)) {
           // Traced cases: a null cache result always loads the default, which is transparent when
           // the default is 0. A cached texture with id 0 is replaced only when a default is
           // given, and is otherwise returned as is. Any other cached texture is returned
           // unchanged.
           texture = getGlTextureFromRes(defTextureId);
        }
        return texture;
    }

    public static BitmapFont[] getGlTexturesFromUrl(ArrayList<String> url_1) {
        return getGlTexturesFromUrl(url_1, 0);
    }

    public static BitmapFont[] getGlTexturesFromUrl(ArrayList<String> url_1, @DrawableRes int resId) {
        BitmapFont[] arrayWreckPoints;
        // A null list gives an empty array, the same as an empty list.
        if(url_1 == null){
            arrayWreckPoints = new BitmapFont[0];
        }else{
            int size = url_1.size();
            arrayWreckPoints = new BitmapFont[size];
            for(int i=0;i<size;i++){
                String url = url_1.get(i);
                arrayWreckPoints[i] = getGlTextureFromUrl(url, resId);
            }
        }

        return arrayWreckPoints;
    }

    /**
     * Also clears ExtraTextureManager's cache, so its next lookup rebuilds the regions instead of
     * returning ones built before the release.
     */
    public static void releaseTexture() {
        TextureLoader.releaseAll();
        ExtraTextureManager.clear();
    }
}
