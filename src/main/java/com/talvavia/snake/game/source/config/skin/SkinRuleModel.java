/*
 * Chooses between a static and a dynamic skin model for one skin and keeps the values shared by
 * both, such as wreck URLs, food URL and anchor positions. initByConfig fills both models from the
 * config, then uses is_dynamic_skin to pick which one answers getBodyUrls, isSkinLoaded and the
 * body type count.
 */
package com.talvavia.snake.game.source.config.skin;

import com.talvavia.snake.app.config.skin.SkinResourceConfig;
import com.talvavia.snake.game.source.texture.skin.SkinRuleTexture;

import java.util.ArrayList;

/**
 * 皮肤规则
 */
public class SkinRuleModel {
    /**
     * 是否是动皮机制的皮肤
     */
    public boolean is_dynamic_skin = false;

    public int bodyTypeCount = 1;
    public int wreckTypeCount = 1;

    /**
     * initByConfig leaves it at 1.0f.
     */
    public float team_head_adjust_scale = 1.0f;

    public StaticSkinModel staticSkin = new StaticSkinModel();
    public DynamicSkinModel dynamicSkin = new DynamicSkinModel();

    public String snake_food_img_url;

    public ArrayList<String> snake_wreck_img_urls;

    public float snake_head_anchor_y_pos;
    public float snake_tail_anchor_y_pos;
    public float snake_second_node_anchor_y_pos;

    private boolean useDynamicSkin(){
        return is_dynamic_skin;
    }

    public ArrayList<String> getBodyUrls(){
        return useDynamicSkin() ? dynamicSkin.getBodyUrls() : staticSkin.getBodyUrls();
    }


    public void initByConfig(SkinResourceConfig skinItemConfig) {
        // Both resources are read whichever mode is chosen, so the config must supply both.
        staticSkin.fromConfig(skinItemConfig.staticResource);
        dynamicSkin.fromConfig(skinItemConfig.dynamicResource);

        // Must be set before bodyTypeCount below, which branches on it.
        this.is_dynamic_skin = skinItemConfig.isDynamicSkin();

        this.snake_wreck_img_urls = skinItemConfig.snake_wreck_img_urls;
        this.snake_food_img_url = skinItemConfig.snake_food_img_url;

        this.bodyTypeCount = useDynamicSkin() ? dynamicSkin.getBodyTypeCount() : staticSkin.getBodyTypeCount();
        // With no wreck URLs the count falls back to the body count: zero wrecks and a dynamic
        // body rule row of length 4 give wreckTypeCount 4.
        this.wreckTypeCount = snake_wreck_img_urls.size();
        this.wreckTypeCount = wreckTypeCount == 0 ? bodyTypeCount : wreckTypeCount;

        this.snake_head_anchor_y_pos = skinItemConfig.snake_head_anchor_y_pos;
        this.snake_tail_anchor_y_pos = skinItemConfig.snake_tail_anchor_y_pos;
        this.snake_second_node_anchor_y_pos = skinItemConfig.second_node_anchor_y_pos;
    }


    /**
     * 构造皮肤规则纹理信息
     */
    public SkinRuleTexture initTextureInfo() {
        return new SkinRuleTexture(this);
    }




    public boolean isSkinLoaded() {
        return useDynamicSkin() ? dynamicSkin.isSkinLoaded() : staticSkin.isSkinLoaded();
    }

}
