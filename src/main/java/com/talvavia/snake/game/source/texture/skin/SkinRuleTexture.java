/*
 * Supplies textures for the snake's head, second node, body and tail from a skin rule model, in
 * one of two modes chosen by is_dynamic_skin. A dynamic skin builds a normal and a speed-up
 * FrameRuleTexture per part, and each getter advances the one it picks. A static skin loads fixed
 * textures once and returns the same arrays on every call. Both modes also load one tag texture
 * per part, which the tag getters return unchanged.
 */
package com.talvavia.snake.game.source.texture.skin;

import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.source.config.skin.DynamicSkinModel;
import com.talvavia.snake.game.source.config.skin.SkinRuleModel;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;

public class SkinRuleTexture
{

    /**
     * Each getter re-reads is_dynamic_skin from this model, and the fields belonging to the other
     * mode stay null.
     */
    private SkinRuleModel skinRuleModel;
    /**
     * Single-entry arrays let static skins return the same BitmapFont[] type that the dynamic rule
     * textures return.
     */
    private BitmapFont[] head_id = new BitmapFont[1];
    private BitmapFont[] tail_id = new BitmapFont[1];
    private BitmapFont[] second_node_id = new BitmapFont[1];
    /**
     * Filled in static mode only; dynamic mode leaves it null.
     */
    private BitmapFont[] body_ids;
    private BitmapFont tagBodyTexture;
    private BitmapFont tagHeadTexture;
    private BitmapFont tagTailTexture;
    private BitmapFont tagSecondTexture;

    /**
     * Filled in dynamic mode only; these stay null for a static skin.
     */
    private FrameRuleTexture headInfo;
    private FrameRuleTexture bodyInfo;
    private FrameRuleTexture tailInfo;
    private FrameRuleTexture secondNodeInfo;

    private FrameRuleTexture headInfoSpeedup;
    private FrameRuleTexture bodyInfoSpeedup;
    private FrameRuleTexture tailInfoSpeedup;
    private FrameRuleTexture secondNodeSpeedup;

    /**
     * Public field, set during initSecondNode from the model of whichever mode is active.
     */
    public boolean hasSecondNode;

    public SkinRuleTexture(SkinRuleModel skinRuleModel)
    {
        this.skinRuleModel = skinRuleModel;
        // Each init method branches on the same flag and fills only that mode's fields, plus the
        // part's tag texture.
        initBody();
        initHead();
        initTail();
        initSecondNode();
    }

    private void initBody() {
        if (skinRuleModel.is_dynamic_skin) {
            DynamicSkinModel dynamicSkinModel = skinRuleModel.dynamicSkin;
            // The normal and speed-up rule textures use the same URL list. Each loads it through
            // its own TextureHelper call and keeps its own periods, rules and cycle position.
            bodyInfo = new FrameRuleTexture(dynamicSkinModel.dynamic_body_rules_turn_time, dynamicSkinModel.dynamic_body_rules,
                    dynamicSkinModel.getBodyUrls());
            bodyInfoSpeedup = new FrameRuleTexture(dynamicSkinModel.dynamic_body_rules_turn_time_speedup,
                    dynamicSkinModel.dynamic_body_rules_speedup,
                    dynamicSkinModel.getBodyUrls());
            // The tag texture is loaded on its own from a single URL and takes no part in the rule
            // cycle.
            tagBodyTexture = TextureHelper.getGlTextureFromUrl(dynamicSkinModel.getBodyUrl());
        } else {
            // The body keeps the whole list because all its textures are returned together; head,
            // tail and second node keep one texture each.
            body_ids = TextureHelper.getGlTexturesFromUrl(skinRuleModel.staticSkin.getBodyUrls());
            tagBodyTexture = TextureHelper.getGlTextureFromUrl(skinRuleModel.staticSkin.getBodyUrl());
        }
    }

    private void initHead() {
        if (skinRuleModel.is_dynamic_skin) {
            DynamicSkinModel dynamicSkinModel = skinRuleModel.dynamicSkin;
            headInfo = new FrameRuleTexture(dynamicSkinModel.dynamic_head_turn_time, dynamicSkinModel.dynamic_head_rules,
                    dynamicSkinModel.getHeadUrls());
            headInfoSpeedup = new FrameRuleTexture(dynamicSkinModel.dynamic_head_turn_time_speedup,
                    dynamicSkinModel.dynamic_head_rules_speedup,
                    dynamicSkinModel.getHeadUrls());
            tagHeadTexture = TextureHelper.getGlTextureFromUrl(dynamicSkinModel.getHeadUrl());
        } else {
            head_id[0] = TextureHelper.getGlTextureFromUrl(skinRuleModel.staticSkin.getHeadUrl());
            // The head URL is loaded twice: once into the one-entry array and once as the tag
            // texture.
            tagHeadTexture = TextureHelper.getGlTextureFromUrl(skinRuleModel.staticSkin.getHeadUrl());
        }
    }

