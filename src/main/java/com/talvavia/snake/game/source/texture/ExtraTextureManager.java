/*
 * Builds the extra textures for each skin (wreck pieces and a dropped-food image) and caches them
 * by skin id in one shared sparse array. Both static methods are synchronized on the class, so
 * building and clearing never interleave. Rule-rendered skins get one region per wreck type from
 * image URLs, with the food region in the last slot. Other skins get a single region taken from
 * the atlas wreck region, or the built-in drop drawable if that has no usable texture. zOrderStep
 * records how many wreck slots precede the drop.
 */
package com.talvavia.snake.game.source.texture;

import android.util.SparseArray;

import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.render.RotatableRegion;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.game.source.config.skin.SkinRuleModel;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.texture.skin.ExtraTextureInfo;

import java.util.ArrayList;

public class ExtraTextureManager {

    /**
     * Skin id to built info; entries live until clear() is called.
     */
    private final SparseArray<ExtraTextureInfo> extraArray=new SparseArray<>();


    /**
     * A static synchronized method locks the class object, the same lock getExtraTextureInfo uses.
     */
    public synchronized static void clear(){
        getInstance().extraArray.clear();
    }

    /**
     * 按skin_id缓存并返回额外纹理信息
     */
    public synchronized static ExtraTextureInfo getExtraTextureInfo(SnakeResInfo resModel){
        SparseArray<ExtraTextureInfo> extraArray = getInstance().extraArray;
        ExtraTextureInfo extraTextureInfo = null;
        // The first request for a skin id builds the info; every later request returns the stored
        // object unchanged.
        if (extraArray.indexOfKey(resModel.skin_id) >= 0) {
            extraTextureInfo = extraArray.get(resModel.skin_id);
        } else {
            extraTextureInfo = new ExtraTextureInfo();
            if (resModel.isRuleRenderType()){

               // Example: a count of 3 gives slots 0 to 2 for wreck pieces and slot 3 for food.
               // The loops and the food slot use the rule model's count, so that count must not
               // exceed resModel.wreckTypeCount.
               RotatableRegion[] extraTextures = new RotatableRegion[resModel.wreckTypeCount+1];
               SkinRuleModel model = resModel.skinRuleModel;

               //加载断点尸块
               if(model.snake_wreck_img_urls.size() > 0) {
                   // Indexes the wreck URL list by the model's count; slots beyond the end of the
                   // list get an empty texture, as in the body-url branch.
                   int wreckSize = model.snake_wreck_img_urls.size();
                   for (int i = 0; i < model.wreckTypeCount; i++) {
                       BitmapFont texture = null;
                       if (i < wreckSize) {
                           texture = TextureHelper.getGlTextureFromUrl(model.snake_wreck_img_urls.get(i), TextureContacts.Extra.default_wreck_id);
                       }
                       extraTextures[i] = new RotatableRegion(texture);
                   }
               }else{
                   // With no wreck URLs, body URLs stand in as wreck pieces. Example: 2 body URLs
                   // and a count of 4 give textures from the URL cache for slots 0 and 1, and
                   // regions built from a null texture for slots 2 and 3.
                   ArrayList<String> urls = model.getBodyUrls();
                   int size = urls.size();
                   for(int i = 0;i<model.wreckTypeCount;i++){
                       BitmapFont texture = null;
                       //防止资源溢出
                       if(i < size) {
                           texture = TextureHelper.getGlTextureFromUrl(urls.get(i), TextureContacts.Extra.default_wreck_id);
                       }
                       extraTextures[i] = new RotatableRegion(texture);
                   }
               }


               //获取snake_food_img_url
               BitmapFont texture = TextureHelper.getGlTextureFromUrl(model.snake_food_img_url, TextureContacts.Extra.default_drop_id);
               // Food always takes the slot just after the last wreck slot.
               extraTextures[model.wreckTypeCount] = new RotatableRegion(texture);


               extraTextureInfo.extraTextures = extraTextures;
               // zOrderStep is set before setDefaultDropZOrder runs.
               extraTextureInfo.zOrderStep = model.wreckTypeCount;
               extraTextureInfo.setDefaultDropZOrder();

           }else{
               // The atlas lookup returns the shared placeholder when the wreck region is missing
               // or fails to load. That placeholder's texture can have id 0 if the transparent
               // texture could not be created.
               ArrayList<AtlasEntity> atlasEntities = resModel.snakeResModel.getParseAtlas();
               RotatableRegion textureRegion =
                       AtlasTextureManager.getInstance().getTextureRegion(atlasEntities, resModel.snakeResModel.skinModel.wreckName);

               BitmapFont texture = textureRegion.getTexture();
               extraTextureInfo.zOrderStep = 0;
               // A missing texture, or one with id 0, is replaced by a fresh region over the
               // built-in drop drawable.
               if(texture == null || texture.getTextureId() == 0){
                   texture = TextureHelper.getGlTextureFromRes(TextureContacts.Extra.default_drop_id);
                   textureRegion = new RotatableRegion(texture);
               }

               extraTextureInfo.setDefaultDropZOrder();

               extraTextureInfo.extraTextures = new RotatableRegion[]{textureRegion};
           }

           // Fallback results are cached too, so a skin keeps its fallback until clear() runs.
           extraArray.put(resModel.skin_id, extraTextureInfo);
       }
       return extraTextureInfo;
    }

    public static ExtraTextureManager getInstance() {
        return SingleHolder.holder;
    }

    private static class SingleHolder {
        private static final ExtraTextureManager holder = new ExtraTextureManager();
    }


}
