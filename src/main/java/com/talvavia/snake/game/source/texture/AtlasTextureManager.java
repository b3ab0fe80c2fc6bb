/*
 * Turns a named region of an atlas page into a drawable region and caches it by page path plus
 * region name, so repeated lookups return the same object. One shared instance holds the cache and
 * a transparent placeholder region. The placeholder is returned when the entity is null, the
 * region name is unknown, or the page image fails to load. The list overload scans the pages in
 * order and tags the region it finds with a one-based page number.
 */
package com.talvavia.snake.game.source.texture;

import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.libgl.texture.TextureLoader;
import com.talvavia.snake.game.render.RotatableRegion;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.plist.AtlasRegion;
import com.talvavia.snake.game.source.plist.PathType;
import com.talvavia.snake.lib.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class AtlasTextureManager {

    private final HashMap<String,RotatableRegion> textureRegions = new HashMap<>();
    /**
     * Shared placeholder built once in the constructor, and callers compare against it by
     * identity. It is never put in the cache and never tagged with a page.
     */
    private RotatableRegion emptyTexture;


    AtlasTextureManager(){
        emptyTexture = new RotatableRegion();
        emptyTexture.setTexture(TextureHelper.getAlphaEmptyTexture());
    }


    /**
     * Example: page path "atlas/p1.png" and region "head" give the key "atlas/p1.png_head".
     */
    private static String buildKey(String pngPath, String regionName){
        return pngPath+"_"+ regionName;
    }

    public RotatableRegion getEmptyTexture() {
        return emptyTexture;
    }

    /**
     * Only empties the region cache; the placeholder region stays.
     */
    public static void clear(){
        AtlasTextureManager.getInstance().textureRegions.clear();
    }

    public static AtlasTextureManager getInstance(){
        return SingleHolder.holder;
    }

    /**
     * Holder idiom: the instance is created by class initialization on the first getInstance call,
     * which the JVM runs once.
     */
    private static class SingleHolder{
        private static final AtlasTextureManager holder = new AtlasTextureManager();
    }

    /**
     * 根据atlas信息生成GL纹理，实现纹理复用
     */
    public RotatableRegion getTextureRegion(AtlasEntity entity, String regionName){
        if(entity == null){
            return emptyTexture;
        }

        // 获取缓存数据
        String key = buildKey(entity.pngPath, regionName);
        // A cache hit returns the same object every time, so a later setPage on it is seen by
        // every earlier caller.
        RotatableRegion f = textureRegions.get(key);

        if(f != null) {
            return f;
        }else{
            // 获取AtlasEntity中的atlasRegion信息
            AtlasRegion region = entity.findAtlasRegion(regionName);
            if(region == null){
                return emptyTexture;
            }

            // 加载GL纹理
            BitmapFont texture = null;
            // Any Throwable, including OutOfMemoryError, is logged and treated as a failed load.
            // Nothing is cached then, so the next call tries the load again.
            try {
                if (entity.pathType == PathType.FROM_ASSET) {
                    texture = TextureLoader.loadFromAsset(entity.pngPath);
                }else{
                    texture = TextureLoader.loadFromFile(entity.pngPath);
                }

            } catch (Throwable e) {
                ExceptionLogger.log(e);
            }

            if(texture == null){
                return emptyTexture;
            }

            f = new RotatableRegion();
            f.setRegion(texture, region);

            // 缓存数据
            textureRegions.put(key, f);

            return f;
        }
    }

    public RotatableRegion getTextureRegion(ArrayList<AtlasEntity> parseAtlas, String regionName) {

        int parseAtlasSize = parseAtlas.size();
        // The first page that contains the name wins. A hit on index 0 is tagged as page 1.
        for (int page = 0; page < parseAtlasSize; page++) {

            if(parseAtlas.get(page).findAtlasRegion(regionName) != null) {
                RotatableRegion textureRegion = getTextureRegion(parseAtlas.get(page), regionName);
                // The placeholder is shared, so it must not be tagged with a page.
                if (textureRegion != emptyTexture) {
                    textureRegion.setPage(page + 1);
                }
                return textureRegion;
            }
        }

        // Reached for an empty list or a name that no page contains.
        return emptyTexture;
    }
}