    private void initSecondNode() {
        if (skinRuleModel.is_dynamic_skin) {
            DynamicSkinModel dynamicSkinModel = skinRuleModel.dynamicSkin;
            secondNodeInfo = new FrameRuleTexture(dynamicSkinModel.dynamic_second_node_turn_time, dynamicSkinModel.dynamic_second_node_rules,
                    dynamicSkinModel.getSecondNodeUrls());
            secondNodeSpeedup = new FrameRuleTexture(dynamicSkinModel.dynamic_second_node_turn_time_speedup,
                    dynamicSkinModel.dynamic_second_node_rules_speedup,
                    dynamicSkinModel.getSecondNodeUrls());
            tagSecondTexture = TextureHelper.getGlTextureFromUrl(dynamicSkinModel.getSecondNodeUrl());
            // hasSecondNode is assigned only here, in whichever branch runs.
            hasSecondNode = dynamicSkinModel.hasSecondNode();
        } else {
            second_node_id[0] = TextureHelper.getGlTextureFromUrl(skinRuleModel.staticSkin.getSecondNodeUrl());
            tagSecondTexture = TextureHelper.getGlTextureFromUrl(skinRuleModel.staticSkin.getSecondNodeUrl());
            hasSecondNode = skinRuleModel.staticSkin.hasSecondNode();
        }
    }

    private void initTail() {
        if (skinRuleModel.is_dynamic_skin) {
            DynamicSkinModel dynamicSkinModel = skinRuleModel.dynamicSkin;
            tailInfo = new FrameRuleTexture(dynamicSkinModel.dynamic_tail_turn_time, dynamicSkinModel.dynamic_tail_rules,
                    dynamicSkinModel.getTailUrls());
            tailInfoSpeedup = new FrameRuleTexture(dynamicSkinModel.dynamic_tail_turn_time_speedup,
                    dynamicSkinModel.dynamic_tail_rules_speedup,
                    dynamicSkinModel.getTailUrls());
            tagTailTexture = TextureHelper.getGlTextureFromUrl(dynamicSkinModel.getTailUrl());
        } else {
            tail_id[0] = TextureHelper.getGlTextureFromUrl(skinRuleModel.staticSkin.getTailUrl());
            tagTailTexture = TextureHelper.getGlTextureFromUrl(skinRuleModel.staticSkin.getTailUrl());
        }
    }

    public BitmapFont[] getFrameBodyTextures(boolean isSpeedUp) {
        if (skinRuleModel.is_dynamic_skin) {
            // Only the chosen rule texture advances, so turning speed-up on pauses the normal
            // cycle where it stands. The result is that rule texture's reused array.
            return (isSpeedUp ? bodyInfoSpeedup : bodyInfo).getFrameTextures();
        } else {
            // A static skin returns the same body_ids array on every call, with no change from
            // frame to frame.
            return body_ids;
        }
    }

    public BitmapFont[] getFrameHeadTextures(boolean isSpeedUp) {
        if (skinRuleModel.is_dynamic_skin) {
            return (isSpeedUp ? headInfoSpeedup : headInfo).getFrameTextures();
        } else {
            // Returns the same one-entry array each time; getTagHeadTexture holds a separately
            // loaded texture from the same URL.
            return head_id;
        }
    }

    public BitmapFont[] getFrameSecondNodeTextures(boolean isSpeedUp) {
        if (skinRuleModel.is_dynamic_skin) {
            return (isSpeedUp ? secondNodeSpeedup : secondNodeInfo).getFrameTextures();
        } else {
            return second_node_id;
        }
    }

    public BitmapFont[] getFrameTailTextures(boolean isSpeedUp) {
        if (skinRuleModel.is_dynamic_skin) {
            return (isSpeedUp ? tailInfoSpeedup : tailInfo).getFrameTextures();
        } else {
            return tail_id;
        }
    }

    /**
     * The tag getters only read what the init methods stored and never advance any cycle.
     */
    public BitmapFont getTagBodyTexture() {
        return tagBodyTexture;
    }

    public BitmapFont getTagHeadTexture() {
        return tagHeadTexture;
    }

    public BitmapFont getTagSecondTexture() {
        return tagSecondTexture;
    }

    public BitmapFont getTagTailTexture() {
        return tagTailTexture;
    }
}
