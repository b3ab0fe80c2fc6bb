/*
 * Holds one texture atlas built by PlistParse: its texture name and path, how it was read, and its
 * regions keyed by frame name.
 */
package com.talvavia.snake.game.source.plist;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;

public class AtlasEntity {
    public HashMap<String, AtlasRegion> treeAtlas = new HashMap<String, AtlasRegion>();
    public String pngPath;
    public String name;
    public PathType pathType;

    @Nullable
    public AtlasRegion findAtlasRegion(String name) {
        return treeAtlas.containsKey(name) ? treeAtlas.get(name) : null;
    }

    public boolean isAvailable(){
        // Requires a non-empty name and at least one region.
        return !TextUtils.isEmpty(name) && treeAtlas.size()>0;
    }
}
