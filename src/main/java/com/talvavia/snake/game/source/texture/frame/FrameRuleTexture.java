/*
 * Cycles through a list of rules and returns the block textures for the current rule. Each rule
 * maps every block of a sprite to one texture in a shared source list. Each getFrameTextures call
 * first advances a frame counter through refreshRuleIndex, then fills one reused array from the
 * active rule. resetTexture sends the cycle back to the first rule.
 */
package com.talvavia.snake.game.source.texture.frame;

import android.support.annotation.DrawableRes;

import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.source.texture.TextureHelper;

import java.util.ArrayList;

/**
 * 序列帧规则纹理
 * 每条规则给出各分块所用的原始纹理序号
 */
public class FrameRuleTexture
{
    /**
     * Periods are counted in getFrameTextures calls, one entry per rule position.
     */
    public int[] periods;           // 每条规则持续的帧数
    public int[][] rule_array;      // 分块皮肤规则 排列规则
    public BitmapFont[] src_texture_ids;      // 原始纹理id数组
    public int rule_count;          // 规则的数量
    public int cur_rule_index;      // 当前所处的规则位置
    public int cur_frame;           // 当前规则下的帧序号
    private int src_texture_count;  // 原始纹理id数组的数量
    private int rule_len;           // 一个规则的数组长度
    private BitmapFont[] result_ids;          // 最终规则纹理id数组

    public FrameRuleTexture(int[] periods, int[][] rule_array,ArrayList<String> texture_urls) {
        this(periods, rule_array, texture_urls, 0);
    }

    public FrameRuleTexture(int[] periods, int[][] rule_array,ArrayList<String> texture_urls, @DrawableRes int defaultRes) {
        this.periods = periods;
        this.rule_array = rule_array;
        src_texture_ids = TextureHelper.getGlTexturesFromUrl(texture_urls, defaultRes);
        this.rule_count = rule_array.length;
        this.src_texture_count = texture_urls.size();
        // Every rule is read with the first rule's length; with no rules the output array still
        // gets one slot.
        this.rule_len = rule_array.length > 0 ? rule_array[0].length : 1;

        this.result_ids = new BitmapFont[rule_len];
    }

    private void refreshRuleIndex() {
        if (src_texture_count == 0) {
            return;
        }
        int current_period;
        // A rule with no period of its own falls back to periods[0].
        if (cur_rule_index < periods.length) {
            current_period = periods[cur_rule_index];
        } else {
            current_period = periods[0];
        }
        // The counter advances before the check. With periods {3, 2} and two rules, a fresh start
        // returns rule 0 twice and rule 1 twice. After that each cycle returns rule 0 three times
        // and rule 1 twice.
        cur_frame++;
        if (cur_frame >= current_period) {
            cur_rule_index++;
            cur_frame = 0;
        }
        if (cur_rule_index >= rule_count) {
            cur_rule_index = 0;
        }
    }

    public BitmapFont[] getFrameTextures() {
        if (src_texture_count == 0 || rule_count == 0) {
            // With nothing to pick from, the array comes back with its slots unset and the cycle
            // does not move.
            return result_ids;
        }
        refreshRuleIndex();
        int[] rules = rule_array[cur_rule_index];
        for (int i = 0; i < rule_len; i++) {
            int texture_index = rules[i];
            // A rule entry past the end of the source list falls back to the first source texture.
            if (texture_index >= src_texture_count) {
                texture_index = 0;
            }
            result_ids[i] = src_texture_ids[texture_index];
        }
        // The same array is rewritten on every call, so a caller holding it sees the next frame's
        // textures.
        return result_ids;
    }

    public void resetTexture() {
        // Only the rule position is cleared; cur_frame keeps its count.
        this.cur_rule_index = 0;
    }

}
