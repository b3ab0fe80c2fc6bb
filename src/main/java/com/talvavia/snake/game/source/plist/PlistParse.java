/*
 * Builds an AtlasEntity from a plist in the directory pngPath, read from assets or from a file and
 * then parsed as a property list. The metadata's realTextureFileName becomes the atlas name and,
 * joined to the directory, its pngPath; each frame's textureRect becomes an AtlasRegion. Any
 * exception is printed and the entity is returned as filled so far, which isAvailable can tell
 * apart.
 */
package com.talvavia.snake.game.source.plist;

import com.dd.plist.PropertyListParser;

import com.talvavia.libgl.util.JsonFileReader;
import com.talvavia.snake.app.SkApplication;

import java.util.Map;
import java.util.Set;

public class PlistParse {
    public static AtlasEntity parse(String pngPath, String plistName, PathType pathType) {
        AtlasEntity atlasEntity = new AtlasEntity();
        atlasEntity.pathType = pathType;
        String plistPath = pngPath + "/" + plistName;

        try {
            Map<String, Map> sourceJosnMap;
            // Any other value, including null, reads from the file system.
            if (pathType == PathType.FROM_ASSET) {
                String jsonString = JsonFileReader.readFromAsset(plistPath,
                        SkApplication.getInstance().getResources());
                sourceJosnMap = (Map<String, Map>) PropertyListParser.parse(jsonString.getBytes("UTF-8")).toJavaObject();
            } else{
                // 读取文件目录下的json
                String jsonString = JsonFileReader.readFromFile(plistPath);
                sourceJosnMap = (Map<String, Map>) PropertyListParser.parse(jsonString.getBytes("UTF-8")).toJavaObject();
            }
            Map<String, Object> metaMap = sourceJosnMap.get("metadata");
            atlasEntity.name = metaMap.get("realTextureFileName").toString();
            atlasEntity.pngPath = pngPath + "/" + atlasEntity.name;

            Map<String, Map> frameJsonMap = sourceJosnMap.get("frames");
            Set<String> keySet = frameJsonMap.keySet();

            for (String imageName : keySet) {
                Map patchMap = frameJsonMap.get(imageName);
                // Stripping braces and splitting on commas turns "{{2,4},{64,32}}" into 2, 4, 64
                // and 32; frames that do not yield four pieces are skipped.
                String region = patchMap.get("textureRect").toString().replace("{", "").replace("}", "");
                String[] peaces = region.split(",");
                if (peaces.length == 4) {
                    float[] frameRegion = new float[4];
                    for (int i = 0; i < 4; i++)
                        frameRegion[i] = Float.valueOf(peaces[i]);

                    AtlasRegion atlasRegion = new AtlasRegion(frameRegion[0], frameRegion[1],
                            frameRegion[2], frameRegion[3]);

                    atlasRegion.name = imageName;
                    // A missing textureRotated unboxes null and throws, which ends the loop;
                    // regions added earlier stay.
                    atlasRegion.rotate = (Boolean) patchMap.get("textureRotated");

                    atlasEntity.treeAtlas.put(imageName, atlasRegion);
                }
            }

        } catch (Exception except) {
            except.printStackTrace();
        }

        return atlasEntity;
    }
}
