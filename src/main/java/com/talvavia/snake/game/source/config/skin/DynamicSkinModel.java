/*
 * Holds a skin whose head, tail, body and second-node parts each have a list of image URLs plus
 * normal and speedup int arrays, all set from a SkinResourceConfig.DynamicResource in fromConfig.
 * The SnakeSkinModel getters return the first URL of a list or an empty string, and isSkinLoaded
 * asks SkinCacheUtil about all four lists. Of the int arrays, only dynamic_body_rules is read
 * here, for the body type count. Call fromConfig before any getter, since the lists start out
 * null.
 */
package com.talvavia.snake.game.source.config.skin;

import com.talvavia.snake.app.config.skin.SkinCacheUtil;
import com.talvavia.snake.app.config.skin.SkinResourceConfig;

import java.util.ArrayList;

public class DynamicSkinModel extends SnakeSkinModel {
    /**
     * Per-part URL lists; the getters that return a single URL use index 0.
     */
    public ArrayList<String> dynamic_head_img_urls;
    public ArrayList<String> dynamic_tail_img_urls;
    public ArrayList<String> dynamic_body_img_urls;
    public ArrayList<String> dynamic_second_node_img_urls;


    /**
     * One-dimensional arrays per part, each with a speedup twin; this class stores them but never
     * reads them.
     */
    public int[] dynamic_head_turn_time;
    public int[] dynamic_head_turn_time_speedup;
    public int[] dynamic_tail_turn_time;
    public int[] dynamic_tail_turn_time_speedup;
    public int[] dynamic_body_rules_turn_time;
    public int[] dynamic_body_rules_turn_time_speedup;
    public int[] dynamic_second_node_turn_time;
    public int[] dynamic_second_node_turn_time_speedup;


    /**
     * Two-dimensional rule tables per part; getBodyTypeCount reads the width of the first body
     * row.
     */
    public int[][]     dynamic_head_rules;
    public int[][]     dynamic_head_rules_speedup;
    public int[][]     dynamic_tail_rules;
    public int[][]     dynamic_tail_rules_speedup;
    public int[][]     dynamic_body_rules;
    public int[][]     dynamic_body_rules_speedup;
    public int[][]     dynamic_second_node_rules;
    public int[][]     dynamic_second_node_rules_speedup;

    /**
     * Assigns references, not copies, so these fields share the config's lists and arrays and see
     * later changes to them. The body speedup timing comes from the config field named
     * dynamic_body_rules_speedup_turn_time.
     */
    public void fromConfig(SkinResourceConfig.DynamicResource resource){
        this.dynamic_head_img_urls = resource.dynamic_head_img_urls;
        this.dynamic_tail_img_urls = resource.dynamic_tail_img_urls;
        this.dynamic_body_img_urls = resource.dynamic_body_img_urls;
        this.dynamic_second_node_img_urls = resource.dynamic_second_node_img_urls;


        this.dynamic_head_turn_time = resource.dynamic_head_turn_time;
        this.dynamic_head_turn_time_speedup = resource.dynamic_head_turn_time_speedup;
        this.dynamic_tail_turn_time = resource.dynamic_tail_turn_time;
        this.dynamic_tail_turn_time_speedup = resource.dynamic_tail_turn_time_speedup;
        this.dynamic_body_rules_turn_time = resource.dynamic_body_rules_turn_time;
        this.dynamic_body_rules_turn_time_speedup = resource.dynamic_body_rules_speedup_turn_time;
        this.dynamic_second_node_turn_time = resource.dynamic_second_node_turn_time;
        this.dynamic_second_node_turn_time_speedup = resource.dynamic_second_node_turn_time_speedup;


        this.dynamic_head_rules = resource.dynamic_head_rules;
        this.dynamic_head_rules_speedup = resource.dynamic_head_rules_speedup;
        this.dynamic_tail_rules = resource.dynamic_tail_rules;
        this.dynamic_tail_rules_speedup = resource.dynamic_tail_rules_speedup;
        this.dynamic_body_rules = resource.dynamic_body_rules;
        this.dynamic_body_rules_speedup = resource.dynamic_body_rules_speedup;
        this.dynamic_second_node_rules = resource.dynamic_second_node_rules;
        this.dynamic_second_node_rules_speedup = resource.dynamic_second_node_rules_speedup;
    }

    @Override
    public int getBodyTypeCount(){
        // Counts the columns of the first row, so it needs a non-null table with at least one row;
        // for example {{0,1,2},{2,1,0}} gives 3.
        return dynamic_body_rules[0].length;
    }

    @Override
    public String getBodyUrl(){
        // An empty list gives an empty string rather than null; a null list throws.
        return dynamic_body_img_urls.size() > 0 ? dynamic_body_img_urls.get(0) : "";
    }

    @Override
    public ArrayList<String> getBodyUrls(){
        return dynamic_body_img_urls;
    }

    @Override
    public String getHeadUrl(){
        return dynamic_head_img_urls.size() > 0 ? dynamic_head_img_urls.get(0) : "";
    }

    /**
     * Not declared in SnakeSkinModel, so callers need a DynamicSkinModel reference to get the full
     * list.
     */
    public ArrayList<String> getHeadUrls(){
        return dynamic_head_img_urls;
    }

    @Override
    public String getSecondNodeUrl(){
        return dynamic_second_node_img_urls.size() > 0 ? dynamic_second_node_img_urls.get(0) : "";
    }

    public ArrayList<String> getSecondNodeUrls(){
        return dynamic_second_node_img_urls;
    }

    @Override
    public String getTailUrl(){
        return dynamic_tail_img_urls.size() > 0 ? dynamic_tail_img_urls.get(0) : "";
    }

    public ArrayList<String> getTailUrls(){
        return dynamic_tail_img_urls;
    }

    @Override
    public boolean hasSecondNode() {
        // True when at least one second-node URL is configured.
        return !dynamic_second_node_img_urls.isEmpty();
    }

    @Override
    public boolean isSkinLoaded() {
        // Short-circuits left to right, so later lists are not checked once one reports uncached.
        return SkinCacheUtil.isSkinCached(dynamic_head_img_urls) && SkinCacheUtil.isSkinCached(dynamic_tail_img_urls)
                && SkinCacheUtil.isSkinCached(dynamic_body_img_urls) && SkinCacheUtil.isSkinCached(dynamic_second_node_img_urls);
    }
}
