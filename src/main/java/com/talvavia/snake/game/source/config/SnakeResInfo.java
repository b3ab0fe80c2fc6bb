/*
 * Holds one skin's render data built from a SkinResourceConfig: animType 2 takes the config's
 * SnakeResModel, and any other value fills a SkinRuleModel that also supplies the body and wreck
 * type counts.
 */
package com.talvavia.snake.game.source.config;

import com.talvavia.snake.app.config.skin.SkinResourceConfig;
import com.talvavia.snake.game.source.config.model.SnakeResModel;
import com.talvavia.snake.game.source.config.skin.SkinRuleModel;

public class SnakeResInfo {
    // 朴素字段
    public int skin_id;
    /**
     * Weight summed by GameSkinManager for its random draw.
     */
    public int use_probability;

    // 根据animType变化字段
    public int bodyTypeCount = 1;
    /**
     * Both counts keep the default of 1 unless the rule branch of initByConfig overwrites them.
     */
    public int wreckTypeCount = 1;
    public int animType = 0;

    // animType 非2 独有字段
    public SkinRuleModel skinRuleModel = new SkinRuleModel();

    // animType 2 独有字段
    public SnakeResModel snakeResModel = new SnakeResModel();

    public void initByConfig(SkinResourceConfig config) {
        /*  朴素字段 */
        this.skin_id = config.getSkinId();
        // animType must be set before isRuleRenderType is checked below.
        this.animType = config.animType;
        this.use_probability = config.getUseProbability();

        /* 根据animType变化字段 */
        if (isRuleRenderType()) {
            // Fills the existing rule model in place, then copies its counts.
            this.skinRuleModel.initByConfig(config);
            this.bodyTypeCount = this.skinRuleModel.bodyTypeCount;
            this.wreckTypeCount = this.skinRuleModel.wreckTypeCount;
        } else {
            // Replaces the default model with the config's own reference.
            this.snakeResModel = config.snakeResModel;
        }
    }

    public boolean isRuleRenderType () {
        return animType != 2;
    }

    public boolean isSkinLoaded() {
        // For animType 2, both the resource model and its nested skin model must be available.
        return isRuleRenderType() ?
                skinRuleModel.isSkinLoaded() :
                (snakeResModel.isAvailable() && snakeResModel.skinModel.isAvailable());
    }
}
