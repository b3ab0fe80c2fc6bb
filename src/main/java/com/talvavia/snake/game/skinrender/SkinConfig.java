/*
 * Carries the two skin ids and an optional BitmapFont for one snake. Each id is resolved lazily to
 * a SnakeResInfo through GameSkinManager. Each resolved skin is cached after the first call, and
 * if the requested skin is not loaded, skin id 1 is used instead.
 */
package com.talvavia.snake.game.skinrender;

import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.game.source.config.SnakeResInfo;

public class SkinConfig {
    private int primarySkinId;
    private int secondarySkinId;

    /**
     * Stays null with the two-argument constructor until setTexture is called.
     */
    private BitmapFont texture;

    private SnakeResInfo primarySkinInfo;
    private SnakeResInfo secondarySkinInfo;

    public SkinConfig(int primarySkinId, int secondarySkinId) {
        this.primarySkinId = primarySkinId;
        this.secondarySkinId = secondarySkinId;
    }

    public SkinConfig(BitmapFont texture, int primarySkinId, int secondarySkinId) {
        this.texture = texture;
        this.primarySkinId = primarySkinId;
        this.secondarySkinId = secondarySkinId;
    }

    public int getPrimarySkinId() {
        return primarySkinId;
    }

    public void setTexture(BitmapFont texture) {
        this.texture = texture;
    }

    public int getSecondarySkinId() {
        return secondarySkinId;
    }

    public BitmapFont getTexture() {
        return texture;
    }

    public SnakeResInfo getPrimarySkin() {
        if (primarySkinInfo == null) {
            primarySkinInfo = GameSkinManager.getInstance().getSkin(primarySkinId);
            // The fallback is cached as well, so if the requested skin loads later, this instance
            // still returns skin 1.
            if (!primarySkinInfo.isSkinLoaded()) {
                primarySkinInfo = GameSkinManager.getInstance().getSkin(1);
            }
        }
        return primarySkinInfo;
    }

    public SnakeResInfo getSecondarySkin() {
        if (secondarySkinInfo == null) {
            secondarySkinInfo = GameSkinManager.getInstance().getSkin(secondarySkinId);
            // Same fallback and caching rule as the primary skin.
            if (!secondarySkinInfo.isSkinLoaded()) {
                secondarySkinInfo = GameSkinManager.getInstance().getSkin(1);
            }
        }
        return secondarySkinInfo;
    }

}
