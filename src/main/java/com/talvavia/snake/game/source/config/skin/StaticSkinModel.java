/*
 * Holds a skin with one URL each for head, tail and optional second node and a list of body URLs,
 * all taken from a SkinResourceConfig.StaticResource. Whenever the body list is null, fromConfig
 * and the body getters report it through ErrorReporter and carry on, returning 0, an empty string
 * or null instead of throwing.
 */
package com.talvavia.snake.game.source.config.skin;

import android.text.TextUtils;

import com.talvavia.snake.app.config.skin.SkinCacheUtil;
import com.talvavia.snake.app.config.skin.SkinResourceConfig;
import com.talvavia.snake.lib.error.ErrorReporter;

import java.util.ArrayList;

public class StaticSkinModel extends SnakeSkinModel {
    public int skinId;

    public String snake_head_img_url;

    public ArrayList<String> snake_body_img_urls;

    public String snake_tail_img_url;

    public String snake_second_node_img_url;


    /**
     * 搜集集合为空的问题
     */
    private void collectError(String location) {
        if (snake_body_img_urls == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("StaticSkinModel")
                    .append(" skinId:").append(skinId)
                    .append(" location :").append(location)
                    .append("snake_body_img_urls is null");
            ErrorReporter.report(new Exception(sb.toString()));
        }
    }

    public void fromConfig(SkinResourceConfig.StaticResource resource) {
        // skinId is set first so that the collectError report below includes it.
        this.skinId = resource.skinId;
        this.snake_head_img_url = resource.snake_head_img_url;
        this.snake_body_img_urls = resource.snake_body_img_urls;
        this.snake_tail_img_url = resource.snake_tail_img_url;
        this.snake_second_node_img_url = resource.second_node_img_url;
        collectError("fromConfig");
    }

    @Override
    public int getBodyTypeCount() {
        collectError("getBodyTypeCount");
        // Zero for a null list, which SkinRuleModel then uses as bodyTypeCount for a static skin.
        return snake_body_img_urls != null ? snake_body_img_urls.size() : 0;
    }

    @Override
    public String getBodyUrl() {

        collectError("getBodyUrl");
        return snake_body_img_urls != null && snake_body_img_urls.size() > 0 ? snake_body_img_urls.get(0) : "";
    }

    @Override
    public ArrayList<String> getBodyUrls() {
        collectError("getBodyUrls");
        // May return null; only the report warns of it.
        return snake_body_img_urls;
    }

    @Override
    public String getHeadUrl() {
        return snake_head_img_url;
    }

    @Override
    public String getSecondNodeUrl() {
        return snake_second_node_img_url;
    }

    @Override
    public String getTailUrl() {
        return snake_tail_img_url;
    }


    @Override
    public boolean hasSecondNode() {
        // False for both a null and an empty URL.
        return !TextUtils.isEmpty(snake_second_node_img_url);
    }

    @Override
    public boolean isSkinLoaded() {
        // Mixes single-URL and list arguments, so SkinCacheUtil is called with both a String and a
        // list; stops at the first uncached part.
        return SkinCacheUtil.isSkinCached(snake_head_img_url) && SkinCacheUtil.isSkinCached(snake_body_img_urls)
                && SkinCacheUtil.isSkinCached(snake_tail_img_url) && SkinCacheUtil.isSkinCached(snake_second_node_img_url);
    }
}
