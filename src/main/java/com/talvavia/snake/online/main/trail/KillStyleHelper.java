/*
 * Looks up the selected kill style, finds its game config by id, and builds a frame rule texture
 * from that config's turn time, rules and textures plus the default kill effect id.
 */
package com.talvavia.snake.online.main.trail;

import com.talvavia.snake.app.config.skin.KillStyleGameConfig;
import com.talvavia.snake.game.source.texture.TextureContacts;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.model.article.cache.KillStyleCache;
import com.talvavia.snake.model.article.store.KillStyleStore;
import com.talvavia.snake.model.entity.article.good.articleModel.KillStyleModel;

/**
 * 杀戮效果辅助类，封装从仓库获取当前杀戮效果配置和创建纹理的流程
 */
public class KillStyleHelper {

    /** 获取当前选中的杀戮效果 ID */
    public static int getKillStyleId() {
        return KillStyleCache.getCurrentSelectedId();
    }

    /**
     * 根据杀戮效果 ID 获取其游戏配置
     * 通过仓库模型列表匹配 ID，未匹配则返回默认配置
     */
    public static KillStyleGameConfig getKillStyleConfig(int killStyleId) {
        // The first model with a matching id wins, scanned in the order reorderByIds returns.
        for (KillStyleModel model : KillStyleStore.reorderByIds().getArticles()) {
            if (model.getId() == killStyleId) {
                return model.getGameResource();
            }
        }
        return new KillStyleGameConfig();
    }

    /**
     * 创建杀戮效果的帧规则纹理
     */
    public static FrameRuleTexture createKillStyleTexture(int killStyleId) {
        KillStyleGameConfig config = getKillStyleConfig(killStyleId);
        return new FrameRuleTexture(config.getKs_turn_time(), config.getRules(), config.getKsTextures(),
                TextureContacts.Extra.default_kill_effect_id);
    }
}
